package com.garlero.utils.exceptions;

import android.util.Log;

import com.garlero.utils.logging.RSLog;

/**
 * Exception design for exceptions occurred during work with REST client.
 */
public class Exception_RestClient extends Exception {
    /**
     * A fixed serialVersionUID keeps the serialized form compatible. Change it whenever the fields
     * change.
     */
    private static final long serialVersionUID = 3544261729584965058L;

    public static final String TAG = Exception_RestClient.class.getSimpleName();
    static {
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }

    // Fields
    private String m_newUrl;
    /**
     * -1 means no status was given. Only the (String, int) constructor sets a status.
     */
    private int m_errorStatus = -1;

    public Exception_RestClient() {
    }

    public Exception_RestClient(String detailMessage, int errorStatus) {
        super(detailMessage);
        m_errorStatus = errorStatus;
    }

    /**
     * This constructor is used to pass new redirection URL.
     *
     * @param detailMessage      Message describing redirection.
     * @param redirectionNewUrl  New URL.
     */
    public Exception_RestClient(String detailMessage, String redirectionNewUrl) {
        super(detailMessage);
        // Only this constructor sets the URL, so getRedirectionUrl returns null for exceptions
        // built any other way.
        m_newUrl = redirectionNewUrl;
    }

    public Exception_RestClient(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public Exception_RestClient(String detailMessage) {
        super(detailMessage);
    }

    public Exception_RestClient(Throwable throwable) {
        super(throwable);
    }

    public String getRedirectionUrl() {
        return m_newUrl;
    }

    public int getErrorStatus() {
        return m_errorStatus;
    }
}
