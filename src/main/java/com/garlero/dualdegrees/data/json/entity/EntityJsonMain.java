/*
 * Maps the JSON "temp", "temp_min", "temp_max" and "humidity" numbers into a Main business object;
 * it can also be built from an existing Main by copying its UUID, Celsius temperatures and
 * humidity.
 */
package com.garlero.dualdegrees.data.json.entity;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.garlero.dualdegrees.domain.business_object.Main;
import com.garlero.utils.logging.RSLog;

import java.util.UUID;

public class EntityJsonMain extends EntityJsonBase<Main>
{
    /**
     * Tag for this class; the static block that follows registers WARN as its RSLog level when the
     * class loads.
     */
    public static final String TAG = EntityJsonMain.class.getSimpleName();
    static { RSLog.LOG_LEVELS.put( TAG, Log.WARN ); }

    public EntityJsonMain()
    {
        super( null );
        m_temperature = 0.0;
        m_temp_min = 0.0;
        m_temp_max = 0.0;
        m_humidity = 0.0;
    }

    public EntityJsonMain( Main main )
    {
        // Argument order is UUID, current, minimum and maximum temperature, then humidity.
        this( main.getUuid(), main.getTempCelsius(), main.getTempCelsius_min(), main.getTempCelsius_max(), main.getHumidity() );
    }

    public EntityJsonMain( UUID _uuid, double temperature, double temp_min, double temp_max, double humidity )
    {
        super( _uuid );
        m_temperature = temperature;
        m_temp_min = temp_min;
        m_temp_max = temp_max;
        m_humidity = humidity;
    }

    // [GSON]
    @SerializedName( "temp" )
    private double m_temperature;

    @SerializedName( "temp_min" )
    private double m_temp_min;

    @SerializedName( "temp_max" )
    private double m_temp_max;

    @SerializedName( "humidity" )
    private double m_humidity;

    // methods
    @Override
    public Main toBusinessObject()
    {
        // The entity's UUID is not passed on; only the four numbers reach Main, in the order
        // temperature, minimum, maximum, humidity.
        return new Main( m_temperature, m_temp_min, m_temp_max, m_humidity );
    }
}
