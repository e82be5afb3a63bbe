/*
 * Maps the JSON "lon" and "lat" numbers into a Coordinates business object and keeps the entity's
 * UUID.
 */
package com.garlero.dualdegrees.data.json.entity;

import com.google.gson.annotations.SerializedName;
import com.garlero.dualdegrees.domain.business_object.Coordinates;

import java.util.UUID;

public class EntityJsonCoordinates extends EntityJsonBase<Coordinates>
{
    protected EntityJsonCoordinates()
    {
        super( null );
        // Both values start at 0.0, so a JSON object that lacks a key yields 0.0 for that
        // coordinate.
        m_longitude= 0.0;
        m_latitude= 0.0;
    }

    protected EntityJsonCoordinates( Coordinates coordinates )
    {
        this( coordinates.getUuid(), coordinates.getLongitude(), coordinates.getLatitude() );
    }

    public EntityJsonCoordinates( UUID _uuid, double longitude, double latitude )
    {
        super( _uuid );
        m_longitude = longitude;
        m_latitude = latitude;
    }

    // [GSON]
    @SerializedName( "lon" )
    private double m_longitude;

    @SerializedName( "lat" )
    private double m_latitude;

    // methods
    @Override
    public Coordinates toBusinessObject()
    {
        // Argument order is UUID, longitude, then latitude, the same as the three-argument
        // constructor here.
        return new Coordinates( uuid, m_longitude, m_latitude );
    }
}
