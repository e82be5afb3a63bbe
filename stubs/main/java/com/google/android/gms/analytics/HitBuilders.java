/*
 * Stand-in for Google Play services analytics (not served by any registry): the builders this app
 * calls; a hit is a map of its fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
    public static class HitBuilder<T extends HitBuilder>
    {
        private final Map<String, String> m_fields = new HashMap<>();

        @SuppressWarnings("unchecked")
        public final T set(String key, String value)
        {
            if (key != null && value != null)
            {
                m_fields.put(key, value);
            }
            return (T) this;
        }

        public T setNewSession()
        {
            return set("&sc", "start");
        }

        public T setNonInteraction(boolean nonInteraction)
        {
            return set("&ni", nonInteraction ? "1" : "0");
        }

        public T setPromotionAction(String action)
        {
            return set("&promoa", action);
        }

        /**
         * The whole URL is stored under &dl in this stub; the real library instead parses the
         * URL's campaign parameters (utm_source and the like) into their own campaign fields.
         */
        public T setCampaignParamsFromUrl(String url)
        {
            return set("&dl", url);
        }

        public Map<String, String> build()
        {
            return new HashMap<>(m_fields);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder>
    {
        public EventBuilder()
        {
            set("&t", "event");
        }

        public EventBuilder(String category, String action)
        {
            this();
            setCategory(category);
            setAction(action);
        }

        public EventBuilder setCategory(String category)
        {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action)
        {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label)
        {
            return set("&el", label);
        }

        public EventBuilder setValue(long value)
        {
            return set("&ev", Long.toString(value));
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder>
    {
        public TimingBuilder()
        {
            set("&t", "timing");
        }

        public TimingBuilder setCategory(String category)
        {
            return set("&utc", category);
        }

        public TimingBuilder setVariable(String variable)
        {
            return set("&utv", variable);
        }

        public TimingBuilder setLabel(String label)
        {
            return set("&utl", label);
        }

        public TimingBuilder setValue(long value)
        {
            return set("&utt", Long.toString(value));
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder>
    {
        public ScreenViewBuilder()
        {
            set("&t", "screenview");
        }
    }
}
