/*
 * Declares the analytics calls the presentation layer can make: plain, non-interaction and timed
 * events named by a category string, screen views and screen names, user properties, timings, and
 * a flush. Most calls take an optional map of string flags, which may be null where it is
 * annotated so. init receives the Application.
 */
package com.garlero.dualdegrees.presentation.interfaces;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

public interface Analytics
{
    
    void init(Application app);
    
    /**
     * A timed event is opened by startTimedEvent and closed by endTimedEvent, each naming it by
     * its category.
     */
    void startTimedEvent(String category, @Nullable Map<String, String> flags);
    
    void endTimedEvent(String category, @Nullable Map<String, String> flags);
    
    void logEvent(String category, @Nullable Map<String, String> flags, long value);
    
    /**
     * Log this screen view.
     *
     * @param screenName a screen name to be recorded
     */
    void logScreenView(@NonNull String screenName,
                       @Nullable Map<String, String> flags);
    
    void setUserProperties(Map<String, Object> properties);
    
    void setScreenName(String name);
    
    void flush();
    
    void logNonInteractionEvent(String category, @Nullable Map<String, String> flags, long value);
    
    /**
     * Overload of logEvent that carries no numeric value.
     */
    void logEvent(String category, @Nullable Map<String, String> flags);
    
    void logTiming(Map<String, String> flags, long duration);
}
