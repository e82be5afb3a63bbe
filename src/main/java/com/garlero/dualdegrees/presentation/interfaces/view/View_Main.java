/*
 * Declares the main screen's view beyond View_Base: menu refresh, progress bar, help, about,
 * intro, quit, purchase launch and a use-case-finished signal.
 */
package com.garlero.dualdegrees.presentation.interfaces.view;

import android.support.annotation.NonNull;

public interface View_Main extends View_Base
{
	public void doInvalidateOptionsMenu();

	void onStartProgressBar( @NonNull final String title, @NonNull final String message );
	void onStopProgressBar();

	void onShowHelp();
	void onShowAbout();
	void onShowIntro();
	void doQuit();

	void launchPurchaseFlow( @NonNull final String sku, final int requestCode );

	void onUseCaseFinished();
}
