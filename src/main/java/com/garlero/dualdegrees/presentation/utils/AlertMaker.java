/*
 * Shows one-button or two-button alert dialogs over an activity, each built as an
 * RSDialogFragmentYesNoCancel with the dialog_yes_no_cancel layout. The overloads that take string
 * resource ids resolve the texts and delegate to the overloads that take text. Each text overload
 * wraps the dialog setup in a Runnable and passes it to runOnUiThread, so callers on any thread
 * end up building the dialog on the main thread. Button clicks are forwarded to the caller's
 * AlertInterfacePN or AlertInterfaceP, and cancel clicks are ignored.
 */
package com.garlero.dualdegrees.presentation.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.garlero.dualdegrees.R;
import com.garlero.ui.fragment.RSDialogFragmentYesNoCancel;

/**
 * Allows to display an AlertBox
 */

public final class AlertMaker {

    /*----------------------------------
      Constructors
    -----------------------------------*/
    private AlertMaker() {
    }

    /*----------------------------------
      Public methods
    -----------------------------------*/
    public static void showAlertForMessage(@NonNull final Activity activity, @StringRes int title, @StringRes int message, @StringRes int buttonTitle) {
        // Resolves all three string ids through the activity before delegating, so an unknown id
        // fails here on the calling thread.
        AlertMaker.showAlertForMessage(activity, activity.getString(title), activity.getString(message), activity.getString(buttonTitle));
    }

    public static void showAlertForMessage(@NonNull final Activity activity, final CharSequence title, final CharSequence message, final CharSequence buttonTitle) {
        // Parameters are final because this anonymous Runnable captures them and may run later on
        // the main thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RSDialogFragmentYesNoCancel dlg = new RSDialogFragmentYesNoCancel();
                dlg.setLayoutId(R.layout.dialog_yes_no_cancel);

                dlg.setCancelable(true);
                // Cancel and No are hidden, leaving the yes button labelled with buttonTitle. No
                // listener is attached, so the click reports nothing back to the caller.
                dlg.hideCancel();
                dlg.hideNo();

                dlg.setTitle(title);
                dlg.setText(message);
                dlg.setYesText(buttonTitle);

                // Shown through the activity's framework fragment manager under the fixed tag
                // "Tag". Each call creates a new dialog instance, so the tag does not stop
                // duplicates.
                dlg.show(activity.getFragmentManager(), "Tag");

            }
        };

        // From a background thread, the dialog appears only after this method has already
        // returned.
        AlertMaker.runOnUiThread(activity, runnable);
    }

    public static void showAlertForAction(@NonNull Activity activity, @StringRes int titleTextId, @StringRes int messageTextId, @StringRes int buttonPositiveTextId, @StringRes int buttonNegativeTextId, final AlertInterfacePN alertInterfacePN) {
        // Uses the activity's Resources for the lookup, which gives the same strings as
        // activity.getString in the other overloads.
        Resources resources = activity.getResources();
        String title = resources.getString(titleTextId);
        String message = resources.getString(messageTextId);
        String buttonText = resources.getString(buttonPositiveTextId);
        String button2Text = resources.getString(buttonNegativeTextId);

        AlertMaker.showAlertForAction(activity, title, message, buttonText, button2Text, alertInterfacePN);

    }

    public static void showAlertForAction(@NonNull final Activity activity, final String title, final String message, final String buttonPositive, final String buttonNegative, final AlertInterfacePN alertInterfacePN) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RSDialogFragmentYesNoCancel dlg = new RSDialogFragmentYesNoCancel();
                dlg.setLayoutId(R.layout.dialog_yes_no_cancel);

                dlg.setCancelable(true);
                // Only Cancel is hidden here, so both the positive (yes) and negative (no) buttons
                // remain.
                dlg.hideCancel();

                dlg.setTitle(title);
                dlg.setText(message);
                dlg.setYesText(buttonPositive);
                dlg.setNoText(buttonNegative);

                // alertInterfacePN is not null-checked; a null callback fails only when a button
                // is clicked, not when the dialog opens.
                dlg.setListener(new RSDialogFragmentYesNoCancel.Listener() {
                    @Override
                    public void onClickYes() {
                        alertInterfacePN.buttonPositiveClicked();
                    }

                    @Override
                    public void onClickNo() {
                        alertInterfacePN.buttonNegativeClicked();
                    }

                    // Cancel clicks are deliberately swallowed, since the cancel button is hidden
                    // and the caller has no cancel callback.
                    @Override
                    public void onClickCancel() {
                    }
                });

                dlg.show(activity.getFragmentManager(), "Tag");

            }
        };

        AlertMaker.runOnUiThread(activity, runnable);
    }

    /**
     * Resource-id variant of the single-button action dialog; it resolves the texts and delegates
     * to the String overload.
     */
    public static void showAlertForAction(@NonNull final Activity activity, @StringRes int title, @StringRes int message, @StringRes int buttonTitle, final AlertInterfaceP alertInterfaceP) {
        AlertMaker.showAlertForAction(activity, activity.getString(title), activity.getString(message), activity.getString(buttonTitle), alertInterfaceP);
    }

    public static void showAlertForAction(@NonNull final Activity activity, @NonNull final String title, @NonNull final String message, @NonNull final String buttonLabel, @NonNull final AlertInterfaceP alertInterfaceP) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RSDialogFragmentYesNoCancel dlg = new RSDialogFragmentYesNoCancel();
                dlg.setLayoutId(R.layout.dialog_yes_no_cancel);

                dlg.setCancelable(true);
                dlg.hideCancel();
                dlg.hideNo();

                dlg.setTitle(title);
                dlg.setText(message);
                dlg.setYesText(buttonLabel);
                // Only onClickYes is forwarded; the No and Cancel handlers stay empty because
                // those buttons are hidden.
                dlg.setListener(new RSDialogFragmentYesNoCancel.Listener() {
                    @Override
                    public void onClickYes() {
                        alertInterfaceP.buttonPositiveClicked();
                    }

                    @Override
                    public void onClickNo() {
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });

                dlg.show(activity.getFragmentManager(), "Tag");
            }
        };

        AlertMaker.runOnUiThread(activity, runnable);
    }

    /*----------------------------------
      Private methods
    -----------------------------------*/
    private static void runOnUiThread(Context context, Runnable runnable) {
        // Compares the app's main looper with the current thread's looper. A thread with no looper
        // gets null here, which also counts as a mismatch and leads to posting.
        if (context.getMainLooper() != Looper.myLooper()) {
            // Posts the Runnable to the main thread's queue so the dialog is built there.
            new Handler(context.getMainLooper()).post(runnable);
        } else {
            // Already on the main thread, so the Runnable runs synchronously and show() is called
            // before this method returns.
            runnable.run();
        }
    }

    /*----------------------------------
     Interfaces
     -----------------------------------*/

    public interface AlertInterfacePN {
        /**
         * Called when the yes button of a two-button dialog is clicked.
         */
        void buttonPositiveClicked();

        /**
         * Called when the no button of a two-button dialog is clicked.
         */
        void buttonNegativeClicked();
    }

    /**
     * Single-button callback, used by the dialog whose No button is hidden.
     */
    public interface AlertInterfaceP {
        void buttonPositiveClicked();
    }
}
