/*
 * Runs the image-share screen. It forwards user input from the view to UseCase_Image_Share and
 * logs each one to analytics first: menu choices, taps, long presses, colour and position changes,
 * and the chosen input image. It also takes the use case's callbacks, through Contract_Image_Share
 * and ExceptionDisplayer, and turns them into view updates. Setup runs in steps: the constructor
 * builds the use case, the repository setters inject dependencies and retry setup, and onResume
 * supplies a default banner size and starts setup if it is not done. Billing results come back
 * through onActivityResult into the Google Play inventory repository, and a purchases-updated
 * broadcast triggers inventory queries. Every call into the view holds the lock on this presenter
 * and first checks that the view is present.
 */
package com.garlero.dualdegrees.presentation.presenter;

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
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.dualdegrees.domain.interfaces.use_case_contract.Contract_Image_Share;
import com.garlero.dualdegrees.domain.use_cases.UseCase_Image_Share;
import com.garlero.dualdegrees.presentation.Config;
import com.garlero.dualdegrees.presentation.Const;
import com.garlero.dualdegrees.presentation.app.ActivitySetLocation;
import com.garlero.dualdegrees.presentation.interfaces.Analytics;
import com.garlero.dualdegrees.presentation.interfaces.view.View_Image_Share;
import com.garlero.dualdegrees.utils.in_app_billing.IabBroadcastReceiver;
import com.garlero.utils.logging.RSLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import javax.annotation.Nonnull;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

public class Presenter_Image_Share extends Presenter_Base<View_Image_Share> implements Contract_Image_Share, ExceptionDisplayer, IabBroadcastReceiver.IabBroadcastListener
{
    /**
     * Used both as the RSLog tag for every log line here and as the key of this class's entry in
     * RSLog's level table.
     */
    public static final String TAG = Presenter_Image_Share.class.getSimpleName();

    // Ask for location
    private final static int ASK_FOR_LOCATION = 1;

    /**
     * Kept for two uses only: registering and unregistering the billing broadcast receiver, and
     * building the MenuInflater for the options menu.
     */
    private Context m_context;

    private Analytics m_analytics;

    /**
     * Built in the constructor, so every later method can call it without a null check; the
     * constructor passes this presenter to it as both its contract and its exception displayer.
     */
    private UseCase_Image_Share m_useCaseImageShare = null;

    /**
     * The shared ImageLoader instance; its memory cache is cleared in onDestroy, and
     * updateBackgroundImage uses it to decode the background image synchronously.
     */
    private ImageLoader m_imageLoader = ImageLoader.getInstance();
    /**
     * Images are scaled exactly to the requested target size and EXIF orientation is honoured. The
     * loading and error drawables are shown while a load is pending, for an empty URI and on
     * failure.
     */
    private DisplayImageOptions m_options = new DisplayImageOptions.Builder()
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageOnLoading(R.drawable.image_loading)
            .showImageForEmptyUri(R.drawable.image_error)
            .showImageOnFail(R.drawable.image_error)
            .build();

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so the two calls must come
     * in that order on the same context.
     */
    private IabBroadcastReceiver m_broadcastReceiver;

    /**
     * Stays null until setRepositoryInventory is called. While it is null the go-premium menu item
     * stays disabled, and onActivityResult relies on it having been set.
     */
    private Repository_Inventory_GooglePlay m_repositoryInventoryGooglePlay;

    //initialise logging
    static
    {
        // This runs once when the class loads. It registers this class's tag at ERROR in the
        // shared RSLog table.
        RSLog.LOG_LEVELS.put(Presenter_Image_Share.TAG, Log.ERROR);
    }

    /**
     * Only stores the collaborators and builds the use case; setup of the use case starts later,
     * from the repository setters or from onResume.
     */
    public Presenter_Image_Share(@NonNull Context context,
                                 @NonNull View_Image_Share view,
                                 @NonNull Analytics analytics,
                                 @NonNull Repository_Resource repositoryResource,
                                 @NonNull Repository_CurrentCondition repositoryCurrentCondition,
                                 @NonNull ImageDrawer imageDrawer)
    {
        // The base presenter keeps the resource repository and the view, which this class reads
        // back as m_repositoryResource and m_view.
        super(repositoryResource, view);

        //update the context
        m_context = context;

        //update the analytics member
        m_analytics = analytics;

        // The use case gets the resource repository through the base class field, so super must
        // run first for that field to be set.
        m_useCaseImageShare = new UseCase_Image_Share(this, this, m_repositoryResource, repositoryCurrentCondition, imageDrawer);
    }

    /**
     * The argument must actually be a Repository_Inventory_GooglePlay, or the cast throws
     * ClassCastException. The cast copy is kept for billing activity results and for the
     * menu-enable check.
     */
    public void setRepositoryInventory(Repository_Inventory repositoryInventory)
    {
        m_repositoryInventoryGooglePlay = (Repository_Inventory_GooglePlay) repositoryInventory;
        m_useCaseImageShare.setRepositoryInventory(repositoryInventory);
        // Setup is attempted again after each dependency arrives. Whichever setter runs last,
        // together with onResume, decides when the use case becomes fully set up.
        m_useCaseImageShare.setupUseCase();
    }

    public void setRepositoryEndroit(Repository_Endroit repositoryEndroit)
    {
        // Same pattern as the inventory setter: inject the dependency, then try setup again.
        m_useCaseImageShare.setRepositoryEndroit(repositoryEndroit);
        m_useCaseImageShare.setupUseCase();
    }

    public void setBannerSize(int width,
                              int height)
    {
        // Wraps the raw width and height in a Size for the use case; nothing is redrawn here, and
        // the view learns of the size through updateBannerSize.
        m_useCaseImageShare.setBannerSize(new Size(width, height));
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The screen name is set before the create event is logged, so that event is attributed to
        // the image-share screen.
        m_analytics.setScreenName(Const.Analytics.ScreenNames.IMAGE_SHARE_SCREEN_NAME);
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_CREATE, null);

        // Create and register a new IAB Broadcast Receiver
        m_broadcastReceiver = new IabBroadcastReceiver(this);
        // Listens for the billing purchases-updated action; when it arrives, receivedBroadcast
        // asks the use case to query the inventory again.
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        m_context.registerReceiver(m_broadcastReceiver, broadcastFilter);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        //update the analytics
        m_analytics.logScreenView(Const.Analytics.ScreenNames.IMAGE_SHARE_SCREEN_NAME, null);

        // On the first resume the use case is not yet set up. A default banner size from Config is
        // supplied, setup is started and a loading progress bar is shown; onUseCaseSetupSuccess or
        // onUseCaseSetupFailed later hides it.
        if (!m_useCaseImageShare.isUseCaseSetup())
        {
            m_useCaseImageShare.setBannerSize(new Size(Config.OutputImage.BANNER_WIDTH, Config.OutputImage.BANNER_HEIGHT));
            m_useCaseImageShare.setupUseCase();

            // The view can be null here, so the progress bar is only shown if it is present, with
            // the same lock used by every other view access.
            synchronized (this)
            {
                if (null != m_view)
                {
                    m_view.onStartProgressBar(m_repositoryResource.getString(R.string.appwidget_loading), m_repositoryResource.getString(R.string.appwidget_loading));
                }
            }
        }
        else
        {
            // When setup already finished, for example on a later resume, all displayed values are
            // refreshed right away and any progress bar left over is hidden.
            m_useCaseImageShare.updateAll();
            stopProgressBar();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Always reports that a menu was created, so the activity shows the inflated image-share
        // menu.
        new MenuInflater(m_context).inflate(R.menu.menu_activity_image_share, menu);
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The share item is used without a null check, so the inflated menu must contain it; it is
        // enabled only while the use case reports a valid widget.
        MenuItem imageShare = menu.findItem(R.id.image_share);
        imageShare.setEnabled(m_useCaseImageShare.isWidgetValid());

        // The go-premium item may be absent from the menu, so every change to it is guarded.
        MenuItem goPremium = menu.findItem(R.id.menu_go_premium);
        if (null != goPremium)
        {
            // A premium user sees the item disabled with the purchased icon. Otherwise it is
            // enabled only once the Google Play inventory repository has been injected.
            if (m_useCaseImageShare.isPremium())
            {
                goPremium.setEnabled(false);
                goPremium.setIcon(R.drawable.ic_diamond_purchased);
            }
            else
            {
                goPremium.setEnabled(null != m_repositoryInventoryGooglePlay);
            }
        }

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Starts as handled and is cleared only in the default branch, so the activity gets false
        // just for items this presenter does not know.
        boolean handled = true;

        // The double-brace map is an anonymous HashMap subclass that holds a reference to this
        // presenter; it carries the selected item's title to analytics.
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_MENU_SELECTED, new HashMap<String, String>()
        {
            {
                put(Const.Analytics.Fields.MENU_ITEM, item.getTitle().toString());
            }
        });

        switch (item.getItemId())
        {
            case R.id.menu_go_premium:
                onGoPremiumClicked();
                break;

            case R.id.image_share:
            {
                // The current local time is formatted as year, month, day, then hours, minutes and
                // seconds, so each share writes a new, time-stamped file name.
                String timeStamp = LocalDateTime.now().toString(DateTimeFormat.forPattern("yyyy_MM_dd_HHmmss"));
                // Builds a file URI string from the configured output folder, a fixed prefix, the
                // timestamp and the configured extension. The folder constant must end in a
                // separator for the parts to join into a valid path.
                String pathToOutputImage = "file://" + Config.OutputImage.PATH_TO_OUTPUT_IMAGE_FOLDER + "Dual_Degrees_" + timeStamp + Config.OutputImage.IMAGE_EXTENSION;

                try
                {
                    // The output URI is set on the use case before the share starts, because
                    // shareImage writes to that location.
                    URI outputImageURI = new URI(pathToOutputImage);
                    m_useCaseImageShare.setOutputImageURI(outputImageURI);
                    onShareImageClicked();
                }
                catch (URISyntaxException e)
                {
                    // On a malformed path the stack trace is printed and nothing is shared; the
                    // item still counts as handled.
                    e.printStackTrace();
                }
                break;
            }

            default:
                handled = false;
                break;
        }

        return handled;
    }

    public boolean onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data)
    {
        // Returns true when the billing repository produced a result or threw. It returns false
        // for every other result, including a handled location pick, so the activity can pass it
        // on.
        boolean handled = true;

        RSLog.d(TAG, "onActivityResult");
        RSLog.d(TAG, "requestCode = [ " + requestCode + " ] \n" +
                "resultCode = [ " + resultCode + " ] \n" +
                "data = [ " + data + " ] \n");

        // A null result from the repository means the activity result was not a billing result and
        // must be handled by the branches below.
        BillingResult billingResult = null;
        try
        {
            // The Google Play repository decides whether this request code belongs to a purchase
            // flow.
            billingResult = m_repositoryInventoryGooglePlay.onHandleActivityResult(requestCode, resultCode, data);
        }
        catch (Exception_Billing e)
        {
            m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ACTIVITY_RESULT, new HashMap<String, String>()
                {
                    {
                        put(Const.Analytics.Fields.LABEL, "Billing exception");
                        put(Const.Analytics.Fields.REQUEST_CODE, Integer.toString(requestCode));
                        put(Const.Analytics.Fields.RESULT, Const.Analytics.Value.ERROR);
                    }
                });

            // Billing failures are handed to the use case, which reports them; handling stops here
            // with true.
            m_useCaseImageShare.onBillingException(e);
            return handled;
        }

        if (null != billingResult)
        {
            m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ACTIVITY_RESULT, new HashMap<String, String>()
            {
                {
                    put(Const.Analytics.Fields.LABEL, "Billing succeeded");
                    put(Const.Analytics.Fields.REQUEST_CODE, Integer.toString(requestCode));
                    put(Const.Analytics.Fields.RESULT, Const.Analytics.Value.SUCCESS);
                }
            });

            // Passes the request code along so the use case can tell which purchase flow finished.
            m_useCaseImageShare.onBillingResult(billingResult, requestCode);
        }
        else
        {
            // -1 is Android's Activity.RESULT_OK; any other result code is logged as cancelled.
            if (-1 == resultCode)
            {
                m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ACTIVITY_RESULT, new HashMap<String, String>()
                {
                    {
                        put(Const.Analytics.Fields.REQUEST_CODE, Integer.toString(requestCode));
                        put(Const.Analytics.Fields.RESULT, Const.Analytics.Value.SUCCESS);
                    }
                });

                // Trace: requestCode 1 (ASK_FOR_LOCATION) with resultCode -1 reads the latitude
                // and longitude extras, each defaulting to -1 when missing, and passes them to the
                // use case longitude first. The method still returns false.
                switch (requestCode)
                {
                    case ASK_FOR_LOCATION:
                        switch (resultCode)
                        {
                            case -1:
                                double lat, lng;
                                lat = data.getDoubleExtra(ActivitySetLocation.EXTRA_LAT, -1D);
                                lng = data.getDoubleExtra(ActivitySetLocation.EXTRA_LONG, -1D);

                                // The argument order is longitude then latitude.
                                m_useCaseImageShare.onSetLocation(lng, lat);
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
                m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ACTIVITY_RESULT, new HashMap<String, String>()
                {
                    {
                        put(Const.Analytics.Fields.REQUEST_CODE, Integer.toString(requestCode));
                        put(Const.Analytics.Fields.RESULT, Const.Analytics.Value.CANCELLED);
                    }
                });
            }

            // Reached for every non-billing result, whether it succeeded or was cancelled.
            handled = false;
        }

        return handled;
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

        // Unregistering a receiver that was never registered throws, so onDestroy relies on
        // onCreate having run on this presenter.
        m_context.unregisterReceiver(m_broadcastReceiver);
        // Releases decoded bitmaps held by the shared loader before the use case is torn down.
        m_imageLoader.clearMemoryCache();
        m_useCaseImageShare.tearDownUseCase();
    }

    @Override
    public void receivedBroadcast()
    {
        // A purchases-updated broadcast means ownership may have changed, so the use case re-reads
        // the inventory, which can change the premium state shown in the menu.
        m_useCaseImageShare.queryInventory();
    }

    public void onConnected(GoogleApiClient googleApiClient,
                            Bundle bundle)
    {
        m_analytics.logEvent(Const.Analytics.Events.GOOGLE_SERVICES_ON_CONNECTED, null);
        // A Google services connection is another point at which setup is retried; the other
        // connection callbacks below only log.
        m_useCaseImageShare.setupUseCase();
    }

    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        m_analytics.logEvent(Const.Analytics.Events.GOOGLE_SERVICES_ON_CONNECTION_FAILED, null);
    }

    public void onConnectionSuspended(int cause)
    {
        m_analytics.logEvent(Const.Analytics.Events.GOOGLE_SERVICES_ON_CONNECTION_SUSPENDED, null);
    }

    public void onGoogleServicesUnavailable()
    {
        m_analytics.logEvent(Const.Analytics.Events.GOOGLE_SERVICES_ON_UNAVAILABLE, null);
    }

    public void onBackgroundConfigClick()
    {
        // Logged before it is forwarded, so the event is recorded even if the use case call fails.
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_BACKGROUND_CONFIG_CLICKED, null);
        m_useCaseImageShare.onBackgroundConfigClicked();
    }

    public void setInputFile(Uri imageUri)
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_INPUT_FILENAME_SET, new HashMap<String, String>()
        {
            {
                put(Const.Analytics.Fields.VALUE, imageUri.toString());
            }
        });
        // Converts the Android Uri to a java.net.URI through its string form; URI.create throws
        // IllegalArgumentException if that string is not valid URI syntax.
        m_useCaseImageShare.setInputImageURI(URI.create(imageUri.toString()));
    }

    public void onBackgroundColorChanged(int color)
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_BACKGROUND_COLOR_CHANGED, new HashMap<String, String>()
        {
            {
                put(Const.Analytics.Fields.VALUE, Integer.toString(color));
            }
        });
        // The use case stores the colour and reports back through updateBackgroundColor.
        m_useCaseImageShare.setBackgroundColor(color);
    }

    public void onCelsiusConfigClick()
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_CELSIUS_CONFIG_CLICK, null);
        m_useCaseImageShare.onCelsiusConfigClicked();
    }

    public void onCelsiusConfigLongPress(final MotionEvent motionEvent)
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_CELSIUS_CONFIG_LONG_PRESS, null);
        // Only the touch coordinates are passed on; the use case answers, for example through
        // startMovingCelsius, with the point and offsets the view needs to begin dragging.
        m_useCaseImageShare.onCelsiusConfigLongPress(motionEvent.getX(), motionEvent.getY());
    }

    public void onCelsiusTextColorChanged(int color)
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_CELSIUS_COLOR_CHANGED, new HashMap<String, String>()
        {
            {
                put(Const.Analytics.Fields.VALUE, Integer.toString(color));
            }
        });
        m_useCaseImageShare.setCelsiusTextColor(color);
    }

    public void onCelsiusTextPositionChanged(float x, float y)
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_CELSIUS_POSITION_CHANGED, null);
        // The view's float coordinates are wrapped in a Point, the use case's position type.
        m_useCaseImageShare.setCelsiusTextPosition(new Point(x, y));
    }

    public void onFahrenheitConfigClick()
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_FAHRENHEIT_CONFIG_CLICK, null);
        m_useCaseImageShare.onFahrenheitConfigClicked();
    }

    public void onFahrenheitConfigLongPress(final MotionEvent motionEvent)
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_FAHRENHEIT_CONFIG_LONG_PRESS, null);
        // Same long-press handling as for the Celsius text, applied to the Fahrenheit text.
        m_useCaseImageShare.onFahrenheitConfigLongPress(motionEvent.getX(), motionEvent.getY());
    }

    public void onFahrenheitTextColorChanged(int color)
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_FAHRENHEIT_COLOR_CHANGED, new HashMap<String, String>()
        {
            {
                put(Const.Analytics.Fields.VALUE, Integer.toString(color));
            }
        });
        m_useCaseImageShare.setFahrenheitTextColor(color);
    }

    public void onFahrenheitTextPositionChanged(float x, float y)
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_FAHRENHEIT_POSITION_CHANGED, null);
        // Wraps the dragged Fahrenheit position in a Point for the use case.
        m_useCaseImageShare.setFahrenheitTextPosition(new Point(x, y));
    }

    public void onLocationConfigClick()
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_LOCATION_CONFIG_CLICK, null);
        m_useCaseImageShare.onLocationConfigClicked();
    }

    public void onLocationConfigLongPress(final MotionEvent motionEvent)
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_LOCATION_CONFIG_LONG_PRESS, null);
        // Same long-press handling as for the Celsius text, applied to the location text.
        m_useCaseImageShare.onLocationConfigLongPress(motionEvent.getX(), motionEvent.getY());
    }

    public void onLocationTextColorChanged(int color)
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_LOCATION_COLOR_CHANGED, new HashMap<String, String>()
        {
            {
                put(Const.Analytics.Fields.VALUE, Integer.toString(color));
            }
        });
        m_useCaseImageShare.setLocationTextColor(color);
    }

    public void onLocationTextPositionChanged(float x, float y)
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_LOCATION_POSITION_CHANGED, null);
        // Wraps the dragged location-text position in a Point for the use case.
        m_useCaseImageShare.setLocationTextPosition(new Point(x, y));
    }

    /**
     * Called from the share menu item after the output URI has been set. The use case reports back
     * through shareImage and onUseCaseSuccess, or onUseCaseError, and each of these paths hides
     * the progress bar.
     */
    public void onShareImageClicked()
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_SHARE_IMAGE_CLICK, null);
        synchronized (this)
        {
            // Unlike the other view calls, a missing view here is an error: it throws
            // IllegalStateException before the share starts.
            if (null == m_view)
            {
                throw new IllegalStateException("m_view must not be null");
            }

            m_view.onStartProgressBar(m_repositoryResource.getString(R.string.in_progress), m_repositoryResource.getString(R.string.creating_widget));
        }
        // Runs outside the lock, so use-case callbacks that take the same lock to update the view
        // do not nest inside this block.
        m_useCaseImageShare.shareImage();
    }

    private void onGoPremiumClicked()
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_GO_PREMIUM_CLICK, null);
        // The use case decides what to do, typically starting launchPurchaseFlow with a SKU and
        // request code that later return through onActivityResult.
        m_useCaseImageShare.onClickedGoPremium();
    }

    public void onBillingException(Exception_Billing exceptionBilling)
    {
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_BILLING_EXCEPTION, null);
        m_useCaseImageShare.onBillingException(exceptionBilling);
    }

    @Override
    public Void onUseCaseSetupSuccess()
    {
        // Setup is complete, so every displayed value is pushed to the view. The options menu is
        // then rebuilt so the share and premium items reflect the new state.
        m_useCaseImageShare.updateAll();

        synchronized (this)
        {
            if (null != m_view)
            {
                m_view.doInvalidateOptionsMenu();
            }
        }
        stopProgressBar();
        return null;
    }

    @Override
    public Void onUseCaseSetupFailed(@NonNull Exception_Base e)
    {
        // A null exception is tolerated despite the annotation; the progress bar is hidden either
        // way.
        if (null != e)
        {
            RSLog.e(TAG, e.toString(), e);
        }
        stopProgressBar();
        return null;
    }

    @Override
    public void launchPurchaseFlow(@NonNull final String SKU,
                                   final int requestCode)
    {
        // If the view is gone the purchase flow is silently skipped.
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            m_view.launchPurchaseFlow(SKU, requestCode);
        }
    }

    @Override
    public void purchaseSuccess(@NonNull BillingResult billingResult,
                                final int requestCode)
    {
        // A successful purchase only shows the thank-you dialog with the default OK button; the
        // menu's premium icon changes on its next rebuild.
        String title = m_repositoryResource.getString(R.string.title_thank_you);
        String message = m_repositoryResource.getString(R.string.message_thank_you_for_premium);

        displayGenericMessage(title, message);
    }

    @Override
    public void updateBackgroundImage(URI imageURI)
    {
        // Let's refresh the background image
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            // A null URI or one whose text is empty leaves the current background unchanged.
            if (null != imageURI && !imageURI.toString().equals(""))
            {
                // The image is decoded at the configured banner size, on the calling thread and
                // while holding the view lock, before it is handed to the view.
                ImageSize targetSize = new ImageSize(Config.OutputImage.BANNER_WIDTH, Config.OutputImage.BANNER_HEIGHT);
                Bitmap bitmap = m_imageLoader.loadImageSync(imageURI.toString(), targetSize, m_options);
                m_view.setBackgroundImage(bitmap);
            }
        }
    }

    @Override
    public void updateBannerSize(@NonNull Size bannerSize)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            // A null size is ignored despite the annotation.
            if (null != bannerSize)
            {
                m_view.setBannerSize(bannerSize);
            }
        }
    }

    @Override
    public void doBackgroundConfig(int backgroundColor)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            // Asks the view to open the background configuration with the current colour
            // preselected.
            m_view.doBackgroundConfig(backgroundColor);
        }
    }

    @Override
    public void updateBackgroundColor(int color)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            m_view.setBackgroundColor(color);
        }
    }

    @Override
    public void doCelsiusConfig(int color)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            // Opens the Celsius text configuration with its current colour.
            m_view.doCelsiusConfig(color);
        }
    }

    @Override
    public void updateCelsiusTextColor(int color)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            m_view.updateCelsiusTextColor(color);
        }
    }

    @Override
    public void updateCelsiusTextSize(float size)
    {
        // Logs the requested size before forwarding it, so changes to the Celsius text size can be
        // traced.
        RSLog.d(TAG, "updateCelsiusTextSize");
        RSLog.d(TAG, "size = [ " + size + " ] \n");

        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            m_view.updateCelsiusTextSize(size);
        }
    }

    @Override
    public void startMovingCelsius(@NonNull Point point, float deltaX, float deltaY)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            // The Point is split into raw coordinates for the view, together with the offsets from
            // the touch to the text's origin.
            m_view.startMovingCelsius(point.getX(), point.getY(), deltaX, deltaY);
        }
    }

    @Override
    public void updateCelsiusTextPosition(@NonNull Point point)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            m_view.updateCelsiusTextPosition(point);
        }
    }

    @Override
    public void doFahrenheitConfig(int color)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            // Opens the Fahrenheit text configuration with its current colour.
            m_view.doFahrenheitConfig(color);
        }
    }

    @Override
    public void updateFahrenheitTextColor(int color)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            m_view.updateFahrenheitTextColor(color);
        }
    }

    @Override
    public void updateFahrenheitTextSize(float size)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            m_view.updateFahrenheitTextSize(size);
        }
    }

    @Override
    public void startMovingFahrenheit(@NonNull Point point, float deltaX, float deltaY)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            // Same split of the Point into coordinates and offsets as for the Celsius text.
            m_view.startMovingFahrenheit(point.getX(), point.getY(), deltaX, deltaY);
        }
    }

    @Override
    public void updateFahrenheitTextPosition(@NonNull Point point)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            m_view.updateFahrenheitTextPosition(point);
        }
    }

    @Override
    public void doLocationConfig(int color)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            // Opens the location text configuration with its current colour.
            m_view.doLocationConfig(color);
        }
    }

    @Override
    public void updateLocationTextColor(int color)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            m_view.updateLocationTextColor(color);
        }
    }

    @Override
    public void updateLocationTextSize(float size)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            m_view.updateLocationTextSize(size);
        }
    }

    @Override
    public void startMovingLocation(@NonNull Point point, float deltaX, float deltaY)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            // Same split of the Point into coordinates and offsets as for the Celsius text.
            m_view.startMovingLocation(point.getX(), point.getY(), deltaX, deltaY);
        }
    }

    @Override
    public void updateLocationTextPosition(@NonNull Point point)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            m_view.updateLocationTextPosition(point);
        }
    }

    @Override
    public void updateCelsiusValue(@NonNull String celsiusValue)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            // The value arrives already formatted as a string, so the view shows it as given.
            m_view.updateCelsiusValue(celsiusValue);
        }
    }

    @Override
    public void updateFahrenheitValue(@NonNull String fahrenheitValue)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            m_view.updateFahrenheitValue(fahrenheitValue);
        }
    }

    @Override
    public void updateLocation(@NonNull Endroit endroit)
    {
        synchronized (this)
        {
            if (null == m_view)
            {
                return;
            }

            // A null place, despite the annotation, shows the loading string instead of a city
            // name.
            if (null != endroit)
            {
                m_view.updateLocationName(endroit.getCity());
            }
            else
            {
                m_view.updateLocationName(m_repositoryResource.getString(R.string.appwidget_loading));
            }
        }
    }

    @Override
    public void shareImage(URI imageURI)
    {
        // Converts back from java.net.URI to an Android Uri, the type the view's share action
        // takes.
        Uri imageUri = Uri.parse(imageURI.toString());

        synchronized (this)
        {
            if (null != m_view)
            {
                m_view.shareImage(imageUri);
            }
        }
    }

    @Override
    public void onUseCaseSuccess()
    {
        // The progress bar is hidden before the view is told of success.
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_USE_CASE_SUCCESS, null);
        stopProgressBar();

        synchronized (this)
        {
            if (null != m_view)
            {
                m_view.onUseCaseSuccess();
            }
        }
    }

    @Override
    public void onUseCaseError(@NonNull final Exception_Base e)
    {
        RSLog.e(TAG, e.toString(), e);
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_USE_CASE_ERROR, new HashMap<String, String>()
        {
            {
                put(Const.Analytics.Fields.ERROR, e.getMessage());
            }
        });
        // A recoverable error hides the progress bar. The fatal variant below only logs, and its
        // display goes through displayFatalErrorAndQuit.
        stopProgressBar();
    }

    @Override
    public void onUseCaseFatalError(@Nonnull final Exception_Base e)
    {
        RSLog.e(TAG, e.toString(), e);
        m_analytics.logEvent(Const.Analytics.Events.IMAGE_SHARE_ON_USE_CASE_FATAL_ERROR, new HashMap<String, String>()
        {
            {
                // Both error paths send the exception message to analytics; it is null when the
                // exception has no message.
                put(Const.Analytics.Fields.ERROR, e.getMessage());
            }
        });
    }

    @Override
    public void displayException(Exception_Base exception_base,
                                 String exceptionMessage)
    {
        synchronized (this)
        {
            if (null != m_view)
            {
                // The given message is shown with the generic error title and the default OK
                // button.
                displayGenericError(m_repositoryResource.getString(R.string.title_error), exceptionMessage);
            }
        }
    }

    /**
     * Used by every path that ends a long operation: setup success or failure, resume after setup,
     * use-case success and error.
     */
    private void stopProgressBar()
    {
        synchronized (this)
        {
            if (null != m_view)
            {
                m_view.onStopProgressBar();
            }
        }
    }

    //<editor-fold desc="ExceptionDisplayer implementation">
    @Override
    public void displayWarning(@NonNull Exception_Base exception_base,
                               @NonNull String title,
                               @NonNull String message,
                               @NonNull String btnText)
    {
        // The use case supplies the full text, including the button label, so nothing is looked up
        // here.
        displayGenericMessage(title, message, btnText);
    }

    @Override
    public void displayError(@NonNull Exception_Base exception_base,
                             @NonNull String title,
                             @NonNull String message,
                             @NonNull String btnText)
    {
        displayGenericError(title, message, btnText);
    }

    @Override
    public void displayFatalErrorAndQuit(@NonNull Exception_Base exception_base,
                                         @NonNull String title,
                                         @NonNull String message,
                                         @NonNull String btnText)
    {
        // Fatal errors go to the view's own fatal handler, which also receives the exception, and
        // not to the generic error dialog.
        doUseCaseFatalError(exception_base, title, message, btnText);
    }

    /**
     * Convenience overload that fills in the default OK button label from resources.
     */
    private void displayGenericMessage(String title,
                                       String message)
    {
        String buttonText = m_repositoryResource.getString(R.string.btn_ok);
        displayGenericMessage(title, message, buttonText);
    }

    private void displayGenericMessage(String title,
                                       String message,
                                       String buttonText)
    {
        synchronized (this)
        {
            if (null != m_view)
            {
                m_view.displayGenericMessage(title, message, buttonText);
            }
        }
    }

    private void displayGenericError(String title,
                                     String message)
    {
        // Same as the message overload, but routed to the view's error dialog.
        String buttonText = m_repositoryResource.getString(R.string.btn_ok);
        displayGenericError(title, message, buttonText);
    }

    private void displayGenericError(String title,
                                     String message,
                                     String buttonText)
    {
        synchronized (this)
        {
            if (null != m_view)
            {
                m_view.displayGenericError(title, message, buttonText);
            }
        }
    }

    /**
     * Takes the lock and skips the call when the view is gone, like every other view update here.
     */
    private void doUseCaseFatalError(@NonNull Exception_Base e,
                                     String title,
                                     String message,
                                     String buttonText)
    {
        synchronized (this)
        {
            if (null != m_view)
            {
                m_view.onUseCaseFatalError(e, title, message, buttonText);
            }
        }
    }
    //</editor-fold>
}
