/*
 * Declares widget-configuration callbacks: setters for the text values, text colors, background
 * image, background color and location, config launchers keyed by request code, a widget count,
 * purchase launch and success, and two quit paths. onWidgetConfigSuccess receives the configured
 * widget's id.
 */
package com.garlero.dualdegrees.domain.interfaces.use_case_contract;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.business_object.Endroit;
import com.garlero.dualdegrees.domain.use_cases.UseCase_Base;

import java.net.URI;

public interface Contract_Widget_Configure extends UseCase_Base.UseCaseContract {

    /**
     * Value, color and location setters carry no nullness annotations; only the purchase methods
     * mark their arguments non-null.
     */
    void updateCelsiusValue(String value);

    void updateFahrenheitValue(String text);

    void updateBackgroundImage(URI imagePath);

    void updateBackgroundColor(int color);

    void updateFahrenheitTextColor(int color);

    void updateCelsiusTextColor(int color);

    /**
     * Only the background launcher also receives the current image URI alongside its request code.
     */
    void doBackgroundConfig(int requestCode, URI currentImage);
    void doLocationConfig(int requestCode);
    void doFahrenheitConfig(int requestCode);
    void doCelsiusConfig(int requestCode);

    void onWidgetConfigSuccess(int widgetId);

    void doQuit();
    void doAreYouSureQuit();

    void updateLocation(Endroit location);

    int countWidgets();

    void updateLocationTextColor(int color);

    void launchPurchaseFlow(@NonNull String sku, int requestCode);

    void purchaseSuccess(@NonNull BillingResult purchase, int requestCode);
}
