/*
 * Stand-in for Google Play services analytics (not served by any registry): accepts hits and
 * logs them.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker
{
    private final Map<String, String> m_fields = new HashMap<>();

    public void set(String key, String value)
    {
        m_fields.put(key, value);
    }

    public void setScreenName(String screenName)
    {
        set("&cd", screenName);
    }

    public void enableAutoActivityTracking(boolean enabled)
    {
    }

    public void send(Map<String, String> hit)
    {
        Map<String, String> all = new HashMap<>(m_fields);
        all.putAll(hit);
        Log.v("Tracker", "hit " + all);
    }
}
