/*
 * Root of the application's unchecked exceptions. Its four constructors forward unchanged to
 * RuntimeException, so subclasses can carry a message, a cause, both or neither.
 */
package com.garlero.dualdegrees.domain.exception;

/**
 * Base class for all exceptions thrown within the application
 */
public class Exception_Base extends RuntimeException
{
    public final String TAG = getClass().getSimpleName();

    public Exception_Base(){}
    public Exception_Base(String message)
    {
        super(message);
    }
    public Exception_Base(String message, Throwable cause)
    {
        super (message, cause);
    }
    public Exception_Base(Throwable cause)
    {
        super(cause);
    }

}
