/*
 * Runs as a started service that refreshes home-screen widgets showing a temperature in Celsius
 * and in Fahrenheit plus a location name. Widget broadcasts reach it through start or
 * updateWidget, and each start command is handed to Presenter_Widget_Update. The presenter calls
 * back the View_Widget_Update setters, which only stage changes in one shared RemoteViews until
 * updateWidget(int) pushes it to a given widget id. When Google Play services is available, the
 * service also connects a location client and gives the presenter a location repository once the
 * client connects. The service stops itself when the presenter reports that the use case has
 * finished or has hit a fatal error.
 */
package com.garlero.dualdegrees.presentation.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.data.json.RepositoryJson_CurrentCondition;
import com.garlero.dualdegrees.data.repository.android.Repository_EndroitAndroid;
import com.garlero.dualdegrees.data.repository.android.Repository_KeyValueAndroid;
import com.garlero.dualdegrees.data.repository.android.Repository_ResourceAndroid;
import com.garlero.dualdegrees.domain.exception.Exception_Base;
import com.garlero.dualdegrees.domain.interfaces.Repository_CurrentCondition;
import com.garlero.dualdegrees.domain.interfaces.Repository_Endroit;
import com.garlero.dualdegrees.domain.interfaces.Repository_KeyValue;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.dualdegrees.presentation.Const;
import com.garlero.dualdegrees.presentation.interfaces.view.View_Widget_Update;
import com.garlero.dualdegrees.presentation.presenter.Presenter_Widget_Update;
import com.garlero.utils.logging.RSLog;

import java.util.Locale;

public class Service_Widget_Update extends Service implements View_Widget_Update, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
    public static final String TAG = Service_Widget_Update.class.getSimpleName();
    
    private static final Repository_KeyValue repositoryKeyValue;
    
    private static final Repository_CurrentCondition repositoryCurrentCondition;
    
    /**
     * Both repositories are created once per process when the class loads and are shared by every
     * service instance; the key-value one is built from the application's preferences at that
     * moment.
     */
    static
    {
        // Only error-level messages are logged for this tag
        RSLog.LOG_LEVELS.put(TAG, Log.ERROR);
        repositoryKeyValue = new Repository_KeyValueAndroid(ApplicationDualDegrees.getApplicationPreferences());
        repositoryCurrentCondition = new RepositoryJson_CurrentCondition();
    }
    
    /**
     * Request code passed with the resolution started in onConnectionFailed.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    
    /**
     * Set when a connection failure is being resolved or has no resolution; nothing in this class
     * clears it, so once it is set, onStartCommand no longer calls connect for the life of this
     * instance.
     */
    private boolean m_resolvingError = false;
    
    /**
     * Stays null when Google Play services is unavailable; the uses outside the client's own
     * callbacks are guarded by a null check.
     */
    private GoogleApiClient m_googleApiClient = null;
    
    /**
     * One RemoteViews is reused for every widget update made by this instance, so values set for
     * one widget stay in it for the next unless the presenter sets them again.
     */
    RemoteViews m_remoteViews;
    
    private Presenter_Widget_Update m_presenter;
    
    private Bitmap m_icon = null;
    
    ////////////////////////////////////////////////////////////////////////
    // onCreate
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate()
    {
        super.onCreate();
        RSLog.d(TAG, "onCreate : " + this.getClass().getSimpleName());
        
        // Call the layout file and locate some of its elements
        m_remoteViews = new RemoteViews(getPackageName(), R.layout.widget);
        
        // UI
        Repository_Resource repositoryResource = new Repository_ResourceAndroid(this);
        
        // The presenter gets this service as its view and receives onCreate then onResume at once,
        // like an activity start; onDestroy later sends onPause then onDestroy in reverse order.
        m_presenter = new Presenter_Widget_Update(getApplicationContext(), this, repositoryResource, repositoryKeyValue, repositoryCurrentCondition);
        m_presenter.onCreate();
        m_presenter.onResume();
        // The client is built but not connected here; onStartCommand connects it, and the location
        // repository reaches the presenter only in onConnected.
        if (isGooglePlayServicesAvailable())
        {
            m_googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
    }
    
    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported, so the service is driven only through startService.
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        RSLog.d(TAG, "onStartCommand");
        
        // Each start command tries to connect again unless a failure has already been flagged.
        if (!m_resolvingError && m_googleApiClient != null)
        {
            m_googleApiClient.connect();
        }
        
        // The presenter handles the intent every time, whether or not the client connects.
        m_presenter.onStartCommand(intent, flags, startId);
        // Tells the system to recreate the service after it has been killed.
        return START_STICKY;
    }
    
    ////////////////////////////////////////////////////////////////////////
    // onDestroy
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        RSLog.d(TAG, "onDestroy");
        
        if (m_googleApiClient != null)
        {
            // Releases the Play services connection opened in onStartCommand before the presenter
            // is torn down.
            m_googleApiClient.disconnect();
        }
        
        m_presenter.onPause();
        
        m_presenter.onDestroy();
    }
    
    ////////////////////////////////////////////////////////////////////////
    // Start
    ////////////////////////////////////////////////////////////////////////
    public static void start(@NonNull Context context, @NonNull Intent sourceIntent)
    {
        RSLog.d(TAG, "start");
        // Re-targets the received broadcast at this service and keeps its action and extras, so
        // the presenter sees the same request, such as ACTION_APPWIDGET_UPDATE with its widget id
        // array.
        Intent startIntent = new Intent(context.getApplicationContext(), Service_Widget_Update.class);
        startIntent.setAction(sourceIntent.getAction());
        startIntent.putExtras(sourceIntent);
        context.startService(startIntent);
    }
    
    ////////////////////////////////////////////////////////////////////////
    // updateWidget
    ////////////////////////////////////////////////////////////////////////
    public static void updateWidget(@NonNull Context context, int widgetID)
    {
        RSLog.d(TAG, "updateWidget  widgetId = " + widgetID);
        // The context is annotated non-null but is still checked; a null only logs an error and
        // starts nothing.
        if (context == null)
        {
            RSLog.e(TAG, "context is NULL.  Cannot update widget");
        }
        else
        {
            Context appContext = context.getApplicationContext();

            // Build an update intent for this widget aimed at this service
            Bundle extras = new Bundle();
            // Builds the same shape as a system widget update for a single id: widget 12 becomes
            // an ACTION_APPWIDGET_UPDATE intent whose EXTRA_APPWIDGET_IDS holds {12}.
            extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetID});
            Intent serviceIntent = new Intent(appContext, Service_Widget_Update.class);
            serviceIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            serviceIntent.putExtras(extras);

            // This starts the service to update the widgets
            appContext.startService(serviceIntent);
        }
    }
    
    @Override
    public void setBackgroundColor(int i_backgroundColor)
    {
        // RemoteViews cannot call the method directly, so the root view's setBackgroundColor is
        // named as a string and invoked with the colour int when the views are applied.
        m_remoteViews.setInt(R.id.rllyt_root, "setBackgroundColor", i_backgroundColor);
    }

    @Override
    public void setBackgroundImage(Bitmap bitmap)
    {
        // Like the other setters, this only records the change in m_remoteViews; nothing appears
        // until updateWidget(int) pushes the views.
        m_remoteViews.setImageViewBitmap(R.id.imgvwBackgroundImage, bitmap);
    }

    @Override
    public void setCelsiusTextColor(int i_textColor)
    {
        m_remoteViews.setTextColor(R.id.txtvwTempCelsius, i_textColor);
    }

    @Override
    public void setCelsiusValue(String i_value)
    {
        m_remoteViews.setTextViewText(R.id.txtvwTempCelsius, i_value);
    }

    @Override
    public void setFahrenheitTextColor(int i_textColor)
    {
        m_remoteViews.setTextColor(R.id.txtvwTempFahrenheit, i_textColor);
    }

    @Override
    public void setFahrenheitValue(String i_value)
    {
        m_remoteViews.setTextViewText(R.id.txtvwTempFahrenheit, i_value);
    }

    @Override
    public void setLocationTextColor(int i_textColor)
    {
        m_remoteViews.setTextColor(R.id.txtvwLocation, i_textColor);
    }

    @Override
    public void setLocationName(String i_city)
    {
        m_remoteViews.setTextViewText(R.id.txtvwLocation, i_city);
    }
    
    @Override
    public void onUseCaseSuccess()
    {
        //Use case finished OK, nothing to do.
    }

    /**
     * Errors are not shown in the widget; stopping on a fatal error is done in
     * onUseCaseFatalError.
     */
    @Override
    public void onUseCaseError(@NonNull Exception_Base e)
    {
        //Use case finished with an error, nothing to do
    }
    
    @Override
    public void updateWidget(int i_widgetId)
    {
        RSLog.d(TAG, "updateWidget widgetId = " + i_widgetId);
        
        // Create an Intent that sends a click for this widget back to this service
        Intent intent = new Intent(getApplicationContext(), Service_Widget_Update.class);
        // A tap sends ACTION_CLICK with this widget's id back to this service, where it arrives in
        // onStartCommand and goes to the presenter.
        intent.setAction(Const.ACTION_CLICK);
        intent.putExtra(Const.EXTRA_CLICK_WIDGET_ID, i_widgetId);
        // Creates a PendingIntent to be triggered when the widget is selected and
        // started the service which the app widget is a part of.
        PendingIntent pendingIntentSingle = PendingIntent.getService(this, i_widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The widget id doubles as the PendingIntent request code, so widgets 3 and 5 get separate
        // PendingIntents that each carry their own id; with one shared code, intents that differ
        // only in extras would match, and FLAG_UPDATE_CURRENT would overwrite the id for all of
        // them.
        m_remoteViews.setOnClickPendingIntent(R.id.rllyt_root, pendingIntentSingle);
        
        // Update widgets
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(Service_Widget_Update.this);
        
        // The whole staged RemoteViews, click handler included, replaces the widget's current
        // views.
        if (appWidgetManager != null)
        {
            RSLog.d(TAG, "Widget updated" + i_widgetId);
            appWidgetManager.updateAppWidget(i_widgetId, m_remoteViews);
        }
        else
        {
            RSLog.e(TAG, "appWidgetManager = NULL");
        }
    }

    /**
     * Validation errors are ignored by this view.
     */
    @Override
    public void onWidgetValidationsError(int i_errorCode)
    {
    }

    /**
     * stopSelf leads to onDestroy, which disconnects the client and tears down the presenter.
     */
    @Override
    public void onUseCaseFinished()
    {
        //Stop the service once the use case has finished.
        stopSelf();
    }
    
    @Override
    public void displayGenericMessage(String i_title, String i_message, String i_mainButtonLabel)
    {
        //Nothing to do
    }
    
    @Override
    public void displayGenericError(String i_title, String i_message, String i_mainButtonLabel)
    {
        //Nothing to do
    }
    
    @Override
    public void onUseCaseFatalError(@NonNull Exception_Base exception,
                                    String i_title,
                                    String i_message,
                                    String i_mainButtonLabel)
    {
        // A fatal error ends the service the same way a finished use case does.
        stopSelf();
    }
    
    ////////////////////////////////////////////////////////////////////////
    // Google Play Services
    ////////////////////////////////////////////////////////////////////////
    
    @Override
    public void onConnected(Bundle i_bundle)
    {
        RSLog.v(TAG, "onConnected");
        // The location repository is built around the now connected client and set on the
        // presenter before the connection event is forwarded to it.
        Repository_Endroit repositoryEndroit = new Repository_EndroitAndroid(this, m_googleApiClient);
        m_presenter.setRepositoryEndroit(repositoryEndroit);
        m_presenter.onConnected(m_googleApiClient, i_bundle);
    }
    
    @Override
    public void onConnectionSuspended(int i)
    {
        // Only logged; the client is left as it is.
        RSLog.d(TAG, "onConnectionSuspended");
    }
    
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        RSLog.e(TAG, String.format(Locale.getDefault(), "onConnectionFailed, connectionResult = %d ", connectionResult.getErrorCode()));
        // Attempt to resolve the error if the result has a resolution
        // for the current error.
        if (!m_resolvingError)
        {
            if (connectionResult.hasResolution())
            {
                try
                {
                    // Start an Activity that tries to resolve the error
                    m_resolvingError = true;
                    Activity connectionActivity = null;
                    // If the resolution intent cannot be sent, connect is called again directly
                    // while the flag stays set.
                    connectionResult.startResolutionForResult(connectionActivity, REQUEST_RESOLVE_ERROR);
                }
                catch (IntentSender.SendIntentException e)
                {
                    // There was an error with the resolution intent.
                    RSLog.e(TAG, e.toString(), e);
                    // Try connecting again
                    m_googleApiClient.connect();
                }
            }
            else
            {
                // No resolution available; stop trying to reconnect
                m_resolvingError = true;
            }
        }
    }
    
    /**
     * Only a SUCCESS result counts as available; any other code leaves m_googleApiClient null, so
     * the service runs without a location repository.
     */
    private boolean isGooglePlayServicesAvailable()
    {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode)
        {
            // Log the status
            RSLog.d(TAG, "Google Play services is available.");
            return true;
        }
        else
        {
            RSLog.e(TAG, "Google Play services is unavailable.");
            return false;
        }
    }
}
