/*
 * Offers a handler for exceptions whose cause is a RetrofitError, but handleException returns
 * false in every case, so in a handler list it never stops the chain. When the cause matches, it
 * calls handleRestError with the shared displayer and resource repository, which returns true,
 * then still returns false.
 */
package com.garlero.dualdegrees.domain.exception;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.ExceptionHandler;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.dualdegrees.presentation.interfaces.view.View_Base;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExceptionHandler_Http extends ExceptionHandler_Base implements ExceptionHandler {

    private final String TAG = getClass().getSimpleName();

    public ExceptionHandler_Http(@NonNull ExceptionDisplayer exceptionDisplayer, @NonNull Repository_Resource Repository_Resource) {
        super(exceptionDisplayer, Repository_Resource);
    }

    @Override
    public boolean handleException(Exception_Base exception)
    {
        if (exception.getCause() instanceof RetrofitError) {
            handleRestError(exception, m_exceptionDisplayer, m_repositoryResource);
        }
        return false;
    }

    protected static boolean handleRestError(@NonNull Exception_Base exception, @NonNull ExceptionDisplayer exceptionDisplayer, @NonNull Repository_Resource Repository_Resource) {
        return true;
    }

    /**
     * Switches on the HTTP status of a response, but every branch, and a null response, ends in
     * returning false; the View_Base argument is not read.
     */
    protected static boolean handleHttpError(@NonNull RetrofitError retrofitError, @NonNull View_Base activityBase, @NonNull Repository_Resource Repository_Resource) {
        Response response = retrofitError.getResponse();
        if (response != null) {
            switch (response.getStatus()) {
                case 404:
                    break;
                case 403:
                case 401:
                    break;
                case 500:
                    break;
                default:
                    break;
            }
        }

        return false;
    }
}
