package com.garlero.utils.exceptions;

/**
 * Exception class for throwing when a required parameter is missing.
 */
public class Exception_RequiredParameter extends IllegalArgumentException {

    public Exception_RequiredParameter(String detailMessage) {
        super(detailMessage);
    }
}
