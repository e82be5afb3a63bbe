/*
 * Drives the main screen by owning a UseCase_Main, forwarding lifecycle, menu, activity-result and
 * purchase-broadcast events to it, and relaying its callbacks to View_Main. The constructor
 * creates and sets up the use case, and onCreate shows a progress bar and registers a
 * purchase-update receiver. onResume refreshes and hides the bar if setup is done, and onDestroy
 * clears the view, unregisters the receiver and tears the use case down. setRepositoryInventory
 * supplies the inventory repository that enables the premium item and decodes activity results.
 * Every view call holds the presenter's monitor and is skipped once the view is null.
 */
package com.garlero.dualdegrees.presentation.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.data.Repository_Inventory_GooglePlay;
import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.exception.Exception_Base;
import com.garlero.dualdegrees.domain.exception.Exception_Billing;
import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.Repository_KeyValue;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.dualdegrees.domain.interfaces.use_case_contract.Contract_Main;
import com.garlero.dualdegrees.domain.use_cases.UseCase_Main;
import com.garlero.dualdegrees.presentation.Const;
import com.garlero.dualdegrees.presentation.interfaces.Analytics;
import com.garlero.dualdegrees.presentation.interfaces.view.View_Main;
import com.garlero.dualdegrees.utils.in_app_billing.IabBroadcastReceiver;
import com.garlero.utils.logging.RSLog;

import java.util.HashMap;

import javax.annotation.Nonnull;

public class Presenter_Main extends Presenter_Base< View_Main > implements Contract_Main, ExceptionDisplayer, IabBroadcastReceiver.IabBroadcastListener
{
	//
	// static values
	//
	public static final String TAG = Presenter_Main.class.getSimpleName();

	/**
	 * Runs once when the class loads, putting Log.WARN into RSLog's shared level map under this
	 * class's simple name before any instance logs.
	 */
	static
	{
		RSLog.LOG_LEVELS.put( TAG, Log.WARN );
	}

	//
	// members
	//
	private Context m_context;
	/**
	 * Assigned in the constructor, so it is non-null for every other method, including
	 * setRepositoryInventory.
	 */
	private UseCase_Main m_useCase = null;
	private Analytics m_analytics;
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so onDestroy must only
	 * follow onCreate; Context throws IllegalArgumentException when unregistering a receiver that
	 * is not registered.
	 */
	private IabBroadcastReceiver m_broadcastReceiver;
	/**
	 * Null until setRepositoryInventory runs; while null, a non-premium user's premium item stays
	 * disabled and onActivityResult returns false.
	 */
	private Repository_Inventory_GooglePlay m_repositoryInventoryGooglePlay;

	//
	// public methods
	//
	public void setRepositoryInventory( Repository_Inventory_GooglePlay repositoryInventory, BillingResult billingResult )
	{
		// Kept here for the menu and activity-result checks, and also passed with billingResult to
		// the use case.
		m_repositoryInventoryGooglePlay = repositoryInventory;
		m_useCase.setRepositoryInventory( repositoryInventory, billingResult );
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		//
		// analytics
		//
		m_analytics.setScreenName( Const.Analytics.ScreenNames.ACTIVITY_MAIN_SCREEN_NAME );
		m_analytics.logEvent( Const.Analytics.Events.ACTIVITY_MAIN_ON_CREATE, null );
		//
		// ui start
		//
		startProgressBar( "", "" );
		//
		// listen for purchase updates
		//
		m_broadcastReceiver = new IabBroadcastReceiver( this );
		// The action is the in-app billing purchase-updated broadcast; this presenter is the
		// receiver's listener, and its receivedBroadcast re-queries the inventory.
		IntentFilter broadcastFilter = new IntentFilter( "com.android.vending.billing.PURCHASES_UPDATED" );
		m_context.registerReceiver( m_broadcastReceiver, broadcastFilter );
	}

	@Override
	public void onResume()
	{
		// The base call sets the resumed flag before the refresh below.
		super.onResume();
		//
		// analytics
		//
		m_analytics.logScreenView( Const.Analytics.ScreenNames.ACTIVITY_MAIN_SCREEN_NAME, null );
		//
		// check if setup was done already
		//
		if ( m_useCase.isUseCaseSetup() )
		{
			// Setup already finished, so refresh everything and hide the bar shown in onCreate;
			// otherwise the bar stays up, and the setup callbacks below also hide it.
			m_useCase.updateAll();
			stopProgressBar();
		}
	}

	//
	// options menu
	//
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// A new MenuInflater on the stored context fills the menu from R.menu.menu_activity_main.
		MenuInflater inflater = new MenuInflater( m_context );
		inflater.inflate( R.menu.menu_activity_main, menu );
		return true;
	}

	public boolean onPrepareOptionsMenu( Menu menu )
	{
		//
		// go premium menu item
		//
		MenuItem goPremiumMenuItem = menu.findItem( R.id.menu_go_premium );
		// findItem returns null when the menu has no such item, so nothing is changed then.
		if ( goPremiumMenuItem != null )
		{
			// Premium users get a disabled item with the purchased icon; others get it enabled
			// only once the inventory repository has been set, so a purchase cannot start before
			// that.
			if ( m_useCase.isPremium() )
			{
				goPremiumMenuItem.setEnabled( false );
				goPremiumMenuItem.setIcon( R.drawable.ic_diamond_purchased );
			}
			else
			{
				goPremiumMenuItem.setEnabled( m_repositoryInventoryGooglePlay != null );
			}
		}

		return true;
	}

	public boolean onOptionsItemSelected( final MenuItem item )
	{
		//
		// analytics
		//
		m_analytics.logEvent( Const.Analytics.Events.ACTIVITY_MAIN_MENU_SELECTED, new HashMap< String, String >()
		{{
			// Double-brace initialisation builds an anonymous HashMap subclass on each call that
			// captures item; getTitle must be non-null or toString throws.
			put( Const.Analytics.Fields.MENU_ITEM, item.getTitle().toString() );
		}} );

		//
		// main check if the menu was selected
		//
		boolean isMenuSelected;
		// Each of the four handled ids goes to the matching use case click handler and counts as
		// consumed; any other id returns false so the caller can handle it.
		switch ( item.getItemId() )
		{
			case R.id.menu_go_premium:
			{
				m_useCase.onClickedGoPremium();
				isMenuSelected = true;
			}
			break;

			case R.id.menu_help:
			{
				m_useCase.onClickedHelp();
				isMenuSelected = true;
			}
			break;

			case R.id.menu_about:
			{
				m_useCase.onClickedAbout();
				isMenuSelected = true;
			}
			break;

			case R.id.menu_intro:
			{
				m_useCase.onClickedIntro();
				isMenuSelected = true;
			}
			break;

			default:
			{
				isMenuSelected = false;
			}
		}
		return isMenuSelected;
	}

	//
	// activity results
	//
	public boolean onActivityResult( final int requestCode, final int resultCode, final Intent data )
	{
		// The catch always returns, so this final local is only read after a successful assignment
		// in the try.
		final BillingResult billingResult;
		try
		{
			// With no inventory repository, or a null result from it, the request is not handled
			// here and false is returned.
			billingResult = m_repositoryInventoryGooglePlay != null ? m_repositoryInventoryGooglePlay.onHandleActivityResult( requestCode, resultCode, data ) : null;

			if ( billingResult == null )
			{
				return false;
			}
		}
		catch ( final Exception_Billing exceptionBilling )
		{
			// A billing failure is logged to analytics with its request code, passed to the use
			// case, and still counts as handled.
			m_analytics.logEvent( Const.Analytics.Events.ACTIVITY_MAIN_ACTIVITY_RESULT, new HashMap< String, String >()
			{{
				put( Const.Analytics.Fields.LABEL, "Billing exception" );
				put( Const.Analytics.Fields.REQUEST_CODE, Integer.toString( requestCode ) );
				put( Const.Analytics.Fields.RESULT, Const.Analytics.Value.ERROR );
			}} );
			m_useCase.onBillingException( exceptionBilling );
			return true;
		}

		// Only a non-null billing result reaches this point; it is logged as a success and passed
		// on with its request code.
		m_analytics.logEvent( Const.Analytics.Events.ACTIVITY_MAIN_ACTIVITY_RESULT, new HashMap< String, String >()
		{{
			put( Const.Analytics.Fields.LABEL, "Billing succeeded" );
			put( Const.Analytics.Fields.REQUEST_CODE, Integer.toString( requestCode ) );
			put( Const.Analytics.Fields.RESULT, Const.Analytics.Value.SUCCESS );
		}} );
		m_useCase.onBillingResult( billingResult, requestCode );

		return true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// super.onDestroy has already cleared the view under the lock, so callbacks arriving
		// during teardown find it null and do nothing.
		m_context.unregisterReceiver( m_broadcastReceiver );
		// Tear down runs after unregistering, so no purchase broadcast can re-query the inventory
		// of a torn-down use case.
		m_useCase.tearDownUseCase();
	}

	//
	// interface callback methods
	//
	@Override
	public void receivedBroadcast()
	{
		// Each purchase update broadcast triggers a fresh inventory query through the use case.
		m_useCase.onQueryInventory();
	}

	public void onRequestQuit()
	{
		m_useCase.onRequestQuit();
	}

	public void onBillingException( final Exception_Billing exceptionBilling )
	{
		m_useCase.onBillingException( exceptionBilling );
	}

	@Override
	public void onUpdateDiamond( final boolean isDiamond )
	{
		// isDiamond is not read; the view only refreshes its options menu, where
		// onPrepareOptionsMenu reads isPremium from the use case.
		synchronized ( this )
		{
			// The check and the call run under the same monitor that Presenter_Base uses to clear
			// the view, so it cannot become null between them.
			if ( m_view != null )
			{
				m_view.doInvalidateOptionsMenu();
			}
		}
	}

	@Override
	public void onShowHelp()
	{
		synchronized ( this )
		{
			if ( m_view != null )
			{
				m_view.onShowHelp();
			}
		}
	}

	@Override
	public void onShowAbout()
	{
		synchronized ( this )
		{
			if ( m_view != null )
			{
				m_view.onShowAbout();
			}
		}
	}

	@Override
	public void onShowIntro()
	{
		synchronized ( this )
		{
			if ( m_view != null )
			{
				m_view.onShowIntro();
			}
		}
	}

	@Override
	public void launchPurchaseFlow( @NonNull final String SKU, final int requestCode )
	{
		synchronized ( this )
		{
			if ( m_view != null )
			{
				m_view.launchPurchaseFlow( SKU, requestCode );
			}
		}
	}

	@Override
	public void purchaseSuccess( @NonNull final BillingResult billing_result, final int requestCode )
	{
		// billing_result and requestCode are not used; the thank-you dialog gets the resource OK
		// label through the two-argument overload.
		String title = m_repositoryResource.getString( R.string.title_thank_you );
		String message = m_repositoryResource.getString( R.string.message_thank_you_for_premium );
		displayGenericMessage( title, message );
	}

	/**
	 * On setup success the inventory is queried first, then the bar from onCreate is hidden.
	 */
	@Override
	public Void onUseCaseSetupSuccess()
	{
		// when setting is finished query the inventory
		m_useCase.onQueryInventory();
		// hide the progress indicator at the end of the setup
		stopProgressBar();
		// A Void return type admits only null.
		return null;
	}

	/**
	 * A failed setup only hides the progress bar; the exception is neither shown nor logged here.
	 */
	@Override
	public Void onUseCaseSetupFailed( @NonNull final Exception_Base exceptionBase )
	{
		// hide the progress indicator at the end of the setup
		stopProgressBar();
		return null;
	}

	@Override
	public void doQuit()
	{
		// hide the progress indicator before quitting
		stopProgressBar();

		synchronized ( this )
		{
			if ( m_view != null )
			{
				m_view.doQuit();
			}
		}
	}

	/**
	 * Presenter callbacks
	 */
	@Override
	public void onUseCaseSuccess()
	{
		//
		// analytics
		//
		m_analytics.logEvent( Const.Analytics.Events.ACTIVITY_MAIN_ON_SUCCESS, null );
	}

	@Override
	public void onUseCaseError( @Nonnull @NonNull final Exception_Base e )
	{
		// Logs at debug, then at error with the exception attached, and reports e.getMessage() to
		// analytics; a HashMap accepts it even when null.
		RSLog.d( TAG, "onUseCaseError" );
		RSLog.e( TAG, e.toString(), e );
		//
		// analytics
		//
		m_analytics.logEvent( Const.Analytics.Events.ACTIVITY_MAIN_ON_ERROR, new HashMap< String, String >()
		{{
			put( Const.Analytics.Fields.ERROR, e.getMessage() );
		}} );
		//
		// reset interface
		//
		stopProgressBar();
	}

	@Override
	public void onUseCaseFatalError( @Nonnull final Exception_Base e )
	{
		// Unlike onUseCaseError, this one-argument callback only logs and reports to analytics and
		// does not touch the view.
		RSLog.e( TAG, "onUseCaseFatalError" );
		RSLog.e( TAG, e.toString(), e );
		//
		// analytics
		//
		m_analytics.logEvent( Const.Analytics.Events.ACTIVITY_MAIN_ON_ERROR, new HashMap< String, String >()
		{{
			put( Const.Analytics.Fields.ERROR, e.getMessage() );
		}} );
	}

	@Override
	public void onUseCaseFinished()
	{

	}

	/**
	 * exception displayer
	 */
	@Override
	public void displayException( final Exception_Base exception_base, final String exceptionMessage )
	{
		RSLog.d( TAG, "displayException" );
		RSLog.d( TAG, "exception_base = [ " + exception_base + " ] \nexceptionMessage = [ " + exceptionMessage + " ] \n" );
		String titleError = m_repositoryResource.getString( R.string.title_error );
		// Errors reported this way use the resource error title and the resource OK label, with
		// exceptionMessage as the body.
		displayGenericError( titleError, exceptionMessage );
	}

	@Override
	public void displayWarning( @NonNull final Exception_Base exceptionBase, @NonNull final String title, @NonNull final String message, @NonNull final String btnText )
	{
		RSLog.d( TAG, "displayWarning" );
		RSLog.d( TAG, "exceptionBase = [ " + exceptionBase + " ] \ntitle = [ " + title + " ] \nmessage = [ " + message + " ] \nbtnText = [ " + btnText + " ] \n" );
		// Warnings reuse the plain message dialog with the caller's own button text.
		displayGenericMessage( title, message, btnText );
	}

	@Override
	public void displayError( @NonNull final Exception_Base exception_base, @NonNull final String title, @NonNull final String message, @NonNull final String btnText )
	{
		RSLog.d( TAG, "displayError" );
		RSLog.d( TAG, "exception_base = [ " + exception_base + " ] \ntitle = [ " + title + " ] \nmessage = [ " + message + " ] \nbtnText = [ " + btnText + " ] \n" );
		displayGenericError( title, message, btnText );
	}

	@Override
	public void displayFatalErrorAndQuit( @NonNull final Exception_Base exceptionBase, @NonNull final String title, @NonNull final String message, @NonNull final String btnText )
	{
		RSLog.d( TAG, "displayFatalErrorAndQuit" );
		RSLog.d( TAG, "exceptionBase = [ " + exceptionBase + " ] \ntitle = [ " + title + " ] \nmessage = [ " + message + " ] \nbtnText = [ " + btnText + " ] \n" );
		// The exception and texts go to the view's four-argument onUseCaseFatalError; any quitting
		// is left to the view.
		doUseCaseFatalError( exceptionBase, title, message, btnText );
	}

	//
	// private methods
	//
	private void startProgressBar( @NonNull final String title, @NonNull final String message )
	{
		synchronized ( this )
		{
			if ( m_view != null )
			{
				m_view.onStartProgressBar( title, message );
			}
		}
	}

	private void stopProgressBar()
	{
		synchronized ( this )
		{
			if ( m_view != null )
			{
				m_view.onStopProgressBar();
			}
		}
	}

	private void displayGenericMessage( final String title, final String message )
	{
		// Supplies the resource OK label, then delegates to the three-argument overload, which
		// takes the lock.
		String buttonText = m_repositoryResource.getString( R.string.btn_ok );
		displayGenericMessage( title, message, buttonText );
	}

	private void displayGenericMessage( final String title, final String message, final String buttonText )
	{
		synchronized ( this )
		{
			if ( m_view != null )
			{
				m_view.displayGenericMessage( title, message, buttonText );
			}
		}
	}

	private void displayGenericError( final String title, final String message )
	{
		// Same as the message overload: the resource OK label, then the locked three-argument
		// call.
		String buttonText = m_repositoryResource.getString( R.string.btn_ok );
		displayGenericError( title, message, buttonText );
	}

	private void displayGenericError( final String title, final String message, final String buttonText )
	{
		synchronized ( this )
		{
			if ( m_view != null )
			{
				m_view.displayGenericError( title, message, buttonText );
			}
		}
	}

	private void doUseCaseFatalError( @NonNull final Exception_Base exceptionBase, String title, String message, String buttonText )
	{
		synchronized ( this )
		{
			if ( m_view != null )
			{
				m_view.onUseCaseFatalError( exceptionBase, title, message, buttonText );
			}
		}
	}

	//
	// constructor & initialization
	//
	public Presenter_Main(
			@NonNull final Context context,
			@NonNull final View_Main view,
			@NonNull final Analytics analytics,
			@NonNull final Repository_Resource repositoryResource,
			@NonNull final Repository_KeyValue repositoryKeyValue
	)
	{
		// The base constructor assigns m_repositoryResource and m_view before anything below uses
		// them.
		super( repositoryResource, view );

		m_context = context;
		// Both are assigned before the use case is created and set up, so any callback during
		// setup already finds context and analytics in place.
		m_analytics = analytics;

		//
		// create the use case
		//
		m_useCase = new UseCase_Main( this, this, repositoryResource, repositoryKeyValue );
		//
		// setup
		//
		m_useCase.setupUseCase();
	}
}
