/*
 * Filters android.util.Log calls by tag: each method looks up the tag's minimum level in
 * LOG_LEVELS and forwards to Log only when its own level is at or above it. Classes add their tag
 * from static initializers, so their filter applies once they are loaded.
 */
package com.garlero.utils.logging;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RSLog {
    /**
     * These values match android.util.Log's priority constants, so levels from either class can be
     * stored in LOG_LEVELS.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    /**
     * The synchronized wrapper lets classes register tags on one thread while logging reads the
     * map on another.
     */
    public static final Map<String, Integer> LOG_LEVELS = Collections.synchronizedMap(new HashMap<String, Integer>(5));

    //region Public Static Methods
    public static int getLogLevel(String tag) {
        // A tag with no entry defaults to VERBOSE, so every message under it is logged.
        return LOG_LEVELS.containsKey(tag)
                ? LOG_LEVELS.get(tag)
                : VERBOSE;
    }
    //endregion

    //region Public Static Logging Methods
    public static void e(String tag, String message) {
        // Example: a tag set to WARN (5) passes here, since 5 <= 6, but is dropped by d, where 5
        // <= 3 fails.
        if (getLogLevel(tag) <= ERROR) {
            Log.e(tag, message);
        }
    }
    public static void e(String tag, String message, Throwable throwable) {
        if (getLogLevel(tag) <= ERROR) {
            Log.e(tag, message, throwable);
        }
    }
    public static void w(String tag, String message) {
        if (getLogLevel(tag) <= WARN) {
            Log.w(tag, message);
        }
    }
    public static void w(String tag, String message, Throwable throwable) {
        if (getLogLevel(tag) <= WARN) {
            Log.w(tag, message, throwable);
        }
    }
    public static void i(String tag, String message) {
        if (getLogLevel(tag) <= INFO) {
            Log.i(tag, message);
        }
    }
    public static void i(String tag, String message, Throwable throwable) {
        if (getLogLevel(tag) <= INFO) {
            Log.i(tag, message, throwable);
        }
    }
    public static void d(String tag, String message) {
        if (getLogLevel(tag) <= DEBUG) {
            Log.d(tag, message);
        }
    }
    public static void d(String tag, String message, Throwable throwable) {
        if (getLogLevel(tag) <= DEBUG) {
            Log.d(tag, message, throwable);
        }
    }
    public static void v(String tag, String message) {
        if (getLogLevel(tag) <= VERBOSE) {
            Log.v(tag, message);
        }
    }
    public static void v(String tag, String message, Throwable throwable) {
        if (getLogLevel(tag) <= VERBOSE) {
            Log.v(tag, message, throwable);
        }
    }
    //endregion
}
