/*
 * Declares what a widget update flow needs from its view beyond View_Base. It covers refreshing a
 * widget by id, signalling completion or a validation error code, and setting label colours,
 * background colour or image, and the three label texts.
 */
package com.garlero.dualdegrees.presentation.interfaces.view;

import android.graphics.Bitmap;

public interface View_Widget_Update extends View_Base
{
	//
	// basic interface methods for widget update
	//
	void updateWidget( final int widget_id );
	void onUseCaseFinished();
	void onWidgetValidationsError( final int error_code );
	//
	// widget set methods
	//
	void setFahrenheitTextColor( final int color );
	void setCelsiusTextColor( final int color );
	void setLocationTextColor( final int color );
	void setBackgroundColor( final int color );
	void setBackgroundImage( final Bitmap image );
	//
	// update values methods
	//
	void setFahrenheitValue( final String temperature );
	void setCelsiusValue( final String temperature );
	void setLocationName( final String locationName );
}
