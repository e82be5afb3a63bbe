/*
 * Implements Analytics by writing each call to the debug log instead of sending it anywhere, so
 * the events a screen produces can be watched while developing. Every method logs its own name,
 * then its scalar arguments, then one line per map entry in the map's iteration order, formatted
 * as key and value. No state is kept between calls, so startTimedEvent and endTimedEvent only log
 * the current time and never compute a duration.
 */
package com.garlero.dualdegrees.presentation.analytics;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garlero.dualdegrees.presentation.interfaces.Analytics;
import com.garlero.utils.logging.RSLog;

import java.util.Map;

import org.joda.time.DateTime;

public class Analytics_LogCat implements Analytics
{
    /*
		Members
	 */
    public static final String TAG = Analytics_LogCat.class.getSimpleName();

    static
    {
        // Sets this tag to DEBUG in RSLog's shared level map at class load; DEBUG is the level
        // every logging call below uses.
        RSLog.LOG_LEVELS.put(TAG,Log.DEBUG);
    }

	/*
		Methods
	 */

    @Override
    public void init(Application app)
    {

    }

    @Override
    public void setUserProperties(@NonNull Map<String, Object> properties)
    {
        RSLog.d(TAG,"setUserProperties");
        // Unlike the event methods there is no null check; the map is annotated NonNull, and a
        // null map would throw NullPointerException at keySet().
        for(String key : properties.keySet())
        {
            // Values are Objects; %s renders a null value as null and any other value through its
            // toString.
            RSLog.d(TAG,String.format("Key = %s,  Value = %s",key,properties.get(key)));
        }
    }

    @Override
    public void logTiming(@NonNull Map<String, String> properties, long value)
    {
        RSLog.d(TAG,"logTiming");
        // Same NonNull contract as setUserProperties: the map is iterated without a null check.
        for(String key : properties.keySet())
        {
            RSLog.d(TAG,String.format("Key = %s,  Value = %s",key,properties.get(key)));
        }
        RSLog.d(TAG,"value = " + value);
    }

    @Override
    public void logScreenView(@NonNull String screenName, @Nullable Map<String, String> properties)
    {
        RSLog.d(TAG,"logScreenView");
        RSLog.d(TAG,"screen name = " + screenName);

        // Properties are optional for these event methods; a null map only skips the per-entry
        // lines.
        if(properties != null)
        {
            for(String key : properties.keySet())
            {
                RSLog.d(TAG,String.format("Key = %s,  Value = %s",key,properties.get(key)));
            }
        }
    }

    @Override
    public void logNonInteractionEvent(String event, @Nullable Map<String, String> properties, long value)
    {
        RSLog.d(TAG,"logNonInteractionEvent");
        RSLog.d(TAG,"event = " + event);

        if(properties != null)
        {
            for(String key : properties.keySet())
            {
                RSLog.d(TAG,String.format("Key = %s,  Value = %s",key,properties.get(key)));
            }
        }
        RSLog.d(TAG,"value = " + value);
    }

    @Override
    public void setScreenName(String screenName)
    {
        RSLog.d(TAG,"setScreenName");
        RSLog.d(TAG,"screenName = " + screenName);
    }

    @Override
    public void startTimedEvent(String event, @Nullable Map<String, String> properties)
    {
        RSLog.d(TAG,"startTimedEvent");

        // Joda-Time's DateTime.now() in the default zone; the start time is logged but not stored,
        // so endTimedEvent cannot pair with it.
        DateTime now = DateTime.now();
        RSLog.d(TAG,"Start time = " + now);

        RSLog.d(TAG,"Event = " + event);

        if(properties != null)
        {
            for(String key : properties.keySet())
            {
                RSLog.d(TAG,String.format("Key = %s,  Value = %s",key,properties.get(key)));
            }
        }
    }

    @Override
    public void endTimedEvent(String event, @Nullable Map<String, String> properties)
    {
        RSLog.d(TAG,"endTimedEvent");

        DateTime now = DateTime.now();
        // Only the end instant is logged; any duration has to be read off the two timestamps in
        // the log.
        RSLog.d(TAG,"End time = " + now);

        RSLog.d(TAG,"Event = " + event);

        if(properties != null)
        {
            for(String key : properties.keySet())
            {
                RSLog.d(TAG,String.format("Key = %s,  Value = %s",key,properties.get(key)));
            }
        }
    }

    @Override
    public void logEvent(String event, @Nullable Map<String, String> properties)
    {
        RSLog.d(TAG,"logEvent");
        RSLog.d(TAG,"Event = " + event);

        if(properties != null)
        {
            for(String key : properties.keySet())
            {
                RSLog.d(TAG,String.format("Key = %s,  Value = %s", key, properties.get(key)));
            }
        }
    }

    @Override
    public void logEvent(String event, @Nullable Map<String, String> properties, long value)
    {
        RSLog.d(TAG,"logEvent");
        RSLog.d(TAG,"Event = " + event);

        if(properties != null)
        {
            for(String key : properties.keySet())
            {
                RSLog.d(TAG,String.format("Key = %s,  Value = %s", key, properties.get(key)));
            }
        }
        RSLog.d(TAG,"value = " + value);
    }

    @Override
    public void flush()
    {
        // Nothing is buffered here, so flush only records that it was called.
        RSLog.d(TAG,"flush");
    }
}
