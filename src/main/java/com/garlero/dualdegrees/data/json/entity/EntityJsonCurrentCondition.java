/*
 * Top-level Gson entity for the current-weather reply: it holds nested entities for "coord",
 * "main", "wind", "clouds", "rain" and "snow" plus the timestamp, city id, city name and "cod"
 * value. toBusinessObject converts each nested entity that Gson filled and assembles one
 * CurrentCondition from the results.
 */
package com.garlero.dualdegrees.data.json.entity;

import com.google.gson.annotations.SerializedName;
import com.garlero.dualdegrees.domain.business_object.Clouds;
import com.garlero.dualdegrees.domain.business_object.Coordinates;
import com.garlero.dualdegrees.domain.business_object.CurrentCondition;
import com.garlero.dualdegrees.domain.business_object.Main;
import com.garlero.dualdegrees.domain.business_object.Rain;
import com.garlero.dualdegrees.domain.business_object.Snow;
import com.garlero.dualdegrees.domain.business_object.Wind;

public class EntityJsonCurrentCondition extends EntityJsonBase< CurrentCondition >
{
    public EntityJsonCurrentCondition()
    {
        super( null );
    }

    // [GSON]
    @SerializedName( "coord" )
    private EntityJsonCoordinates m_coordinates = null;

    @SerializedName( "main" )
    private EntityJsonMain m_main = null;

    @SerializedName( "wind" )
    private EntityJsonWind m_wind = null;

    @SerializedName( "clouds" )
    private EntityJsonClouds m_clouds = null;

    @SerializedName( "rain" )
    private EntityJsonRain m_rain = null;

    @SerializedName( "snow" )
    private EntityJsonSnow m_snow = null;

    @SerializedName( "dt" )
    private long m_timeStamp = 0L;

    @SerializedName( "id" )
    private long m_cityId = 0L;

    @SerializedName( "name" )
    private String m_cityName = null;

    /**
     * Stays -1 when the reply has no "cod" key, because Gson keeps field initializer values for
     * absent keys.
     */
    @SerializedName( "cod" )
    private int m_code = -1;

    // methods
    @Override
    public CurrentCondition toBusinessObject()
    {
        // Each nested section is converted only when present; an absent section leaves its
        // argument null rather than throwing.
        Coordinates coordinates = null;
        if ( m_coordinates != null )
        {
            coordinates = m_coordinates.toBusinessObject();
        }

        Main main = null;
        if ( m_main != null )
        {
            main = m_main.toBusinessObject();
        }

        Wind wind = null;
        if ( m_wind != null )
        {
            wind = m_wind.toBusinessObject();
        }

        Clouds clouds = null;
        if ( m_clouds != null )
        {
            clouds = m_clouds.toBusinessObject();
        }

        Rain rain = null;
        if ( m_rain != null )
        {
            rain = m_rain.toBusinessObject();
        }

        Snow snow = null;
        if ( m_snow != null )
        {
            snow = m_snow.toBusinessObject();
        }

        // The second constructor argument is always null here, and the timestamp, city id, name
        // and code pass through unchanged.
        return new CurrentCondition( coordinates, null, main, wind, clouds, rain, snow, m_timeStamp, m_cityId, m_cityName, m_code );
    }
}
