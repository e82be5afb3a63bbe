/*
 * Base of use-case exceptions, pairing a message and optional cause with an int code that the
 * widget handlers switch on. Equality and hashing depend only on that code and the exact runtime
 * class, never on the message or cause.
 */
package com.garlero.dualdegrees.domain.exception;

/**
 * Base class for all exceptions raised by use case objects
 */
public class Exception_UseCase_Base
        extends Exception_Base
{

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Constructor
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public Exception_UseCase_Base(int code, String message)
    {
        this(code, message, null);
    }

    /**
     * The code is stored only here; the two-argument constructor reaches it with a null cause.
     */
    public Exception_UseCase_Base(int code, String message, Exception cause)
    {
        super(message, cause);
        m_code = code;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Getters
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public int getCode() { return m_code; }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Overriding
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean equals(Object o)
    {
        // Example: two Exception_UseCase_Base instances with code 5 and different messages are
        // equal, but a subclass instance with code 5 is not equal to a base instance because the
        // getClass check differs.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Exception_UseCase_Base that = (Exception_UseCase_Base) o;

        return getCode() == that.getCode();

    }

    @Override
    public int hashCode()
    {
        // Returning the code itself keeps hashCode consistent with equals, since equal instances
        // always share a code.
        return getCode();
    }

    @Override
    public String toString()
    {
        // Puts the code first, then RuntimeException's own text, which gives the class name
        // followed by the message when one is set.
        return "Exception_UseCase_Base{" +
                "m_code=" + m_code +
                "} " + super.toString();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Member variables
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private int m_code;
}
