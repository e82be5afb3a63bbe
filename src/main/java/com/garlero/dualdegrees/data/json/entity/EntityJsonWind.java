/*
 * Maps the JSON "speed" and "deg" numbers into a Wind business object; it can also be built from a
 * Wind by copying its UUID, speed and direction.
 */
package com.garlero.dualdegrees.data.json.entity;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.garlero.dualdegrees.domain.business_object.Wind;
import com.garlero.utils.logging.RSLog;

import java.util.UUID;

public class EntityJsonWind extends EntityJsonBase<Wind>
{
    public static final String TAG = EntityJsonWind.class.getSimpleName();
    static { RSLog.LOG_LEVELS.put( TAG, Log.WARN ); }

    public EntityJsonWind()
    {
        super( null );
        // Both values start at 0.0, so a reply that lacks either key yields 0.0 for it.
        m_speed = 0.0f;
        m_directionInDegrees = 0.0f;
    }

    public EntityJsonWind( final Wind wind  )
    {
        this( wind.getUuid(), wind.getSpeed(), wind.getDirectionInDegrees() );
    }

    public EntityJsonWind( UUID _uuid, float speed, float directionInDegrees )
    {
        super( _uuid );
        m_speed = speed;
        m_directionInDegrees = directionInDegrees;
    }

    // [GSON]
    @SerializedName( "speed" )
    private float m_speed;

    @SerializedName( "deg" )
    private float m_directionInDegrees;

    // methods
    @Override
    public Wind toBusinessObject()
    {
        // Passes the UUID first, then speed, then direction in degrees.
        return new Wind( this.getId(), m_speed, m_directionInDegrees );
    }
}
