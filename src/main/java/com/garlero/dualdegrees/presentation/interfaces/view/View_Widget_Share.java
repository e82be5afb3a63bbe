/*
 * Declares what a presenter can ask of a widget sharing screen beyond View_Base. It covers menu
 * refresh, background and label configuration by request code, a progress bar and banner sizing.
 * It also covers size, colour, position and text of the Fahrenheit, Celsius and location labels,
 * background colour or image, label moves, sharing an image by Uri and a purchase launch. Its
 * annotations state which object arguments may be null.
 */
package com.garlero.dualdegrees.presentation.interfaces.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garlero.dualdegrees.domain.business_object.Point;
import com.garlero.dualdegrees.domain.business_object.Size;

public interface View_Widget_Share extends View_Base
{
	//
	// check status methods
	//
	void doInvalidateOptionsMenu();
	void doBackgroundConfig( final int requestCode );
	void doFahrenheitConfig( final int requestCode );
	void doCelsiusConfig( final int requestCode );
	void doLocationConfig( final int requestCode );
	//
	// progress bar methods
	//
	void onStartProgressBar( @NonNull final String title, @NonNull final String message );
	void onStopProgressBar();
	//
	// update view methods
	//
	void setBannerSize( @NonNull final Size size );
	void updateFahrenheitTextSize( final float textSize );
	void updateFahrenheitTextColor( final int color );
	void updateFahrenheitTextPosition( @NonNull final Point position );
	void setFahrenheitValue( @NonNull final String temperature );
	void updateCelsiusTextSize( final float textSize );
	void updateCelsiusTextColor( final int color );
	void updateCelsiusTextPosition( @NonNull final Point position );
	void setCelsiusValue( @NonNull final String temperature );
	void updateLocationTextSize( final float textSize );
	void updateLocationTextColor( final int color );
	void updateLocationTextPosition( @NonNull final Point position );
	void setLocationName( @NonNull final String locationName );
	void setBackgroundColor( final int color );
	void setBackgroundImage( @Nullable final Bitmap image );
	/**
	 * Each move takes an x and y translation followed by an x and y velocity, all floats.
	 */
	void startMovingCelsius( final float translationX, final float translationY, final float translationXVelocity, final float translationYVelocity );
	void startMovingFahrenheit( final float translationX, final float translationY, final float translationXVelocity, final float translationYVelocity );
	void startMovingLocation( final float translationX, final float translationY, final float translationXVelocity, final float translationYVelocity );
	void shareImage( final Uri imageUri );
	//
	// billing methods
	//
	void launchPurchaseFlow( @NonNull final String sku, int requestCode );
}
