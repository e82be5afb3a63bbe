/*
 * Declares the operations a banner-sharing use case exposes through UseCase_Base.UseCaseContract.
 * They set the celsius, fahrenheit and location text, colors, sizes and positions, and the
 * background image, background color and banner size. They also launch a config screen per element
 * with a request code, report drag starts, share an image URI, and start and complete purchases.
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

public interface Contract_Image_Share extends UseCase_Base.UseCaseContract {

    /**
     * The text setters require non-null Strings, while the background image URI has no nullness
     * annotation.
     */
    void updateCelsiusValue(@NonNull String text);

    void updateFahrenheitValue(@NonNull String text);

    void updateBackgroundImage(URI imagePath);

    void updateBackgroundColor(int color);

    void updateFahrenheitTextColor(int color);

    void updateCelsiusTextColor(int color);

    void updateBannerSize(@NonNull Size size);

    void updateFahrenheitTextPosition(@NonNull Point position);

    void updateFahrenheitTextSize(float size);

    void updateCelsiusTextPosition(@NonNull Point position);

    void updateCelsiusTextSize(float size);

    /**
     * Each config launcher takes only a request code, unlike the widget-configuration background
     * launcher, which also receives the current image URI.
     */
    void doBackgroundConfig(int requestCode);
    void doLocationConfig(int requestCode);
    void doFahrenheitConfig(int requestCode);
    void doCelsiusConfig(int requestCode);

    void shareImage(URI imagePath);

    /**
     * Each drag-start method takes the element's current non-null Point and two float coordinates,
     * and these Points use the javax Nonnull annotation rather than Android's NonNull.
     */
    void startMovingLocation(@Nonnull Point position, float x, float y);

    void startMovingFahrenheit(@Nonnull Point position, float x, float y);

    void startMovingCelsius(@Nonnull Point position, float x, float y);

    void updateLocationTextColor(int color);

    void updateLocationTextPosition(@Nonnull Point position);

    void updateLocationTextSize(float size);

    void updateLocation(@NonNull Endroit location);

    void launchPurchaseFlow(@Nonnull String sku, int requestCode);

    void purchaseSuccess(@NonNull BillingResult purchase, int requestCode);
}
