/*
 * Declares lookups of drawables, strings, colors and resource identifiers, by name or by integer
 * id, plus storing a Bitmap in a folder under a file name.
 */
package com.garlero.dualdegrees.domain.interfaces;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;

import java.net.URI;

public interface Repository_Resource {
    Drawable getDrawable(String name);
    Drawable getDrawable(int identifier);
    String getString(int identifier);

    String getString(String name);

    int getIdentifier(String name, String defType);

    String getString(@StringRes int resId, Object... formatArgs);

    /**
     * saveBitmap returns a URI, the same type restoreBitmap takes to read a Bitmap back.
     */
    URI saveBitmap(Bitmap bitmap, String folder, String fileName);

    Bitmap restoreBitmap(URI bitmapURI);

    int getColor(int id);
}
