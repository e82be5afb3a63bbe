/*
 * Mediates between a share-widget view and UseCase_Widget_Share. View events, menu selections,
 * activity results and Google API connection callbacks are logged to analytics and then forwarded
 * to the use case. The use case answers through the Contract_Widget_Share and ExceptionDisplayer
 * methods, which are relayed to the view inside synchronized(this), nearly all after a null check
 * on m_view. Setup is requested from several entry points (setRepositoryInventory, onResume,
 * onConnected), and each success refreshes the widget and the options menu. A purchases-updated
 * broadcast receiver is registered in onCreate and unregistered in onDestroy, so the two calls
 * must come in that order.
 */
package com.garlero.dualdegrees.presentation.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.data.Repository_Inventory_GooglePlay;
import com.garlero.dualdegrees.data.repository.android.Repository_EndroitAndroid;
import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.business_object.Endroit;
import com.garlero.dualdegrees.domain.business_object.Point;
import com.garlero.dualdegrees.domain.business_object.Size;
import com.garlero.dualdegrees.domain.exception.Exception_Base;
import com.garlero.dualdegrees.domain.exception.Exception_Billing;
import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.ImageDrawer;
import com.garlero.dualdegrees.domain.interfaces.Repository_CurrentCondition;
import com.garlero.dualdegrees.domain.interfaces.Repository_Endroit;
import com.garlero.dualdegrees.domain.interfaces.Repository_Inventory;
import com.garlero.dualdegrees.domain.interfaces.Repository_KeyValue;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.dualdegrees.domain.interfaces.use_case_contract.Contract_Widget_Share;
import com.garlero.dualdegrees.domain.use_cases.UseCase_Widget_Share;
import com.garlero.dualdegrees.presentation.Config;
import com.garlero.dualdegrees.presentation.Const;
import com.garlero.dualdegrees.presentation.app.ActivitySetLocation;
import com.garlero.dualdegrees.presentation.interfaces.Analytics;
import com.garlero.dualdegrees.presentation.interfaces.view.View_Widget_Share;
import com.garlero.dualdegrees.utils.in_app_billing.IabBroadcastReceiver;
import com.garlero.utils.logging.RSLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

public class Presenter_Widget_Share extends Presenter_Base<View_Widget_Share> implements Contract_Widget_Share, ExceptionDisplayer, IabBroadcastReceiver.IabBroadcastListener {

  /**
   * The static block registers Log.ERROR as the RSLog level for this tag when the class is loaded.
   */
  public static final String TAG = Presenter_Widget_Share.class.getSimpleName();
  static {
    RSLog.LOG_LEVELS.put(TAG, Log.ERROR);
  }

  /**
   * onActivityResult dispatches on these request codes. A RESULT_OK result that carries any other
   * code, and is not a billing result, is logged but otherwise ignored.
   */
  private static final int ASK_FOR_LOCATION = 5;
  private static final int PICK_IMAGE = 6;

  /**
   * Created and registered with m_context in onCreate, and unregistered with the same context in
   * onDestroy; until onCreate runs it is null.
   */
  private IabBroadcastReceiver m_broadcastReceiver;

  //region Fields
  private Context m_context;

  /**
   * Every view callback and menu handler logs an event here before it delegates to the use case.
   */
  private Analytics m_analytics;

  // The helper object
  private Repository_Inventory_GooglePlay m_repositoryInventoryGooglePlay;

  /**
   * Options for the synchronous background load in updateBackgroundImage: EXIF orientation is
   * honoured, the image is scaled exactly, and placeholder drawables cover loading, an empty URI
   * and a failed load.
   */
  private DisplayImageOptions m_options = new DisplayImageOptions.Builder()
      .considerExifParams(true)
      .imageScaleType(ImageScaleType.EXACTLY).showImageOnLoading(R.drawable.image_loading)
      .showImageForEmptyUri(R.drawable.image_error)
      .showImageOnFail(R.drawable.image_error)
      .build();

  // The ImageLoader instance
  private ImageLoader m_imageLoader = ImageLoader.getInstance();
  //endregion

  //region Other
  private UseCase_Widget_Share m_useCase;
  //endregion

  public Presenter_Widget_Share(
      @NonNull Context context,
      @NonNull View_Widget_Share view,
      @NonNull Analytics analytics,
      @NonNull Repository_Resource repositoryResource,
      @NonNull Repository_KeyValue repositoryKeyValue,
      @NonNull Repository_CurrentCondition repositoryCurrentCondition,
      @NonNull ImageDrawer imageDrawer,
      int widgetId) {
    // m_view and m_repositoryResource, which are read throughout this class, come from
    // Presenter_Base.
    super(repositoryResource, view);
    m_context = context;
    m_analytics = analytics;
    m_useCase = null;
    // this is passed for two parameters because the presenter implements both
    // Contract_Widget_Share and ExceptionDisplayer, so every use-case output and every error
    // display comes back to this class.
    m_useCase = new UseCase_Widget_Share(
        this, this, repositoryKeyValue, repositoryCurrentCondition, repositoryResource,
        imageDrawer, widgetId);
  }

  /**
   * The cast means any implementation other than Repository_Inventory_GooglePlay throws
   * ClassCastException before the use case receives it. A non-null inventory also enables the
   * premium menu item and is dereferenced unconditionally in onActivityResult, so this must be
   * called before any activity result arrives.
   */
  public void setRepositoryInventory(Repository_Inventory repositoryInventory) {
    m_repositoryInventoryGooglePlay = (Repository_Inventory_GooglePlay) repositoryInventory;
    m_useCase.setRepositoryInventory(repositoryInventory);
    m_useCase.setupUseCase();
  }

  /**
   * The dimensions are wrapped in a domain Size; the use case can send them back through
   * updateBannerSize.
   */
  public void setBannerSize(int width, int height) {
    m_useCase.setBannerSize(new Size(width, height));
  }

  @Override public void onCreate() {
    super.onCreate();

    //region Analytics
    m_analytics.setScreenName(Const.Analytics.ScreenNames.WIDGET_SHARE_SCREEN_NAME);
    // The null argument means the event carries no extra fields.
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_CREATE, null);
    //endregion

    //region Billing
    // Create the broadcast receiver that will get us notified when the
    // in-app purchases are updated by Google Play Billing
    m_broadcastReceiver = new IabBroadcastReceiver(this);

    // Filter to only receive the
    // com.android.vending.billing.PURCHASES_UPDATED
    // intent
    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");

    // Register for the intent
    m_context.registerReceiver(m_broadcastReceiver, broadcastFilter);
    //endregion
  }

  /**
   * On the first resume, setup is started and a loading progress bar is shown; it is stopped by
   * onUseCaseSetupSuccess or onUseCaseSetupFailed. On later resumes every widget element is
   * refreshed and any progress bar still showing is stopped.
   */
  @Override public void onResume() {
    super.onResume();

    //region Analytics
    m_analytics.logScreenView(Const.Analytics.ScreenNames.WIDGET_SHARE_SCREEN_NAME, null);
    //endregion

    //region The setup
    if (!m_useCase.isUseCaseSetup()) {
      m_useCase.setupUseCase();
      // Each read of m_view in this class happens under this same monitor, so the null check and
      // the view call cannot be split by another thread that takes the lock.
      synchronized (this) {
        if (m_view != null) {
          m_view.onStartProgressBar(
              m_repositoryResource.getString(R.string.appwidget_loading),
              m_repositoryResource.getString(R.string.appwidget_loading));
        }
      }
    } else {
      m_useCase.updateAll();
      stopProgressBar();
    }
    //endregion
  }

//region Menu Callbacks
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning true tells Android to display the inflated menu.
    MenuInflater inflater = new MenuInflater(m_context);
    inflater.inflate(R.menu.menu_activity_image_share, menu);
    return true;
  }

  public boolean onPrepareOptionsMenu(Menu menu) {
    // Unlike the premium item, this lookup is not null-checked, so the inflated menu resource must
    // contain image_share.
    MenuItem menuItemImageShare = menu.findItem(R.id.image_share);
    menuItemImageShare.setEnabled(m_useCase.isWidgetValid());

    // A premium user sees a disabled item with the purchased icon. Otherwise the item is enabled
    // only once setRepositoryInventory has supplied an inventory. onUseCaseSetupSuccess
    // invalidates the menu so that this runs again after setup.
    MenuItem menuItemFreemium = menu.findItem(R.id.menu_go_premium);
    if (menuItemFreemium != null) {
      if (m_useCase.isPremium()) {
        menuItemFreemium.setEnabled(false);
        menuItemFreemium.setIcon(R.drawable.ic_diamond_purchased);
      } else {
        menuItemFreemium.setEnabled(m_repositoryInventoryGooglePlay != null);
      }
    }
    return true;
  }

  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean handled = true;
    // The title of every selected item is logged, including items that fall through to the default
    // branch and are not handled.
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_MENU_SELECTED, new HashMap<String, String>() {{
        put(Const.Analytics.Fields.MENU_ITEM, item.getTitle().toString());
      }});
    switch (item.getItemId()) {
      case R.id.menu_go_premium:
        onGoPremiumClicked();
        break;
      case R.id.image_share:
        // The pattern yields year_month_day_hourminutesecond, so output names sort
        // chronologically. Two shares within the same second produce the same path.
        final String timeStamp = LocalDateTime.now().toString(DateTimeFormat.forPattern("yyyy_MM_dd_HHmmss"));
        // Nothing is inserted between the folder constant and the "Dual_Degrees_" prefix, so the
        // folder constant supplies any trailing separator.
        String pathToOutputImage = "file://" + Config.OutputImage.PATH_TO_OUTPUT_IMAGE_FOLDER + "Dual_Degrees_" + timeStamp + Config.OutputImage.IMAGE_EXTENSION;
        try {
          // java.net.URI rejects unescaped characters such as a space in the folder path. In that
          // case the stack trace is printed, no share is attempted, no progress bar is shown, and
          // the item still counts as handled.
          URI outputImageURI = new URI(pathToOutputImage);
          m_useCase.setOutputImageURI(outputImageURI);
          onShareImageClicked();
        } catch (URISyntaxException e) {
          e.printStackTrace();
        }
        break;
      default:
        // Returning false lets the caller process menu items this presenter does not know.
        handled = false;
    }

    return handled;
  }

  public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    RSLog.d(TAG, "onActivityResult");
    RSLog.d(TAG, "requestCode = [ " + requestCode + " ] \nresultCode = [ " + resultCode + " ] \ndata = [ " + data + " ] \n");
    boolean handled;

    BillingResult billingResult = null;
    try {
      // Every result goes to the billing repository first. A non-null result means it was a
      // billing request; null means the result belongs to one of the other branches.
      billingResult = m_repositoryInventoryGooglePlay.onHandleActivityResult(requestCode, resultCode, data);
    } catch (Exception_Billing e) {
      m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ACTIVITY_RESULT, new HashMap<String, String>() {{
          put(Const.Analytics.Fields.LABEL, "Billing exception");
          put(Const.Analytics.Fields.REQUEST_CODE, Integer.toString(requestCode));
          put(Const.Analytics.Fields.RESULT, Const.Analytics.Value.ERROR);
        }});
      m_useCase.onBillingException(e);
      // A billing failure is treated as handled, so the remaining branches never see that result.
      return true;
    }
    if (billingResult != null) {
      m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ACTIVITY_RESULT, new HashMap<String, String>() {{
          put(Const.Analytics.Fields.LABEL, "Billing succeeded");
          put(Const.Analytics.Fields.REQUEST_CODE, Integer.toString(requestCode));
          put(Const.Analytics.Fields.RESULT, Const.Analytics.Value.SUCCESS);
        }});
      // The request code is passed along so the use case can tell which purchase request
      // completed.
      m_useCase.onBillingResult(billingResult, requestCode);
      handled = true;
    } else if (Activity.RESULT_OK == resultCode) {
      m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ACTIVITY_RESULT, new HashMap<String, String>() {{
          put(Const.Analytics.Fields.REQUEST_CODE, Integer.toString(requestCode));
          put(Const.Analytics.Fields.RESULT, Const.Analytics.Value.SUCCESS);
        }});
      switch (requestCode) {
        case PICK_IMAGE:
          // A picked-image result with no data or no data URI is ignored.
          if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
              // The android.net.Uri is converted through its string form into the java.net.URI the
              // use case accepts.
              URI javaUri = new URI(uri.toString());
              m_useCase.setBackgroundImageURI(javaUri);
            } catch (URISyntaxException e) {
              e.printStackTrace();
            }
          }
          break;
        case ASK_FOR_LOCATION:
          switch (resultCode) {
            case Activity.RESULT_OK:
              // Missing extras default to -1. onSetLocation takes longitude before latitude, the
              // reverse of the order they are read in.
              double latitude = data.getDoubleExtra(ActivitySetLocation.EXTRA_LAT, -1);
              double longitude = data.getDoubleExtra(ActivitySetLocation.EXTRA_LONG, -1);
              m_useCase.onSetLocation(longitude, latitude);
              break;
          }
          break;
      }
      // Non-billing OK results return false even after they have been acted on, just like
      // cancelled results.
      handled = false;
    } else {
      // Any non-OK result code that has no billing result, such as RESULT_CANCELED, is logged as
      // cancelled.
      m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ACTIVITY_RESULT, new HashMap<String, String>() {{
          put(Const.Analytics.Fields.REQUEST_CODE, Integer.toString(requestCode));
          put(Const.Analytics.Fields.RESULT, Const.Analytics.Value.CANCELLED);
        }});
      handled = false;
    }
    return handled;
  }
  //endregion

  //region Lifecycle End
  @Override public void onPause() {
    super.onPause();
  }

  /**
   * Steps run in order: the purchase receiver is unregistered, the image loader's memory cache is
   * cleared, and the use case is torn down last.
   */
  @Override public void onDestroy() {
    super.onDestroy();

    //region Billing
    m_context.unregisterReceiver(m_broadcastReceiver);
    //endregion

    m_imageLoader.clearMemoryCache();

    m_useCase.tearDownUseCase();
  }
  //endregion

  @Override public void receivedBroadcast() {
    // The purchases-updated broadcast triggers a fresh inventory query, so the premium state can
    // change while the screen is open.
    m_useCase.queryInventory();
  }

  //region ConnectionCallbacks
  public void onConnected(GoogleApiClient googleApiClient, Bundle bundle) {
    m_analytics.logEvent(Const.Analytics.Events.GOOGLE_SERVICES_ON_CONNECTED, null);
    // A location repository is built from the connected client and handed to the use case, and
    // setup is requested again. Whether repeated setupUseCase calls are harmless is up to the use
    // case.
    Repository_Endroit repositoryEndroit = new Repository_EndroitAndroid(m_context, googleApiClient);
    m_useCase.setRepositoryEndroit(repositoryEndroit);
    m_useCase.setupUseCase();
  }

  /**
   * The connection failed, suspended and unavailable paths only log; none of them hands a
   * repository to the use case.
   */
  public void onConnectionFailed(ConnectionResult connectionResult) {
    m_analytics.logEvent(Const.Analytics.Events.GOOGLE_SERVICES_ON_CONNECTION_FAILED, null);
  }

  public void onConnectionSuspended(int cause) {
    m_analytics.logEvent(Const.Analytics.Events.GOOGLE_SERVICES_ON_CONNECTION_SUSPENDED, null);
  }

  public void onGoogleServicesUnavailable() {
    m_analytics.logEvent(Const.Analytics.Events.GOOGLE_SERVICES_ON_UNAVAILABLE, null);
  }
  //endregion

//region View Callbacks
  public void onBackgroundConfigClick() {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_BACKGROUND_CONFIG_CLICKED, null);
    m_useCase.onBackgroundConfigClick();
  }

  public void onBackgroundColorChanged(final int color) {
    // The colour int is logged in decimal. For example, opaque white 0xFFFFFFFF is logged as "-1".
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_BACKGROUND_COLOR_CHANGED, new HashMap<String, String>() {{
        put(Const.Analytics.Fields.VALUE, Integer.toString(color));
    }});
    m_useCase.setBackgroundColor(color);
  }

  public void onCelsiusConfigClick() {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_CELSIUS_CONFIG_CLICK, null);
    m_useCase.onCelsiusConfigClick();
  }

  public void onCelsiusConfigLongPress(MotionEvent motionEvent) {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_CELSIUS_CONFIG_LONG_PRESS, null);
    // The touch coordinates come from MotionEvent getX/getY, which are relative to the view that
    // received the event. The use case may reply through startMovingCelsius.
    m_useCase.onCelsiusConfigLongPress(motionEvent.getX(), motionEvent.getY());
  }

  public void onCelsiusTextColorChanged(final int color) {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_CELSIUS_COLOR_CHANGED, new HashMap<String, String>() {{
        put(Const.Analytics.Fields.VALUE, Integer.toString(color));
    }});
    m_useCase.setCelsiusTextColor(color);
  }

  public void onCelsiusTextPositionChanged(float x, float y) {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_CELSIUS_POSITION_CHANGED, null);
    // Raw floats are wrapped in a domain Point before they reach the use case. The Fahrenheit and
    // location handlers below follow the same log-then-forward pattern.
    m_useCase.setCelsiusTextPosition(new Point(x, y));
  }

  public void onFahrenheitConfigClick() {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_FAHRENHEIT_CONFIG_CLICK, null);
    m_useCase.onFahrenheitConfigClick();
  }

  public void onFahrenheitConfigLongPress(MotionEvent motionEvent) {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_FAHRENHEIT_CONFIG_LONG_PRESS, null);
    m_useCase.onFahrenheitConfigLongPress(motionEvent.getX(), motionEvent.getY());
  }

  public void onFahrenheitTextColorChanged(final int color) {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_FAHRENHEIT_COLOR_CHANGED, new HashMap<String, String>() {{
        put(Const.Analytics.Fields.VALUE, Integer.toString(color));
    }});
    m_useCase.setFahrenheitTextColor(color);
  }

  public void onFahrenheitTextPositionChanged(float x, float y) {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_FAHRENHEIT_POSITION_CHANGED, null);
    m_useCase.setFahrenheitTextPosition(new Point(x, y));
  }

  public void onLocationConfigClick() {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_LOCATION_CONFIG_CLICK, null);
    m_useCase.onLocationConfigClick();
  }

  public void onLocationConfigLongPress(MotionEvent motionEvent) {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_LOCATION_CONFIG_LONG_PRESS, null);
    m_useCase.onLocationConfigLongPress(motionEvent.getX(), motionEvent.getY());
  }

  public void onLocationTextColorChanged(final int color) {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_LOCATION_COLOR_CHANGED, new HashMap<String, String>() {{
        put(Const.Analytics.Fields.VALUE, Integer.toString(color));
    }});
    m_useCase.setLocationTextColor(color);
  }

  public void onLocationTextPositionChanged(float x, float y) {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_LOCATION_POSITION_CHANGED, null);
    m_useCase.setLocationTextPosition(new Point(x, y));
  }
  //endregion

  //region Menu Item Clicks
  private void onShareImageClicked() {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_SHARE_IMAGE_CLICK, null);
    synchronized (this) {
      if (m_view == null) {
        throw(new IllegalStateException("m_view must not be null"));
      }
      m_view.onStartProgressBar(
          m_repositoryResource.getString(R.string.in_progress),
          m_repositoryResource.getString(R.string.creating_widget));
    }
    m_useCase.shareImage();
  }

  private void onGoPremiumClicked() {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_GO_PREMIUM_CLICK, null);
    // The use case may answer with launchPurchaseFlow. The purchase result then returns through
    // onActivityResult.
    m_useCase.onClickedGoPremium();
  }
  //endregion

  //region Billing Callbacks
  public void onBillingException(Exception_Billing e) {
    // This path logs its own analytics event. The billing exception caught in onActivityResult
    // goes to the use case directly, without this event.
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_BILLING_EXCEPTION, null);
    m_useCase.onBillingException(e);
  }
  //endregion

  //region Use Case Outputs
  @Override public Void onUseCaseSetupSuccess() {
    // The setup state is rechecked before refreshing. The options menu is then invalidated so
    // onPrepareOptionsMenu recomputes the share and premium items. The progress bar is stopped
    // whether or not the refresh ran, and null is returned because the return type is Void.
    if (m_useCase.isUseCaseSetup()) {
      m_useCase.updateAll();
      synchronized (this) {
        if (m_view != null) {
          m_view.doInvalidateOptionsMenu();
        }
      }
    }
    stopProgressBar();
    return null;
  }

  @Override public Void onUseCaseSetupFailed(@NonNull Exception_Base e) {
    if (e != null) {
      // The exception is logged when present. The progress bar is stopped either way, and this
      // method shows no message to the user.
      RSLog.e(TAG, e.toString(), e);
    }
    stopProgressBar();
    return null;
  }

  @Override public void launchPurchaseFlow(@NonNull String SKU, int requestCode) {
    synchronized (this) {
      if (m_view != null) {
        // The view launches the store flow with this request code, and the outcome returns through
        // onActivityResult.
        m_view.launchPurchaseFlow(SKU, requestCode);
      }
    }
  }

  @Override public void purchaseSuccess(@NonNull final BillingResult billingResult, int requestCode) {
    // A thank-you title and message are shown with the default OK button from the two-argument
    // displayGenericMessage.
    String title = m_repositoryResource.getString(R.string.title_thank_you);
    String message = m_repositoryResource.getString(R.string.message_thank_you_for_premium);
    displayGenericMessage(title, message);
  }

  @Override
  public void doBackgroundConfig(int backgroundColor) {
    synchronized (this) {
      if (m_view != null) {
        m_view.doBackgroundConfig(backgroundColor);
      }
    }
  }

  @Override public void updateBackgroundImage(URI backgroundImageURI) {
    synchronized (this) {
      // Null or empty URIs are skipped. loadImageSync decodes on the calling thread while the lock
      // is held, scaled to the configured banner width and height.
      if (m_view != null && backgroundImageURI != null && !backgroundImageURI.toString().equals("")) {
        ImageSize targetSize = new ImageSize(Config.OutputImage.BANNER_WIDTH, Config.OutputImage.BANNER_HEIGHT);
        Bitmap bitmap = m_imageLoader.loadImageSync(backgroundImageURI.toString(), targetSize, m_options);
        m_view.setBackgroundImage(bitmap);
      }
    }
  }

  @Override
  public void updateBannerSize(@NonNull Size bannerSize) {
    synchronized (this) {
      if (m_view != null) {
        m_view.setBannerSize(bannerSize);
      }
    }
  }

  @Override
  public void updateBackgroundColor(int backgroundColor) {
    synchronized (this) {
      if (m_view != null) {
        m_view.setBackgroundColor(backgroundColor);
      }
    }
  }

  @Override public void doCelsiusConfig(int celsiusTextColor) {
    synchronized (this) {
      if (m_view != null) {
        m_view.doCelsiusConfig(celsiusTextColor);
      }
    }
  }

  @Override
  public void updateCelsiusTextColor(int celsiusTextColor) {
    synchronized (this) {
      if (m_view != null) {
        m_view.updateCelsiusTextColor(celsiusTextColor);
      }
    }
  }

  @Override
  public void updateCelsiusTextSize(float celsiusTextSize) {
    RSLog.d(TAG, "updateCelsiusTextSize");
    RSLog.d(TAG, "size = [ " + celsiusTextSize + " ] \n");
    synchronized (this) {
      if (m_view != null) {
        m_view.updateCelsiusTextSize(celsiusTextSize);
      }
    }
  }

  @Override
  public void startMovingCelsius(@NonNull Point celsiusTextPosition, float celsiusTextWidth, float celsiusTextHeight) {
    synchronized (this) {
      if (m_view != null) {
        // The Point is unpacked into x and y, and passed along with the text's width and height.
        m_view.startMovingCelsius(celsiusTextPosition.getX(), celsiusTextPosition.getY(), celsiusTextWidth, celsiusTextHeight);
      }
    }
  }

  @Override public void doFahrenheitConfig(int fahrenheitTextColor) {
    synchronized (this) {
      if (m_view != null) {
        m_view.doFahrenheitConfig(fahrenheitTextColor);
      }
    }
  }

  @Override
  public void updateFahrenheitTextColor(int fahrenheitTextColor) {
    synchronized (this) {
      if (m_view != null) {
        m_view.updateFahrenheitTextColor(fahrenheitTextColor);
      }
    }
  }

  @Override
  public void updateFahrenheitTextSize(float fahrenheitTextSize) {
    synchronized (this) {
      if (m_view != null) {
        m_view.updateFahrenheitTextSize(fahrenheitTextSize);
      }
    }
  }

  @Override public void startMovingFahrenheit(@NonNull Point fahrenheitTextPosition, float fahrenheitTextWidth, float fahrenheitTextHeight) {
    synchronized (this) {
      if (m_view != null) {
        m_view.startMovingFahrenheit(fahrenheitTextPosition.getX(), fahrenheitTextPosition.getY(), fahrenheitTextWidth, fahrenheitTextHeight);
      }
    }
  }

  @Override public void doLocationConfig(int locationTextColor) {
    synchronized (this) {
      if (m_view != null) {
        m_view.doLocationConfig(locationTextColor);
      }
    }
  }

  @Override
  public void updateLocationTextColor(int locationTextColor) {
    synchronized (this) {
      if (m_view != null) {
        m_view.updateLocationTextColor(locationTextColor);
      }
    }
  }

  @Override
  public void updateLocationTextSize(float locationTextSize) {
    synchronized (this) {
      if (m_view != null) {
        m_view.updateLocationTextSize(locationTextSize);
      }
    }
  }

  @Override
  public void startMovingLocation(@NonNull Point locationTextPosition, float locationTextWidth, float locationTextHeight) {
    synchronized (this) {
      if (m_view != null) {
        m_view.startMovingLocation(locationTextPosition.getX(), locationTextPosition.getY(), locationTextWidth, locationTextHeight);
      }
    }
  }

  @Override
  public void updateCelsiusTextPosition(@NonNull Point celsiusTextPosition) {
    synchronized (this) {
      if (m_view != null) {
        m_view.updateCelsiusTextPosition(celsiusTextPosition);
      }
    }
  }

  @Override
  public void updateFahrenheitTextPosition(@NonNull Point fahrenheitTextPosition) {
    synchronized (this) {
      if (m_view != null) {
        m_view.updateFahrenheitTextPosition(fahrenheitTextPosition);
      }
    }
  }

  @Override
  public void updateLocationTextPosition(@NonNull Point locationTextPosition) {
    synchronized (this) {
      if (m_view != null) {
        m_view.updateLocationTextPosition(locationTextPosition);
      }
    }
  }

  @Override public void updateCelsiusValue(String celsiusValue) {
    synchronized (this) {
      if (m_view != null) {
        m_view.setCelsiusValue(celsiusValue);
      }
    }
  }

  @Override
  public void updateFahrenheitValue(@NonNull String fahrenheitValue) {
    synchronized (this) {
      if (m_view != null) {
        m_view.setFahrenheitValue(fahrenheitValue);
      }
    }
  }

  @Override
  public void updateLocation(@NonNull Endroit endroit) {
    synchronized (this) {
      if (m_view != null) {
        // When no place is available, the loading string stands in for the city name.
        if (endroit != null) {
          m_view.setLocationName(endroit.getCity());
        } else {
          m_view.setLocationName(m_repositoryResource.getString(R.string.appwidget_loading));
        }
      }
    }
  }

  @Override public void shareImage(@NonNull URI outputImageURI) {
    // The java.net.URI is turned back into an android.net.Uri through its string form, the reverse
    // of the conversion in onActivityResult.
    final Uri uri = Uri.parse(outputImageURI.toString());
    synchronized (this) {
      if (m_view != null) {
        m_view.shareImage(uri);
      }
    }
  }

  //endregion

  //region Use Case Outputs Others
  @Override
  public void onUseCaseSuccess() {
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_USE_CASE_SUCCESS, null);
    // The progress bar is stopped before the view is told the use case succeeded.
    stopProgressBar();

    synchronized (this) {
      if (m_view != null) {
        m_view.onUseCaseSuccess();
      }
    }
  }

  @Override
  public void onUseCaseError(@NonNull final Exception_Base e) {
    // The error is logged and the progress bar stopped, but this method shows nothing to the user;
    // dialogs go through the ExceptionDisplayer methods below.
    RSLog.e(TAG, e.toString(), e);
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_USE_CASE_ERROR, new HashMap<String, String>() {{
      put(Const.Analytics.Fields.ERROR, e.getMessage());
    }});

    stopProgressBar();
  }

  @Override
  public void onUseCaseFatalError(@NonNull final Exception_Base e) {
    // Unlike onUseCaseError, this does not stop the progress bar.
    RSLog.e(TAG, e.toString(), e);
    m_analytics.logEvent(Const.Analytics.Events.WIDGET_SHARE_ON_USE_CASE_FATAL_ERROR, new HashMap<String, String>() {{
      put(Const.Analytics.Fields.ERROR, e.getMessage());
    }});
  }
  //endregion

  //region Exception Displayer
  @Override
  public void displayException(Exception_Base e, String exceptionMessage) {
    synchronized (this) {
      if (m_view != null) {
        // Only exceptionMessage is shown, under the generic error title with an OK button; the
        // exception object is not passed to the view.
        m_view.displayGenericError(m_repositoryResource.getString(R.string.title_error),
            exceptionMessage, m_repositoryResource.getString(R.string.btn_ok));
      }
    }
  }

  @Override
  public void displayWarning(@NonNull Exception_Base e, @NonNull String title, @NonNull String message, @NonNull String buttonText) {
    // The exception is not passed on; only title, message and button text reach the view.
    displayGenericMessage(title, message, buttonText);
  }

  @Override
  public void displayError(@NonNull Exception_Base e, @NonNull String title, @NonNull String message, @NonNull String buttonText) {
    displayGenericError(title, message, buttonText);
  }

  @Override
  public void displayFatalErrorAndQuit(@NonNull Exception_Base e, @NonNull String title, @NonNull String message, @NonNull String buttonText) {
    // Unlike the warning and error paths, the exception is passed through to the view's
    // onUseCaseFatalError.
    doUseCaseFatalError(e, title, message, buttonText);
  }
  //endregion

  //region Util Functions
  private void stopProgressBar() {
    // Does nothing when no view is present, so it can be called from any outcome path.
    synchronized (this) {
      if (m_view != null) {
        m_view.onStopProgressBar();
      }
    }
  }

  private void displayGenericMessage(String title, String message) {
    // Supplies the default OK button text for callers that do not provide one.
    String buttonText = m_repositoryResource.getString(R.string.btn_ok);
    displayGenericMessage(title, message, buttonText);
  }

  private void displayGenericMessage(String title, String message, String buttonText) {
    synchronized (this) {
      if (m_view != null) {
        m_view.displayGenericMessage(title, message, buttonText);
      }
    }
  }

  private void displayGenericError(String title, String message, String buttonText) {
    synchronized (this) {
      if (m_view != null) {
        m_view.displayGenericError(title, message, buttonText);
      }
    }
  }

  private void doUseCaseFatalError(@NonNull Exception_Base e, String title, String message, String buttonText) {
    synchronized (this) {
      if (m_view != null) {
        m_view.onUseCaseFatalError(e, title, message, buttonText);
      }
    }
  }
  //endregion
}
