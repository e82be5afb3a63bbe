/*
 * Shows in-app billing failures as error dialogs. handleException accepts an Exception_Billing
 * directly or as the immediate cause and returns false otherwise. handleIABError picks a message
 * from the exception's error code; a bad-response code goes on to doBillingResponseError, which
 * picks a message from the BillingResult response value instead. Codes or responses it does not
 * know are reported silently to ACRA and return false so other handlers may try.
 */
package com.garlero.dualdegrees.domain.exception;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.domain.Const;
import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.ExceptionHandler;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;

import org.acra.ACRA;

public class ExceptionHandler_IAB extends ExceptionHandler_Base implements ExceptionHandler {

    private final String TAG = getClass().getSimpleName();

    public ExceptionHandler_IAB(@NonNull ExceptionDisplayer exceptionDisplayer, @NonNull Repository_Resource Repository_Resource) {
        super(exceptionDisplayer, Repository_Resource);
    }

    @Override
    public boolean handleException(Exception_Base exceptionBase) {
        boolean handled;
        // The exception itself is checked first, then its immediate cause; deeper causes are not
        // searched.
        if (exceptionBase instanceof Exception_Billing) {
            handled = handleIABError((Exception_Billing) exceptionBase);
        } else if (exceptionBase.getCause() instanceof Exception_Billing) {
            Exception_Billing exception_billing = (Exception_Billing) exceptionBase.getCause();
            handled = handleIABError(exception_billing);
        } else {
            handled = false;
        }
        return handled;
    }

    private boolean handleIABError(@NonNull Exception_Billing exceptionBilling) {
        boolean handled = true;
        int errorCode = exceptionBilling.getCode();
        // Both strings are fetched before the switch because most cases build the same dialog
        // around them.
        String btnOk = m_repositoryResource.getString(R.string.btn_ok);
        String titleError = m_repositoryResource.getString(R.string.title_error);
        // Every listed code shows a dialog and keeps handled true; only the default branch sets it
        // to false.
        switch (errorCode) {
            case Const.billing.ErrorCodes.BILLING_BAD_RESPONSE:
                // A bad response carries a BillingResult, so the message depends on the billing
                // response code rather than on this error code.
                handled = doBillingResponseError(exceptionBilling);
                break;
            // Each of these cases shows a code-specific message with the shared title and OK
            // button.
            case Const.billing.ErrorCodes.BILLING_VERIFICATION_FAILED: {
                String errorString = m_repositoryResource.getString(R.string.error_message_verification_failed);
                m_exceptionDisplayer.displayError(exceptionBilling, titleError, errorString, btnOk);
            }
            break;
            case Const.billing.ErrorCodes.BILLING_USER_CANCELLED: {
                String errorString = m_repositoryResource.getString(R.string.error_message_user_cancelled);
                m_exceptionDisplayer.displayError(exceptionBilling, titleError, errorString, btnOk);
            }
            break;
            case Const.billing.ErrorCodes.BILLING_UNKNOWN_PURCHASE_RESPONSE: {
                String errorString = m_repositoryResource.getString(R.string.error_message_unknown_purchase_response);
                m_exceptionDisplayer.displayError(exceptionBilling, titleError, errorString, btnOk);
            }
            break;
            case Const.billing.ErrorCodes.BILLING_UNKNOWN_ERROR: {
                String errorString = m_repositoryResource.getString(R.string.message_generic_billing_error);
                m_exceptionDisplayer.displayError(exceptionBilling, titleError, errorString, btnOk);
            }
            break;

            default: {
                // Returning false lets other handlers try to handle the exception.
                RuntimeException e = new RuntimeException("Unknown exception code : " + errorCode);
                ACRA.getErrorReporter().handleSilentException(e);
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Runs only for BILLING_BAD_RESPONSE; its return value becomes the result of handleIABError,
     * so an unknown response here also lets other handlers try.
     */
    private boolean doBillingResponseError(@NonNull Exception_Billing exceptionBilling) {

        boolean handled = true;
        String btnOk = m_repositoryResource.getString(R.string.btn_ok);
        String titleError = m_repositoryResource.getString(R.string.title_error);
        BillingResult billingResult = exceptionBilling.getResult();
        // With no BillingResult there is no response code to map, so the exception's own message
        // is shown instead.
        if (billingResult == null) {
            m_exceptionDisplayer.displayError(exceptionBilling, titleError, exceptionBilling.getMessage(), btnOk);
        } else {
            switch (billingResult.getResponse()) {
                // An OK response shows nothing yet still counts as handled, since handled starts
                // as true.
                case Const.billing.response.BILLING_RESPONSE_RESULT_OK:
                    break;

                case Const.billing.response.BILLING_RESPONSE_RESULT_USER_CANCELED: {
                    String errorString = m_repositoryResource.getString(R.string.error_message_user_cancelled);
                    m_exceptionDisplayer.displayError(exceptionBilling, titleError, errorString, btnOk);
                }
                break;

                // Service unavailable and billing unavailable both show the same
                // service-not-available message.
                case Const.billing.response.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE: {
                    String errorString = m_repositoryResource.getString(R.string.error_message_service_not_available);
                    m_exceptionDisplayer.displayError(exceptionBilling, titleError, errorString, btnOk);
                }

                break;

                case Const.billing.response.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: {
                    String errorString = m_repositoryResource.getString(R.string.error_message_service_not_available);
                    m_exceptionDisplayer.displayError(exceptionBilling, titleError, errorString, btnOk);
                }

                break;

                case Const.billing.response.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: {
                    String errorString = m_repositoryResource.getString(R.string.error_message_item_not_available);
                    m_exceptionDisplayer.displayError(exceptionBilling, titleError, errorString, btnOk);
                }

                break;

                case Const.billing.response.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR: {
                    String errorString = m_repositoryResource.getString(R.string.error_message_developer_error);
                    m_exceptionDisplayer.displayError(exceptionBilling, titleError, errorString, btnOk);
                }

                break;

                // A generic error response is shown as a bad response from the billing server.
                case Const.billing.response.BILLING_RESPONSE_RESULT_ERROR: {
                    String errorString = m_repositoryResource.getString(R.string.error_message_bad_response_from_billing_server);
                    m_exceptionDisplayer.displayError(exceptionBilling, titleError, errorString, btnOk);
                }

                break;

                case Const.billing.response.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: {
                    String errorString = m_repositoryResource.getString(R.string.error_message_product_already_owned);
                    m_exceptionDisplayer.displayError(exceptionBilling, titleError, errorString, btnOk);
                }
                break;

                case Const.billing.response.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: {
                    String errorString = m_repositoryResource.getString(R.string.error_message_item_not_owned);
                    m_exceptionDisplayer.displayError(exceptionBilling, titleError, errorString, btnOk);
                }
                break;
                default: {
                    // Returning false lets other handlers try to handle the exception.
                    RuntimeException e = new RuntimeException("Unknown billing response : " + billingResult.getResponse());
                    // The unknown response value is put in the report message so it can be traced.
                    ACRA.getErrorReporter().handleSilentException(e);
                    handled = false;
                }
                break;

            }
        }
        return handled;
    }
}
