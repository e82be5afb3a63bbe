/*
 * Hosts a screen that lays out a temperature image (Celsius, Fahrenheit, location text over a
 * background) for one home-screen widget and acts as the passive view for Presenter_Widget_Share.
 * The activity only forwards input to the presenter: taps, long presses, color picks, menu
 * actions, activity results, drops and Google API client callbacks. The presenter calls back
 * through View_Widget_Share to change text, colors, sizes, positions and dialogs. Those calls can
 * come from any thread, so each one hops to the UI thread before touching views. Text views are
 * moved by drag and drop, and the drop point is turned into coordinates that the presenter sends
 * back as update*TextPosition calls. The presenter lives in a retained holder fragment and is
 * rebound to each new activity instance in onCreate.
 */
package com.garlero.dualdegrees.presentation.app;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.garlero.dualdegrees.domain.business_object.Point;
import com.garlero.dualdegrees.domain.business_object.Size;
import com.garlero.dualdegrees.domain.exception.Exception_Base;
import com.garlero.dualdegrees.domain.exception.Exception_Billing;
import com.garlero.dualdegrees.domain.interfaces.ImageDrawer;
import com.garlero.dualdegrees.domain.interfaces.Repository_CurrentCondition;
import com.garlero.dualdegrees.domain.interfaces.Repository_Inventory;
import com.garlero.dualdegrees.domain.interfaces.Repository_KeyValue;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.dualdegrees.presentation.Const;
import com.garlero.dualdegrees.presentation.ImageDrawer_Android;
import com.garlero.dualdegrees.presentation.interfaces.view.View_Widget_Share;
import com.garlero.dualdegrees.presentation.presenter.Presenter_Widget_Share;
import com.garlero.dualdegrees.presentation.utils.AlertMaker;
import com.garlero.dualdegrees.presentation.utils.MyDragShadowBuilder;
import com.garlero.utils.logging.RSLog;

import java.util.Locale;

/**
 * Besides the presenter's view contract, it receives Google API client events from
 * FragmentGmsClient and color picks from DialogFragmentColorPicker.
 */
public class Activity_Widget_Share extends ActionBarActivity
      implements
      FragmentGmsClient.GmsClient,
      View_Widget_Share,
      DialogFragmentColorPicker.ColorListener
{

   /**
    * Dialog IDs passed to DialogFragmentColorPicker.newInstance and returned unchanged in
    * onColorChanged, where they pick which element's color the presenter updates. They must stay
    * distinct from each other.
    */
   public static final int     COLOR_ID_CELSIUS_TEXT_COLOR     = 1;
   public static final int     COLOR_ID_FAHRENHEIT_TEXT_COLOR  = 2;
   public static final int     COLOR_ID_LOCATION_TEXT_COLOR    = 3;
   public static final int     COLOR_ID_BACKGROUND_COLOR       = 4;

   /**
    * Keys for the drag payload: the touch offsets inside the dragged view travel in a Bundle under
    * EXTRA_MOVE_DATA, inside the Intent of the drag's ClipData.
    */
   private static final String EXTRA_MOVE_DATA                 = "EXTRA_MOVE_DATA";
   private static final String EXTRA_X_DELTA                   = "EXTRA_X_DELTA";
   private static final String EXTRA_Y_DELTA                   = "EXTRA_Y_DELTA";


   public static final  String TAG                             = Activity_Widget_Share.class.getSimpleName();

   /**
    * Runs once when the class loads, so the RSLog level entry for TAG exists before any instance
    * logs with it.
    */
   static
   {
      RSLog.LOG_LEVELS.put(TAG, Log.ERROR);
   }

   /**
    * Set in setupPresenter from the holder fragment and cleared in onDestroy. Every forwarding
    * method dereferences it without a null check, so it is only usable between those two points.
    */
   private Presenter_Widget_Share           m_presenter;
   /**
    * Created lazily by onStartProgressBar and reused until onStopProgressBar dismisses it and sets
    * this back to null. It is only touched on the main thread.
    */
   private ProgressDialog                   m_progressDialog;
   /**
    * Assigned only when a new presenter is built in setupPresenter. It is handed to the presenter
    * once billing setup finishes, and launchPurchaseFlow uses it directly.
    */
   private Repository_Inventory_GooglePlay m_repositoryInventoryGooglePlay;

   private ConstraintLayout   m_conlytBackground;
   private ImageView          m_imgvwBackgroundImage;
   private ImageView          m_imgvwConfigBackground;
   private TextView           m_txtvwTempCelsius;
   private TextView           m_txtvwTempFahrenheit;
   private TextView           m_txtvwLocation;

   /**
    * One detector per draggable text view. Each is bound to a MyGestureListener that knows its own
    * view, so one listener class can serve all three.
    */
   private GestureDetectorCompat mDetectorCelsius;
   private GestureDetectorCompat mDetectorFahrenheit;
   private GestureDetectorCompat mDetectorLocation;

   /**
    * Entry point for widget code. It starts this activity for the given widget ID. With a null
    * context it only logs an error and nothing is launched.
    */
   public static void start(Context context, int appWidgetId)
   {
      RSLog.d(TAG, "start ActivityShare  widgetId = " + appWidgetId);

      if ( context == null )
      {
         RSLog.e(TAG, "context is NULL.  Cannot update widget");
      }
      else
      {
         Context               appContext  = context.getApplicationContext();

         Intent                intent      = new Intent(appContext, Activity_Widget_Share.class);
         // The application context is not an Activity, so Android needs FLAG_ACTIVITY_NEW_TASK to
         // start an activity from it.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.setAction(Const.ACTION_IMAGE_SHARE);
         intent.putExtra(Const.EXTRA_CLICK_WIDGET_ID, appWidgetId);

         appContext.startActivity(intent);
      }
   }

   @Override
   public void onCreate(Bundle icicle)
   {
      super.onCreate(icicle);

      RSLog.d(TAG, "onCreate");

      // The result defaults to canceled, so leaving by back or any exit path other than
      // onUseCaseSuccess reports RESULT_CANCELED.
      setResult(RESULT_CANCELED);

      setContentView(R.layout.activity_widget_share);

      findViews();
      setupViews();
      // Views must be found and set up first because the presenter may call view methods as soon
      // as it is bound. Without a widget ID there is nothing to edit, so the activity closes at
      // once.
      if ( !setupPresenter() )
      {
         finish();
      }
      else
      {
         // Attached only after the presenter exists, because the client's connection callbacks are
         // forwarded straight to m_presenter.
         FragmentGmsClient.attach(this);
      }
   }

   @Override
   protected void onResume()
   {
      super.onResume();

      RSLog.d(TAG, "onResume");
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      super.onCreateOptionsMenu(menu);

      RSLog.d(TAG, "onCreateOptionsMenu");

      // The presenter decides the menu contents; its return value decides whether the menu is
      // shown.
      return m_presenter.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu)
   {
      super.onPrepareOptionsMenu(menu);

      RSLog.d(TAG, "onPrepareOptionsMenu");

      return m_presenter.onPrepareOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      RSLog.d(TAG, "onOptionsItemSelected");

      // The presenter gets first refusal on each item; only unhandled items fall through to the
      // default handling.
      boolean returnVal = m_presenter.onOptionsItemSelected(item);
      if ( !returnVal )
      {
         returnVal = super.onOptionsItemSelected(item);
      }

      return ( returnVal );
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      RSLog.d(TAG, "onActivityResult");
      RSLog.d(TAG, "requestCode = [ " + requestCode + " ] "
                   + "\nresultCode = [ " + resultCode + " ] "
                   + "\ndata = [ " + data + " ] "
                   + "\n");

      // Both the presenter (for example purchase flows launched with a request code) and the
      // Google API client fragment see every result before the superclass does.
      m_presenter.onActivityResult(requestCode, resultCode, data);
      FragmentGmsClient.attach(this).onActivityResult(requestCode, resultCode, data);

      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      RSLog.d(TAG, "onDestroy");
      // A progress dialog still showing is closed with its window.
      onStopProgressBar();

      // Drops this instance's reference; the presenter itself stays in the holder fragment for a
      // recreated activity to reuse.
      m_presenter = null;
   }

   @Override
   public void doInvalidateOptionsMenu()
   {
      RSLog.d(TAG, "doInvalidateOptionsMenu");

      invalidateOptionsMenu();
   }

   @Override
   public void launchPurchaseFlow(@NonNull String SKU, int requestCode)
   {
      RSLog.d(TAG, "launchPurchaseFlow");
      RSLog.d(TAG, "SKU = [ " + SKU + " ] "
                   + "\nrequestCode = [ " + requestCode + " ] "
                   + "\n");


      try
      {
         // The purchase result comes back through onActivityResult under requestCode. A billing
         // failure at launch is logged and passed to the presenter instead of being thrown.
         m_repositoryInventoryGooglePlay.launchPurchaseFlow(this, SKU, requestCode);
      }
      catch (Exception_Billing e)
      {
         RSLog.e(TAG, e.toString(), e);

         m_presenter.onBillingException(e);
      }
   }

   @Override
   public void onColorChanged(int dialogId, int color)
   {
      RSLog.d(TAG, "onColorChanged");
      RSLog.d(TAG, "colorId = [ " + dialogId + " ] \n");
      RSLog.d(TAG, String.format("color = [ #%08X ] \n", color));

      // Maps the dialog ID back to the element it was opened for. For example, a pick from the
      // dialog opened by doFahrenheitConfig arrives with ID 2 and goes to
      // onFahrenheitTextColorChanged. Unknown IDs are ignored.
      switch( dialogId )
      {
         case COLOR_ID_CELSIUS_TEXT_COLOR:
         {
            m_presenter.onCelsiusTextColorChanged(color);
            break;
         }

         case COLOR_ID_FAHRENHEIT_TEXT_COLOR:
         {
            m_presenter.onFahrenheitTextColorChanged(color);
            break;
         }

         case COLOR_ID_LOCATION_TEXT_COLOR:
         {
            m_presenter.onLocationTextColorChanged(color);
            break;
         }

         case COLOR_ID_BACKGROUND_COLOR:
         {
            m_presenter.onBackgroundColorChanged(color);
            break;
         }

         default:
         {
            break;
         }
      }
   }

   @Override
   public void onConnected(GoogleApiClient googleApiClient, Bundle bundle)
   {
      RSLog.d(TAG, "onConnected");

      // The four Google API client callbacks below are pass-throughs; the presenter owns all
      // connection handling.
      m_presenter.onConnected(googleApiClient, bundle);
   }

   @Override
   public void onConnectionSuspended(int i)
   {
      RSLog.d(TAG, "onConnectionSuspended");

      m_presenter.onConnectionSuspended(i);
   }

   @Override
   public void onConnectionFailed(ConnectionResult connectionResult)
   {
      RSLog.d(TAG, "onConnectionFailed");

      m_presenter.onConnectionFailed(connectionResult);
   }

   @Override
   public void onGoogleServicesUnavailable()
   {
      RSLog.d(TAG, "onGoogleServicesUnavailable");

      m_presenter.onGoogleServicesUnavailable();
   }

   @Override
   public void doBackgroundConfig(final int color)
   {
      RSLog.d(TAG, "doBackgroundConfig");
      RSLog.d(TAG, "color = [ " + color + " ] \n");

      // Fragment transactions must run on the UI thread, and the presenter may call this from
      // elsewhere, so showing the dialog is posted there.
      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  // The current color seeds the picker, and COLOR_ID_BACKGROUND_COLOR tags the
                  // result so onColorChanged routes it to onBackgroundColorChanged. The three text
                  // config methods below do the same with their own IDs.
                  DialogFragmentColorPicker alertDialog = DialogFragmentColorPicker.newInstance(COLOR_ID_BACKGROUND_COLOR, color);
                  alertDialog.show
                  (
                        getSupportFragmentManager(),
                        "tag"
                  );
               }
            }
      );
   }

   @Override
   public void doCelsiusConfig(final int color)
   {
      RSLog.d(TAG, "doCelsiusConfig");
      RSLog.d(TAG, "color = [ " + color + " ] \n");


      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  DialogFragmentColorPicker alertDialog = DialogFragmentColorPicker.newInstance(COLOR_ID_CELSIUS_TEXT_COLOR, color);
                  alertDialog.show
                  (
                        getSupportFragmentManager(),
                        "tag"
                  );
               }
            }
      );
   }

   @Override
   public void doFahrenheitConfig(final int color)
   {
      RSLog.d(TAG, "doFahrenheitConfig");
      RSLog.d(TAG, "color = [ " + color + " ] \n");


      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  DialogFragmentColorPicker alertDialog = DialogFragmentColorPicker.newInstance(COLOR_ID_FAHRENHEIT_TEXT_COLOR, color);
                  alertDialog.show
                  (
                        getSupportFragmentManager(),
                        "tag"
                  );
               }
            }
      );
   }

   @Override
   public void doLocationConfig(final int color)
   {
      RSLog.d(TAG, "doLocationConfig");
      RSLog.d(TAG, "color = [ " + color + " ] \n");


      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  DialogFragmentColorPicker alertDialog = DialogFragmentColorPicker.newInstance(COLOR_ID_LOCATION_TEXT_COLOR, color);
                  alertDialog.show
                  (
                        getSupportFragmentManager(),
                        "tag"
                  );
               }
            }
      );
   }

   @Override
   public void setBannerSize(@NonNull final Size bannerSize)
   {
      RSLog.d(TAG, "setBannerSize");
      RSLog.d(TAG, "bannerSize = [ " + bannerSize + " ] \n");


      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {

                  // Resizes the background layout to the banner size the presenter computed. The
                  // existing LayoutParams object is edited and set back so the layout sees the
                  // change, and requestLayout queues a new measure pass.
                  ViewGroup.LayoutParams params = m_conlytBackground.getLayoutParams();
                  params.height = bannerSize.getHeight();
                  params.width = bannerSize.getWidth();
                  m_conlytBackground.setLayoutParams(params);

                  m_conlytBackground.requestLayout();
               }
            }
      );
   }

   @Override
   public void setBackgroundColor(final int color)
   {
      RSLog.d(TAG, "setBackgroundColor");
      RSLog.d(TAG, String.format("color = [ #%08X ] \n", color));

      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  m_conlytBackground.setBackgroundColor(color);
               }
            }
      );
   }

   @Override
   public void setBackgroundImage(final Bitmap backgroundImage)
   {
      RSLog.d(TAG, "setBackgroundImage");

      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  // Replaces the background image view's bitmap; the color set by
                  // setBackgroundColor stays on the layout behind it.
                  m_imgvwBackgroundImage.setImageBitmap(backgroundImage);
               }
            }
      );
   }

   @Override
   public void updateCelsiusTextColor(final int color)
   {
      RSLog.d(TAG, "updateCelsiusTextColor");
      RSLog.d(TAG, String.format("color = [ #%08X ] \n", color));

      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  m_txtvwTempCelsius.setTextColor(color);
               }
            }
      );
   }

   @Override
   public void setCelsiusValue(@NonNull final String value)
   {
      RSLog.d(TAG, "setCelsiusValue");
      RSLog.d(TAG, "value = [ " + value + " ] \n");


      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  m_txtvwTempCelsius.setText(value);
               }
            }
      );
   }

   @Override
   public void updateFahrenheitTextColor(final int color)
   {
      RSLog.d(TAG, "updateFahrenheitTextColor");
      RSLog.d(TAG, String.format("color = [ #%08X ] \n", color));

      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  m_txtvwTempFahrenheit.setTextColor(color);
               }
            }
      );
   }

   @Override
   public void setFahrenheitValue(@NonNull final String value)
   {
      RSLog.d(TAG, "setFahrenheitValue");
      RSLog.d(TAG, "value = [ " + value + " ] \n");

      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  m_txtvwTempFahrenheit.setText(value);
               }
            }
      );
   }

   @Override
   public void updateLocationTextColor(final int color)
   {
      RSLog.d(TAG, "updateLocationTextColor");
      RSLog.d(TAG, String.format("color = [ #%08X ] \n", color));

      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  m_txtvwLocation.setTextColor(color);
               }
            }
      );
   }

   @Override
   public void setLocationName(@NonNull final String location)
   {
      RSLog.d(TAG, "setLocationName");
      RSLog.d(TAG, "location = [ " + location + " ] \n");

      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  m_txtvwLocation.setText(location);
               }
            }
      );
   }

   @Override
   public void onStartProgressBar(@NonNull final String title, @NonNull final String message)
   {
      RSLog.d(TAG, "onStartProgressBar");
      RSLog.d(TAG, "title = [ " + title + " ] \n" +
                   "message = [ " + message + " ] \n");

      final Runnable runnable = new Runnable()
      {
         public void run()
         {
            if ( Activity_Widget_Share.this != null )
            {
               // The dialog is reused while it is showing, so a second start call only updates its
               // title and message instead of stacking dialogs.
               if ( m_progressDialog == null )
               {
                  m_progressDialog = new ProgressDialog(Activity_Widget_Share.this);
               }

               m_progressDialog.setTitle(title);
               // Not cancelable, so the user cannot dismiss it; only onStopProgressBar (or
               // onDestroy through it) closes it.
               m_progressDialog.setCancelable(false);
               m_progressDialog.setMessage(message);

               m_progressDialog.show();
            }
         }
      };

      // Runs at once when already on the main thread, otherwise it posts to the main looper. This
      // keeps the call synchronous on the UI thread, which onDestroy relies on to dismiss the
      // dialog before the window goes.
      if( getMainLooper() != Looper.myLooper() )
      {
         new Handler(getMainLooper()).post(runnable);
      }
      else
      {
         runnable.run();
      }
   }

   @Override
   public void onStopProgressBar()
   {
      RSLog.d(TAG, "onStopProgressBar");

      final Runnable runnable = new Runnable()
      {
         public void run()
         {
            // Stopping when nothing is showing does nothing. Nulling the field lets the next start
            // build a new dialog.
            if ( m_progressDialog != null )
            {
               m_progressDialog.dismiss();
               m_progressDialog = null;
            }
         }
      };

      if( getMainLooper() != Looper.myLooper() )
      {
         new Handler(getMainLooper()).post(runnable);
      }
      else
      {
         runnable.run();
      }
   }

   @Override
   public void updateCelsiusTextPosition(@NonNull final Point point)
   {
      RSLog.d(TAG, "updateCelsiusTextPosition");
      RSLog.d(TAG, "point = [ " + point + " ] \n");


      if ( point == null )
      {
         return;
      }

      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  RSLog.v(TAG," RUN updateCelsiusTextPosition");
                  final int targetViewId = m_txtvwTempCelsius.getId();
                  final int targetParentId = m_conlytBackground.getId();
                  // Converts the presenter's point into constraint margins by removing the view's
                  // padding so the text, not its padded box, lands at the point. With x = 120,
                  // total left padding 6 and text scale X 1.0, the start margin is 114.
                  final float margin_start = (point.getX() - m_txtvwTempCelsius.getTotalPaddingLeft()) * m_txtvwTempCelsius.getTextScaleX();
                  // Y is truncated to int before the top padding is subtracted. For example, y =
                  // 136.7 with top padding 6 gives a top margin of 130.
                  final float margin_top = (int) point.getY() - m_txtvwTempCelsius.getTotalPaddingTop();

                  final ConstraintSet constraints = new ConstraintSet();

                  // Starts from the layout's current constraints so the other views keep their
                  // positions.
                  constraints.clone(m_conlytBackground);
                  // Clears all of the view's old constraints first; otherwise earlier anchors
                  // would stay and pull against the new start and top links.
                  constraints.clear(targetViewId);
                  constraints.connect(targetViewId, ConstraintSet.START, targetParentId, ConstraintSet.START, (int) margin_start);
                  constraints.connect(targetViewId, ConstraintSet.TOP, targetParentId, ConstraintSet.TOP, (int) margin_top);
                  constraints.constrainHeight(targetViewId, ConstraintSet.WRAP_CONTENT);
                  constraints.constrainWidth(targetViewId, ConstraintSet.WRAP_CONTENT);
                  // Writes the constraints back to the layout; the view moves on the next layout
                  // pass.
                  constraints.applyTo(m_conlytBackground);

                  m_conlytBackground.requestLayout();
               }
            }
      );
   }

   @Override
   public void updateCelsiusTextSize(final float size)
   {
      RSLog.d(TAG, "updateCelsiusTextSize");
      RSLog.d(TAG, "size = [ " + size + " ] \n");


      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  m_txtvwTempCelsius.setTextSize(size);
               }
            }
      );
   }

   @Override
   public void updateFahrenheitTextPosition(@NonNull final Point point)
   {
      RSLog.d(TAG, "updateFahrenheitTextPosition");
      RSLog.d(TAG, "point = [ " + point + " ] \n");


      if ( point == null )
      {
         return;
      }

      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  RSLog.v(TAG," RUN updateFahrenheitTextPosition");
                  final int    targetViewId        = m_txtvwTempFahrenheit.getId();
                  final int    targetParentId      = m_conlytBackground.getId();
                  // Same padding-adjusted margin calculation as for the Celsius text, using the
                  // Fahrenheit view's padding and scale.
                  final float  margin_start        = (point.getX() - m_txtvwTempFahrenheit.getTotalPaddingLeft()) * m_txtvwTempFahrenheit.getTextScaleX();
                  final float  margin_top          = (int) point.getY() - m_txtvwTempFahrenheit.getTotalPaddingTop();

                  final ConstraintSet constraints = new ConstraintSet();

                  constraints.clone(m_conlytBackground);
                  constraints.clear(targetViewId);
                  constraints.connect(targetViewId, ConstraintSet.START, targetParentId, ConstraintSet.START, (int) margin_start);
                  constraints.connect(targetViewId, ConstraintSet.TOP,   targetParentId, ConstraintSet.TOP,   (int) margin_top);
                  constraints.constrainHeight(targetViewId,ConstraintSet.WRAP_CONTENT);
                  constraints.constrainWidth(targetViewId, ConstraintSet.WRAP_CONTENT);
                  constraints.applyTo(m_conlytBackground);

                  m_conlytBackground.requestLayout();
               }
            }
      );
   }

   @Override
   public void updateFahrenheitTextSize(final float size)
   {
      RSLog.d(TAG, "updateFahrenheitTextSize");
      RSLog.d(TAG, "size = [ " + size + " ] \n");


      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  m_txtvwTempFahrenheit.setTextSize(size);
               }
            }
      );
   }

   @Override
   public void updateLocationTextPosition(@NonNull final Point point)
   {
      RSLog.d(TAG, "updateLocationTextPosition");
      RSLog.d(TAG, "point = [ " + point + " ] \n");


      if ( point == null )
      {
         return;
      }

      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  RSLog.v(TAG," RUN updateLocationTextPosition");

                  final int    targetViewId        = m_txtvwLocation.getId();
                  final int    targetParentId      = m_conlytBackground.getId();
                  // Same padding-adjusted margin calculation, using the location view's padding
                  // and scale.
                  final float  margin_start        = (point.getX() - m_txtvwLocation.getTotalPaddingLeft()) * m_txtvwLocation.getTextScaleX();
                  final float  margin_top          = (int) point.getY() - m_txtvwLocation.getTotalPaddingTop();

                  final ConstraintSet constraints = new ConstraintSet();

                  constraints.clone(m_conlytBackground);
                  constraints.clear(targetViewId);
                  constraints.connect(targetViewId, ConstraintSet.START, targetParentId, ConstraintSet.START, (int) margin_start);
                  constraints.connect(targetViewId, ConstraintSet.TOP,   targetParentId, ConstraintSet.TOP,   (int) margin_top);
                  constraints.constrainHeight(targetViewId,ConstraintSet.WRAP_CONTENT);
                  // Positioning mirrors the other two text views: clear, anchor start and top to
                  // the parent with the margins, and wrap content in both directions.
                  constraints.constrainWidth(targetViewId, ConstraintSet.WRAP_CONTENT);
                  constraints.applyTo(m_conlytBackground);

                  m_conlytBackground.requestLayout();
               }
            }
      );
   }

   @Override
   public void updateLocationTextSize(final float size)
   {
      RSLog.d(TAG, "updateLocationTextSize");
      RSLog.d(TAG, "size = [ " + size + " ] \n");


      runOnUiThread
      (
            new Runnable()
            {
               @Override
               public void run()
               {
                  m_txtvwLocation.setTextSize(size);
               }
            }
      );
   }

   @Override
   public void shareImage(Uri imageUri)
   {
      RSLog.d(TAG, "shareImage");
      RSLog.d(TAG, "imageUri = [ " + imageUri + " ] \n");


      // Sends the rendered image as a PNG stream. The receiving app reads it from imageUri, so the
      // URI must be readable by other apps.
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      shareIntent.setType("image/png");
      shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

      // Wrapping in a chooser makes the system show its app picker each time instead of using a
      // remembered default.
      Intent chooserIntent = Intent.createChooser(shareIntent, "Share Image");
      chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      startActivity(chooserIntent);
   }

   @Override
   public void startMovingCelsius(float motionX, float motionY, float deltaX, float deltaY)
   {
      RSLog.d(TAG, "startMovingCelsius");
      RSLog.d(TAG, "motionX = [ " + motionX + " ] \n" +
                   "motionY = [ " + motionY + " ] \n" +
                   "deltaX = [ " + deltaX + " ] \n" +
                   "deltaY = [ " + deltaY + " ] \n");

      // The three startMoving* methods differ only in which text view is dragged.
      startMoving(m_txtvwTempCelsius, motionX, motionY, deltaX, deltaY);
   }

   @Override
   public void startMovingFahrenheit(float motionX, float motionY, float deltaX, float deltaY)
   {
      RSLog.d(TAG, "startMovingFahrenheit");
      RSLog.d(TAG, "motionX = [ " + motionX + " ] \n" +
                   "motionY = [ " + motionY + " ] \n" +
                   "deltaX = [ " + deltaX + " ] \n" +
                   "deltaY = [ " + deltaY + " ] \n");

      startMoving(m_txtvwTempFahrenheit, motionX, motionY, deltaX, deltaY);
   }

   @Override
   public void startMovingLocation(float motionX, float motionY, float deltaX, float deltaY)
   {
      RSLog.d(TAG, "startMovingLocation");
      RSLog.d(TAG, "motionX = [ " + motionX + " ] \n" +
                   "motionY = [ " + motionY + " ] \n" +
                   "deltaX = [ " + deltaX + " ] \n" +
                   "deltaY = [ " + deltaY + " ] \n");

      startMoving(m_txtvwLocation, motionX, motionY, deltaX, deltaY);
   }

   private void startMoving(View view, float motionX, float motionY, float deltaX, float deltaY)
   {
      RSLog.d(TAG, "startMoving");
      RSLog.d(TAG, "view = [ " + view.getId() + " ] \n" +
                   "motionX = [ " + motionX + " ] \n" +
                   "motionY = [ " + motionY + " ] \n" +
                   "deltaX = [ " + deltaX + " ] \n" +
                   "deltaY = [ " + deltaY + " ] \n");

      // deltaX and deltaY are carried to the drop so MyDragListener can subtract them from the
      // drop point. The view's new corner then sits where it was dragged, not at the finger.
      Bundle dragDataBundle = new Bundle();

      dragDataBundle.putFloat(Activity_Widget_Share.EXTRA_X_DELTA, deltaX);
      dragDataBundle.putFloat(Activity_Widget_Share.EXTRA_Y_DELTA, deltaY);

      final Intent dragDataIntent = new Intent();
      dragDataIntent.putExtra(Activity_Widget_Share.EXTRA_MOVE_DATA, dragDataBundle);

      // The offsets travel inside an Intent because ClipData items can hold an Intent;
      // MyDragListener unpacks it on ACTION_DROP.
      ClipData data = ClipData.newIntent("MOVE_DATA", dragDataIntent);

      // The shadow builder receives the offsets truncated to ints.
      View.DragShadowBuilder shadowBuilder = new MyDragShadowBuilder(view, (int)deltaX, (int)deltaY);

      // The view itself is the drag's local state; MyDragListener reads it back with getLocalState
      // to know which view moved and to show it again.
      view.startDrag
      (
            data,
            shadowBuilder,
            view,
            0
      );

      // Hides the original while its shadow is dragged. INVISIBLE keeps its layout space, so the
      // other views do not shift during the drag.
      view.setVisibility(View.INVISIBLE);
   }

   @Override
   public void onUseCaseSuccess()
   {
      RSLog.d(TAG, "onUseCaseSuccess");

      // The only path that reports success: RESULT_OK replaces the canceled result set in onCreate
      // before the activity closes.
      setResult(RESULT_OK);
      finish();
   }

   @Override
   public void onUseCaseError(@NonNull Exception_Base e)
   {
      RSLog.d(TAG, "onUseCaseError");

      // Do nothing for now
   }

   @Override
   public void displayGenericError(String title, String errorString, String buttonText)
   {
      RSLog.d(TAG, "displayGenericError");
      RSLog.d(TAG, "title = [ " + title + " ] \n" +
                   "errorString = [ " + errorString + " ] \n" +
                   "buttonText = [ " + buttonText + " ] \n");

      // Non-fatal errors only show an alert; the activity stays open.
      AlertMaker.showAlertForMessage(this, title, errorString, buttonText);
   }

   @Override
   public void displayGenericMessage(String title, String message, String buttonText)
   {
      RSLog.d(TAG, "displayGenericMessage");
      RSLog.d(TAG, "title = [ " + title + " ] \n" +
                   "message = [ " + message + " ] \n" +
                   "buttonText = [ " + buttonText + " ] \n");

      AlertMaker.showAlertForMessage(this, title, message, buttonText);
   }

   @Override
   public void onUseCaseFatalError(@NonNull Exception_Base e, String title, String error, String buttonText)
   {
      RSLog.d(TAG, "onUseCaseFatalError");
      RSLog.d(TAG, "e = [ " + e + " ] \n" +
                   "title = [ " + title + " ] \n" +
                   "error = [ " + error + " ] \n" +
                   "buttonText = [ " + buttonText + " ] \n");

      // A fatal error leaves the screen unusable, so its alert's positive button closes the
      // activity.
      AlertMaker.showAlertForAction
      (
            this,
            title,
            error,
            buttonText,
            new AlertMaker.AlertInterfaceP()
            {
               @Override
               public void buttonPositiveClicked()
               {
                  Activity_Widget_Share.this.finish();
               }
            }
      );
   }

   private void findViews()
   {
      // The background container is cast to ConstraintLayout because the update*TextPosition
      // methods build ConstraintSets against it.
      m_conlytBackground    = ( ConstraintLayout )  findViewById(R.id.frmlytBackground);
      m_imgvwBackgroundImage = ( ImageView )        findViewById(R.id.imgvwBackgroundImage);
      m_imgvwConfigBackground = ( ImageView )       findViewById(R.id.imgvwConfigBackground);
      m_txtvwTempCelsius    = ( TextView )          findViewById(R.id.txtvwTempCelsius);
      m_txtvwTempFahrenheit = ( TextView )          findViewById(R.id.txtvwTempFahrenheit);
      m_txtvwLocation       = ( TextView )          findViewById(R.id.txtvwLocation);
   }

   private void setupViews()
   {
      RSLog.d(TAG, "setupViews");

      // Built before the touch listeners below, which dereference these detectors on every touch.
      mDetectorCelsius = new GestureDetectorCompat(this, new MyGestureListener(m_txtvwTempCelsius));
      mDetectorFahrenheit = new GestureDetectorCompat(this, new MyGestureListener(m_txtvwTempFahrenheit));
      mDetectorLocation = new GestureDetectorCompat(this, new MyGestureListener(m_txtvwLocation));


      // Background color configuration starts from a tap on its own image view. The text colors
      // instead start from single taps on the text views.
      m_imgvwConfigBackground.setOnClickListener
      (
            new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  m_presenter.onBackgroundConfigClick();
               }
            }
      );
      // The background layout is the drop target for the dragged text views
      m_conlytBackground.setOnDragListener(new MyDragListener());

      m_txtvwTempCelsius.setTypeface(ApplicationDualDegrees.s_typeface);
      // Every touch on the text goes through its detector. The detector's return value tells the
      // framework whether this view keeps getting the rest of the gesture.
      m_txtvwTempCelsius.setOnTouchListener(new View.OnTouchListener()
                                         {
                                            @Override
                                            public boolean onTouch(View v, MotionEvent event)
                                            {
                                               return mDetectorCelsius.onTouchEvent(event);
                                            }
                                         }
      );

      m_txtvwTempFahrenheit.setTypeface(ApplicationDualDegrees.s_typeface);
      m_txtvwTempFahrenheit.setOnTouchListener(new View.OnTouchListener()
                                          {
                                             @Override
                                             public boolean onTouch(View v, MotionEvent event)
                                             {
                                                return mDetectorFahrenheit.onTouchEvent(event);
                                             }
                                          }
      );

      m_txtvwLocation.setTypeface(ApplicationDualDegrees.s_typeface);
      m_txtvwLocation.setOnTouchListener(new View.OnTouchListener()
                                          {
                                             @Override
                                             public boolean onTouch(View v, MotionEvent event)
                                             {
                                                return mDetectorLocation.onTouchEvent(event);
                                             }
                                          }
      );
   }

   private boolean setupPresenter()
   {
      RSLog.d(TAG, "setupPresenter");

      // The holder fragment survives activity recreation, so a presenter stored in it is reused
      // instead of rebuilt on rotation.
      PresenterHolder_Fragment<Presenter_Widget_Share> presenterHolderFragment = PresenterHolder_Fragment.attach(this);
      if( presenterHolderFragment.getPresenter() == null )
      {
         RSLog.d(TAG, "Creating a new Presenter object");

         // 0 stands for no widget. It stays 0 when the intent, its extras or the extra itself is
         // missing.
         int appWidgetId = 0;
         Intent intent = getIntent();
         if ( intent != null )
         {
            Bundle    extras         = intent.getExtras();
            if ( extras != null )
            {
               appWidgetId = extras.getInt(Const.EXTRA_CLICK_WIDGET_ID, 0);
            }
         }
         else
         {
            RSLog.e(TAG, "Intent is null");
         }

         Log.d(TAG, "appWidgetId = " + appWidgetId);
         // Returning false makes onCreate finish the activity; no presenter is built or stored.
         if( appWidgetId == 0 )
         {
            RSLog.e(TAG, "Widget ID is not defined");
            return false;
         }

         // The presenter's dependencies are built here, and the key-value store uses the
         // application-wide preferences.
         Repository_Resource          repoResource          = new Repository_ResourceAndroid(this);
         Repository_KeyValue          repoKeyValue          = new Repository_KeyValueAndroid(ApplicationDualDegrees.getApplicationPreferences());
         Repository_CurrentCondition  repoCurrentCondition  = new RepositoryJson_CurrentCondition();
         ImageDrawer                  imageDrawer           = new ImageDrawer_Android(getApplicationContext());

         // Built with the application context, not the activity, so the retained presenter keeps
         // no context from a destroyed activity.
         final Presenter_Widget_Share presenterWidgetShare = new Presenter_Widget_Share
         (
              getApplicationContext(),
              this,
              ApplicationDualDegrees.s_analytics,
              repoResource,
              repoKeyValue,
              repoCurrentCondition,
              imageDrawer,
              appWidgetId
         );

         //-- The presenter gets the inventory repository once billing setup has finished
         m_repositoryInventoryGooglePlay =
               new Repository_Inventory_GooglePlay(
                     this,
                     "YOUR_GOOGLE_PLAY_LICENSE_KEY"
               );
         // The presenter gets the inventory repository only after setup finishes, whatever the
         // BillingResult. Until then the presenter has no inventory repository from here.
         m_repositoryInventoryGooglePlay.setSetupFinishedListener
         (
               new Repository_Inventory.SetupFinishedListener()
               {
                  @Override
                  public void onSetupFinished(BillingResult result)
                  {
                     RSLog.d(TAG, "In App billing setup is finished.");

                     presenterWidgetShare.setRepositoryInventory(m_repositoryInventoryGooglePlay);
                  }
               }
         );
         // Setup begins only after the listener is set, so the listener is in place for the finish
         // callback.
         m_repositoryInventoryGooglePlay.startSetup();




         // save this in the holder fragment so that it is there when the activity gets recreated
         presenterHolderFragment.setPresenter(presenterWidgetShare);
      }
      else
      {
         RSLog.d(TAG, "REUSING Presenter object");
      }

      // retrieve the Presenter
      m_presenter =  presenterHolderFragment.getPresenter();
      // Rebinds the presenter to this instance, so its view calls no longer go to a destroyed
      // activity.
      m_presenter.setView(this);

      return true;
   }

   /**
    * Registered on the background layout. It turns a drop into new text coordinates for the
    * presenter and always makes the dragged view visible again.
    */
   class MyDragListener implements View.OnDragListener
   {

      @Override
      public boolean onDrag(View v, DragEvent event)
      {
         // The local state is the TextView passed to startDrag in startMoving; the cast assumes
         // only those drags reach this layout.
         TextView movingView = (TextView)event.getLocalState();

         if (DragEvent.ACTION_DROP == event.getAction())
         {
            ClipData clipData = event.getClipData();
            if( clipData != null )
            {
               // startMoving builds the ClipData with one item, so item 0 holds the Intent with
               // the offsets. Any missing piece skips the position update, but the view is still
               // shown again.
               final ClipData.Item item = clipData.getItemAt(0);
               if (item != null)
               {
                  final Intent dragDataIntent = item.getIntent();
                  if (dragDataIntent != null)
                  {
                     Bundle moveDataBundle = dragDataIntent.getBundleExtra(Activity_Widget_Share.EXTRA_MOVE_DATA);
                     if (moveDataBundle != null)
                     {
                        // The drop point is relative to the background layout. Example: a drop at
                        // x = 200 with deltaX = 40 and a start padding of 6 gives newX = 166.
                        final float   newX = event.getX()
                                             - moveDataBundle.getFloat(Activity_Widget_Share.EXTRA_X_DELTA)
                                             + (movingView).getCompoundPaddingStart();
                        // The compound top padding is added back the same way, because
                        // update*TextPosition subtracts the top padding. For example, a drop at
                        // y = 150 with deltaY = 20 and top padding 6 gives 136.
                        final float   newY = event.getY() - moveDataBundle.getFloat(Activity_Widget_Share.EXTRA_Y_DELTA)
                                             + (movingView).getCompoundPaddingTop();

                        RSLog.d(TAG, String.format(Locale.getDefault(), "new X = %f, new Y = %f", newX, newY));

                        // The dragged view's ID selects which presenter callback gets the new
                        // coordinates. The presenter may then call back update*TextPosition.
                        switch (movingView.getId())
                        {
                           case R.id.txtvwTempCelsius:
                           {
                              m_presenter.onCelsiusTextPositionChanged(newX, newY);
                              break;
                           }

                           case R.id.txtvwTempFahrenheit:
                           {
                              m_presenter.onFahrenheitTextPositionChanged(newX, newY);
                              break;
                           }

                           case R.id.txtvwLocation:
                           {
                              m_presenter.onLocationTextPositionChanged(newX, newY);
                              break;
                           }

                           default:
                           {
                              break;
                           }
                        }
                     }
                  }
               }
            }

            // A drop always restores visibility, even when the payload could not be read.
            movingView.setVisibility(View.VISIBLE);
         }
         else if (DragEvent.ACTION_DRAG_ENDED == event.getAction())
         {
            // Drag end arrives whether or not the drop landed on this layout, so a view dropped
            // elsewhere or cancelled does not stay hidden.
            movingView.setVisibility(View.VISIBLE);
         }

         // Returning true for every event, including ACTION_DRAG_STARTED, keeps this listener
         // subscribed to the drag so it receives the drop and end events.
         return ( true );
      }
   }

   /**
    * Turns gestures on one text view into presenter calls: a long press and a confirmed single
    * tap. Which presenter method is called depends on the view's ID.
    */
   class MyGestureListener extends GestureDetector.SimpleOnGestureListener
   {
      private View m_movingView;

      MyGestureListener(View view)
      {
         m_movingView = view;
      }

      /**
       * Claiming the down event is needed. The touch listener returns this value, and a false here
       * would stop the view from getting the later events that long press and tap detection need.
       */
      @Override
      public boolean onDown(MotionEvent e)
      {
         return ( true );
      }

      /**
       * Gives the user a haptic cue before the presenter handles the long press with the raw
       * motion event.
       */
      @Override
      public void onLongPress(MotionEvent motionEvent)
      {
         RSLog.d(TAG, "onLongPress");
         RSLog.d(TAG, "motionEvent = [ " + motionEvent + " ] \n");

         //-- This can be used for acknowledging a touch event
         m_movingView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

         // Unknown view IDs are ignored, so a listener bound to some other view does nothing.
         switch( m_movingView.getId() )
         {
            case R.id.txtvwTempCelsius:
            {
               m_presenter.onCelsiusConfigLongPress(motionEvent);
               break;
            }

            case R.id.txtvwTempFahrenheit:
            {
               m_presenter.onFahrenheitConfigLongPress(motionEvent);
               break;
            }

            case R.id.txtvwLocation:
            {
               m_presenter.onLocationConfigLongPress(motionEvent);
               break;
            }

            default:
            {
               break;
            }
         }

         // The superclass method does nothing itself; it is called after the presenter so any
         // added base behaviour runs last.
         super.onLongPress(motionEvent);
      }

      /**
       * A single tap is confirmed only once it is known not to be the start of a double tap. So a
       * quick double tap does not open the color picker twice.
       */
      @Override
      public boolean onSingleTapConfirmed(MotionEvent e)
      {
         switch( m_movingView.getId() )
         {
            case R.id.txtvwTempCelsius:
            {
               // The presenter answers with doCelsiusConfig (or the matching method for the other
               // views), which opens the color picker for that text.
               m_presenter.onCelsiusConfigClick();
               break;
            }

            case R.id.txtvwTempFahrenheit:
            {
               m_presenter.onFahrenheitConfigClick();
               break;
            }

            case R.id.txtvwLocation:
            {
               m_presenter.onLocationConfigClick();
               break;
            }

            default:
            {
               break;
            }
         }

         // Returning true marks the tap as handled, so the touch listener reports it consumed.
         return ( true );
      }
   }
}
