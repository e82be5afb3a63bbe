/*
 * Stand-in for Google Play services (not served by any registry): the fused location provider
 * hands on to the host's LocationManager and its newest last known location.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi
{
    public Location getLastLocation(GoogleApiClient client)
    {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders())
        {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime()))
            {
                newest = location;
            }
        }
        return newest;
    }

    public LocationAvailability getLocationAvailability(GoogleApiClient client)
    {
        return new LocationAvailability(client.isConnected() && getLastLocation(client) != null);
    }
}
