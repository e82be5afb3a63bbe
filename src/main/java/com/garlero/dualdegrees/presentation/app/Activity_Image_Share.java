/*
 * Shows an image received through a share intent, with Celsius, Fahrenheit and location labels
 * laid over it, and acts as the passive view for Presenter_Image_Share. Touches, menu actions,
 * color choices, Google API client callbacks and billing errors are passed to the presenter. The
 * presenter calls back through the View_Image_Share methods, which mostly post their UI work with
 * runOnUiThread so they can be called from any thread. The presenter is kept in a
 * PresenterHolder_Fragment and rebound with setView on each creation. A label is moved by a drag
 * whose touch offset travels in the ClipData; MyDragListener turns the drop into a position, which
 * comes back through updateXxxTextPosition as ConstraintSet margins.
 */
package com.garlero.dualdegrees.presentation.app;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.garlero.dualdegrees.data.repository.android.Repository_EndroitAndroid;
import com.garlero.dualdegrees.data.repository.android.Repository_ResourceAndroid;
import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.business_object.Point;
import com.garlero.dualdegrees.domain.business_object.Size;
import com.garlero.dualdegrees.domain.exception.Exception_Base;
import com.garlero.dualdegrees.domain.exception.Exception_Billing;
import com.garlero.dualdegrees.domain.interfaces.ImageDrawer;
import com.garlero.dualdegrees.domain.interfaces.Repository_CurrentCondition;
import com.garlero.dualdegrees.domain.interfaces.Repository_Inventory;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.dualdegrees.presentation.ImageDrawer_Android;
import com.garlero.dualdegrees.presentation.interfaces.view.View_Image_Share;
import com.garlero.dualdegrees.presentation.presenter.Presenter_Image_Share;
import com.garlero.dualdegrees.presentation.utils.AlertMaker;
import com.garlero.dualdegrees.presentation.utils.MyDragShadowBuilder;
import com.garlero.utils.logging.RSLog;

import java.util.Locale;

/**
 * Also receives Google API client callbacks from FragmentGmsClient and chosen colors from
 * DialogFragmentColorPicker, forwarding both to the presenter.
 */
public class Activity_Image_Share extends ActionBarActivity implements FragmentGmsClient.GmsClient, View_Image_Share, DialogFragmentColorPicker.ColorListener
{
	//region Constants
	public static final String TAG = Activity_Image_Share.class.getSimpleName();
	/**
	 * Runs once when the class loads, so the level stored under TAG is in place before any
	 * instance logs.
	 */
	static
	{
		RSLog.LOG_LEVELS.put(TAG, Log.ERROR);
	}

	/**
	 * Each id is passed to DialogFragmentColorPicker.newInstance and comes back in onColorChanged,
	 * where it selects the presenter method, so the four values must stay distinct.
	 */
	public final static int COLOR_ID_CELSIUS_TEXT_COLOR = 1;
	public final static int COLOR_ID_FAHRENHEIT_TEXT_COLOR = 2;
	public final static int COLOR_ID_LOCATION_TEXT_COLOR = 3;
	public final static int COLOR_ID_BACKGROUND_COLOR = 4;
	/**
	 * Keys of the drag payload: startMoving writes them and MyDragListener reads them back, so
	 * both sides must use the same constants.
	 */
	private static final String EXTRA_MOVE_DATA = "EXTRA_MOVE_DATA";
	private static final String EXTRA_X_DELTA = "EXTRA_X_DELTA";
	private static final String EXTRA_Y_DELTA = "EXTRA_Y_DELTA";
	//endregion

	//region Member variables
	private Presenter_Image_Share m_presenter;
	/**
	 * Assigned only in the branch of setupPresenter that builds a new presenter; an instance that
	 * reuses a held presenter does not assign it.
	 */
	private Repository_Inventory_GooglePlay m_repositoryInventoryGooglePlay;
	//endregion

	//region LifeCycle
	@Override
	public void onCreate(Bundle icicle)
	{
		// Views are looked up before setupViews wires listeners to them, and both happen before
		// setupPresenter, because setView lets the presenter call the update methods straight
		// away.
		super.onCreate(icicle);
		setContentView(R.layout.activity_image_share);
		findViews();
		setupViews();

		// setupPresenter returns false only when a new presenter is needed and the intent carries
		// no image URI; the activity then closes without connecting the client.
		if (!setupPresenter())
		{
			finish();
		} else
		{
			// Attached only once a presenter exists, because every GmsClient callback here
			// dereferences m_presenter.
			FragmentGmsClient.attach(this);
		}
	}

	@Override
	protected void onResume()
	{
		RSLog.d(TAG, "onResume");
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		RSLog.d(TAG, "onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu);
		// The presenter builds the menu, and its return value decides whether the menu is shown.
		return m_presenter.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		RSLog.d(TAG, "onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
		return m_presenter.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The presenter handles the item first; the framework default runs only if the presenter
		// returns false.
		if (m_presenter.onOptionsItemSelected(item))
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		RSLog.d(TAG, "onActivityResult");
		RSLog.d(TAG, "requestCode = [ " + requestCode + " ] " + "\nresultCode = [ " + resultCode + " ] " + "\ndata = [ " + data + " ] " + "\n");
		// Each result goes to both the presenter and the client fragment, which attach returns
		// here, so either can act on its own request code.
		m_presenter.onActivityResult(requestCode, resultCode, data);
		FragmentGmsClient.attach(this).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		RSLog.d(TAG, "onDestroy");
		super.onDestroy();
		// A progress dialog still showing is closed with its window.
		onStopProgressBar();
		// Only this activity's reference is dropped; the presenter itself stays in the holder
		// fragment.
		m_presenter = null;
	}

	//endregion

	//region View_Image_Share

	@Override
	public void doInvalidateOptionsMenu()
	{
		RSLog.d(TAG, "doInvalidateOptionsMenu");
		// Makes the framework run onPrepareOptionsMenu again, which lets the presenter update the
		// items.
		invalidateOptionsMenu();
	}

	@Override
	public void launchPurchaseFlow(@NonNull String SKU, int requestCode)
	{
		RSLog.d(TAG, "launchPurchaseFlow");
		RSLog.d(TAG, "SKU = [ " + SKU + " ] " + "\nrequestCode = [ " + requestCode + " ] " + "\n");

		try
		{
			// Billing errors do not reach the caller: they are logged and passed to the presenter.
			m_repositoryInventoryGooglePlay.launchPurchaseFlow(this, SKU, requestCode);
		} catch (Exception_Billing e)
		{
			RSLog.e(TAG, e.toString(), e);
			m_presenter.onBillingException(e);
		}
	}
	//endregion

	//region DialogFragmentColorPicker.ColorListener
	@Override
	public void onColorChanged(int colorId, @ColorInt int color)
	{
		RSLog.d(TAG, "onColorChanged");
		RSLog.d(TAG, "colorId = [ " + colorId + " ] " + "\n");
		RSLog.d(TAG, String.format("color = [ #%08X ] " + "\n", color));

		// A colorId that matches none of the four constants is ignored.
		switch (colorId)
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
			case COLOR_ID_BACKGROUND_COLOR:
				m_presenter.onBackgroundColorChanged(color);
				break;
		}
	}
	//endregion

	//region GmsClient
	@Override
	public void onConnected(GoogleApiClient googleApiClient, @Nullable Bundle bundle)
	{
		RSLog.d(TAG, "onConnected");
		// The endroit repository is built on the client that has just connected and is set before
		// onConnected, so the presenter can use it inside that callback.
		m_presenter.setRepositoryEndroit(new Repository_EndroitAndroid(this, googleApiClient));
		m_presenter.onConnected(googleApiClient, bundle);
	}

	@Override
	public void onConnectionSuspended(int i)
	{
		RSLog.d(TAG, "onConnectionSuspended");
		RSLog.d(TAG, "i = [ " + i + " ] " + "\n");
		m_presenter.onConnectionSuspended(i);
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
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
	//endregion

	//region View_Image_Share

	@Override
	public void doBackgroundConfig(@ColorInt final int color)
	{
		RSLog.d(TAG, "doBackgroundConfig");
		// Opens a color picker seeded with the current color; the ColorListener result returns in
		// onColorChanged with the same id. All four pickers share the fragment tag "tag".
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				DialogFragmentColorPicker dialogFragmentColorPicker;
				dialogFragmentColorPicker = DialogFragmentColorPicker.newInstance(COLOR_ID_BACKGROUND_COLOR, color);
				dialogFragmentColorPicker.show(getSupportFragmentManager(), "tag");
			}
		});
	}

	@Override
	public void doCelsiusConfig(@ColorInt final int color)
	{
		RSLog.d(TAG, "doCelsiusConfig");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				DialogFragmentColorPicker dialogFragmentColorPicker;
				dialogFragmentColorPicker = DialogFragmentColorPicker.newInstance(COLOR_ID_CELSIUS_TEXT_COLOR, color);
				dialogFragmentColorPicker.show(getSupportFragmentManager(), "tag");
			}
		});
	}

	@Override
	public void doFahrenheitConfig(@ColorInt final int color)
	{
		RSLog.d(TAG, "doFahrenheitConfig");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				DialogFragmentColorPicker dialogFragmentColorPicker;
				dialogFragmentColorPicker = DialogFragmentColorPicker.newInstance(COLOR_ID_FAHRENHEIT_TEXT_COLOR, color);
				dialogFragmentColorPicker.show(getSupportFragmentManager(), "tag");
			}
		});
	}

	@Override
	public void doLocationConfig(@ColorInt final int color)
	{
		RSLog.d(TAG, "doLocationConfig");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				DialogFragmentColorPicker dialogFragmentColorPicker;
				dialogFragmentColorPicker = DialogFragmentColorPicker.newInstance(COLOR_ID_LOCATION_TEXT_COLOR, color);
				dialogFragmentColorPicker.show(getSupportFragmentManager(), "tag");
			}
		});
	}

	@Override
	public void setBannerSize(@NonNull final Size bannerSize)
	{
		RSLog.d(TAG, "setBannerSize");
		RSLog.d(TAG, "bannerSize = [ " + bannerSize + " ] " + "\n");

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The layout params already on the container are resized to the exact banner size
				// in pixels, then applied and laid out again.
				ViewGroup.LayoutParams params = m_conlytBackground.getLayoutParams();

				params.height = bannerSize.getHeight();
				params.width = bannerSize.getWidth();

				m_conlytBackground.setLayoutParams(params);
				m_conlytBackground.requestLayout();
			}
		});
	}

	@Override
	public void setBackgroundColor(@ColorInt final int color)
	{
		RSLog.d(TAG, "setBackgroundColor");
		RSLog.d(TAG, String.format("color = [ #%08X ] " + "\n", color));

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_conlytBackground.setBackgroundColor(color);
			}
		});
	}

	@Override
	public void setBackgroundImage(final Bitmap backgroundImage)
	{
		RSLog.d(TAG, "setBackgroundImage");
		RSLog.d(TAG, "backgroundImage = [ " + backgroundImage + " ] " + "\n");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A null bitmap clears the image.
				m_imgvwBackgroundImage.setImageBitmap(backgroundImage);
			}
		});
	}

	@Override
	public void updateCelsiusTextColor(@ColorInt final int color)
	{
		RSLog.d(TAG, "updateCelsiusTextColor");
		RSLog.d(TAG, String.format("color = [ #%08X ] " + "\n", color));

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				RSLog.d(TAG, String.format(Locale.getDefault(), "updateCelsiusTextColor = %d", color));
				m_txtvwTempCelsius.setTextColor(color);
			}
		});
	}

	@Override
	public void updateCelsiusValue(final String value)
	{
		RSLog.d(TAG, "updateCelsiusValue");
		RSLog.d(TAG, "value = [ " + value + " ] " + "\n");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_txtvwTempCelsius.setText(value);
			}
		});
	}

	@Override
	public void updateFahrenheitTextColor(@ColorInt final int color)
	{
		RSLog.d(TAG, "updateFahrenheitTextColor");
		RSLog.d(TAG, String.format("color = [ #%08X ] " + "\n", color));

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
	public void updateFahrenheitValue(final String value)
	{
		RSLog.d(TAG, "updateFahrenheitValue");
		RSLog.d(TAG, "value = [ " + value + " ] " + "\n");

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_txtvwTempFahrenheit.setText(value);
			}
		});
	}

	@Override
	public void updateLocationTextColor(@ColorInt final int color)
	{
		RSLog.d(TAG, "updateLocationTextColor");
		RSLog.d(TAG, String.format("color = [ #%08X ] " + "\n", color));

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
	public void updateLocationName(final String location)
	{
		RSLog.d(TAG, "updateLocationName");
		RSLog.d(TAG, "location = [ " + location + " ] " + "\n");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_txtvwLocation.setText(location);
			}
		});
	}

	/**
	 * A single dialog is reused: it is created lazily on start and dismissed and cleared on stop.
	 */
	private ProgressDialog m_progressDialog;

	@Override
	public void onStartProgressBar(final String title, final String message)
	{
		RSLog.d(TAG, "onStartProgressBar");
		RSLog.d(TAG, "title = [ " + title + " ] " + "\nmessage = [ " + message + " ] " + "\n");
		Runnable run_startProgressDialog = new Runnable()
		{
			public void run()
			{
				if (Activity_Image_Share.this != null)
				{
					// An existing dialog is reused, so a second start changes the title and
					// message instead of opening another dialog.
					if (m_progressDialog == null)
					{
						m_progressDialog = new ProgressDialog(Activity_Image_Share.this);
					}
					m_progressDialog.setTitle(title);
					// The user cannot dismiss it; only onStopProgressBar closes it.
					m_progressDialog.setCancelable(false);
					m_progressDialog.setMessage(message);
					m_progressDialog.show();
				}
			}
		};

		// Runs inline when already on the main thread, so the dialog shows before this returns;
		// otherwise it is posted to the main looper. Starts and stops posted this way run in the
		// order they were posted.
		if (getMainLooper() != Looper.myLooper())
		{
			new Handler(getMainLooper()).post(run_startProgressDialog);
		} else
		{
			run_startProgressDialog.run();
		}
	}

	@Override
	public void onStopProgressBar()
	{
		RSLog.d(TAG, "onStopProgressBar");
		Runnable run_stopProgressDialog = new Runnable()
		{
			public void run()
			{
				if (m_progressDialog != null)
				{
					m_progressDialog.dismiss();
					m_progressDialog = null;
				}
			}
		};
		// Same threading rule as onStopProgressBar's partner method, so a stop posted after a
		// start is handled after it.
		if (getMainLooper() != Looper.myLooper())
		{
			new Handler(getMainLooper()).post(run_stopProgressDialog);
		} else
		{
			run_stopProgressDialog.run();
		}
	}

	@Override
	public void updateCelsiusTextPosition(final Point point)
	{
		RSLog.d(TAG, "updateCelsiusTextPosition");
		RSLog.d(TAG, "point = [ " + point + " ] " + "\n");

		// A null point is ignored and the label keeps its current place.
		if (null != point)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					RSLog.v(TAG, " RUN updateCelsiusTextPosition");

					int VIEW_ID = m_txtvwTempCelsius.getId();
					int PARENT_ID = m_conlytBackground.getId();

					// The point becomes START and TOP margins from the parent's edges. Example:
					// x=100, total left padding 8, text scale 1.0 gives newX=92. Y is cast to int
					// before the padding is taken off, so y=50.7 with top padding 6 gives newY=44.
					float newX = (point.getX() - m_txtvwTempCelsius.getTotalPaddingLeft()) * m_txtvwTempCelsius.getTextScaleX();
					float newY = ((int) point.getY() - m_txtvwTempCelsius.getTotalPaddingTop());

					ConstraintSet constraintSet = new ConstraintSet();
					constraintSet.clone(m_conlytBackground);

					// Clearing removes every constraint on the label, including its size, so
					// earlier anchors cannot conflict with the new margins. That is why width and
					// height are set back to WRAP_CONTENT below.
					constraintSet.clear(VIEW_ID);
					// The cast truncates toward zero, so margins are whole pixels.
					constraintSet.connect(VIEW_ID, ConstraintSet.START, PARENT_ID, ConstraintSet.START, (int) newX);
					constraintSet.connect(VIEW_ID, ConstraintSet.TOP, PARENT_ID, ConstraintSet.TOP, (int) newY);
					constraintSet.constrainHeight(VIEW_ID, ViewGroup.LayoutParams.WRAP_CONTENT);
					constraintSet.constrainWidth(VIEW_ID, ViewGroup.LayoutParams.WRAP_CONTENT);
					constraintSet.applyTo(m_conlytBackground);
					m_conlytBackground.requestLayout();
				}
			});
		}
	}

	@Override
	public void updateCelsiusTextSize(final float size)
	{
		RSLog.d(TAG, "updateCelsiusTextSize");
		RSLog.d(TAG, "size = [ " + size + " ] " + "\n");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// TextView.setTextSize(float) reads the value in scaled pixels (sp).
				m_txtvwTempCelsius.setTextSize(size);
			}
		});
	}

	@Override
	public void updateFahrenheitTextPosition(final Point point)
	{
		RSLog.d(TAG, "updateFahrenheitTextPosition");
		RSLog.d(TAG, "point = [ " + point + " ] " + "\n");
		if (null != point)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					RSLog.v(TAG, " RUN updateFahrenheitTextPosition");

					int VIEW_ID = m_txtvwTempFahrenheit.getId();
					int PARENT_ID = m_conlytBackground.getId();

					// Same conversion as the Celsius label: margins equal the point minus the
					// label's padding, with x scaled by the text scale.
					float newX = (point.getX() - m_txtvwTempFahrenheit.getTotalPaddingLeft()) * m_txtvwTempFahrenheit.getTextScaleX();
					float newY = ((int) point.getY() - m_txtvwTempFahrenheit.getTotalPaddingTop());

					ConstraintSet constraintSet = new ConstraintSet();
					constraintSet.clone(m_conlytBackground);

					constraintSet.clear(VIEW_ID);
					constraintSet.connect(VIEW_ID, ConstraintSet.START, PARENT_ID, ConstraintSet.START, (int) newX);
					constraintSet.connect(VIEW_ID, ConstraintSet.TOP, PARENT_ID, ConstraintSet.TOP, (int) newY);
					constraintSet.constrainHeight(VIEW_ID, ViewGroup.LayoutParams.WRAP_CONTENT);
					constraintSet.constrainWidth(VIEW_ID, ViewGroup.LayoutParams.WRAP_CONTENT);
					constraintSet.applyTo(m_conlytBackground);
					m_conlytBackground.requestLayout();
				}
			});
		}
	}

	@Override
	public void updateFahrenheitTextSize(final float size)
	{
		RSLog.d(TAG, "updateFahrenheitTextSize");
		RSLog.d(TAG, "size = [ " + size + " ] " + "\n");

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_txtvwTempFahrenheit.setTextSize(size);
			}
		});
	}

	@Override
	public void updateLocationTextPosition(final Point point)
	{
		RSLog.d(TAG, "updateLocationTextPosition");
		RSLog.d(TAG, "point = [ " + point + " ] " + "\n");

		if (null != point)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					RSLog.v(TAG, " RUN updateLocationTextPosition");

					int VIEW_ID = m_txtvwLocation.getId();
					int PARENT_ID = m_conlytBackground.getId();

					// Same conversion and constraint rebuild as the other two labels, applied to
					// the location label.
					float newX = (point.getX() - m_txtvwLocation.getTotalPaddingLeft()) * m_txtvwLocation.getTextScaleX();
					float newY = ((int) point.getY() - m_txtvwLocation.getTotalPaddingTop());

					ConstraintSet constraintSet = new ConstraintSet();
					constraintSet.clone(m_conlytBackground);

					constraintSet.clear(VIEW_ID);
					constraintSet.connect(VIEW_ID, ConstraintSet.START, PARENT_ID, ConstraintSet.START, (int) newX);
					constraintSet.connect(VIEW_ID, ConstraintSet.TOP, PARENT_ID, ConstraintSet.TOP, (int) newY);
					constraintSet.constrainHeight(VIEW_ID, ViewGroup.LayoutParams.WRAP_CONTENT);
					constraintSet.constrainWidth(VIEW_ID, ViewGroup.LayoutParams.WRAP_CONTENT);
					constraintSet.applyTo(m_conlytBackground);
					m_conlytBackground.requestLayout();
				}
			});
		}
	}

	@Override
	public void updateLocationTextSize(final float size)
	{
		RSLog.d(TAG, "updateLocationTextSize");
		RSLog.d(TAG, "size = [ " + size + " ] " + "\n");

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_txtvwLocation.setTextSize(size);
			}
		});
	}

	@Override
	public void shareImage(Uri imageUri)
	{
		RSLog.d(TAG, "shareImage");
		RSLog.d(TAG, "imageUri = [ " + imageUri + " ] " + "\n");
		// The image is sent as image/png through a chooser; the new-task flag is set on both the
		// inner intent and the chooser.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.setType("image/png");
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent = Intent.createChooser(shareIntent, "Share Image");
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(shareIntent);
	}

	@Override
	public void startMovingCelsius(float motionX, float motionY, float deltaX, float deltaY)
	{
		startMoving(m_txtvwTempCelsius, motionX, motionY, deltaX, deltaY);
	}

	@Override
	public void startMovingFahrenheit(float motionX, float motionY, float deltaX, float deltaY)
	{
		startMoving(m_txtvwTempFahrenheit, motionX, motionY, deltaX, deltaY);
	}

	@Override
	public void startMovingLocation(float motionX, float motionY, float deltaX, float deltaY)
	{
		startMoving(m_txtvwLocation, motionX, motionY, deltaX, deltaY);
	}

	/**
	 * The delta values are the touch offset inside the label. They travel in a bundle inside an
	 * Intent in the ClipData, and the label itself is the local state, so the drop handler knows
	 * what moved and where its corner goes. Flags 0 keep the drag inside this app. The label is
	 * hidden while its shadow is dragged; MyDragListener shows it again on drop or drag end.
	 */
	private void startMoving(View view, float motionX, float motionY, float deltaX, float deltaY)
	{
		RSLog.d(TAG, "startMoving");
		RSLog.d(TAG, "view = [ " + view.getId() + " ] " + "\nmotionX = [ " + motionX + " ] " + "\nmotionY = [ " + motionY + " ] " + "\ndeltaX = [ " + deltaX + " ] " + "\ndeltaY = [ " + deltaY + " ] " + "\n");
		Bundle dragDataBundle = new Bundle();
		dragDataBundle.putFloat(EXTRA_X_DELTA, deltaX);
		dragDataBundle.putFloat(EXTRA_Y_DELTA, deltaY);
		Intent dragDataIntent = new Intent();
		dragDataIntent.putExtra(EXTRA_MOVE_DATA, dragDataBundle);
		ClipData data = ClipData.newIntent("MOVE_DATA", dragDataIntent);
		View.DragShadowBuilder shadowBuilder = new MyDragShadowBuilder(view, (int) deltaX, (int) deltaY);
		view.startDrag(data, shadowBuilder, view, 0);
		view.setVisibility(View.INVISIBLE);
	}
	//endregion

	//region View_Base
	@Override
	public void onUseCaseSuccess()
	{
		RSLog.d(TAG, "onUseCaseSuccess");
		// Reports RESULT_OK to the caller and closes the activity.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onUseCaseError(@NonNull Exception_Base e)
	{
		RSLog.d(TAG, "onUseCaseError");
	}

	@Override
	public void displayGenericMessage(String title, String message, String buttonText)
	{
		RSLog.d(TAG, "displayGenericMessage");
		RSLog.d(TAG, "title = [ " + title + " ] " + "\nmessage = [ " + message + " ] " + "\nbuttonText = [ " + buttonText + " ] " + "\n");
		AlertMaker.showAlertForMessage(this, title, message, buttonText);
	}

	@Override
	public void displayGenericError(String title, String errorString, String buttonText)
	{
		RSLog.d(TAG, "displayGenericError");
		RSLog.d(TAG, "title = [ " + title + " ] " + "\nerrorString = [ " + errorString + " ] " + "\nbuttonText = [ " + buttonText + " ] " + "\n");
		AlertMaker.showAlertForMessage(this, title, errorString, buttonText);
	}

	@Override
	public void onUseCaseFatalError(@NonNull Exception_Base e, String title, String error, String buttonText)
	{
		RSLog.d(TAG, "onUseCaseFatalError");
		RSLog.d(TAG, "e = [ " + e + " ] " + "\ntitle = [ " + title + " ] " + "\nerror = [ " + error + " ] " + "\nbuttonText = [ " + buttonText + " ] " + "\n");
		// The dialog's positive button closes the activity.
		AlertMaker.showAlertForAction(this, title, error, buttonText, new AlertMaker.AlertInterfaceP()
		{
			public void buttonPositiveClicked()
			{
				finish();
			}
		});
	}
	//endregion

	//region Helper methods
	private void findViews()
	{
		RSLog.d(TAG, "findViews");
		// Each field is cast to its widget type; a layout whose view with that id has another type
		// fails here with a ClassCastException.
		m_conlytBackground = (ConstraintLayout) findViewById(R.id.frmlytBackground);
		m_imgvwBackgroundImage = (ImageView) findViewById(R.id.imgvwBackgroundImage);
		m_imgvwConfigBackground = (ImageView) findViewById(R.id.imgvwConfigBackground);
		m_txtvwTempCelsius = (TextView) findViewById(R.id.txtvwTempCelsius);
		m_txtvwTempFahrenheit = (TextView) findViewById(R.id.txtvwTempFahrenheit);
		m_txtvwLocation = (TextView) findViewById(R.id.txtvwLocation);
	}

	private void setupViews()
	{
		RSLog.d(TAG, "setupViews");
		// Each label gets its own detector and listener, so a long press or tap is always routed
		// to the label it started on.
		mDetectorCelsius = new GestureDetectorCompat(this, new MyGestureListener(m_txtvwTempCelsius));
		mDetectorFahrenheit = new GestureDetectorCompat(this, new MyGestureListener(m_txtvwTempFahrenheit));
		mDetectorLocation = new GestureDetectorCompat(this, new MyGestureListener(m_txtvwLocation));

		m_imgvwConfigBackground.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				m_presenter.onBackgroundConfigClick();
			}
		});

		// The drop is handled by the background container, so event coordinates are relative to
		// it.
		m_conlytBackground.setOnDragListener(new MyDragListener());

		m_txtvwTempCelsius.setTypeface(ApplicationDualDegrees.s_typeface);
		m_txtvwTempCelsius.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				return mDetectorCelsius.onTouchEvent(motionEvent);
			}
		});

		m_txtvwTempFahrenheit.setTypeface(ApplicationDualDegrees.s_typeface);
		m_txtvwTempFahrenheit.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				return mDetectorFahrenheit.onTouchEvent(motionEvent);
			}
		});

		m_txtvwLocation.setTypeface(ApplicationDualDegrees.s_typeface);
		m_txtvwLocation.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				return mDetectorLocation.onTouchEvent(motionEvent);
			}
		});
	}

	private GestureDetectorCompat mDetectorCelsius;
	private GestureDetectorCompat mDetectorFahrenheit;
	private GestureDetectorCompat mDetectorLocation;

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * The label this listener handles; its id selects the presenter call.
		 */
		private View m_movingView;

		MyGestureListener(View movingView)
		{
			m_movingView = movingView;
		}

		@Override
		public boolean onDown(MotionEvent event)
		{
			// Returning true on down makes the touch listener claim the gesture; with false the
			// label would get no further events, and long press and tap would never fire.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent motionEvent)
		{
			RSLog.d(TAG, "onLongPress");
			RSLog.d(TAG, "motionEvent = [ " + motionEvent + " ] " + "\n");

			// Haptic feedback comes first; an id that matches no label triggers no presenter call.
			m_movingView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			switch (m_movingView.getId())
			{
				case R.id.txtvwTempCelsius:
					m_presenter.onCelsiusConfigLongPress(motionEvent);
					break;
				case R.id.txtvwTempFahrenheit:
					m_presenter.onFahrenheitConfigLongPress(motionEvent);
					break;
				case R.id.txtvwLocation:
					m_presenter.onLocationConfigLongPress(motionEvent);
					break;
			}
			super.onLongPress(motionEvent);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent motionEvent)
		{
			// Fires only after the double-tap timeout passes without a second tap, so a tap opens
			// configuration after a short delay.
			switch (m_movingView.getId())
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
			}
			return true;
		}
	}

	class MyDragListener implements View.OnDragListener
	{
		@Override
		public boolean onDrag(View view, DragEvent event)
		{
			// The local state is the label passed to startDrag, which is a TextView here because
			// only labels are dragged.
			TextView movingView = (TextView) event.getLocalState();
			if (DragEvent.ACTION_DROP == event.getAction())
			{
				ClipData clipData = event.getClipData();
				if (null != clipData)
				{
					// ClipData.newIntent creates a single item, so the payload is always at index
					// 0.
					ClipData.Item clipDataItem = clipData.getItemAt(0);
					if (null != clipDataItem)
					{
						Intent clipDataIntent = clipDataItem.getIntent();
						if (null != clipDataIntent)
						{
							Bundle clipDataBundle = clipDataIntent.getBundleExtra(EXTRA_MOVE_DATA);
							if (null != clipDataBundle)
							{
								float newX;
								float newY;

								// The drop point is where the finger is, not where the view's
								// corner goes. Subtracting the touch offset stored at drag start
								// gives the view's left/top. Adding the compound start padding
								// offsets the padding that updateXxxTextPosition later subtracts,
								// and the compound top padding likewise.
								// Example: drop at x=300, deltaX=40, padding 8 gives newX=268.
								newX = event.getX() - clipDataBundle.getFloat(EXTRA_X_DELTA) + movingView.getCompoundPaddingStart();
								newY = event.getY() - clipDataBundle.getFloat(EXTRA_Y_DELTA) + movingView.getCompoundPaddingTop();
								RSLog.d(TAG, String.format(Locale.getDefault(), "new X = %f, new Y = %f", newX, newY));
								switch (movingView.getId())
								{
									case R.id.txtvwTempCelsius:
										m_presenter.onCelsiusTextPositionChanged(newX, newY);
										break;
									case R.id.txtvwTempFahrenheit:
										m_presenter.onFahrenheitTextPositionChanged(newX, newY);
										break;
									case R.id.txtvwLocation:
										m_presenter.onLocationTextPositionChanged(newX, newY);
										break;
								}
							}
						}
					}
				}
				// The label is shown again even when the payload is missing, so a failed drop
				// never leaves it hidden.
				movingView.setVisibility(View.VISIBLE);
			} else if (DragEvent.ACTION_DRAG_ENDED == event.getAction())
			{
				// Also covers drops outside the container, which end the drag without a DROP here.
				movingView.setVisibility(View.VISIBLE);
			}
			// Returning true for ACTION_DRAG_STARTED is what makes the framework send this
			// listener the later DROP and DRAG_ENDED events.
			return true;
		}
	}

	private boolean setupPresenter()
	{
		RSLog.d(TAG, "setupPresenter");
		PresenterHolder_Fragment<Presenter_Image_Share> presenterHolder = PresenterHolder_Fragment.attach(this);

		// The holder keeps the presenter across recreation, so the intent is read only the first
		// time.
		if (null == presenterHolder.getPresenter())
		{
			RSLog.d(TAG, "Creating a new Presenter object");
			Uri imageUri = null;

			Intent intent = getIntent();
			if (null != intent)
			{
				String action = intent.getAction();
				String type = intent.getType();

				// Only ACTION_SEND with a MIME type starting with "image/" gives a URI. For
				// example, "image/jpeg" is accepted, while "text/plain" leaves imageUri null and
				// onCreate finishes.
				if (Intent.ACTION_SEND.equals(action) && type != null)
				{
					if (type.startsWith("image/"))
					{
						imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
					}
				}
			} else
			{
				RSLog.e(TAG, "Intent is null");
			}

			if (null == imageUri)
			{
				RSLog.e(TAG, "imageUri = NULL ");
				return false;
			} else
			{
				RSLog.d(TAG, "imageUri = " + imageUri.toString());
			}

			Repository_Resource repositoryResource = new Repository_ResourceAndroid(this);
			Repository_CurrentCondition repositoryCurrentCondition = new RepositoryJson_CurrentCondition();
			ImageDrawer imageDrawer = new ImageDrawer_Android(getApplicationContext());

			// The presenter gets the application context, which is not tied to this activity's
			// lifetime; the view is bound separately through setView below.
			final Presenter_Image_Share presenter = new Presenter_Image_Share(getApplicationContext(), this, ApplicationDualDegrees.s_analytics, repositoryResource, repositoryCurrentCondition, imageDrawer);

			presenter.setInputFile(imageUri);

			m_repositoryInventoryGooglePlay = new Repository_Inventory_GooglePlay(this, "YOUR_BASE64_PUBLIC_KEY");
			// Setup is asynchronous. The presenter gets the inventory repository only when setup
			// finishes, and the result is not checked before it is handed over.
			m_repositoryInventoryGooglePlay.setSetupFinishedListener(new Repository_Inventory.SetupFinishedListener()
			{
				@Override
				public void onSetupFinished(BillingResult result)
				{
					RSLog.d(TAG, "In App billing setup is finished.");
					presenter.setRepositoryInventory(m_repositoryInventoryGooglePlay);
				}
			});
			m_repositoryInventoryGooglePlay.startSetup();
			// Stored in the holder so a recreated activity takes the branch that reuses it.
			presenterHolder.setPresenter(presenter);
		}
		m_presenter = presenterHolder.getPresenter();
		// Runs on every creation, so a held presenter is rebound to the current activity instance.
		m_presenter.setView(this);
		return true;
	}
	//endregion

	//region Member variables
	private ConstraintLayout m_conlytBackground;
	/**
	 * All view fields are assigned in findViews, which onCreate calls before anything else uses
	 * them.
	 */
	private ImageView m_imgvwBackgroundImage;
	private ImageView m_imgvwConfigBackground;
	private TextView m_txtvwTempCelsius;
	private TextView m_txtvwTempFahrenheit;
	private TextView m_txtvwLocation;
	//endregion
}
