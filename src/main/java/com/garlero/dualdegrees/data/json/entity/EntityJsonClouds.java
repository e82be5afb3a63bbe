/*
 * Maps the JSON "all" integer into a Clouds business object; Gson builds it through the
 * no-argument constructor, which starts with no UUID and zero percent.
 */
package com.garlero.dualdegrees.data.json.entity;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.garlero.dualdegrees.domain.business_object.Clouds;
import com.garlero.utils.logging.RSLog;

import java.util.UUID;

public class EntityJsonClouds extends EntityJsonBase<Clouds>
{
    public static final String TAG = EntityJsonClouds.class.getSimpleName();
    static { RSLog.LOG_LEVELS.put( TAG, Log.WARN ); }

    public EntityJsonClouds()
    {
        super( null );
        percentage = 0;
    }

    public EntityJsonClouds( @NonNull final Clouds clouds  )
    {
        // Copies the UUID and percentage from an existing Clouds.
        this( clouds.getUuid(), clouds.getPercentage() );
    }

    public EntityJsonClouds( @NonNull UUID _uuid, int _percentage )
    {
        super( _uuid );
        percentage = _percentage;
    }

    // [GSON]
    @SerializedName( "all" )
    public int percentage;

    // methods
    @Override
    public Clouds toBusinessObject()
    {
        // Only the percentage is carried over; the entity's UUID is not passed on.
        return new Clouds( percentage );
    }
}
