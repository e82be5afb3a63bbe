/*
 * Stand-in for the host's geocoding service, for Robolectric: Geocoder answers from
 * stubs/places.csv: near a place, its name and country; elsewhere an address with no name.
 * (Robolectric's own ShadowGeocoder keeps an answer per instance, and the app makes a new Geocoder
 * for each lookup.)
 */
package com.garlero.dualdegrees.stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowPlacesGeocoder
{
    @Implementation
    protected static boolean isPresent()
    {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
    {
        List<Address> addresses = new ArrayList<>();
        if (maxResults > 0)
        {
            Place place = Place.near(latitude, longitude);
            Address address = new Address(Locale.getDefault());
            address.setLatitude(place != null ? place.latitude : latitude);
            address.setLongitude(place != null ? place.longitude : longitude);
            if (place != null)
            {
                address.setLocality(place.name);
                address.setCountryName(place.country);
            }
            addresses.add(address);
        }
        return addresses;
    }
}
