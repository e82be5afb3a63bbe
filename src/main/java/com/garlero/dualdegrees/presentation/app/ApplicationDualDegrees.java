package com.garlero.dualdegrees.presentation.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.garlero.dualdegrees.presentation.Const;
import com.garlero.dualdegrees.presentation.analytics.AnalyticsList;
import com.garlero.dualdegrees.presentation.analytics.Analytics_LogCat;
import com.garlero.dualdegrees.presentation.analytics.GoogleClickAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * The application: the shared preferences, analytics, typeface, image loader and error reports
 * that the screens, the widget service and the use cases reach statically.
 */
@ReportsCrashes(formKey = "")
public class ApplicationDualDegrees extends Application
{
    /**
     * Premium is decided by the store's inventory only; this switch stays off.
     */
    public static final boolean PREMIUM = false;

    public static final AnalyticsList s_analytics = new AnalyticsList();

    public static Typeface s_typeface;

    private static ApplicationDualDegrees s_instance;
    private static SharedPreferences s_preferences;

    @Override
    public void onCreate()
    {
        super.onCreate();
        s_instance = this;

        ACRA.init(this);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        s_typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);

        s_analytics.addEngine(new Analytics_LogCat());
        s_analytics.addEngine(new GoogleClickAnalytics());
        s_analytics.init(this);
    }

    /**
     * The application's own preferences, where each widget's settings live: one object, which
     * static repositories may hold.
     */
    public static synchronized SharedPreferences getApplicationPreferences()
    {
        if (s_preferences == null)
        {
            s_preferences = s_instance.getSharedPreferences(Const.APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
        }
        return s_preferences;
    }
}
