/*
 * Maps the JSON "3h" amount into a Snow business object and back, keeping the UUID in both
 * directions.
 */
package com.garlero.dualdegrees.data.json.entity;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.garlero.dualdegrees.domain.business_object.Snow;
import com.garlero.utils.logging.RSLog;

import java.util.UUID;

public class EntityJsonSnow extends EntityJsonBase<Snow>
{
    public static final String TAG = EntityJsonSnow.class.getSimpleName();
    static { RSLog.LOG_LEVELS.put( TAG, Log.WARN ); }

    public EntityJsonSnow()
    {
        super( null );
        // Gson builds through this constructor, so a reply without "3h" leaves the amount at 0.0.
        amount = 0.0f;
    }

    public EntityJsonSnow( final Snow _snow )
    {
        this( _snow.getUuid(), _snow.getAmount() );
    }

    public EntityJsonSnow( UUID _uuid, float _amount )
    {
        super( _uuid );
        amount = _amount;
    }

    // [GSON]
    @SerializedName( "3h" )
    public float amount;

    // methods
    @Override
    public Snow toBusinessObject()
    {
        // getId() supplies the UUID, which is null unless the JSON carried "uuid" or another
        // constructor set it.
        return new Snow( this.getId(), amount );
    }
}
