/*
 * Stand-in data for the weather service and the geocoder (neither can be reached here): the places
 * of stubs/places.csv, looked up by distance.
 */
package com.garlero.dualdegrees.stubs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Place
{
    /** How far from a place its weather and its name still answer. */
    static final double NEAR_KM = 50.0;

    public final String name;
    public final String country;
    public final double latitude;
    public final double longitude;
    public final double temperature;

    private Place(String[] fields)
    {
        name = fields[0];
        country = fields[1];
        latitude = Double.parseDouble(fields[2]);
        longitude = Double.parseDouble(fields[3]);
        temperature = Double.parseDouble(fields[4]);
    }

    public static List<Place> all()
    {
        List<Place> places = new ArrayList<>();
        try
        {
            for (String line : Files.readAllLines(Paths.get("stubs", "places.csv"), StandardCharsets.UTF_8))
            {
                if (!line.isEmpty() && !line.startsWith("#"))
                {
                    places.add(new Place(line.split(",")));
                }
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return places;
    }

    /** @return the nearest place, or null when none is near */
    public static Place near(double latitude, double longitude)
    {
        Place nearest = null;
        double nearestKm = NEAR_KM;
        for (Place place : all())
        {
            double km = place.distanceKm(latitude, longitude);
            if (km <= nearestKm)
            {
                nearest = place;
                nearestKm = km;
            }
        }
        return nearest;
    }

    /** Great-circle distance (haversine). */
    double distanceKm(double lat, double lon)
    {
        double dLat = Math.toRadians(lat - latitude);
        double dLon = Math.toRadians(lon - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                   + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }
}
