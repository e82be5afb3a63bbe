package com.garlero.dualdegrees.presentation.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.garlero.utils.logging.RSLog;

import java.util.Locale;

/**
 * Headless fragment that owns a GoogleApiClient for the Location API. It connects in onStart,
 * disconnects in onStop, and forwards the client callbacks to the host activity.
 */
public class FragmentGmsClient extends Fragment
	implements GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG_FRAG = FragmentGmsClient.class.getSimpleName();
	private static final int REQUEST_RESOLVE_ERROR = 1001;

	private GoogleApiClient m_googleApiClient = null;
	private GoogleApiAvailability m_googleApiAvailability = GoogleApiAvailability.getInstance();
	private boolean m_resolvingError = false;

	static {
		RSLog.LOG_LEVELS.put(TAG_FRAG, Log.DEBUG);
	}

	/**
	 * The type bound requires the host to implement GmsClient, which getParent() relies on.
	 */
	static public <A extends Activity & GmsClient> FragmentGmsClient attach(A parent) {
		return attach(parent.getFragmentManager());
	}

	/**
	 * The tag lookup makes repeated calls reuse one instance. commit() only schedules the add, so
	 * the lifecycle callbacks run later.
	 */
	static private FragmentGmsClient attach(FragmentManager fragmentManager) {
		FragmentGmsClient frag = (FragmentGmsClient) fragmentManager.findFragmentByTag(TAG_FRAG);

		if (null == frag) {
			frag = new FragmentGmsClient();
			fragmentManager.beginTransaction()
				.add(frag, TAG_FRAG)
				.commit();
		}

		return frag;
	}

	public FragmentGmsClient() {
	}

	public interface GmsClient {
		void onGoogleServicesUnavailable();
		void onConnected(GoogleApiClient googleApiClient, Bundle bundle);
		void onConnectionSuspended(int cause);
		void onConnectionFailed(ConnectionResult connectionResult);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RSLog.d(TAG_FRAG, "onActivityCreated");
		// Without Play services the client stays null, which is why onStart and onStop check for
		// null.
		if (!isGooglePlayServicesAvailable()) {
			RSLog.e(TAG_FRAG, "Google Play services unavailable.");
			getParent().onGoogleServicesUnavailable();
		}
		else {
			m_googleApiClient = new GoogleApiClient.Builder(getActivity())
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		RSLog.d(TAG_FRAG, "onStart");
		// Connect the client if it's not attempting to resolve an error yet.
		if (!m_resolvingError
			&& null != m_googleApiClient) {
			m_googleApiClient.connect();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_RESOLVE_ERROR == requestCode) {
			// Clearing the flag lets onStart connect again. A reconnect happens only after a
			// successful resolution and when no connection is already under way.
			m_resolvingError = false;
			if (Activity.RESULT_OK == resultCode
				&& !m_googleApiClient.isConnecting()
				&& !m_googleApiClient.isConnected()) {
				m_googleApiClient.connect();
			}
		}
	}

	@Override
	public void onStop() {
		// This pairs with the connect made in onStart.
		if (null != m_googleApiClient) {
			m_googleApiClient.disconnect();
		}
		super.onStop();
	}

	/** Check if Google Play services is available */
	private boolean isGooglePlayServicesAvailable() {
		int result = m_googleApiAvailability.isGooglePlayServicesAvailable(getActivity());
		if (ConnectionResult.SUCCESS == result) {
			RSLog.d(TAG_FRAG, "Google Play services is available.");
			return true;
		}
		else {
			RSLog.e(TAG_FRAG, "Google Play services is unavailable.");
			return false;
		}
	}

	//------------------------------
	//----- GMS Client callbacks
	//------------------------------

	/** Called when the Google Play Services client is successfully started
	 *  and connected to Google Play services. Passes the client and the
	 *  connection Bundle on to the parent activity.
	 * @param bundle data sent back when connecting
	 */
	@Override
	public void onConnected(Bundle bundle) {
		RSLog.v(TAG_FRAG, "onConnected");
		getParent().onConnected(m_googleApiClient, bundle);
	}

	/** Called when the Google Play Services client has disconnected
	 * from Google Play services.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		RSLog.d(TAG_FRAG, "onConnectionSuspended");
		getParent().onConnectionSuspended(cause);
	}

	/** Called when the Google Play Services client encounters a problem in
	 * connecting to Google Play services.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		RSLog.e(TAG_FRAG, String.format(Locale.getDefault(), "onConnectionFailed, connectionResult = %d ", connectionResult.getErrorCode()));
		// The host hears about every failure, before any resolution is attempted.
		getParent().onConnectionFailed(connectionResult);
		// Called typically when the app is not yet authorized, and needs to show a
		// resolution dialog to the user.
		if (!m_resolvingError) {
			if (connectionResult.hasResolution()) {
				try {
					// The flag is set before the resolution starts, so onStart does not reconnect
					// while the resolution is showing. The resolution's result goes to the
					// activity, which hands it on to this fragment's onActivityResult.
					m_resolvingError = true;
					connectionResult.startResolutionForResult(getActivity(),
						REQUEST_RESOLVE_ERROR);
				} catch (IntentSender.SendIntentException e) {
					RSLog.e(TAG_FRAG, e.toString(), e);
					// There was an error with the resolution intent. Try again.
					m_googleApiClient.connect();
				}
			} else {
				// Show dialog using GoogleApiAvailability.getErrorDialog()
				Dialog errorDialog = m_googleApiAvailability.getErrorDialog(getActivity(), connectionResult.getErrorCode(), 99, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						m_resolvingError = false;
					}
				});
				if (null != errorDialog) {
					errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							m_resolvingError = false;
						}
					});
					errorDialog.show();
				}
				// The flag stays set until the error dialog is cancelled or closed. Until then it
				// blocks both reconnects in onStart and further dialogs.
				m_resolvingError = true;
			}
		}
	}

	/**
	 * Returns null when the activity does not implement GmsClient. attach() enforces that
	 * interface for hosts added through it.
	 */
	private GmsClient getParent() {
		Activity parent = getActivity();
		return parent instanceof GmsClient ?
			(GmsClient) parent :
			null;
	}
}
