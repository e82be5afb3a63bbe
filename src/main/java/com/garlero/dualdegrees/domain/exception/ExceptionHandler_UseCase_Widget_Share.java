/*
 * Turns the error code of a widget-share use-case exception into a dialog, or into nothing at all.
 * handleException filters for Exception_UseCase_Base and delegates to handleUseCaseError. Its
 * switch loads strings from the resource repository and picks one of three displayer calls:
 * fatal-and-quit, plain error, or warning. Several codes, including three position-out-of-bounds
 * codes, are accepted silently. Unknown codes are sent to ACRA without telling the user and
 * reported as unhandled.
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
 * Class to handle exceptions thrown by the widget share use case
 */
public class ExceptionHandler_UseCase_Widget_Share
        extends ExceptionHandler_Base
        implements ExceptionHandler
{
    private final String TAG = getClass().getSimpleName();

    public ExceptionHandler_UseCase_Widget_Share(@NonNull ExceptionDisplayer exceptionDisplayer, @NonNull Repository_Resource repositoryResource)
    {
        super(exceptionDisplayer, repositoryResource);
    }

    /**
     * Any exception outside the use-case hierarchy yields false without touching the displayer or
     * ACRA.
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



    private boolean handleUseCaseError(@NonNull Exception_UseCase_Base exceptionUseCaseBase)
    {
        // True by default, so every listed case counts as handled whether or not it shows a
        // dialog; only the default branch clears it.
        boolean handled = true;

        switch (exceptionUseCaseBase.getCode())
        {
            // Five codes share one bare break: success, billing, and the Celsius, Fahrenheit and
            // location position-out-of-bounds codes all return true with no dialog.
            case Const.UseCaseErrorCodes.SUCCESS :
            case Const.UseCaseErrorCodes.GENERAL_BILLING_EXCEPTION :
            case Const.UseCaseErrorCodes.WIDGET_SHARE_CELSIUS_POSITION_OUT_OF_BOUNDS :
            case Const.UseCaseErrorCodes.WIDGET_SHARE_FAHRENHEIT_POSITION_OUT_OF_BOUNDS :
            case Const.UseCaseErrorCodes.WIDGET_SHARE_LOCATION_POSITION_OUT_OF_BOUNDS :
                //These cases aren't errors
                break;
            // The finished-use-case message is paired with the quit button and the fatal path,
            // since the share flow cannot continue.
            case Const.UseCaseErrorCodes.ERROR_USE_CASE_IS_FINISHED :
            {
                String message = m_repositoryResource.getString(R.string.error_use_case_is_finished);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_quit);

                m_exceptionDisplayer.displayFatalErrorAndQuit(exceptionUseCaseBase, title, message, btnName);
            }
            break;
            // A missing file, an unset banner size and an unset output URI each use the quit
            // button and displayFatalErrorAndQuit, so all three close the share flow.
            case Const.UseCaseErrorCodes.WIDGET_SHARE_FILE_NOT_FOUND :
            {
                //This error isn't recoverable...
                String message = m_repositoryResource.getString(R.string.error_image_share_file_not_found);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_quit);

                m_exceptionDisplayer.displayFatalErrorAndQuit(exceptionUseCaseBase, title, message, btnName);
            }
            break;
            case Const.UseCaseErrorCodes.WIDGET_SHARE_BANNER_SIZE_NOT_SET :
            {
                //This error isn't recoverable...
                String message = m_repositoryResource.getString(R.string.error_image_share_banner_size_not_set);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_quit);

                m_exceptionDisplayer.displayFatalErrorAndQuit(exceptionUseCaseBase, title, message, btnName);
            }
            break;
            // A missing endroit repository is shown with displayError and an OK button, so the
            // share flow is not closed.
            case Const.UseCaseErrorCodes.WIDGET_SHARE_REPO_ENDROIT_NOT_DEFINED :
            {
                String message = m_repositoryResource.getString(R.string.error_repository_endroit_not_defined);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_ok);

                m_exceptionDisplayer.displayError(exceptionUseCaseBase, title, message, btnName);
            }
            break;
            // The only branch in these handlers that calls displayWarning; the premium text-move
            // restriction appears as a warning with an OK button.
            case Const.UseCaseErrorCodes.WIDGET_SHARE_PREMIUM_CANNOT_MOVE_TEXT :
            {
                String message = m_repositoryResource.getString(R.string.error_premium_can_not_move_text);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_ok);

                m_exceptionDisplayer.displayWarning(exceptionUseCaseBase, title, message, btnName);
            }
            break;
            case Const.UseCaseErrorCodes.WIDGET_SHARE_OUTPUT_URI_NOT_SET :
            {
                //This error isn't recoverable...
                String message = m_repositoryResource.getString(R.string.error_filename_not_set);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_quit);

                m_exceptionDisplayer.displayFatalErrorAndQuit(exceptionUseCaseBase, title, message, btnName);
            }
            break;
            // Unlike the configuration handler, an I/O failure here is fatal: the quit button and
            // displayFatalErrorAndQuit are used.
            case Const.UseCaseErrorCodes.GENERAL_IO_EXCEPTION:
            {
                //This error isn't recoverable...
                String message = m_repositoryResource.getString(R.string.error_file_io_exception);
                String title = m_repositoryResource.getString(R.string.title_error);
                String btnName = m_repositoryResource.getString(R.string.btn_quit);

                m_exceptionDisplayer.displayFatalErrorAndQuit(exceptionUseCaseBase, title, message, btnName);
            }
            break;
            // For an unrecognised code the RuntimeException is built only to carry the class and
            // code into a silent ACRA report; it is never thrown, and handled turns false.
            default :
            {
                //Something went wrong with the application - report silently
                RuntimeException e = new RuntimeException("Did not find error code in "+getClass()+" Error code = "+exceptionUseCaseBase.getCode());
                ACRA.getErrorReporter().handleSilentException(e);
                handled = false;
            }
            break;
        }

        return handled;
    }

}
