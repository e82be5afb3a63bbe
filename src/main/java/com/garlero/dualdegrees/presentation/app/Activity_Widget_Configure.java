/*
 * Configures one new home-screen widget, whose id comes in the starting intent. On first creation
 * it builds a Presenter_Widget_Configure with the repositories, the billing repository and an
 * image drawer, keeps it in a PresenterHolder_Fragment, and starts billing setup; later creations
 * reuse that presenter and rebind it with setView. Taps on the preview and the dialogs' results go
 * to the presenter, which answers through the View_Widget_Configure methods, whose setters post
 * their view changes to the UI thread. A FragmentGmsClient is attached and its connection
 * callbacks are forwarded to the presenter. onWidgetConfigureSuccess ends the screen with
 * RESULT_OK.
 */
package com.garlero.dualdegrees.presentation.app;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.data.Repository_Inventory_GooglePlay;
import com.garlero.dualdegrees.data.json.RepositoryJson_CurrentCondition;
import com.garlero.dualdegrees.data.repository.android.Repository_KeyValueAndroid;
import com.garlero.dualdegrees.data.repository.android.Repository_ResourceAndroid;
import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.exception.Exception_Billing;
import com.garlero.dualdegrees.domain.interfaces.Repository_Inventory;
import com.garlero.dualdegrees.presentation.ImageDrawer_Android;
import com.garlero.dualdegrees.presentation.interfaces.view.View_Widget_Configure;
import com.garlero.dualdegrees.presentation.presenter.Presenter_Widget_Configure;
import com.garlero.dualdegrees.presentation.utils.AlertMaker;
import com.garlero.utils.logging.RSLog;

/**
 * The widget's configure screen, started by the home screen with ACTION_APPWIDGET_CONFIGURE for a
 * new widget id. Its result stays RESULT_CANCELED, and the home screen drops the widget, until the
 * widget is created.
 */
public class Activity_Widget_Configure extends Activity_Base
      implements View_Widget_Configure,
                 FragmentGmsClient.GmsClient,
                 DialogFragmentColorPicker.ColorListener,
                 DialogFragment_Background_Configure.Background_ConfigureListener
{
   public static final String TAG = Activity_Widget_Configure.class.getSimpleName();

   static
   {
      RSLog.LOG_LEVELS.put(TAG, Log.WARN);
   }

   /**
    * Ids that tell onColorChanged which text the picker was opened for. showColorPicker passes one
    * to DialogFragmentColorPicker, and it comes back with the chosen color.
    */
   private static final int COLOR_ID_CELSIUS_TEXT_COLOR    = 1;
   private static final int COLOR_ID_FAHRENHEIT_TEXT_COLOR = 2;
   private static final int COLOR_ID_LOCATION_TEXT_COLOR   = 3;

   private Presenter_Widget_Configure      m_presenter;
   /**
    * Assigned only in the branch that builds a new presenter.
    */
   private Repository_Inventory_GooglePlay m_repositoryInventoryGooglePlay;

   private View      m_rllytPreview;
   private ImageView m_imgvwBackgroundImage;
   private TextView  m_txtvwTempCelsius;
   private TextView  m_txtvwTempFahrenheit;
   private TextView  m_txtvwLocation;
   private TextView  m_txtvwVersion;

   @Override
   public void onCreate(Bundle icicle)
   {
      super.onCreate(icicle);

      // Set first, so every early exit returns it, including the finish below for a missing widget
      // id.
      setResult(RESULT_CANCELED);
      setContentView(R.layout.activity_widget_configure);

      findViews();
      setupViews();
      // false only when the intent has no widget id; the GMS client is then not attached.
      if ( !setupPresenter() )
      {
         finish();
      }
      else
      {
         // Attached after the presenter exists, since its callbacks are forwarded to m_presenter.
         FragmentGmsClient.attach(this);
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      super.onCreateOptionsMenu(menu);
      return m_presenter.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu)
   {
      super.onPrepareOptionsMenu(menu);
      return m_presenter.onPrepareOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      return m_presenter.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      // Every result goes to the presenter, then to the GMS client fragment, then to the base
      // class; unlike Activity_Main, no return value decides which of them handles it.
      m_presenter.onActivityResult(requestCode, resultCode, data);
      FragmentGmsClient.attach(this).onActivityResult(requestCode, resultCode, data);
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed()
   {
      // The presenter decides how to respond, for example with doAreYouSureQuit or doQuit.
      m_presenter.onRequestQuit();
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      m_presenter = null;
   }

   private void findViews()
   {
      // The root layout serves as the preview; setupViews makes a tap on it open the background
      // settings.
      m_rllytPreview         = findViewById(R.id.rllyt_root);
      m_imgvwBackgroundImage = (ImageView) findViewById(R.id.imgvwBackgroundImage);
      m_txtvwTempCelsius     = (TextView) findViewById(R.id.txtvwTempCelsius);
      m_txtvwTempFahrenheit  = (TextView) findViewById(R.id.txtvwTempFahrenheit);
      m_txtvwLocation        = (TextView) findViewById(R.id.txtvwLocation);
      m_txtvwVersion         = (TextView) findViewById(R.id.txtvwVersion);
   }

   private void setupViews()
   {
      View.OnClickListener onClick = new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Five views share this listener, and only the root preview reaches the default
            // branch. Any other view later given this listener would also open the background
            // settings.
            switch( v.getId() )
            {
               case R.id.txtvwTempCelsius:
                  m_presenter.onCelsiusConfigClick();
                  break;
               case R.id.txtvwTempFahrenheit:
                  m_presenter.onFahrenheitConfigClick();
                  break;
               case R.id.txtvwLocation:
                  m_presenter.onLocationConfigClick();
                  break;
               case R.id.btnChooseLocation:
                  m_presenter.onChooseLocationClick();
                  break;
               default:
                  m_presenter.onBackgroundConfigClick();
                  break;
            }
         }
      };
      m_rllytPreview.setOnClickListener(onClick);
      m_txtvwTempCelsius.setOnClickListener(onClick);
      m_txtvwTempFahrenheit.setOnClickListener(onClick);
      m_txtvwLocation.setOnClickListener(onClick);
      findViewById(R.id.btnChooseLocation).setOnClickListener(onClick);
   }

   /**
    * @return false when the home screen gave no widget id: there is nothing to configure
    */
   private boolean setupPresenter()
   {
      // Falls back to INVALID_APPWIDGET_ID when the extra is absent.
      final int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
      if ( appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID )
      {
         RSLog.e(TAG, "Widget ID is not defined");
         return false;
      }

      PresenterHolder_Fragment<Presenter_Widget_Configure> presenterHolder = PresenterHolder_Fragment.attach(this);
      if ( presenterHolder.getPresenter() == null )
      {
         // Created before the presenter because the presenter's constructor takes it; the listener
         // below gives it to the presenter again, together with the setup result.
         m_repositoryInventoryGooglePlay = new Repository_Inventory_GooglePlay(this, "YOUR_BASE64_PUBLIC_KEY");

         final Presenter_Widget_Configure presenter = new Presenter_Widget_Configure
         (
               getApplicationContext(),
               this,
               ApplicationDualDegrees.s_analytics,
               new Repository_ResourceAndroid(this),
               new Repository_KeyValueAndroid(ApplicationDualDegrees.getApplicationPreferences()),
               new RepositoryJson_CurrentCondition(),
               m_repositoryInventoryGooglePlay,
               new ImageDrawer_Android(getApplicationContext()),
               appWidgetId
         );

         m_repositoryInventoryGooglePlay.setSetupFinishedListener(new Repository_Inventory.SetupFinishedListener()
         {
            @Override
            public void onSetupFinished(BillingResult result)
            {
               // Runs from the service connection callback, or synchronously inside startSetup
               // when the bind fails.
               presenter.setRepositoryInventory(m_repositoryInventoryGooglePlay, result);
            }
         });
         m_repositoryInventoryGooglePlay.startSetup();

         presenterHolder.setPresenter(presenter);
      }

      m_presenter = presenterHolder.getPresenter();
      // Rebinds the presenter, whether new or kept, to this activity instance.
      m_presenter.setView(this);
      return true;
   }

   //--------------------------------------------------------------------------
   // Dialog listeners
   //--------------------------------------------------------------------------

   @Override
   public void onColorChanged(int colorID, int color)
   {
      // Ids other than the three above are ignored.
      switch( colorID )
      {
         case COLOR_ID_CELSIUS_TEXT_COLOR:
            m_presenter.onCelsiusTextColorChanged(color);
            break;
         case COLOR_ID_FAHRENHEIT_TEXT_COLOR:
            m_presenter.onFahrenheitTextColorChanged(color);
            break;
         case COLOR_ID_LOCATION_TEXT_COLOR:
            m_presenter.onLocationTextColorChanged(color);
            break;
         default:
            break;
      }
   }

   @Override
   public void onBackgroundAccepted(int color, Uri imageUri)
   {
      // One accepted dialog changes both settings: the color first, then the image.
      m_presenter.onBackgroundColorChanged(color);
      m_presenter.onBackgroundImageChanged(imageUri);
   }

   //--------------------------------------------------------------------------
   // Google Play services
   //--------------------------------------------------------------------------

   @Override
   public void onGoogleServicesUnavailable()
   {
      m_presenter.onGoogleServicesUnavailable();
   }

   @Override
   public void onConnected(GoogleApiClient googleApiClient, Bundle bundle)
   {
      m_presenter.onConnected(googleApiClient, bundle);
   }

   @Override
   public void onConnectionSuspended(int cause)
   {
      m_presenter.onConnectionSuspended(cause);
   }

   @Override
   public void onConnectionFailed(ConnectionResult connectionResult)
   {
      m_presenter.onConnectionFailed(connectionResult);
   }

   //--------------------------------------------------------------------------
   // View_Widget_Configure: called from any thread
   //--------------------------------------------------------------------------

   @Override
   public void doBackgroundConfig(final int color, final Uri imageUri)
   {
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            // This dialog goes through the framework fragment manager, while the color picker goes
            // through the support one.
            DialogFragment_Background_Configure.newInstance(color, imageUri).show(getFragmentManager(), "tag");
         }
      });
   }

   @Override
   public void doCelsiusConfig(int color)
   {
      showColorPicker(COLOR_ID_CELSIUS_TEXT_COLOR, color);
   }

   @Override
   public void doFahrenheitConfig(int color)
   {
      showColorPicker(COLOR_ID_FAHRENHEIT_TEXT_COLOR, color);
   }

   @Override
   public void doLocationConfig(int color)
   {
      showColorPicker(COLOR_ID_LOCATION_TEXT_COLOR, color);
   }

   private void showColorPicker(final int colorId, final int color)
   {
      // Posting to the UI thread lets the presenter call this from any thread; the dialog appears
      // when the post runs.
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            DialogFragmentColorPicker.newInstance(colorId, color).show(getSupportFragmentManager(), "tag");
         }
      });
   }

   @Override
   public void doAreYouSureQuit()
   {
      // Yes finishes with whatever result was last set, which is RESULT_CANCELED unless the widget
      // was already created; No does nothing here.
      AlertMaker.showAlertForAction(this, R.string.dialog_alert_title, R.string.message_are_you_sure_quit, R.string.yes, R.string.no,
                                    new AlertMaker.AlertInterfacePN()
                                    {
                                       @Override
                                       public void buttonPositiveClicked()
                                       {
                                          finish();
                                       }

                                       @Override
                                       public void buttonNegativeClicked()
                                       {
                                       }
                                    });
   }

   @Override
   public void doChooseLocation(double latitude, double longitude)
   {
      Intent intent = new Intent(this, ActivitySetLocation.class);
      intent.putExtra(ActivitySetLocation.EXTRA_LAT, latitude);
      intent.putExtra(ActivitySetLocation.EXTRA_LONG, longitude);
      // The chosen location comes back through onActivityResult with ASK_FOR_LOCATION as the
      // request code, and from there reaches the presenter.
      startActivityForResult(intent, Presenter_Widget_Configure.ASK_FOR_LOCATION);
   }

   @Override
   public void setFahrenheitTextColor(final int color)
   {
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            m_txtvwTempFahrenheit.setTextColor(color);
         }
      });
   }

   @Override
   public void setCelsiusTextColor(final int color)
   {
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            m_txtvwTempCelsius.setTextColor(color);
         }
      });
   }

   @Override
   public void setLocationTextColor(final int color)
   {
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            m_txtvwLocation.setTextColor(color);
         }
      });
   }

   @Override
   public void setBackgroundColor(final int color)
   {
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            m_rllytPreview.setBackgroundColor(color);
         }
      });
   }

   @Override
   public void setBackgroundImage(final Bitmap image)
   {
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            m_imgvwBackgroundImage.setImageBitmap(image);
         }
      });
   }

   @Override
   public void setFahrenheitValue(final String temperature)
   {
      setText(m_txtvwTempFahrenheit, temperature);
   }

   @Override
   public void setCelsiusValue(final String temperature)
   {
      setText(m_txtvwTempCelsius, temperature);
   }

   @Override
   public void setLocationName(final String locationName)
   {
      setText(m_txtvwLocation, locationName);
   }

   @Override
   public void setApplicationVersion(final String applicationVersion)
   {
      setText(m_txtvwVersion, applicationVersion);
   }

   private void setText(final TextView textView, final String text)
   {
      // Shared by the four text setters; the final parameters are captured by the posted Runnable.
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            textView.setText(text);
         }
      });
   }

   @Override
   public void launchPurchaseFlow(@NonNull String sku, int requestCode)
   {
      try
      {
         // A failure to start the purchase is logged and reported to the presenter instead of
         // being thrown to the caller.
         m_repositoryInventoryGooglePlay.launchPurchaseFlow(this, sku, requestCode);
      }
      catch (Exception_Billing e)
      {
         RSLog.e(TAG, e.toString(), e);
         m_presenter.onBillingException(e);
      }
   }

   @Override
   public void doQuit()
   {
      finish();
   }

   /**
    * The widget is created: the home screen keeps it, and its first update is asked for.
    */
   @Override
   public void onWidgetConfigureSuccess(final int widgetId)
   {
      // The home screen reads the widget id from this result intent to keep that widget.
      setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
      // The widget's first update is requested before the screen finishes.
      Service_Widget_Update.updateWidget(this, widgetId);
      finish();
   }

   /**
    * This screen shows no reaction to validation errors.
    */
   @Override
   public void onWidgetValidationsError(int error_code)
   {
   }
}
