package com.garlero.dualdegrees.domain.interfaces;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.domain.business_object.Endroit;
import com.garlero.dualdegrees.domain.business_object.Point;
import com.garlero.dualdegrees.domain.business_object.RSRect;
import com.garlero.dualdegrees.domain.business_object.Size;

import java.net.URI;

public interface ImageDrawer {

    URI importImage(URI backgroundImage);

    /**
     * The method returns void, so the measured bounds come back by being written into the given
     * rect.
     */
    void getTextBounds(String textToDraw, RSRect rect);

    /**
     * Only the three text positions are marked non-null. The banner is written to outputImage, and
     * a null watermark draws none.
     */
    int drawBanner(Size bannerSize, URI inputImage, URI outputImage, int backgroundColor,
                   String celsiusText, int celsiusColor, @NonNull Point celsiusTextPosition,
                   String fahrenheitText, int fahrenheitColor, @NonNull Point fahrenheitTextPosition,
                   Endroit location, int locationTextColor, @NonNull Point locationTextPosition,
                   String watermark);

}
