package com.garlero.dualdegrees.data.repository.android;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;
import com.garlero.dualdegrees.data.json.entity.Repository_Json_Base;
import com.garlero.dualdegrees.domain.business_object.Endroit;
import com.garlero.dualdegrees.domain.interfaces.Repository_Endroit;
import com.garlero.utils.logging.RSLog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Implementation of Repository_Endroit using the Android geocoder and location services.
 * The CRUD methods are not supported and always throw.
 *
 * @see com.garlero.dualdegrees.domain.interfaces.Repository_Base
 * @see com.garlero.dualdegrees.domain.interfaces.Repository_Endroit
 */
@SuppressWarnings("WeakerAccess")
public class Repository_EndroitAndroid extends Repository_Json_Base<Endroit> implements Repository_Endroit {


    public static final String TAG = Repository_EndroitAndroid.class.getSimpleName();

    // VARIABLES
    // =========

    private Context         m_context;
    private GoogleApiClient m_googleApiClient;


    // CONSTRUCTORS
    // ============

    static {
        // Runs once when the class loads and registers this tag at debug level, so RSLog calls
        // from this repository use that level.
        RSLog.LOG_LEVELS.put(TAG, Log.DEBUG);
    }


    /**
     * Creates a repository for accessing endroit through Android system.
     *
     * @param context         The context
     * @param googleApiClient The client used to query the location services
     */
    public Repository_EndroitAndroid(Context context, GoogleApiClient googleApiClient)
    {
        m_context = context;
        m_googleApiClient = googleApiClient;
    }


    // PUBLIC METHODS
    // ==============


    /**
     * Determines if Geocoder functions (converting an address into longitude/latitude values and
     * vice-versa) are available on this device.
     *
     * @return true if retrieving an address is possible
     */
    @Override
    public boolean isPresent()
    {
        return Geocoder.isPresent();
    }


    /**
     * Reverse-geocodes the coordinates into at most one address and builds an Endroit from it.
     * Returns null when no address is found or the lookup throws. Failures are logged and never
     * rethrown to the caller.
     */
    @Override
    public Endroit get(double latitude, double longitude)
    {
        Endroit                 endroit                 = null;
        // The default locale decides the language of the country and city names in the result.
        Geocoder                geocoder                = new Geocoder(m_context, Locale.getDefault());
        List<Address>           addressList;


        if (geocoder == null)
        {
            Log.e(TAG, "Geocoder = NULL");
            endroit = null;
        }
        else
        {
            // Stays null when any of the catches below runs, so the result check that follows
            // builds no endroit after a failure.
            addressList = null;
            try
            {
                // Read the location from the latitude/longitude coordinates.
                addressList = geocoder.getFromLocation(latitude, longitude, 1);
            }
            catch (IOException e)
            {
                Log.e(TAG, "IO Exception in getFromLocation()");
                e.printStackTrace();
            }
            catch (IllegalArgumentException e2)
            {
                // Latitude and longitude values are not valid.
                String errorString =
                        "Illegal arguments "
                                + Double.toString(latitude) + " , "
                                + Double.toString(longitude) + " passed to address service";
                Log.e(TAG, errorString);
                e2.printStackTrace();
            }
            catch (Exception e)
            {
                // Any other failure is logged and results in no endroit.
                Log.e(TAG, "Exception in getFromLocation()");
                e.printStackTrace();
            }

            // Read results.
            if (addressList != null && addressList.size() > 0)
            {
                // Only the first entry is read, because the lookup asked for at most one address.
                Address address = addressList.get(0);
                double aLongitude = address.getLongitude();
                double aLatitude = address.getLatitude();
                String countryName = address.getCountryName();
                String cityName = address.getLocality();

                // The Endroit constructor takes longitude before latitude, the reverse of this
                // method's parameters. These coordinates come from the address, not from the
                // arguments.
                endroit = new Endroit(aLongitude, aLatitude, countryName, cityName, null);
            }
        }

        return endroit;
    }


    /**
     * Returns an Endroit for the last known device location, or null in any of these cases: the
     * fused provider reports no location available, there is no last location, or geocoding finds
     * nothing. The logs below record the availability and connection state of the client.
     */
    @Override
    public Endroit getCurrent()
    {
        Endroit                     endroit             = null;
        LocationAvailability        locationAvailability;
        Location                    location;




        // Query the location availability
        locationAvailability = LocationServices.FusedLocationApi.getLocationAvailability(m_googleApiClient);

        RSLog.v(TAG, "locationAvailability.isLocationAvailable() = " + (locationAvailability != null && locationAvailability.isLocationAvailable()));
        RSLog.v(TAG, "m_googleApiClient.isConnected() = " + m_googleApiClient.isConnected());


        // Check if a location can be obtained
        if (locationAvailability != null && locationAvailability.isLocationAvailable())
        {
            // Get the current location object
            location = LocationServices.FusedLocationApi.getLastLocation(m_googleApiClient);

            // The last location can be null. The method then returns null without geocoding.
            if (location != null)
            {
                endroit = get(location.getLatitude(), location.getLongitude());

                if (endroit != null)
                {
                    // Attaches the raw fix to the result, so callers keep the device coordinates
                    // and not only those of the matched address.
                    endroit.setLocation(location);
                }
            }

            return endroit;
        }
        else
        {
            return null;
        }
    }



    /////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////// EXCEPTIONS//////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Server does not make use of IDs.
     *
     * @param device business object to add
     *
     * @throws UnsupportedOperationException all the time.
     */
    @Override
    public Endroit add(Endroit device)
    {
        throw new UnsupportedOperationException("Server does not use ids.");
    }

    /**
     * Server does not make use of IDs.
     *
     * @param id The id passed as a UUID
     *
     * @throws UnsupportedOperationException all the time.
     */
    @Override
    public Endroit get(@NonNull UUID id)
    {
        throw new UnsupportedOperationException("Server does not use ids.");
    }

    /**
     * Server does not make use of IDs.
     *
     * @param id The ID as an integer
     *
     * @throws UnsupportedOperationException all the time.
     */
    @Override
    public Endroit get(long id)
    {
        throw new UnsupportedOperationException("Server does not use ids.");
    }

    /**
     * Server does not make use of IDs.
     *
     * @param device The business object to be updated
     *
     * @throws UnsupportedOperationException all the time.
     */
    @Override
    public Endroit update(Endroit device)
    {
        throw new UnsupportedOperationException("Server does not use ids.");
    }

    /**
     * Server does not make use of IDs.
     *
     * @param device The business object to be deleted
     *
     * @throws UnsupportedOperationException all the time.
     */
    @Override
    public boolean delete(Endroit device)
    {
        throw new UnsupportedOperationException("Server does not use ids.");
    }

    /**
     * Server does not make use of IDs.
     *
     * @throws UnsupportedOperationException all the time.
     */
    @Override
    public List<Endroit> listAll()
    {
        throw new UnsupportedOperationException("Server does not use ids.");
    }
}
