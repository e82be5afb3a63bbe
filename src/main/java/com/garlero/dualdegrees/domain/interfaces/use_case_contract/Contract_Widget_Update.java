/*
 * Declares callbacks for refreshing a widget: setters for the text values, text colors, background
 * image, background color and location, plus updateWidget with the target widget id and
 * onUseCaseFinished. No parameter carries a nullness annotation, and there are no size, position
 * or purchase operations.
 */
package com.garlero.dualdegrees.domain.interfaces.use_case_contract;

import com.garlero.dualdegrees.domain.business_object.Endroit;
import com.garlero.dualdegrees.domain.use_cases.UseCase_Base;

import java.net.URI;

public interface Contract_Widget_Update extends UseCase_Base.UseCaseContract {
    void updateCelsiusValue(String value);

    void updateFahrenheitValue(String text);

    void updateBackgroundImage(URI imagePath);

    void updateBackgroundColor(int color);

    void updateFahrenheitTextColor(int color);

    void updateCelsiusTextColor(int color);

    void updateWidget(int widgetId);

    void onUseCaseFinished();
    void updateLocation(Endroit location);

    void updateLocationTextColor(int color);
}
