package com.garlero.dualdegrees.domain.business_object;

/**
 * The outcome of a billing operation: the store's response code (Const.billing.response) and a
 * message that tells it.
 */
public class BillingResult {

    private final int m_response;
    private final String m_message;

    public BillingResult(int response, String message) {
        this.m_response = response;
        this.m_message = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return m_response;
    }

    public String getMessage() {
        return m_message;
    }

    public boolean isSuccess() {
        return m_response == 0;
    }

    @Override
    public String toString() {
        return "BillingResult: " + m_message;
    }
}
