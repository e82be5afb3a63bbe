/*
 * Maps Retrofit failures wrapped inside an Exception_Base to on-screen messages. handleException
 * looks only at the direct cause; when it is a RetrofitError, handleRetrofitError switches on its
 * kind, sending network and HTTP failures to methods that show a message through the displayer,
 * while conversion and unexpected failures return false. The handled flag comes back true on the
 * network path and on the HTTP 401, 403, 404 and 500 paths, which tells a chaining caller to stop.
 */
package com.garlero.dualdegrees.domain.exception;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.data.json.JsonError;
import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.ExceptionHandler;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExceptionHandler_Cached extends ExceptionHandler_Base implements ExceptionHandler {

    private final String TAG = getClass().getSimpleName();

    public ExceptionHandler_Cached(@NonNull ExceptionDisplayer exceptionDisplayer, @NonNull Repository_Resource Repository_Resource) {
        super(exceptionDisplayer, Repository_Resource);
    }

    @Override
    public boolean handleException(Exception_Base cachedError) {
        // The && short-circuits, so the RetrofitError cast in handleRetrofitError is reached only
        // when the cause really is one.
        return cachedError.getCause() instanceof RetrofitError && handleRetrofitError(cachedError);
    }

    protected boolean handleRetrofitError(@NonNull Exception_Base exception_base) {
        RetrofitError retrofitError = (RetrofitError) exception_base.getCause();
        boolean handled = false;
        // The default branch covers any kind outside the four listed, leaving the exception
        // unhandled.
        switch (retrofitError.getKind()) {
            case NETWORK:
                handled = handleNetworkError(exception_base);
                break;

            case CONVERSION:
                handled = handleConversionError(exception_base);
                break;

            case HTTP:
                handled = handleHttpError(exception_base);
                break;

            case UNEXPECTED:
                handled = handleUnexpectedError(exception_base);
                break;

            default:
                handled = false;
                break;
        }
        return handled;
    }

    protected boolean handleNetworkError(@NonNull Exception_Base exception_base) {
        // A network failure always counts as handled once the no-network message is shown.
        m_exceptionDisplayer.displayException(exception_base, m_repositoryResource.getString(R.string.error_no_network_found));
        return true;
    }

    /**
     * Static, so it cannot reach the displayer; returning false passes conversion failures on to
     * the next handler.
     */
    protected static boolean handleConversionError(@NonNull Exception_Base exception_base)
    {
        return false;
    }

    protected boolean handleHttpError(@NonNull Exception_Base exception_base) {
        RetrofitError retrofitError = (RetrofitError) exception_base.getCause();
        Response response = retrofitError.getResponse();
        boolean handled = false;
        // A RetrofitError may carry no response; then no status can be read and the error stays
        // unhandled.
        if (response != null) {
            switch (response.getStatus()) {
                case 404:
                case 403:
                case 401:
                    // All three statuses end in the same not-found message through
                    // handleServerApiError.
                    handled = handleServerApiError(exception_base);
                    break;
                case 500:
                    // A server-side failure gets its own internal-error message.
                    m_exceptionDisplayer.displayException(exception_base, m_repositoryResource.getString(R.string.HTTP_INTERNAL_ERROR));
                    handled = true;
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    protected boolean handleUnexpectedError(@NonNull Exception_Base exception_base) {
		/*
		 * The exception wasn't a network problem, a Http error, nor a bad conversion.
		 */
       return false;
    }

    private boolean handleServerApiError(@NonNull Exception_Base exception_base) {
        boolean handled = false;
        RetrofitError retrofitError = (RetrofitError) exception_base.getCause();
        // Cause and response are read again from the exception and null-checked, so this method
        // does not rely on its caller's checks.
        if (retrofitError != null) {
            Response response = retrofitError.getResponse();
            if (response != null) {

                switch (response.getStatus()) {
                    case 403:
                    case 401:
                    case 404:
                        m_exceptionDisplayer.displayException(exception_base, m_repositoryResource.getString(R.string.HTTP_NOT_FOUND));
                        handled = true;
                        break;
                    case 500:
                        JsonError jsonError = (JsonError) retrofitError.getBodyAs(JsonError.class);
                        if(jsonError == null) {
                            handled = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return handled;
    }
}
