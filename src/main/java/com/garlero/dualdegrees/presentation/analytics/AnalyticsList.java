/*
 * Fans every Analytics call out to a list of registered engines, so callers can report to several
 * back ends through one Analytics object. Engines are added or removed with addEngine and
 * removeEngine. Each interface method loops over the list in insertion order and passes its
 * arguments unchanged to every engine. Nothing is filtered or copied: the same map instance
 * reaches each engine, and an exception thrown by one engine ends the loop before later engines
 * see the call.
 */
package com.garlero.dualdegrees.presentation.analytics;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garlero.dualdegrees.presentation.interfaces.Analytics;
import com.garlero.utils.logging.RSLog;

import java.util.ArrayList;
import java.util.Map;

public class AnalyticsList implements Analytics
{
       /*
        Members
	 */
    public static final String TAG = AnalyticsList.class.getSimpleName();

    static
    {
        // Registers WARN as the level for this class's tag in RSLog's shared level map, once when
        // the class loads.
        RSLog.LOG_LEVELS.put(TAG,Log.WARN);
    }

    /**
     * Engines in the order they were added; duplicates are kept, so an engine added twice receives
     * every call twice.
     */
    protected ArrayList<Analytics> m_list;

	/*
		Constructor
	 */
    public AnalyticsList()
    {
        m_list = new ArrayList<>();
    }

	/*
		Methods
	 */
    public void addEngine(Analytics engine)
    {
        // Null engines are dropped here, so the forwarding loops never dereference null.
        if(engine != null)
        {
            m_list.add(engine);
        }
    }

    public void removeEngine(Analytics engine)
    {
        if(engine != null)
        {
            // ArrayList.remove(Object) matches with equals and removes only the first match;
            // removing an engine that was never added does nothing.
            m_list.remove(engine);
        }
    }

    @Override
    public void init(Application app)
    {
        // Engines are initialised in insertion order; an engine added after init has run never
        // receives init from this list.
        for(Analytics engine : m_list)
        {
            engine.init(app);
        }
    }

    @Override
    public void setUserProperties(@NonNull Map<String, Object> properties)
    {
        for(Analytics engine : m_list)
        {
            engine.setUserProperties(properties);
        }
    }

    @Override
    public void setScreenName(String screenName)
    {
        for(Analytics engine : m_list)
        {
            engine.setScreenName(screenName);
        }
    }

    @Override
    public void startTimedEvent(String action, @Nullable Map<String, String> properties)
    {
        for(Analytics engine : m_list)
        {
            engine.startTimedEvent(action,properties);
        }
    }

    @Override
    public void logEvent(String event, @Nullable Map<String, String> properties)
    {
        for(Analytics engine : m_list)
        {
            engine.logEvent(event,properties);
        }
    }

    @Override
    public void endTimedEvent(String action, @Nullable Map<String, String> properties)
    {
        for(Analytics engine : m_list)
        {
            engine.endTimedEvent(action,properties);
        }
    }

    @Override
    public void logNonInteractionEvent(String event, @Nullable Map<String, String> properties, long value)
    {
        for(Analytics engine : m_list)
        {
            engine.logNonInteractionEvent(event,properties,value);
        }
    }

    @Override
    public void logTiming(Map<String, String> properties, long value)
    {
        for(Analytics engine : m_list)
        {
            engine.logTiming(properties,value);
        }
    }

    @Override
    public void logScreenView(@NonNull String screenName, @Nullable Map<String, String> properties)
    {
        for(Analytics engine : m_list)
        {
            engine.logScreenView(screenName,properties);
        }
    }

    @Override
    public void logEvent(String event, @Nullable Map<String, String> properties, long value)
    {
        for(Analytics engine : m_list)
        {
            engine.logEvent(event,properties,value);
        }
    }

    @Override
    public void flush()
    {
        for(Analytics engine : m_list)
        {
            engine.flush();
        }
    }
}
