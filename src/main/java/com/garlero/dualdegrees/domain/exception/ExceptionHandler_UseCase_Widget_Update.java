package com.garlero.dualdegrees.domain.exception;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.R;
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
     * Returns false for a null argument and for any Exception_Base that isn't a use-case
     * exception.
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
        boolean handled = true;

        switch (exception_base.getCode())
        {
            case 0 :
                //No error
                break;
            // Unlike the Configure and Share handlers, 129 returns false here. Nothing is shown or
            // reported, so the caller sees it as unhandled.
            case 129 :
                handled = false;
                break;
            // Every error code in this handler goes through displayFatalErrorAndQuit, even where
            // the button label is OK.
            case 1024:
            {
                String message = m_repositoryResource.getString(R.string.city_not_found);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_ok);

                m_exceptionDisplayer.displayFatalErrorAndQuit(exception_base, title, message, btnName);
            }
            break;
            case 2 :
                {
                    String message = m_repositoryResource.getString(R.string.error_use_case_is_finished);
                    String title = m_repositoryResource.getString(R.string.title_error);
                    String btnName = m_repositoryResource.getString(R.string.btn_ok);

                    m_exceptionDisplayer.displayFatalErrorAndQuit(exception_base, title, message, btnName);
                }
                break;
            case 128:
            {
                String message = m_repositoryResource.getString(R.string.error_file_io_exception);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_ok);

                m_exceptionDisplayer.displayFatalErrorAndQuit(exception_base, title, message, btnName);
            }
            break;
            case 512 :
            {
                String message = m_repositoryResource.getString(R.string.error_repository_endroit_not_defined);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_ok);

                m_exceptionDisplayer.displayFatalErrorAndQuit(exception_base, title, message, btnName);
            }
            break;
            default :
            {
                //Something went wrong with the application - report silently
                RuntimeException e = new RuntimeException("Did not find error code in "+getClass()+" Error code = "+exception_base.getCode());
                // The exception exists only for the silent ACRA report. The caller gets false.
                ACRA.getErrorReporter().handleSilentException(e);
                handled = false;
            }
            break;
        }

        return handled;
    }

}
