/*
 * Maps widget-update use-case error codes to dialogs. handleException accepts only
 * Exception_UseCase_Base and delegates to handleUseCaseError. Every branch that shows something
 * calls displayFatalErrorAndQuit, even where the button label is OK. The billing code returns
 * false with no dialog and no report. Unknown codes are reported silently to ACRA and also return
 * false.
 */
package com.garlero.dualdegrees.domain.exception;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.domain.Const;
import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.ExceptionHandler;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;

import org.acra.ACRA;

/**
 * Class to handle exceptions thrown by the widget update use case
 */
public class ExceptionHandler_UseCase_Widget_Update
        extends ExceptionHandler_Base
        implements ExceptionHandler
{
    private final String TAG = getClass().getSimpleName();

    public ExceptionHandler_UseCase_Widget_Update(@NonNull ExceptionDisplayer exceptionDisplayer, @NonNull Repository_Resource repositoryResource)
    {
        super(exceptionDisplayer, repositoryResource);
    }

    /**
     * Non-use-case exceptions are rejected with false before any code is inspected.
     */
    @Override
    public boolean handleException(Exception_Base exceptionBase)
    {
        boolean handled;

        if (exceptionBase instanceof Exception_UseCase_Base) {
            handled = handleUseCaseError((Exception_UseCase_Base) exceptionBase);
        } else {
            handled = false;
        }
        return handled;
    }



    private boolean handleUseCaseError(@NonNull Exception_UseCase_Base exception_base)
    {
        // Remains true for success and for every branch that shows a dialog.
        boolean handled = true;

        switch (exception_base.getCode())
        {
            case Const.UseCaseErrorCodes.SUCCESS :
                //No error
                break;
            // Unlike the configuration and share handlers, the billing code is marked unhandled
            // here, yet it produces neither a dialog nor an ACRA report.
            case Const.UseCaseErrorCodes.GENERAL_BILLING_EXCEPTION :
                handled = false;
                break;
            // Although the button reads OK, this and every other displaying branch in this handler
            // goes through displayFatalErrorAndQuit.
            case Const.UseCaseErrorCodes.WIDGET_UPDATE_LOCATION_NOT_FOUND:
            {
                String message = m_repositoryResource.getString(R.string.city_not_found);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_ok);

                m_exceptionDisplayer.displayFatalErrorAndQuit(exception_base, title, message, btnName);
            }
            break;
            case Const.UseCaseErrorCodes.ERROR_USE_CASE_IS_FINISHED :
                {
                    String message = m_repositoryResource.getString(R.string.error_use_case_is_finished);
                    String title = m_repositoryResource.getString(R.string.title_error);
                    String btnName = m_repositoryResource.getString(R.string.btn_ok);

                    m_exceptionDisplayer.displayFatalErrorAndQuit(exception_base, title, message, btnName);
                }
                break;
            case Const.UseCaseErrorCodes.GENERAL_IO_EXCEPTION:
            {
                String message = m_repositoryResource.getString(R.string.error_file_io_exception);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_ok);

                m_exceptionDisplayer.displayFatalErrorAndQuit(exception_base, title, message, btnName);
            }
            break;
            case Const.UseCaseErrorCodes.WIDGET_UPDATE_REPO_ENDROIT_NOT_DEFINED :
            {
                String message = m_repositoryResource.getString(R.string.error_repository_endroit_not_defined);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_ok);

                m_exceptionDisplayer.displayFatalErrorAndQuit(exception_base, title, message, btnName);
            }
            break;
            // For any other code a never-thrown RuntimeException records the class and code in a
            // silent ACRA report, and the method returns false.
            default :
            {
                //Something went wrong with the application - report silently
                RuntimeException e = new RuntimeException("Did not find error code in "+getClass()+" Error code = "+exception_base.getCode());
                ACRA.getErrorReporter().handleSilentException(e);
                handled = false;
            }
            break;
        }

        return handled;
    }

}
