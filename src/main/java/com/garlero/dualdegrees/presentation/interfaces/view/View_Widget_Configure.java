/*
 * Declares what a presenter can ask of a widget configuration screen beyond View_Base. It covers a
 * progress bar, menu refresh, background and label configuration, choosing a location by latitude
 * and longitude, quitting with or without confirmation, and colour, image and text setters. It
 * also covers purchase launch, showing the application version, and reporting widget validation as
 * either a height or an int error code.
 */
package com.garlero.dualdegrees.presentation.interfaces.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;

public interface View_Widget_Configure extends View_Base
{
	//
	// progress bar methods
	//
	public void onStartProgressBar( final String title, final String message );
	public void onStopProgressBar();
	//
	// view methods
	//
	void doInvalidateOptionsMenu();
	/**
	 * Unlike the three label configuration calls, the background one also hands over an image Uri
	 * alongside the request code.
	 */
	void doBackgroundConfig( final int requestCode, Uri imageUri );
	void doFahrenheitConfig( final int requestCode );
	void doCelsiusConfig( final int requestCode );
	void doLocationConfig( final int requestCode );
	void doAreYouSureQuit();
	void doChooseLocation( final double latitude, final double longitude );
	//
	// widget set methods
	//
	public void setFahrenheitTextColor( final int color );
	public void setCelsiusTextColor( final int color );
	public void setLocationTextColor( final int color );
	public void setBackgroundColor( final int color );
	public void setBackgroundImage( final Bitmap image );
	//
	// update values methods
	//
	public void setFahrenheitValue( final String temperature );
	public void setCelsiusValue( final String temperature );
	public void setLocationName( final String locationName );
	//
	// billing methods
	//
	public void launchPurchaseFlow( @NonNull final String sku, int requestCode );
	//
	// set status methods
	//
	public void setApplicationVersion( final String applicationVersion );
	//
	// quit methods
	//
	public void doQuit();
	//
	// validation methods
	//
	public void onWidgetConfigureSuccess( final int widgetHeightInDp );
	public void onWidgetValidationsError( final int error_code );
}
