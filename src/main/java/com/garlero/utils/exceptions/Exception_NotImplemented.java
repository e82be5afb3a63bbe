/*
 * Unchecked exception, as it extends UnsupportedOperationException, so methods can throw it
 * without declaring it; every constructor passes straight to the superclass.
 */
package com.garlero.utils.exceptions;

import android.util.Log;

import com.garlero.utils.logging.RSLog;

/**
 * Exception class for throwing when the used method is not implemented.
 */
public class Exception_NotImplemented extends UnsupportedOperationException {
    private static final long serialVersionUID = 8940184225450388922L;

    public static final String TAG = Exception_NotImplemented.class.getSimpleName();
    static {
        // Loading this class limits RSLog output under its TAG to WARN and above.
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }

    public Exception_NotImplemented() {
        super();
    }

    public Exception_NotImplemented(String detailMessage) {
        super(detailMessage);
    }

    public Exception_NotImplemented(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public Exception_NotImplemented(Throwable throwable) {
        super(throwable);
    }
}
