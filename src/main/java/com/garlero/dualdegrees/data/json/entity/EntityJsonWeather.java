/*
 * Maps a weather JSON object with "id", "main", "description" and "icon" into a Weather business
 * object; it can also rebuild itself from a Weather by copying its UUID and those four values.
 */
package com.garlero.dualdegrees.data.json.entity;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.garlero.dualdegrees.domain.business_object.Weather;
import com.garlero.utils.logging.RSLog;

import java.util.UUID;

public class EntityJsonWeather extends EntityJsonBase<Weather>
{
    public static final String TAG = EntityJsonWeather.class.getSimpleName();
    static { RSLog.LOG_LEVELS.put( TAG, Log.WARN ); }

    public EntityJsonWeather()
    {
        super( null );
        // Gson starts from these zero and null values, so absent keys leave the id at 0 and the
        // strings null.
        m_id = 0;
        m_main = null;
        m_description = null;
        m_iconId = null;
    }

    public EntityJsonWeather( Weather weather )
    {
        this( weather.getUuid(), weather.getId(), weather.getMain(), weather.getDescription(),
							weather.getIconId() );
    }

    public EntityJsonWeather( UUID _uuid, int id, String main, String description, String iconId )
    {
        super( _uuid );
        m_id = id;
        m_main = main;
        m_description = description;
        m_iconId = iconId;
    }

    // [GSON]
    @SerializedName( "id" )
    private int m_id;

    @SerializedName( "main" )
    private String m_main;

    @SerializedName( "description" )
    private String m_description;

    @SerializedName( "icon" )
    private String m_iconId;

    // methods
    @Override
    public Weather toBusinessObject()
    {
        // Two different ids go in: getId() is the entity's UUID, while m_id is the numeric "id"
        // from the JSON.
        return new Weather( this.getId(), m_id, m_main, m_description, m_iconId );
    }
}
