/*
 * Unchecked exception holding an int code and, when built from a BillingResult, that result as
 * well. Every two-argument constructor delegates with a null cause. Because it extends
 * Exception_Base but not Exception_UseCase_Base, the three widget handlers' handleException
 * returns false for it.
 */
package com.garlero.dualdegrees.domain.exception;

import com.garlero.dualdegrees.domain.business_object.BillingResult;

/**
 * Exception thrown to inform the layers of errors with Billing Management
 */
public class Exception_Billing
        extends Exception_Base
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public Exception_Billing(int code, String message)
    {
        this(code, message, null);
    }

    /**
     * The message-based path stores no BillingResult, so getResult returns null for exceptions
     * built this way.
     */
    public Exception_Billing(int code, String message, Exception cause)
    {
        super(message, cause);
        m_code = code;
        m_billingResult = null;
    }

    public Exception_Billing(int code, BillingResult result)
    {
        this(code, result, null);
    }

    /**
     * The exception message is read from result.getMessage(), so result is dereferenced and must
     * be non-null on this path.
     */
    public Exception_Billing(int code, BillingResult result, Exception cause)
    {
        super(result.getMessage(), cause);
        m_code = code;
        m_billingResult = result;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Getters
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public BillingResult getResult()
    {
        return m_billingResult;
    }

    public int getCode()
    {
        return m_code;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Member variables
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private BillingResult m_billingResult;
    private int m_code;
}
