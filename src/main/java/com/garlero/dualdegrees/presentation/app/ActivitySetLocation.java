package com.garlero.dualdegrees.presentation.app;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.garlero.dualdegrees.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * An activity used to show the locality for the coordinates passed in its intent
 */
public class ActivitySetLocation extends FragmentActivity
{

    // Extras
    public final static String EXTRA_LONG = "EXTRA_LONG";
    /**
     * Both extras are read as doubles, so callers must put them with putExtra(String, double).
     */
    public final static String EXTRA_LAT = "EXTRA_LAT";

    // Log TAG string
    private final String TAG = this.getClass().getSimpleName();

    // Members
    private Marker m_marker;
    private LatLng m_latLng;
    private TextView m_txtvw_city;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_location);

        // Init members
        m_marker = null;
        m_latLng = null;

        // Get views
        m_txtvw_city = (TextView) findViewById(R.id.txtvwLocation);

        // Store the latitude and longitude passed in the intent
        Intent fragmentIntent = getIntent();
        // A missing extra falls back to -1 rather than failing, so a location is still looked up
        // for that fallback.
        double longitude = fragmentIntent.getDoubleExtra(EXTRA_LONG, -1);
        double latitude = fragmentIntent.getDoubleExtra(EXTRA_LAT, -1);
        // LatLng takes latitude first, the reverse of the order the extras are read in.
        m_latLng = new LatLng(latitude, longitude);

        // Call asynch task to get the address
        Location loc = new Location("");
        loc.setLongitude(longitude);
        loc.setLatitude(latitude);
        // Started from onCreate, so the lookup reruns each time the activity is recreated.
        getAddress(loc);
    }

    /**
     * When the version check or Geocoder.isPresent fails, no task runs and the text view keeps its
     * layout text.
     */
    public void getAddress(Location loc)
    {
        // Geocoder service is available only from API level 9 or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Geocoder.isPresent())
        {
            // Create new task to get location on an asynchronous thread
            (new TaskGetAddress(this)).execute(loc);
        }
    }

    /**
     * As an inner class, the task holds the activity and writes to its text view after the lookup
     * finishes.
     */
    private class TaskGetAddress extends AsyncTask<Location, Void, Address>
    {
        Context mContext;

        public TaskGetAddress(Context context)
        {
            super();
            mContext = context;
        }

        @Override
        protected void onPreExecute()
        {
            // Show searching text while the address is looked up
            m_txtvw_city.setText(R.string.searching);
        }

        // Get the address in a background thread
        @Override
        protected Address doInBackground(Location... incomingLocations)
        {
            // Get geocoder
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            if (geocoder == null)
            {
                Log.e(TAG, "geocoder = NULL");
            }

            // Get the first incoming location
            Location loc = incomingLocations[0];
            if (loc == null)
            {
                Log.e(TAG, "loc = NULL");
            }

            // Initialize the address
            List<Address> addresses = null;

            try
            {
                // A maximum of 1 result is requested. The call blocks on the service, which is why
                // it runs off the UI thread.
                addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            }
            catch (IOException ioException)
            {
                // Every caught failure leaves addresses null, which ends in the not found text.
                Log.e(TAG, "IO Exception in getFromLocation()");
                ioException.printStackTrace();
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
                String errorString = "Illegal arguments " + Double.toString(loc.getLatitude())
                        + " , " + Double.toString(loc.getLongitude()) + " passed to address service";
                Log.e(TAG, errorString);
                illegalArgumentException.printStackTrace();
            }
            catch (Exception ex)
            {
                Log.e(TAG, "Exception in getFromLocation()");
                ex.printStackTrace();
            }

            // Make sure we have results
            if (addresses != null && addresses.size() > 0)
            {
                // Return the address
                return addresses.get(0);
            }

            // No address found, return
            return null;
        }

        // After getting the address we update UI
        @Override
        protected void onPostExecute(Address result)
        {
            // Check result is valid
            if (result != null)
            {
                // Show the locality of the address
                m_txtvw_city.setText(result.getLocality());
            }
            else
            {
                // Covers both a failed lookup and an empty result list.
                m_txtvw_city.setText(R.string.not_found);
            }
        }
    }
}
