/*
 * Turns widget broadcasts received through onStartCommand into update or delete commands, queues
 * them on a UseCase_Widget_Update and runs it. The use case calls back through the
 * Contract_Widget_Update methods. Those callbacks pass texts, colours, images and widget refreshes
 * on to the view, each under the presenter's monitor and only while m_view is not null. Before
 * anything runs, the use case needs an Endroit repository and a setupUseCase call, and a
 * successful setup starts a run. Enabling the first widget schedules a repeating broadcast alarm,
 * and disabling the last one cancels the matching PendingIntent.
 */
package com.garlero.dualdegrees.presentation.presenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.domain.Const.UseCaseErrorCodes;
import com.garlero.dualdegrees.domain.business_object.Endroit;
import com.garlero.dualdegrees.domain.exception.Exception_Base;
import com.garlero.dualdegrees.domain.exception.Exception_UseCase_Base;
import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.Repository_CurrentCondition;
import com.garlero.dualdegrees.domain.interfaces.Repository_Endroit;
import com.garlero.dualdegrees.domain.interfaces.Repository_KeyValue;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.dualdegrees.domain.interfaces.use_case_contract.Contract_Widget_Update;
import com.garlero.dualdegrees.domain.use_cases.UseCase_Widget_Update;
import com.garlero.dualdegrees.presentation.Config;
import com.garlero.dualdegrees.presentation.Const;
import com.garlero.dualdegrees.presentation.app.Activity_Widget_Share;
import com.garlero.dualdegrees.presentation.app.Widget1X1;
import com.garlero.dualdegrees.presentation.app.Widget2X1;
import com.garlero.dualdegrees.presentation.app.Widget3X2;
import com.garlero.dualdegrees.presentation.app.Widget4X1;
import com.garlero.dualdegrees.presentation.app.Widget4X2;
import com.garlero.dualdegrees.presentation.interfaces.view.View_Widget_Update;
import com.garlero.utils.logging.RSLog;

import java.net.URI;
import java.util.Calendar;

public class Presenter_Widget_Update extends Presenter_Base<View_Widget_Update>
        implements Contract_Widget_Update, ExceptionDisplayer {

    /**
     * Tag used for every RSLog call here, and registered below as the key for this class's log
     * level.
     */
    public static final String TAG = Presenter_Widget_Update.class.getSimpleName();

    static {
        // Runs once at class load, before any instance exists, mapping this class's tag to
        // Log.DEBUG in RSLog.LOG_LEVELS.
        RSLog.LOG_LEVELS.put(TAG, Log.DEBUG);
    }

    /**
     * Universal Image Loader singleton used by updateBackgroundImage; onDestroy clears its memory
     * cache.
     */
    private ImageLoader            m_imageLoader = ImageLoader.getInstance();

    /**
     * Decodes to exactly the requested target size and honours EXIF orientation. A loading
     * placeholder is set, and both an empty URI and a failed load map to image_error.
     */
    private DisplayImageOptions    m_options     = new DisplayImageOptions.Builder()
            .considerExifParams(true)
            .imageScaleType( ImageScaleType.EXACTLY )
            .showImageOnLoading(R.drawable.image_loading)
            .showImageForEmptyUri(R.drawable.image_error)
            .showImageOnFail(R.drawable.image_error)
            .build();

    /**
     * Built once in the constructor and never replaced, so every command and callback goes through
     * this single use case.
     */
    private UseCase_Widget_Update   m_useCaseWidgetUpdate = null;
    /**
     * Used for the alarm service, AppWidgetManager lookups and starting the share activity.
     */
    private Context                 m_context;

    public Presenter_Widget_Update(@NonNull Context context,
                                   View_Widget_Update view,
                                   @NonNull Repository_Resource repositoryResource,
                                   @NonNull Repository_KeyValue repositoryKeyValue,
                                   @NonNull Repository_CurrentCondition repositoryCurrentCondition)
    {
        // The base presenter supplies m_repositoryResource and m_view, which the callbacks below
        // read.
        super(repositoryResource, view);
        m_context = context;
        // The presenter is passed twice: once as the Contract_Widget_Update receiving results,
        // once as the ExceptionDisplayer for its errors.
        m_useCaseWidgetUpdate = new UseCase_Widget_Update(this,
                                                          this,
                                                          repositoryResource,
                                                          repositoryKeyValue,
                                                          repositoryCurrentCondition);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The repository is set before setupUseCase is called, so the setup sees it. Setup success
     * then calls run, which processes any commands queued earlier.
     */
    public void setRepositoryEndroit(@NonNull Repository_Endroit repositoryEndroit) {
        m_useCaseWidgetUpdate.setRepositoryEndroit(repositoryEndroit);
        m_useCaseWidgetUpdate.setupUseCase();
    }

    public void onStartCommand(Intent intent, int flags, int startId) {
        RSLog.d(TAG, "onStartCommand");
        // A null intent is only logged and no command is queued.
        if (intent == null) {
            RSLog.w(TAG, "intent == NULL");
        } else {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();

            RSLog.d(TAG, "action = " + action);

            // Dispatches the app widget broadcasts received for this provider.
            if ( AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) ) {
                if (extras != null) {
                    // The appWidgetIds for which an update is needed.
                    int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                    if (appWidgetIds != null && appWidgetIds.length > 0) {
                        // The whole id array becomes one update command; a missing or empty array
                        // queues nothing and skips run.
                        m_useCaseWidgetUpdate.addCommand( UseCase_Widget_Update.Command.makeUpdate(appWidgetIds) );
                        m_useCaseWidgetUpdate.run();
                    }
                }
            } else if ( AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action) ) {
                if (extras != null && extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                    // The id of the App Widget being deleted.
                    int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                    // The single deleted id is wrapped in a one-element array, because the command
                    // factory takes an array.
                    m_useCaseWidgetUpdate.addCommand(UseCase_Widget_Update.Command.makeDelete(new int[]{appWidgetId}));
                    m_useCaseWidgetUpdate.run();
                }
            } else if ( AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action) ) {
                if (extras != null && extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)
                        && extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS)) {
                    int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                    Bundle widgetExtras = extras.getBundle(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS);
                }
            } else if ( AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action) ) {
                onEnabled(m_context);
            } else if ( AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action) ) {
                onDisabled(m_context);
            } else if ( Const.ACTION_CLICK.equals(action) && extras != null ) {
                // Read from the intent itself, so an intent lacking the extra queues
                // INVALID_APPWIDGET_ID and passes that same value to the share activity.
                int           appWidgetId = intent.getIntExtra(Const.EXTRA_CLICK_WIDGET_ID,
                                                               AppWidgetManager.INVALID_APPWIDGET_ID);

                m_useCaseWidgetUpdate.addCommand( UseCase_Widget_Update.Command.makeUpdate(new int[]{appWidgetId}) );
                m_useCaseWidgetUpdate.run();

                // Starts the share screen for the clicked widget after run has been called for its
                // refresh.
                Activity_Widget_Share.start(m_context, appWidgetId);
            } else if ( Const.ACTION_WIDGET_UPDATE.equals(action) ) {
                // The half-hour alarm refreshes every placed widget of the five sizes.
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(m_context);
                // Queues one command per provider class, even when getAppWidgetIds returns an
                // empty array for a size with no placed widgets. All commands are queued before a
                // single run, so one alarm triggers one pass over every size.
                for (Class<?> provider : new Class<?>[]{Widget1X1.class, Widget2X1.class, Widget3X2.class, Widget4X1.class, Widget4X2.class}) {
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(m_context, provider));
                    m_useCaseWidgetUpdate.addCommand( UseCase_Widget_Update.Command.makeUpdate(appWidgetIds) );
                }
                m_useCaseWidgetUpdate.run();
            }
        }
    }

    // Schedules an inexact repeating alarm that broadcasts the widget update intent,
    // starting 15 minutes from now and repeating every half hour.
    private void onEnabled(Context context) {
        RSLog.d(TAG, "onEnabled");
        Calendar updateTime = Calendar.getInstance();
        // For example, enabling at 10:00 gives a first trigger near 10:15, then roughly every 30
        // minutes; RTC alarms do not wake a sleeping device.
        updateTime.add(Calendar.MINUTE, 15);
        AlarmManager alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.RTC,
                                   updateTime.getTimeInMillis(),
                                   AlarmManager.INTERVAL_HALF_HOUR,
                                   createWidgetUpdateIntent(context));
    }

    /**
     * Cancels the alarm by rebuilding an equal PendingIntent rather than keeping a reference to
     * the scheduled one.
     */
    private void onDisabled(Context context) {
        RSLog.d(TAG, "onDisabled");
        AlarmManager      alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Matches the scheduled alarm because the action and request code 0 are the same as in
        // onEnabled.
        alarms.cancel(createWidgetUpdateIntent(context));
    }


    private PendingIntent createWidgetUpdateIntent(Context context)
    {
        Intent intent = new Intent(Const.ACTION_WIDGET_UPDATE);
        // Request code 0 and the bare action give onEnabled and onDisabled the same PendingIntent
        // identity; FLAG_UPDATE_CURRENT reuses an existing one instead of creating a duplicate.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases bitmaps the loader kept in memory from loadImageSync calls.
        m_imageLoader.clearMemoryCache();
    }

    // --------------------------------------------------------------------------------------------
    // Google API client callbacks
    // --------------------------------------------------------------------------------------------
    public void onConnected(GoogleApiClient googleApiClient, Bundle bundle) {
        RSLog.d(TAG, "onConnected");
        // Repeats the setup on connection. If no Endroit repository is set yet, the resulting
        // failure code is ignored in onUseCaseSetupFailed.
        m_useCaseWidgetUpdate.setupUseCase();
    }
    public void onConnectionFailed(ConnectionResult connectionResult) {}
    public void onConnectionSuspended(int i) {}

    // --------------------------------------------------------------------------------------------
    // Use case setup callbacks
    // --------------------------------------------------------------------------------------------
    @Override
    public Void onUseCaseSetupSuccess() {
        RSLog.d(TAG, "onUseCaseSetupSuccess");
        // Each successful setup immediately runs the queued commands.
        m_useCaseWidgetUpdate.run();
        return null;
    }

    @Override
    public Void onUseCaseSetupFailed(@NonNull Exception_Base e) {
        RSLog.d(TAG, "onUseCaseSetupFailed");
        // Ignores only a use-case exception whose code says the Endroit repository is not defined.
        // Any other exception, including one that is not a use-case exception, becomes a fatal
        // error with the generic error title.
        if( !(e instanceof Exception_UseCase_Base) || UseCaseErrorCodes.WIDGET_UPDATE_REPO_ENDROIT_NOT_DEFINED != ((Exception_UseCase_Base)e).getCode() ) {
            String title = m_repositoryResource.getString(R.string.title_error);
            doUseCaseFatalError(e, title, e.getMessage());
        }
        return null;
    }

    // --------------------------------------------------------------------------------------------
    // Use case execution callbacks
    // --------------------------------------------------------------------------------------------
    @Override
    public void onUseCaseSuccess() {
    }

    @Override
    public void onUseCaseFinished() {
        // Every view-facing method locks the same monitor, so calls into the view never
        // interleave, and each skips work when m_view is null.
        synchronized( Presenter_Widget_Update.this ){
            if( m_view != null ) {
                m_view.onUseCaseFinished();
            }
        }
    }

    @Override
    public void updateBackgroundImage(URI imageURI) {
        synchronized( Presenter_Widget_Update.this ) {
            // A null or empty URI leaves the current background unchanged. Otherwise loadImageSync
            // blocks the calling thread until the image is decoded at banner size.
            if( m_view != null && imageURI != null && !imageURI.toString().equals("") ){
                ImageSize targetSize = new ImageSize(Config.OutputImage.BANNER_WIDTH, Config.OutputImage.BANNER_HEIGHT);
                m_view.setBackgroundImage(m_imageLoader.loadImageSync(imageURI.toString(), targetSize, m_options));
            }
        }
    }

    @Override
    public void updateBackgroundColor(int color) {
        synchronized( Presenter_Widget_Update.this ) {
            if( m_view != null ) {
                // The colour int is passed through unchanged; no resource lookup happens here.
                m_view.setBackgroundColor(color);
            }
        }
    }

    @Override
    public void updateCelsiusValue(String celsiusValue) {
        synchronized( Presenter_Widget_Update.this ) {
            if( m_view != null ){
                // Values arrive already formatted as strings, so the view only places the text.
                m_view.setCelsiusValue(celsiusValue);
            }
        }
    }

    @Override
    public void updateFahrenheitValue(String fahrenheitValue) {
        synchronized( Presenter_Widget_Update.this ) {
            if( m_view != null ) {
                // The Fahrenheit value, like the Celsius one, reaches the view only while a view
                // is attached.
                m_view.setFahrenheitValue(fahrenheitValue);
            }
        }
    }

    @Override
    public void updateCelsiusTextColor(int color) {
        synchronized( Presenter_Widget_Update.this ) {
            if( m_view != null ) {
                // The Celsius, Fahrenheit and location text colours arrive as three separate
                // callbacks, so each can differ.
                m_view.setCelsiusTextColor(color);
            }
        }
    }

    @Override
    public void updateFahrenheitTextColor(int color) {
        synchronized( Presenter_Widget_Update.this ) {
            if( m_view != null ) {
                m_view.setFahrenheitTextColor(color);
            }
        }
    }

    @Override
    public void updateLocationTextColor(int color) {
        synchronized( Presenter_Widget_Update.this ) {
            if( m_view != null ) {
                m_view.setLocationTextColor(color);
            }
        }
    }

    @Override
    public void updateLocation(Endroit endroit) {
        synchronized( Presenter_Widget_Update.this ) {
            if( m_view != null ) {
                // Without an Endroit the location label shows the loading text instead of a city.
                if( endroit != null ){
                    m_view.setLocationName( endroit.getCity() );
                }else{
                    m_view.setLocationName(m_repositoryResource.getString(R.string.appwidget_loading));
                }
            }
        }
    }

    @Override
    public void updateWidget(int appWidgetId) {
        RSLog.d(TAG, "updateWidget");
        synchronized( Presenter_Widget_Update.this ) {
            if( m_view != null ) {
                // Called once per widget id, after the value callbacks, so the view can push the
                // collected values to that widget.
                m_view.updateWidget(appWidgetId);
            }
        }
    }

    @Override
    public void onUseCaseError(@NonNull Exception_Base e) {
        // Non-fatal use-case errors are only logged, never shown.
        RSLog.e(TAG, e.toString(), e);
    }

    @Override
    public void onUseCaseFatalError(@NonNull Exception_Base e) {
        // Logs only the message, then shows a fatal dialog titled with the generic error string
        // and a quit button.
        RSLog.e(TAG, "FATAL ERROR : " + e.getMessage());
        String title = m_repositoryResource.getString(R.string.title_error);
        doUseCaseFatalError(e, title, e.getMessage());
    }

    // --------------------------------------------------------------------------------------------
    // Implementation de ExceptionDisplayer interface.
    // --------------------------------------------------------------------------------------------
    @Override
    public void displayException(Exception_Base e, String exceptionMessage) {
        // The full exception is logged even when no view is attached.
        RSLog.e(TAG, e.toString(), e);
        synchronized( Presenter_Widget_Update.this ) {
            if (m_view != null) {
                String title = m_repositoryResource.getString(R.string.title_error);
                // Shows the caller's exceptionMessage, not the exception's own message, with an OK
                // button.
                displayGenericError(title, exceptionMessage);
            }
        }
    }

    @Override
    public void displayWarning(@NonNull Exception_Base exception_base,
                               @NonNull String msgTitle,
                               @NonNull String msgDescription,
                               @NonNull String btnLabel)
    {
        // Warnings and errors use the same generic dialog; they differ only in the caller's title,
        // text and label.
        displayGenericError(msgTitle, msgDescription, btnLabel);
    }

    @Override
    public void displayError(@NonNull Exception_Base exception_base,
                             @NonNull String msgTitle,
                             @NonNull String msgDescription,
                             @NonNull String btnLabel)
    {
        displayGenericError(msgTitle, msgDescription, btnLabel);
    }

    @Override
    public void displayFatalErrorAndQuit(@NonNull Exception_Base exception_base,
                                         @NonNull String msgTitle,
                                         @NonNull String msgDescription,
                                         @NonNull String btnLabel)
    {
        // Passes the caller's texts through unchanged, unlike onUseCaseFatalError, which builds
        // them.
        doUseCaseFatalError(exception_base, msgTitle, msgDescription, btnLabel);
    }

    // --------------------------------------------------------------------------------------------
    // Private helpers
    // --------------------------------------------------------------------------------------------
    private void doUseCaseFatalError(@NonNull Exception_Base exceptionBase, String title, String message) {
        // The two-argument-text variant adds the quit label, then uses the shared locked path
        // below.
        String buttonText = m_repositoryResource.getString(R.string.btn_quit);
        doUseCaseFatalError(exceptionBase, title, message, buttonText);
    }

    private void doUseCaseFatalError(@NonNull Exception_Base exceptionBase, String title, String message, String buttonText) {
        synchronized( Presenter_Widget_Update.this ) {
            if( m_view != null ) {
                m_view.onUseCaseFatalError(exceptionBase, title, message, buttonText);
            }
        }
    }

    private void displayGenericError(String title, String msg) {
        // Default button label for generic errors is the OK string.
        String buttonText = m_repositoryResource.getString(R.string.btn_ok);
        displayGenericError(title, msg, buttonText);
    }

    private void displayGenericError(String title, String msg, String btnLabel) {
        synchronized( Presenter_Widget_Update.this ) {
            if( m_view != null ) {
                // Left to the view: it receives the title, message and button label exactly as
                // assembled above.
                m_view.displayGenericError(title, msg, btnLabel);
            }
        }
    }

}
