/*
 * Checked exception, as it extends Exception, so callers must catch or declare it; every
 * constructor passes straight to the superclass.
 */
package com.garlero.utils.exceptions;

import android.util.Log;

import com.garlero.utils.logging.RSLog;

/**
 * Exception design for parsing exceptions (e.g. JSON parsing etc.).
 */
public class Exception_Parsing extends Exception {
    private static final long serialVersionUID = 4494582253169243554L;

    public static final String TAG = Exception_Parsing.class.getSimpleName();
    static {
        // Loading this class limits RSLog output under its TAG to WARN and above.
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }

    public Exception_Parsing() {
    }

    public Exception_Parsing(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public Exception_Parsing(String detailMessage) {
        super(detailMessage);
    }

    public Exception_Parsing(Throwable throwable) {
        super(throwable);
    }
}
