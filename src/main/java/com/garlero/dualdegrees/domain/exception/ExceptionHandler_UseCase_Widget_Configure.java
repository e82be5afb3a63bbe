/*
 * Turns the error code carried by a widget-configuration use-case exception into a user-facing
 * dialog. handleException accepts only Exception_UseCase_Base instances and passes them to
 * handleUseCaseError. Its switch fetches title, message and button strings from the resource
 * repository. It then asks the displayer for either a dismissable error or a fatal error that
 * quits. Codes the switch does not list are reported silently through ACRA and marked unhandled,
 * so the caller learns that nothing was shown for them.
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
 * Class to handle exceptions thrown by the widget configuration use case
 */
public class ExceptionHandler_UseCase_Widget_Configure
        extends ExceptionHandler_Base
        implements ExceptionHandler
{
    private final String TAG = getClass().getSimpleName();

    /**
     * Both collaborators go straight to the base class; the switch below reads them back as the
     * inherited m_exceptionDisplayer and m_repositoryResource.
     */
    public ExceptionHandler_UseCase_Widget_Configure(@NonNull ExceptionDisplayer exceptionDisplayer, @NonNull Repository_Resource repositoryResource)
    {
        super(exceptionDisplayer, repositoryResource);
    }

    /**
     * Returns false for any Exception_Base that is not a use-case exception, for example an
     * Exception_Billing, because only use-case exceptions carry the codes this switch understands;
     * true means the code was recognised here.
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
        // Starts true so every listed code, including the ones that show nothing, reports handled;
        // only the default branch sets it to false.
        boolean handled = true;

        switch (exception_base.getCode())
        {
            // SUCCESS and GENERAL_BILLING_EXCEPTION share a bare break: no dialog is shown, yet
            // the method still returns true.
            case Const.UseCaseErrorCodes.SUCCESS :
            case Const.UseCaseErrorCodes.GENERAL_BILLING_EXCEPTION :
                //These cases aren't errors
                break;
            // A finished use case cannot be resumed, so this dialog offers only a quit button and
            // goes through the fatal path.
            case Const.UseCaseErrorCodes.ERROR_USE_CASE_IS_FINISHED :
            {
                String message = m_repositoryResource.getString(R.string.error_use_case_is_finished);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_quit);

                m_exceptionDisplayer.displayFatalErrorAndQuit(exception_base, title, message, btnName);
            }
            break;
            // A location that cannot be found is treated as recoverable: displayError with an OK
            // button leaves the configuration open for another attempt.
            case Const.UseCaseErrorCodes.WIDGET_CONFIGURE_LOCATION_NOT_FOUND :
            {
                String message = m_repositoryResource.getString(R.string.city_not_found);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_ok);

                m_exceptionDisplayer.displayError(exception_base, title, message, btnName);
            }
            break;
            case Const.UseCaseErrorCodes.WIDGET_CONFIGURE_REPO_INVENTORY_NOT_DEFINED :
            {
                String message = m_repositoryResource.getString(R.string.error_repository_inventory_not_defined);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_ok);

                m_exceptionDisplayer.displayError(exception_base, title, message, btnName);
            }
            break;
            case Const.UseCaseErrorCodes.WIDGET_CONFIGURE_REPO_ENDROIT_NOT_DEFINED :
            {
                String message = m_repositoryResource.getString(R.string.error_repository_endroit_not_defined);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_ok);

                m_exceptionDisplayer.displayError(exception_base, title, message, btnName);
            }
            break;
            // Going over the widget limit ends configuration, so this branch pairs the quit button
            // with displayFatalErrorAndQuit rather than displayError.
            case Const.UseCaseErrorCodes.WIDGET_CONFIGURE_PREMIUM_TOO_MANY_WIDGETS :
            {
                String message = m_repositoryResource.getString(R.string.message_too_many_widgets);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_quit);

                m_exceptionDisplayer.displayFatalErrorAndQuit(exception_base, title, message, btnName);
            }
            break;
            // In this handler an I/O failure is only shown as an error with an OK button, not as a
            // fatal quit.
            case Const.UseCaseErrorCodes.GENERAL_IO_EXCEPTION:
            {
                String message = m_repositoryResource.getString(R.string.error_file_io_exception);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_ok);

                m_exceptionDisplayer.displayError(exception_base, title, message, btnName);
            }
            break;
            // Reached by any code not listed above; the RuntimeException is never thrown, only
            // handed to ACRA as a silent report naming this class and the code, and handled
            // becomes false so handleException returns false.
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
