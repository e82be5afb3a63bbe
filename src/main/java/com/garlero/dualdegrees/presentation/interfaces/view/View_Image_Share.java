/*
 * Declares what a presenter can ask of an image-sharing screen beyond View_Base. It covers
 * refreshing the options menu, opening background or label configuration by request code, showing
 * or hiding a progress bar, restyling, retexting and moving three text labels, setting the banner
 * size and background, sharing an image by Uri and starting a purchase. The public modifiers
 * change nothing, since interface methods are implicitly public and abstract.
 */
package com.garlero.dualdegrees.presentation.interfaces.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.garlero.dualdegrees.domain.business_object.Point;
import com.garlero.dualdegrees.domain.business_object.Size;

public interface View_Image_Share extends View_Base
{
	//
	// check status methods
	//
	public void doInvalidateOptionsMenu();
	/**
	 * Each configuration call takes only an int request code; what it selects is left to the
	 * implementation.
	 */
	public void doBackgroundConfig( final int requestCode );
	public void doFahrenheitConfig( final int requestCode );
	public void doCelsiusConfig( final int requestCode );
	public void doLocationConfig( final int requestCode );
	//
	// progress bar methods
	//
	public void onStartProgressBar( final String title, final String message );
	public void onStopProgressBar();
	//
	// update view methods
	//
	public void setBannerSize( final Size size );
	/**
	 * Fahrenheit, Celsius and location each get a parallel group of four setters: size as a float,
	 * colour as an int, position as a Point and text as a String.
	 */
	public void updateFahrenheitTextSize( final float textSize );
	public void updateFahrenheitTextColor( final int color );
	public void updateFahrenheitTextPosition( final Point position );
	public void updateFahrenheitValue( final String temperature );
	public void updateCelsiusTextSize( final float textSize );
	public void updateCelsiusTextColor( final int color );
	public void updateCelsiusTextPosition( final Point position );
	public void updateCelsiusValue( final String temperature );
	public void updateLocationTextSize( final float textSize );
	public void updateLocationTextColor( final int color );
	public void updateLocationTextPosition( final Point position );
	public void updateLocationName( final String locationName );
	public void setBackgroundColor( final int color );
	public void setBackgroundImage( final Bitmap image );
	/**
	 * Each move call takes an x and y translation followed by an x and y velocity, all floats, in
	 * the same order for all three labels.
	 */
	public void startMovingCelsius( final float translationX, final float translationY, final float translationXVelocity, final float translationYVelocity );
	public void startMovingFahrenheit( final float translationX, final float translationY, final float translationXVelocity, final float translationYVelocity );
	public void startMovingLocation( final float translationX, final float translationY, final float translationXVelocity, final float translationYVelocity );
	public void shareImage( final Uri imageUri );
	//
	// billing methods
	//
	public void launchPurchaseFlow( @NonNull final String sku, int requestCode );
}
