/*
 * Drives a widget configuration screen: it turns view events into use-case calls and analytics
 * events, and turns use-case callbacks back into view updates. Every touch of the inherited m_view
 * is guarded by a null check under a lock on this presenter, and the image loader's completion
 * callback takes the same lock. The calls must come in order: construct, then onCreate, which
 * starts the progress bar, runs setupUseCase and registers the purchase receiver, then onDestroy,
 * which unregisters it and tears the use case down. setupUseCase runs again each time an inventory
 * or location repository arrives. onUseCaseSetupSuccess then queries inventory, refreshes the
 * options menu and stops the progress bar.
 */
package com.garlero.dualdegrees.presentation.presenter;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.data.Repository_Inventory_GooglePlay;
import com.garlero.dualdegrees.data.repository.android.Repository_EndroitAndroid;
import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.business_object.Endroit;
import com.garlero.dualdegrees.domain.exception.Exception_Base;
import com.garlero.dualdegrees.domain.exception.Exception_Billing;
import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.ImageDrawer;
import com.garlero.dualdegrees.domain.interfaces.Repository_CurrentCondition;
import com.garlero.dualdegrees.domain.interfaces.Repository_Endroit;
import com.garlero.dualdegrees.domain.interfaces.Repository_Inventory;
import com.garlero.dualdegrees.domain.interfaces.Repository_KeyValue;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.dualdegrees.domain.interfaces.use_case_contract.Contract_Widget_Configure;
import com.garlero.dualdegrees.domain.use_cases.UseCase_Widget_Configure;
import com.garlero.dualdegrees.presentation.Const;
import com.garlero.dualdegrees.presentation.app.ActivitySetLocation;
import com.garlero.dualdegrees.presentation.app.Widget1X1;
import com.garlero.dualdegrees.presentation.app.Widget2X1;
import com.garlero.dualdegrees.presentation.app.Widget3X2;
import com.garlero.dualdegrees.presentation.app.Widget4X1;
import com.garlero.dualdegrees.presentation.app.Widget4X2;
import com.garlero.dualdegrees.presentation.interfaces.Analytics;
import com.garlero.dualdegrees.presentation.interfaces.view.View_Widget_Configure;
import com.garlero.dualdegrees.utils.in_app_billing.IabBroadcastReceiver;
import com.garlero.utils.PackageUtils;
import com.garlero.utils.logging.RSLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import javax.annotation.Nonnull;

/**
 * Implements the use-case callback contract, ExceptionDisplayer and the billing broadcast
 * listener, so use-case results, displayed errors and purchase updates all come back to this one
 * object.
 */
public class Presenter_Widget_Configure extends Presenter_Base<View_Widget_Configure> implements Contract_Widget_Configure, ExceptionDisplayer, IabBroadcastReceiver.IabBroadcastListener
{
	public static final  String    TAG                      = Presenter_Widget_Configure.class.getSimpleName();
	/**
	 * Request code handled in onActivityResult; there a successful result's latitude and longitude
	 * extras are forwarded to the use case.
	 */
	public static final  int       ASK_FOR_LOCATION         = 5;
	/**
	 * Request code whose successful result carries the picked image in the Intent data, which
	 * becomes the widget background.
	 */
	private static final int       PICK_IMAGE               = 6;

	private              Context   m_context                = null;
	/**
	 * Shared ImageLoader singleton; onDestroy clears its memory cache.
	 */
	private ImageLoader            m_imageLoader            = ImageLoader.getInstance();
	/**
	 * Options for loading the background preview: EXIF orientation is honoured, the image is
	 * scaled exactly, and placeholder drawables cover loading, an empty URI and failure.
	 */
	private DisplayImageOptions    m_options                = new DisplayImageOptions.Builder()
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnLoading(R.drawable.image_loading)
			.showImageForEmptyUri(R.drawable.image_error)
			.showImageOnFail(R.drawable.image_error)
			.build();
	private UseCase_Widget_Configure m_useCase_widget_configure = null;
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so onDestroy depends on
	 * onCreate having run.
	 */
	private IabBroadcastReceiver m_broadcastReceiver;
	/**
	 * Same object as the inventory repository passed to the constructor, cast to the Google Play
	 * type. Any other implementation fails the cast with ClassCastException. A null value only
	 * disables the premium menu item.
	 */
	private Repository_Inventory_GooglePlay m_repositoryInventoryGooglePlay;
	private Analytics              m_analytics;

	static
	{
		// Records WARN as this class's level in RSLog's per-tag level table.
		RSLog.LOG_LEVELS.put(TAG, Log.WARN);
	}

	/**
	 * Only stores its collaborators and builds the use case; nothing is set up or registered until
	 * onCreate.
	 */
	public Presenter_Widget_Configure(@NonNull Context context,
	                                  @NonNull final View_Widget_Configure view,
	                                  @NonNull Analytics analytics,
	                                  @NonNull Repository_Resource repositoryResource,
	                                  @NonNull Repository_KeyValue repositoryKeyValue,
	                                  @NonNull Repository_CurrentCondition repositoryCurrentCondition,
	                                  @NonNull Repository_Inventory repositoryInventory,
	                                  @NonNull ImageDrawer imageDrawer,
	                                  int widgetId)
	{
		// The base presenter keeps the resource repository and view, which appear here as
		// m_repositoryResource and m_view.
		super(repositoryResource, view);

		m_context = context;
		m_analytics = analytics;
		// Cast once here so that onActivityResult can pass results straight to the Google Play
		// handler.
		m_repositoryInventoryGooglePlay = ((Repository_Inventory_GooglePlay)repositoryInventory);

		//UseCase
		m_useCase_widget_configure = new UseCase_Widget_Configure(this, this, repositoryResource, repositoryKeyValue, repositoryCurrentCondition, imageDrawer, widgetId);
	}

	public void setRepositoryInventory(Repository_Inventory repositoryInventory, BillingResult billingResult)
	{
		// Hands the use case a new inventory repository and billing result, then reruns setup so
		// that setup can go on with it.
		m_useCase_widget_configure.setRepositoryInventory(repositoryInventory, billingResult);
		m_useCase_widget_configure.setupUseCase();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		m_analytics.setScreenName(Const.Analytics.ScreenNames.WIDGET_CONFIGURE_SCREEN_NAME);
		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ON_CREATE, null);

		// Takes the same lock as every other view access, because the view may be null and image
		// callbacks may arrive on another thread.
		synchronized (this)
		{
			if (m_view != null)
			{
				// The progress bar stays up until stopProgressBar runs, from onResume once setup
				// is done, from setup success or failure, or from an error, quit or widget
				// success.
				m_view.onStartProgressBar(m_repositoryResource.getString(R.string.appwidget_loading), m_repositoryResource.getString(R.string.appwidget_loading));
			}
		}

		//Setup useCase
		m_useCase_widget_configure.setupUseCase();

		// Listen for purchase updates.
		// will call 'receivedBroadcast()' when update.
		m_broadcastReceiver = new IabBroadcastReceiver(this);
		// Google Play's purchase-updated broadcast; when it arrives the receiver calls
		// receivedBroadcast.
		IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
		m_context.registerReceiver(m_broadcastReceiver, broadcastFilter);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		m_analytics.logScreenView(Const.Analytics.ScreenNames.WIDGET_CONFIGURE_SCREEN_NAME, null);

		// Refreshes the preview only when setup has finished; otherwise the progress bar stays and
		// onUseCaseSetupSuccess clears it later.
		if (m_useCase_widget_configure.isUseCaseSetup())
		{
			m_useCase_widget_configure.updateAll();
			stopProgressBar();
		}

		// Rebuilt on every resume from the version label resource plus the package's version name.
		updateVersionNumber();
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		// inflate the menu
		MenuInflater inflater = new MenuInflater(m_context);
		inflater.inflate(R.menu.menu_activity_config_widget, menu);

		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem createWidgetItem = menu.findItem(R.id.menu_create_widget);
		// Create stays disabled until the use case reports the widget as valid. The menu is
		// refreshed through doInvalidateOptionsMenu after setup succeeds.
		createWidgetItem.setEnabled(m_useCase_widget_configure.isWidgetValid());

		MenuItem goPremiumItem = menu.findItem(R.id.menu_go_premium);
		// Null-checked because the inflated menu may lack the premium item.
		if(goPremiumItem != null)
		{
			/**
			 * set Upgrade to premium enabled state.
			 * Enabled if the app is not premium and the inventory repository is not null (else, can't upgrade).
			 */
			if(m_useCase_widget_configure.isPremium())
			{
				goPremiumItem.setEnabled(false);
				goPremiumItem.setIcon(R.drawable.ic_diamond_purchased);
			}
			else
			{
				// Not yet premium: purchase is offered only if a Google Play inventory repository
				// exists to buy through.
				goPremiumItem.setEnabled(m_repositoryInventoryGooglePlay != null);
			}
		}

		return true;
	}

	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean result = false;

		// Double-brace initialisation: an anonymous HashMap subclass whose initializer adds the
		// selected item's title.
		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_MENU_SELECTED, new HashMap<String, String>()
		{{
			put(Const.Analytics.Fields.MENU_ITEM, item.getTitle().toString());
		}});

		switch (item.getItemId())
		{
			case R.id.menu_create_widget:
				// Returns true only for the two items handled here, so any other item is left to
				// the caller's default handling.
				result = true;
				onCreateWidgetClicked();
				break;

			case R.id.menu_go_premium:
				result = true;
				onGoPremiumClicked();
				break;

			default:
				break;
		}

		return result;
	}

	/**
	 * Billing gets the first chance at the result. An exception or a non-null BillingResult ends
	 * the method with true. Otherwise a successful result is handled by request code, and the
	 * method returns false even when an image or location was applied.
	 */
	public boolean onActivityResult(final int requestCode, int resultCode, Intent data)
	{
		boolean result = false;

		/**
		 * Pass on information to the google payment processor.
		 */
		BillingResult activityResult = null;
		try
		{
			// A null return means the billing repository did not treat this request code as its
			// own.
			activityResult = m_repositoryInventoryGooglePlay.onHandleActivityResult(requestCode, resultCode, data);
		}
		catch (Exception_Billing e)
		{
			m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ACTIVITY_RESULT, new HashMap<String, String>()
			{{
				put(Const.Analytics.Fields.LABEL, "Billing exception");
				put(Const.Analytics.Fields.REQUEST_CODE, Integer.toString(requestCode));
				put(Const.Analytics.Fields.RESULT, Const.Analytics.Value.ERROR);
			}});

			//tell the use case about the billing failure.
			onBillingException(e);
			return true;
		}

		if (activityResult != null)
		{
			m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ACTIVITY_RESULT, new HashMap<String, String>()
			{{
				put(Const.Analytics.Fields.LABEL, "Billing succeeded");
				put(Const.Analytics.Fields.REQUEST_CODE, Integer.toString(requestCode));
				put(Const.Analytics.Fields.RESULT, Const.Analytics.Value.SUCCESS);
			}});

			//The intent was handled by the inventory repository
			m_useCase_widget_configure.onBillingResult(activityResult, requestCode);
			result = true;
		}
		else if (Activity.RESULT_OK == resultCode)
		{
			m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ACTIVITY_RESULT, new HashMap<String, String>()
			{{
				put(Const.Analytics.Fields.REQUEST_CODE, Integer.toString(requestCode));
				put(Const.Analytics.Fields.RESULT, Const.Analytics.Value.SUCCESS);
			}});

			switch (requestCode)
			{
				case PICK_IMAGE:
					// Guards against a result Intent that carries no data Uri, so no background
					// change is attempted.
					if(data != null && data.getData() != null)
					{
						Uri selectedImageURI = data.getData();

						try
						{
							// Converts the Android Uri to java.net.URI for the use case. If the
							// string does not parse, the trace is printed and the background stays
							// unchanged.
							URI imageURI = new URI(selectedImageURI.toString());
							m_useCase_widget_configure.setBackgroundImageURI(imageURI);
						}
						catch (URISyntaxException e)
						{
							e.printStackTrace();
						}
					}
					break;

				case ASK_FOR_LOCATION:
					switch (resultCode)
					{
						case Activity.RESULT_OK:
							// A missing extra yields -1.0, which is passed on unchanged.
							double latitude =  data.getDoubleExtra(ActivitySetLocation.EXTRA_LAT, -1.0);
							double longitude =  data.getDoubleExtra(ActivitySetLocation.EXTRA_LONG, -1.0);
							// Arguments are passed longitude first, then latitude.
							m_useCase_widget_configure.onSetLocation(longitude, latitude);
							break;

						default:
							break;
					}
					break;

				default:
					break;
			}
		}
		else
		{
			// Any resultCode other than RESULT_OK, from any request that billing did not claim, is
			// logged as cancelled.
			m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ACTIVITY_RESULT, new HashMap<String, String>()
			{{
				put(Const.Analytics.Fields.REQUEST_CODE, Integer.toString(requestCode));
				put(Const.Analytics.Fields.RESULT, Const.Analytics.Value.CANCELLED);
			}});
		}

		return result;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		/**
		 * Stop listening for premium purchase responses
		 */
		m_context.unregisterReceiver(m_broadcastReceiver);
		// Drops the decoded bitmaps the shared loader holds in memory for the background preview.
		m_imageLoader.clearMemoryCache();

		m_useCase_widget_configure.tearDownUseCase();
	}

	@Override
	public void receivedBroadcast()
	{
		//there is a new purchase update.
		//Get those updates.
		m_useCase_widget_configure.queryInventory();
	}

	public void onConnected(GoogleApiClient googleApiClient, Bundle bundle)
	{
		m_analytics.logEvent(Const.Analytics.Events.GOOGLE_SERVICES_ON_CONNECTED, null);

		// Once Google Play services connect, a location repository is built on that client and
		// handed over, which reruns setup.
		Repository_Endroit repositoryEndroit = new Repository_EndroitAndroid(m_context, googleApiClient);
		setRepositoryEndroit(repositoryEndroit);
	}

	public void setRepositoryEndroit(Repository_Endroit repositoryEndroit)
	{
		// Same pattern as setRepositoryInventory: store the new dependency, then retry setup.
		m_useCase_widget_configure.setRepositoryEndroit(repositoryEndroit);
		m_useCase_widget_configure.setupUseCase();
	}

	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		m_analytics.logEvent(Const.Analytics.Events.GOOGLE_SERVICES_ON_CONNECTION_FAILED, null);
	}

	public void onConnectionSuspended(int i)
	{
		// The suspension cause code is logged as the event's extra value.
		m_analytics.logEvent(Const.Analytics.Events.GOOGLE_SERVICES_ON_CONNECTION_SUSPENDED, null, i);
	}

	public void onGoogleServicesUnavailable()
	{
		m_analytics.logEvent(Const.Analytics.Events.GOOGLE_SERVICES_ON_UNAVAILABLE, null);
	}

	public void onBackgroundConfigClick()
	{
		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_BACKGROUND_CONFIG_CLICKED, null);
		m_useCase_widget_configure.onBackgroundConfigClick();
	}

	public void onBackgroundColorChanged(final int color)
	{
		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_BACKGROUND_COLOR_CHANGED, new HashMap<String, String>()
		{{
			put(Const.Analytics.Fields.VALUE, Integer.toString(color));
		}});
		m_useCase_widget_configure.setBackgroundColor(color);
	}

	public void onBackgroundImageChanged(final Uri imageUri)
	{
		// A null Uri clears the background image; a non-null one is logged with its string form
		// and converted to a URI.
		if(imageUri != null)
		{
			m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_BACKGROUND_IMAGE_CHANGED, new HashMap<String, String>()
			{{
				put(Const.Analytics.Fields.VALUE, imageUri.toString());
			}});
			try
			{
				// A Uri string that java.net.URI rejects is printed and ignored, leaving the
				// current background.
				m_useCase_widget_configure.setBackgroundImageURI(new URI(imageUri.toString()));
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_BACKGROUND_IMAGE_CHANGED, null);
			m_useCase_widget_configure.setBackgroundImageURI(null);
		}
	}

	public void onCelsiusConfigClick()
	{
		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ON_CELSIUS_CONFIG_CLICK, null);
		m_useCase_widget_configure.onCelsiusConfigClicked();
	}

	public void onCelsiusTextColorChanged(final int color)
	{
		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ON_CELSIUS_COLOR_CHANGED, new HashMap<String, String>()
		{{
			put(Const.Analytics.Fields.VALUE, Integer.toString(color));
		}});
		m_useCase_widget_configure.setCelsiusTextColor(color);
	}

	public void onFahrenheitConfigClick()
	{
		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ON_FAHRENHEIT_CONFIG_CLICK, null);
		m_useCase_widget_configure.onFahrenheitConfigClicked();
	}

	public void onFahrenheitTextColorChanged(final int color)
	{
		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ON_FAHRENHEIT_COLOR_CHANGED, new HashMap<String, String>()
		{{
			put(Const.Analytics.Fields.VALUE, Integer.toString(color));
		}});
		m_useCase_widget_configure.setFahrenheitTextColor(color);
	}

	public void onLocationConfigClick()
	{
		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ON_LOCATION_CONFIG_CLICK, null);
		m_useCase_widget_configure.onLocationConfigClicked();
	}

	public void onChooseLocationClick()
	{
		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ON_CHOOSE_LOCATION_CLICK, null);

		synchronized (this)
		{
			if (m_view != null && m_useCase_widget_configure != null)
			{
				// Passes the use case's current latitude and longitude to the view.
				m_view.doChooseLocation(m_useCase_widget_configure.getLatitude(), m_useCase_widget_configure.getLongitude());
			}
		}
	}

	public void onLocationTextColorChanged(final int color)
	{
		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ON_LOCATION_COLOR_CHANGED, new HashMap<String, String>()
		{{
			put(Const.Analytics.Fields.VALUE, Integer.toString(color));
		}});
		m_useCase_widget_configure.setLocationTextColor(color);
	}

	/**
	 * Must run with a view attached; a null view throws IllegalStateException before any work
	 * starts.
	 */
	private void onCreateWidgetClicked()
	{
		Presenter_Widget_Configure.this.m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ON_CREATE_WIDGET_CLICK, null);

		synchronized (this)
		{
			if (m_view == null)
			{
				throw new IllegalStateException("m_view must not be null");
			}

			// Shows a creating-widget progress bar that onWidgetConfigSuccess or onUseCaseError
			// later stops.
			m_view.onStartProgressBar(m_repositoryResource.getString(R.string.in_progress), m_repositoryResource.getString(R.string.creating_widget));
		}

		m_useCase_widget_configure.addWidget();
	}

	private void onGoPremiumClicked()
	{
		Presenter_Widget_Configure.this.m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ON_GO_PREMIUM_CLICK, null);

		synchronized (this)
		{
			// Fails fast when the view is gone; the use case then decides whether to start a
			// purchase.
			if (m_view == null)
			{
				throw new IllegalStateException("m_view must not be null");
			}
		}

		m_useCase_widget_configure.onClickedGoPremium();
	}

	public void onRequestQuit()
	{
		m_useCase_widget_configure.onRequestQuit();
	}

	public void onBillingException(Exception_Billing exceptionBilling)
	{
		m_useCase_widget_configure.onBillingException(exceptionBilling);
	}

	@Override
	public void launchPurchaseFlow(@NonNull String SKU, int requestCode)
	{
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.launchPurchaseFlow(SKU, requestCode);
			}
		}
	}

	@Override
	public void purchaseSuccess(@NonNull BillingResult billingResult, int requestCode)
	{
		String titleThankYou = m_repositoryResource.getString(R.string.title_thank_you);
		String messageThankYouForPremium = m_repositoryResource.getString(R.string.message_thank_you_for_premium);
		displayGenericMessage(titleThankYou, messageThankYouForPremium);
	}

	@Override
	public Void onUseCaseSetupSuccess()
	{
		// Rechecked here because setup may be attempted several times as repositories arrive; each
		// callback refreshes only once setup is complete.
		if (m_useCase_widget_configure.isUseCaseSetup())
		{
			m_useCase_widget_configure.queryInventory();

			synchronized (this)
			{
				if (m_view != null)
				{
					// Makes the menu rebuild so that the create and premium items reflect the
					// finished setup.
					m_view.doInvalidateOptionsMenu();
				}
			}

			stopProgressBar();
		}

		// The Void return type allows only null.
		return null;
	}

	@Override
	public Void onUseCaseSetupFailed(@NonNull Exception_Base exceptionBase)
	{
		// A failed setup stops the progress bar without displaying anything here; error display
		// goes through the ExceptionDisplayer methods.
		stopProgressBar();

		return null;
	}

	@Override
	public int countWidgets()
	{
		// Sums the widget IDs bound to each of the five providers. For example, two 1x1 widgets,
		// no 2x1, 3x2 or 4x1, and one 4x2 give 2 + 0 + 0 + 0 + 1 = 3.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(m_context);
		int nbOfWidgets;

		//AppWidget 1x1
		int[] widgetIds_1x1 = appWidgetManager.getAppWidgetIds(new ComponentName(m_context, Widget1X1.class));
		nbOfWidgets = widgetIds_1x1.length;
		RSLog.d(TAG, "nbOfWidgets 1x1= " + widgetIds_1x1.length);

		//AppWidget 2x1
		int[] widgetIds_2x1 = appWidgetManager.getAppWidgetIds(new ComponentName(m_context, Widget2X1.class));
		nbOfWidgets += widgetIds_2x1.length;
		RSLog.d(TAG, "nbOfWidgets 2x1 = " + widgetIds_2x1.length);

		//AppWidget 3x2
		int[] widgetIds_3x2 = appWidgetManager.getAppWidgetIds(new ComponentName(m_context, Widget3X2.class));
		nbOfWidgets += widgetIds_3x2.length;
		RSLog.d(TAG, "nbOfWidgets 3x2 = " + widgetIds_3x2.length);

		//AppWidget 4x1
		int[] widgetIds_4x1 = appWidgetManager.getAppWidgetIds(new ComponentName(m_context, Widget4X1.class));
		nbOfWidgets += widgetIds_4x1.length;
		RSLog.d(TAG, "nbOfWidgets 4x1 = " + widgetIds_4x1.length);

		//AppWidget 4x2
		int[] widgetIds_4x2 = appWidgetManager.getAppWidgetIds(new ComponentName(m_context, Widget4X2.class));
		nbOfWidgets += widgetIds_4x2.length;
		RSLog.d(TAG, "nbOfWidgets 4x2 = " + widgetIds_4x2.length);

		RSLog.d(TAG, "nbOfWidgets = " + nbOfWidgets);

		return nbOfWidgets;
	}

	@Override
	public void doBackgroundConfig(int color, @Nullable URI imageURI)
	{
		// Converts back from java.net.URI to an Android Uri for the view; a null URI reaches the
		// view as null.
		Uri imageUri = null;
		if(imageURI != null)
		{
			imageUri = Uri.parse(imageURI.toString());
		}

		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.doBackgroundConfig(color, imageUri);
			}
		}
	}

	@Override
	public void doCelsiusConfig(int color)
	{
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.doCelsiusConfig(color);
			}
		}
	}

	@Override
	public void doFahrenheitConfig(int color)
	{
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.doFahrenheitConfig(color);
			}
		}
	}

	@Override
	public void doLocationConfig(int color)
	{
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.doLocationConfig(color);
			}
		}
	}

	@Override
	public void updateBackgroundImage(URI imageUri)
	{
		if (imageUri != null)
		{
			// Loading is asynchronous and nothing happens for a null URI. Start, failure and
			// cancellation are ignored, so the previous background stays unless loading completes.
			m_imageLoader.loadImage(imageUri.toString(), m_options, new ImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					// Locks the outer presenter explicitly, because this inside the listener would
					// be the anonymous class.
					synchronized (Presenter_Widget_Configure.this)
					{
						if (Presenter_Widget_Configure.this.m_view != null)
						{
							Presenter_Widget_Configure.this.m_view.setBackgroundImage(loadedImage);
						}
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{
				}
			});
		}
	}

	@Override
	public void updateBackgroundColor(int color)
	{
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.setBackgroundColor(color);
			}
		}
	}

	@Override
	public void updateCelsiusTextColor(int color)
	{
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.setCelsiusTextColor(color);
			}
		}
	}

	@Override
	public void updateFahrenheitTextColor(int color)
	{
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.setFahrenheitTextColor(color);
			}
		}
	}

	@Override
	public void updateLocationTextColor(int color)
	{
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.setLocationTextColor(color);
			}
		}
	}

	@Override
	public void updateCelsiusValue(String celsiusValue)
	{
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.setCelsiusValue(celsiusValue);
			}
		}
	}

	@Override
	public void updateFahrenheitValue(String fahrenheitValue)
	{
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.setFahrenheitValue(fahrenheitValue);
			}
		}
	}

	@Override
	public void updateLocation(Endroit endroit)
	{
		synchronized (this)
		{
			if (m_view != null)
			{
				// With no place found, the view shows the city-not-found string.
				if(endroit != null)
				{
					m_view.setLocationName(endroit.getCity());
				}
				else
				{
					m_view.setLocationName(m_repositoryResource.getString(R.string.city_not_found));
				}
			}
		}
	}

	private void updateVersionNumber() {
		String versionLabelText = m_repositoryResource.getString(R.string.version);

		StringBuilder versionNumber = new StringBuilder(versionLabelText);
		// The label resource, one space, then the version name from the package.
		versionNumber.append(" ").append(PackageUtils.getAppVersionName(m_context));

		synchronized (this) {
			if (m_view != null) {
				m_view.setApplicationVersion(versionNumber.toString());
			}
		}
	}

	@Override
	public void doAreYouSureQuit()
	{
		// Clears any progress bar first so that it does not stay over the confirmation.
		stopProgressBar();
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.doAreYouSureQuit();
			}
		}
	}

	@Override
	public void doQuit()
	{
		stopProgressBar();
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.doQuit();
			}
		}
	}

	@Override
	public void onWidgetConfigSuccess(int widgetId)
	{
		// Logs the configured widget's ID as the event's extra value before telling the view.
		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ON_WIDGET_CONFIG_SUCCESS, null, widgetId);

		stopProgressBar();

		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.onWidgetConfigureSuccess(widgetId);
			}
		}
	}

	//region UseCase
	@Override
	public void onUseCaseSuccess()
	{
		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ON_SUCCESS, null);
	}

	@Override
	public void onUseCaseError(@Nonnull @NonNull final Exception_Base e)
	{
		// Logs and records the error and stops the progress bar; the message itself is shown
		// through displayException, displayWarning or displayError.
		RSLog.e(TAG, e.toString(), e);

		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ON_ERROR, new HashMap<String, String>()
		{{
			put(Const.Analytics.Fields.ERROR, e.getMessage());
		}});

		stopProgressBar();
	}

	@Override
	public void onUseCaseFatalError(@Nonnull final Exception_Base e)
	{
		// Only logs and records analytics; the dialog and quit come through
		// displayFatalErrorAndQuit.
		RSLog.d(TAG, "onUseCaseFatalError");
		RSLog.d(TAG, "e = [ " + e + " ] \n");

		m_analytics.logEvent(Const.Analytics.Events.WIDGET_CONFIGURE_ON_ERROR, new HashMap<String, String>()
		{{
			put(Const.Analytics.Fields.ERROR, e.getMessage());
		}});
	}


	@Override
	public void displayException(Exception_Base exception_base, String exceptionMessage)
	{
		RSLog.d(TAG, "displayException");
		RSLog.d(TAG, "exception_base = [ " + exception_base + " ] \nexceptionMessage = [ " + exceptionMessage + " ] \n");

		// Puts the message under the generic error title with the default OK button.
		String titleError = m_repositoryResource.getString(R.string.title_error);

		displayGenericError(titleError, exceptionMessage);

	}

	@Override
	public void displayWarning(@NonNull Exception_Base exceptionBase,  @NonNull String title,  @NonNull String message,  @NonNull String btnText)
	{
		RSLog.d(TAG, "displayWarning");
		RSLog.d(TAG, "exceptionBase = [ " + exceptionBase + " ] \ntitle = [ " + title + " ] \nmessage = [ " + message + " ] \nbtnText = [ " + btnText + " ] \n");
		displayGenericMessage(title, message, btnText);
	}

	@Override
	public void displayError( @NonNull Exception_Base exception_base,  @NonNull String title,  @NonNull String message,  @NonNull String btnText)
	{
		RSLog.d(TAG, "displayError");
		RSLog.d(TAG, "exception_base = [ " + exception_base + " ] \ntitle = [ " + title + " ] \nmessage = [ " + message + " ] \nbtnText = [ " + btnText + " ] \n");
		displayGenericError(title, message, btnText);
	}


	@Override
	public void displayFatalErrorAndQuit( @NonNull Exception_Base exceptionBase,  @NonNull String title,  @NonNull String message,  @NonNull String btnText)
	{
		RSLog.d(TAG, "displayFatalErrorAndQuit");
		RSLog.d(TAG, "exceptionBase = [ " + exceptionBase + " ] \ntitle = [ " + title + " ] \nmessage = [ " + message + " ] \nbtnText = [ " + btnText + " ] \n");
		// Passed to the view along with the exception, so the view can show the message and close.
		doUseCaseFatalError(exceptionBase, title, message, btnText);
	}





	/**
	 * Stops the view's progress bar.
	 */
	private void stopProgressBar()
	{
		// The progress bar and dialog helpers below all take the same null-checked, locked path to
		// the view.
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.onStopProgressBar();
			}
		}
	}

	private void displayGenericMessage(String title, String message)
	{
		// Fills in the OK button resource for callers that give only a title and message.
		String buttonText = m_repositoryResource.getString(R.string.btn_ok);
		displayGenericMessage(title, message, buttonText);
	}

	private void displayGenericMessage(String title, String message, String buttonText)
	{
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.displayGenericMessage(title, message, buttonText);
			}
		}
	}

	private void displayGenericError(String title, String message)
	{
		// Same defaulting as displayGenericMessage, but routed to the view's error dialog.
		String buttonText = m_repositoryResource.getString(R.string.btn_ok);
		displayGenericError(title, message, buttonText);
	}

	private void displayGenericError(String title, String message, String buttonText)
	{
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.displayGenericError(title, message, buttonText);
			}
		}
	}

	private void doUseCaseFatalError(@NonNull final Exception_Base exceptionBase, String title, String message, String buttonText)
	{
		synchronized (this)
		{
			if (m_view != null)
			{
				m_view.onUseCaseFatalError(exceptionBase, title, message, buttonText);
			}
		}
	}
}
