/*
 * Stand-in for Google Play services (not served by any registry): a map marker, declared by the
 * app and never placed.
 */
package com.google.android.gms.maps.model;

public final class Marker
{
}
