/*
 * Shows dialogs for failures raised by the image-share use case. handleException accepts only an
 * Exception_UseCase_Base itself, not one found as a cause, and handleUseCaseError maps its code to
 * one of three kinds of message: fatal errors that quit, plain errors with an OK button, or a
 * warning. Some known codes are accepted silently, and unknown codes are reported to ACRA and
 * return false so another handler can try.
 */
package com.garlero.dualdegrees.domain.exception;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.domain.Const;
import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.ExceptionHandler;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;

import org.acra.ACRA;

public class ExceptionHandler_UseCase_Image_Share extends ExceptionHandler_Base implements ExceptionHandler {

    private final String TAG = getClass().getSimpleName();

    public ExceptionHandler_UseCase_Image_Share(@NonNull ExceptionDisplayer exceptionDisplayer, @NonNull Repository_Resource repositoryResource) {
        super(exceptionDisplayer, repositoryResource);
    }

    @Override
    public boolean handleException(Exception_Base exceptionBase)
    {
        // Unlike the business and billing handlers, the cause is not inspected, so a wrapped
        // use-case exception is not handled here.
        return exceptionBase instanceof Exception_UseCase_Base &&
                handleUseCaseError((Exception_UseCase_Base)exceptionBase);
    }

    private boolean handleUseCaseError(@NonNull Exception_UseCase_Base exceptionUseCaseBase) {
        boolean handled = true;
        int errorCode = exceptionUseCaseBase.getCode();
        // A SUCCESS code counts as handled with nothing shown.
        if (errorCode != Const.UseCaseErrorCodes.SUCCESS) {
            String titleError = m_repositoryResource.getString(R.string.title_error);
            String btnOk = m_repositoryResource.getString(R.string.btn_ok);
            String btnQuit = m_repositoryResource.getString(R.string.btn_quit);

            // Each known case breaks inside its own block, so no case falls into the next.
            switch (errorCode) {
                case Const.UseCaseErrorCodes.ERROR_USE_CASE_IS_FINISHED: {
                    String errorString = m_repositoryResource.getString(R.string.error_use_case_is_finished);
                    // Fatal cases use the Quit button text and displayFatalErrorAndQuit rather
                    // than the OK button.
                    m_exceptionDisplayer.displayFatalErrorAndQuit(exceptionUseCaseBase, titleError, errorString, btnQuit);
                    break;
                }
                case Const.UseCaseErrorCodes.GENERAL_IO_EXCEPTION: {
                    String errorString = m_repositoryResource.getString(R.string.error_file_io_exception);
                    m_exceptionDisplayer.displayFatalErrorAndQuit(exceptionUseCaseBase, titleError, errorString, btnQuit);
                    break;
                }
                // Known codes that need no message
                case Const.UseCaseErrorCodes.GENERAL_BILLING_EXCEPTION:
                case Const.UseCaseErrorCodes.IMAGE_SHARE_CELSIUS_POSITION_OUT_OF_BOUNDS:
                case Const.UseCaseErrorCodes.IMAGE_SHARE_FAHRENHEIT_POSITION_OUT_OF_BOUNDS:
                case Const.UseCaseErrorCodes.IMAGE_SHARE_LOCATION_POSITION_OUT_OF_BOUNDS:
                    // These codes return true without any dialog, so no later handler in a chain
                    // sees them.
                    break;
                case Const.UseCaseErrorCodes.IMAGE_SHARE_REPO_ENDROIT_NOT_DEFINED: {
                    String errorString = m_repositoryResource.getString(R.string.error_repository_endroit_not_defined);
                    // Missing repositories show a recoverable error with an OK button rather than
                    // quitting.
                    m_exceptionDisplayer.displayError(exceptionUseCaseBase, titleError, errorString, btnOk);
                    break;
                }
                case Const.UseCaseErrorCodes.IMAGE_SHARE_REPO_INVENTORY_NOT_DEFINED: {
                    String errorString = m_repositoryResource.getString(R.string.error_repository_endroit_not_defined);
                    m_exceptionDisplayer.displayError(exceptionUseCaseBase, titleError, errorString, btnOk);
                    break;
                }
                case Const.UseCaseErrorCodes.IMAGE_SHARE_BANNER_SIZE_NOT_SET: {
                    String errorString = m_repositoryResource.getString(R.string.error_image_share_banner_size_not_set);
                    m_exceptionDisplayer.displayFatalErrorAndQuit(exceptionUseCaseBase, titleError, errorString, btnQuit);
                    break;
                }
                case Const.UseCaseErrorCodes.IMAGE_SHARE_INPUT_URI_NOT_SET: {
                    String errorString = m_repositoryResource.getString(R.string.error_filename_not_set);
                    m_exceptionDisplayer.displayFatalErrorAndQuit(exceptionUseCaseBase, titleError, errorString, btnQuit);
                    break;
                }
                case Const.UseCaseErrorCodes.IMAGE_SHARE_OUTPUT_URI_NOT_SET: {
                    String errorString = m_repositoryResource.getString(R.string.error_filename_not_set);
                    m_exceptionDisplayer.displayFatalErrorAndQuit(exceptionUseCaseBase, titleError, errorString, btnQuit);
                    break;
                }
                case Const.UseCaseErrorCodes.IMAGE_SHARE_FILE_NOT_FOUND: {
                    String errorString = m_repositoryResource.getString(R.string.error_image_share_file_not_found);
                    m_exceptionDisplayer.displayFatalErrorAndQuit(exceptionUseCaseBase, titleError, errorString, btnQuit);
                    break;
                }
                case Const.UseCaseErrorCodes.IMAGE_SHARE_PREMIUM_CANNOT_MOVE_TEXT: {
                    String errorString = m_repositoryResource.getString(R.string.error_premium_can_not_move_text);
                    // Moving text is reported as a warning, not an error, and the user stays in
                    // the use case.
                    m_exceptionDisplayer.displayWarning(exceptionUseCaseBase, titleError, errorString, btnOk);
                    break;
                }
                default: {
                    RuntimeException runtimeException = new RuntimeException("Did not find error code in " + getClass() + " Error code = " + errorCode);
                    // The unknown code is put in the report message, and false lets other handlers
                    // try.
                    ACRA.getErrorReporter().handleSilentException(runtimeException);
                    handled = false;
                    break;
                }
            }
        }
        // True for SUCCESS and for every listed code; false only for codes the switch does not
        // know.
        return handled;
    }
}
