/*
 * Maps the JSON "3h" amount into a Rain business object and back, keeping the UUID in both
 * directions.
 */
package com.garlero.dualdegrees.data.json.entity;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.garlero.dualdegrees.domain.business_object.Rain;
import com.garlero.utils.logging.RSLog;

import java.util.UUID;

public class EntityJsonRain extends EntityJsonBase<Rain>
{
    public static final String TAG = EntityJsonRain.class.getSimpleName();
    static { RSLog.LOG_LEVELS.put( TAG, Log.WARN ); }

    public EntityJsonRain()
    {
        super( null );
        // Gson builds through this constructor, so a reply without "3h" leaves the amount at 0.0.
        m_amount = 0.0f;
    }

    public EntityJsonRain( Rain rain )
    {
        this( rain.getUuid(), rain.getAmount() );
    }

    public EntityJsonRain( UUID _uuid, float _amount )
    {
        super( _uuid );
        m_amount = _amount;
    }

    // [GSON]
    @SerializedName( "3h" )
    private float m_amount;

    // methods
    @Override
    public Rain toBusinessObject()
    {
        // Passes the entity's UUID, which is null for Gson-built instances when the JSON has no
        // "uuid" key.
        return new Rain( this.getId(), m_amount );
    }
}
