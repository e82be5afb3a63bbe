/*
 * Stand-in for Google Play services analytics (not served by any registry): the members this app
 * calls. Trackers accept hits and drop them.
 */
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics
{
    private static GoogleAnalytics s_instance;

    public static synchronized GoogleAnalytics getInstance(Context context)
    {
        if (s_instance == null)
        {
            s_instance = new GoogleAnalytics();
        }
        return s_instance;
    }

    public void enableAutoActivityReports(Application application)
    {
    }

    /** The tracker's settings (an xml resource) are not read: hits go nowhere. */
    public Tracker newTracker(int configResId)
    {
        return new Tracker();
    }
}
