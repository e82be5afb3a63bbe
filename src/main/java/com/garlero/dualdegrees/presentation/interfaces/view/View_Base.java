/*
 * Declares the view contract that View_Main and the widget and image-share view interfaces extend:
 * generic message and error dialogs built from title, message and button text, plus use case
 * success, error and fatal-error callbacks.
 */
package com.garlero.dualdegrees.presentation.interfaces.view;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.domain.exception.Exception_Base;

public interface View_Base
{
	//
	// display methods
	//
	void displayGenericMessage( final String title, final String message, final String button_text );
	void displayGenericError( final String title, final String message, final String button_text );

	//
	// use case callbacks
	//
	void onUseCaseSuccess();
	void onUseCaseError( @NonNull final Exception_Base exceptionBase );
	void onUseCaseFatalError( @NonNull final Exception_Base exceptionBase, String title, String message, String button_text );
}
