/*
 * Sends Analytics calls to Google Analytics through a single Tracker built in init, turning each
 * call into an event, timing or screen-view hit. The event, timing and screen-view methods take
 * category, label and variable from fixed keys in the properties map. They then pass the whole map
 * to builderBase, which copies a fixed set of extra keys onto the hit. init must run before any
 * other method, because the tracker field stays null until then. Timed events and flush do nothing
 * here; durations are expected as logTiming values.
 */
package com.garlero.dualdegrees.presentation.analytics;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.presentation.Const;
import com.garlero.dualdegrees.presentation.interfaces.Analytics;

import java.util.Map;

public class GoogleClickAnalytics implements Analytics
{
	/*
		Members
	 */

    public final String TAG = getClass().getSimpleName();

    /**
     * Created in init from the analytics_tracker XML resource; every send and set call goes
     * through it.
     */
    private Tracker m_tracker = null;


	/*
		Methods
	 */

        /*
            Life Cycle
         */

    @Override
    public void init(Application app)
    {
        // Set up Google Analytics for tracking
        GoogleAnalytics ga = GoogleAnalytics.getInstance(app);
        // Automatic activity reporting is switched on for both the GoogleAnalytics instance and
        // the new tracker, so activity screens are tracked even without logScreenView.
        ga.enableAutoActivityReports(app);
        m_tracker = ga.newTracker(R.xml.analytics_tracker);
        m_tracker.enableAutoActivityTracking(true);
    }

        /*
            General Logging
         */

    @Override
    public void setUserProperties(@NonNull Map<String, Object> properties)
    {
        for(String key : properties.keySet())
        {
            switch (key)
            {
                // Only the USER_UUID key is used; every other property is ignored. Its value is
                // cast to String, so a non-String value throws ClassCastException.
                case Const.Analytics.UserProperties.USER_UUID:
                    String value = (String)properties.get(key);
                    // &uid is the user ID field; once set on the tracker, it is carried on every
                    // later hit.
                    m_tracker.set("&uid", value);
                    break;
            }
        }
    }

    @Override
    public void setScreenName(String screenName)
    {
        m_tracker.setScreenName(screenName);
    }

    @Override
    public void startTimedEvent(String event, Map<String,String> properties)
    {
        // No implementation in this client, use Timing events instead.
    }

    @Override
    public void logEvent(String event, @Nullable Map<String, String> properties)
    {
        HitBuilders.EventBuilder builder;

        if(properties != null)
        {
            builder = new HitBuilders.EventBuilder()
                    .setCategory(properties.get(Const.Analytics.Keys.CATEGORY))
                    .setAction(event)
                    .setLabel(properties.get(Const.Analytics.Keys.LABEL));
            builderBase(builder, properties);
        }
        else
        {
            // With no properties the hit still gets the action, with an empty category and no
            // label.
            builder = new HitBuilders.EventBuilder("", event);
        }

        m_tracker.send(builder.build());
    }

    @Override
    public void logEvent(String event, @Nullable Map<String, String> properties, long value)
    {
        HitBuilders.EventBuilder builder;

        if(properties != null)
        {
            builder = new HitBuilders.EventBuilder()
                    .setCategory(properties.get(Const.Analytics.Keys.CATEGORY))
                    .setAction(event)
                    .setLabel(properties.get(Const.Analytics.Keys.LABEL))
                    .setValue(value);
            builderBase(builder, properties);
        }
        else
        {
            // With no properties the category is set empty, as in the two-argument logEvent, and
            // no label is sent.
            builder = new HitBuilders.EventBuilder()
                    .setCategory("")
                    .setAction(event)
                    .setValue(value);
        }

        m_tracker.send(builder.build());
    }

    @Override
    public void endTimedEvent(String event, Map<String,String> properties)
    {
        // No implementation in this client, use Timing events instead.
    }

    @Override
    public void logNonInteractionEvent(String event, @Nullable Map<String, String> properties, long value)
    {
        HitBuilders.EventBuilder builder;

        if(properties != null)
        {
            builder = new HitBuilders.EventBuilder()
                    .setCategory(properties.get(Const.Analytics.Keys.CATEGORY))
                    .setAction(event)
                    .setLabel(properties.get(Const.Analytics.Keys.LABEL))
                    .setValue(value)
                    .setNonInteraction(true);
            // builderBase runs after setNonInteraction(true), so a NON_INTERACTION entry overrides
            // it; for example the value "false" parses to false and turns the flag off.
            builderBase(builder, properties);
        }
        else
        {
            // Unlike the logEvent branches, no category is set when properties are null.
            builder = new HitBuilders.EventBuilder()
                    .setAction(event)
                    .setValue(value)
                    .setNonInteraction(true);
        }

        m_tracker.send(builder.build());
    }

    @Override
    public void logTiming(@NonNull Map<String, String> properties, long value)
    {
        HitBuilders.TimingBuilder builder;

        // properties must not be null; a missing CATEGORY, VARIABLE or LABEL key makes get return
        // null, and that null is passed to the setter.
        builder = new HitBuilders.TimingBuilder()
                .setCategory(properties.get(Const.Analytics.Keys.CATEGORY))
                .setVariable(properties.get(Const.Analytics.Keys.VARIABLE))
                .setLabel(properties.get(Const.Analytics.Keys.LABEL))
                .setValue(value);
        builderBase(builder, properties);

        // Build and send timing.
        m_tracker.send(builder.build());
    }

    @Override
    public void logScreenView(@NonNull String screenName, @Nullable Map<String, String> properties)
    {
        // The screen name is set on the tracker before building, so this hit and later ones carry
        // it.
        m_tracker.setScreenName(screenName);

        HitBuilders.ScreenViewBuilder builder;
        builder = new HitBuilders.ScreenViewBuilder();

        // Extra properties
        if(properties != null)
        {
            builderBase(builder,properties);
        }

        m_tracker.send(builder.build());
    }

    @Override
    public void flush()
    {

    }

    /**
     * Takes Object so one helper serves EventBuilder, TimingBuilder and ScreenViewBuilder; the
     * cast works because all three extend HitBuilder. Keys outside the five cases below, including
     * CATEGORY and LABEL, are skipped.
     */
    private void builderBase(Object builderObject, Map<String, String> properties)
    {
        if(properties != null)
        {
            HitBuilders.HitBuilder<?> builder = (HitBuilders.HitBuilder<?>)builderObject;
            for(String key : properties.keySet())
            {
                switch (key)
                {
                    case Const.Analytics.Keys.PROMOTION_ACTION:
                        builder.setPromotionAction(properties.get(key));
                        break;
                    case Const.Analytics.Keys.NEW_SESSION:
                        // Only the key's presence matters; its value is never read.
                        builder.setNewSession();
                        break;
                    case Const.Analytics.Keys.CAMPAIGN_PARAMS_FROM_URL:
                        builder.setCampaignParamsFromUrl(properties.get(key));
                        break;
                    case Const.Analytics.Keys.NON_INTERACTION:
                        // Boolean.parseBoolean yields true only for "true" in any letter case; any
                        // other text, or null, gives false.
                        builder.setNonInteraction(Boolean.parseBoolean(properties.get(key)));
                        break;
                    case Const.Analytics.Keys.HIT_TYPE:
                        // &t sets the hit type parameter, so the entry's value replaces the type
                        // the builder would otherwise send.
                        builder.set("&t",properties.get(key));
                        break;
                }
            }
        }
    }
}
