/*
 * Turns business-rule exceptions into user-facing error dialogs. handleException accepts an
 * Exception_Business_Base either directly or as the immediate cause, and returns false for
 * anything else so another handler can take it. handleError reads the error code, shows a generic
 * unknown-error dialog when the code carries the ERROR_BASE bits, and silently reports the code to
 * ACRA whether or not it matched.
 */
package com.garlero.dualdegrees.domain.exception;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.domain.Const;
import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.ExceptionHandler;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;

import org.acra.ACRA;

public class ExceptionHandler_Business extends ExceptionHandler_Base implements ExceptionHandler {

    private final String TAG = getClass().getSimpleName();

    public ExceptionHandler_Business(@NonNull ExceptionDisplayer exceptionDisplayer, @NonNull Repository_Resource Repository_Resource) {
        super(exceptionDisplayer, Repository_Resource);
    }

    @Override
    public boolean handleException(Exception_Base exceptionBase)
    {
        boolean handled;
        if (exceptionBase instanceof Exception_Business_Base) {
            handled = handleError((Exception_Business_Base) exceptionBase);
        } else if (exceptionBase.getCause() instanceof Exception_Business_Base) {
            Exception_Business_Base exceptionBusinessBase = (Exception_Business_Base) exceptionBase.getCause();
            handled = handleError(exceptionBusinessBase);
        } else {
            handled = false;
        }
        return handled;
    }

    private boolean handleError(@NonNull Exception_Business_Base exceptionBusinessBase) {
        boolean handled = true;
        int errorCode = exceptionBusinessBase.getCode();
        // A VALID code counts as handled with nothing shown and nothing reported.
        if (errorCode != Const.BusinessErrorCodes.VALID) {
            boolean errorCodeFound = false;

            String errorTitle = m_repositoryResource.getString(R.string.title_error);

            String btnTextOk = m_repositoryResource.getString(R.string.btn_ok);
            String btnTextQuit = m_repositoryResource.getString(R.string.btn_quit);

            // Bitwise test, so any code sharing at least one set bit with ERROR_BASE takes this
            // branch, not only an exact match; because the test is > 0, a result with only the
            // sign bit set would be negative and skip it.
            if ((errorCode & Const.BusinessErrorCodes.ERROR_BASE) > 0) {
                errorCodeFound = true;
                String errorString = m_repositoryResource.getString(R.string.error_message_unknown_error);
                m_exceptionDisplayer.displayError(exceptionBusinessBase, errorTitle, errorString, btnTextOk);
                RuntimeException e = new RuntimeException("Unknown business error" + getClass() + "  ErrorCode = " + errorCode);
                ACRA.getErrorReporter().handleSilentException(e);
            }

            // No branch matched, so the code is reported and false lets the caller try other
            // handlers.
            if (!errorCodeFound) {
                RuntimeException e = new RuntimeException("Did not find business  error code in " + getClass() + "  ErrorCode = " + errorCode);
                ACRA.getErrorReporter().handleSilentException(e);
                handled = false;
            }
        }
        return handled;
    }
}
