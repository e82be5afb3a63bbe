/*
 * Declares the operations a widget-sharing use case exposes through UseCase_Base.UseCaseContract.
 * They set the celsius, fahrenheit and location text, colors, sizes and positions, plus the
 * background image, background color and banner size. They also launch per-element config screens
 * by request code, report drag starts, share a non-null image URI, and start and complete
 * purchases.
 */
package com.garlero.dualdegrees.domain.interfaces.use_case_contract;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.business_object.Endroit;
import com.garlero.dualdegrees.domain.business_object.Point;
import com.garlero.dualdegrees.domain.business_object.Size;
import com.garlero.dualdegrees.domain.use_cases.UseCase_Base;

import java.net.URI;

import javax.annotation.Nonnull;

public interface Contract_Widget_Share extends UseCase_Base.UseCaseContract {
    /**
     * The celsius value has no nullness annotation, while the fahrenheit text below it is marked
     * Nonnull.
     */
    void updateCelsiusValue(String value);

    void updateFahrenheitValue(@Nonnull String text);

    void updateBackgroundImage(URI imagePath);

    void updateBackgroundColor(int color);

    void updateFahrenheitTextColor(int color);

    void updateCelsiusTextColor(int color);

    void updateBannerSize(@Nonnull Size size);

    void updateFahrenheitTextPosition(@Nonnull Point position);

    void updateFahrenheitTextSize(float size);

    void updateCelsiusTextPosition(@Nonnull Point position);

    void updateCelsiusTextSize(float size);

    /**
     * These config launchers take only a request code, with no current image URI as in the
     * widget-configuration contract.
     */
    void doBackgroundConfig(int requestCode);
    void doLocationConfig(int requestCode);
    void doFahrenheitConfig(int requestCode);
    void doCelsiusConfig(int requestCode);

    void shareImage(@Nonnull URI imagePath);

    /**
     * Drag-start methods take the element's current Point and two float coordinates.
     */
    void startMovingLocation(@Nonnull Point position, float x, float y);

    void startMovingFahrenheit(@Nonnull Point position, float x, float y);

    void startMovingCelsius(@Nonnull Point position, float x, float y);

    void updateLocationTextColor(int color);

    void updateLocationTextPosition(@Nonnull Point position);

    void updateLocationTextSize(float size);

    void updateLocation(@Nonnull Endroit location);

    void launchPurchaseFlow(@Nonnull String sku, int requestCode);

    /**
     * purchaseSuccess uses Android's NonNull, while the other annotated parameters here use javax
     * Nonnull.
     */
    void purchaseSuccess(@NonNull BillingResult purchase, int requestCode);
}
