/*
 * Stand-in for Google Play services (not served by any registry): the members this app calls.
 */
package com.google.android.gms.location;

public final class LocationAvailability
{
    private final boolean m_available;

    LocationAvailability(boolean available)
    {
        m_available = available;
    }

    public boolean isLocationAvailable()
    {
        return m_available;
    }
}
