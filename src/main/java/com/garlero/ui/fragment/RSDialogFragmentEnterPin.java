/*
 * Shows a PIN entry dialog and reports the outcome to a PinListener. Both the OK button and the
 * keyboard's Done action go through doOkClick, which compares the typed text with the "PIN"
 * default shared preference and reports success or failure. The Cancel button, Back and an outside
 * touch report onCancelled. Every callback goes to m_pinListener with no null check, so
 * setPinListener must be called before the dialog is shown.
 */
package com.garlero.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garlero.ui.R;

public class RSDialogFragmentEnterPin extends DialogFragment
{
  public final String TAG = getClass().getSimpleName();

  private PinListener m_pinListener = null;


  public interface PinListener
  {
    void onPinSucceeded();
    void onPinFailed();
    void onCancelled();
  }

  public PinListener getPinListener()
  {
    return m_pinListener;
  }

  public void setPinListener(PinListener pinListener)
  {
    this.m_pinListener = pinListener;
  }


  private void doOkClick(TextView edttxt_pin)
  {
    String txtPin = edttxt_pin.getText().toString();
    // If no PIN preference has been stored yet, the fixed fallback string given here is used
    // instead.
    String prefPIN = PreferenceManager
                     .getDefaultSharedPreferences(getActivity())
                     .getString("PIN", "7");

    // Only the typed text is trimmed, so a stored PIN with surrounding spaces never matches. A
    // compareTo result of 0 means the two strings are exactly equal, including case.
    if( txtPin.trim().compareTo(prefPIN) == 0 )
    {
      m_pinListener.onPinSucceeded();
    }
    else
    {
      m_pinListener.onPinFailed();
    }
  }


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    //
    // inflate the PIN entry view
    //
    final View view = View.inflate(getActivity(), R.layout.rs_pin, null);
    final EditText edttxt_pin = (EditText)view.findViewById(R.id.edttxt_pin);

    edttxt_pin.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
      {
        boolean retval = false;
        // Only the Done action submits the PIN. Returning true consumes it, and any other action
        // returns false so the editor handles it as usual.
        if( EditorInfo.IME_ACTION_DONE == actionId )
        {
          doOkClick(textView);
          retval = true;
        }
        return retval;
      }
    });

    //
    // message shown above the PIN entry
    //
    String returnToOwnerText = getString(R.string.pref_defaultReturnToOwnerText);
    // A stored RETURN_TO_OWNER_TEXT preference replaces the message, and the string resource read
    // above serves as the default.
    returnToOwnerText = PreferenceManager
            .getDefaultSharedPreferences(getActivity())
            .getString("RETURN_TO_OWNER_TEXT", returnToOwnerText);

    //
    // generate an alert dialog for fragment
    //
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // The Cancel button calls onCancelled and then dismisses the dialog.
    builder.setView(view)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(returnToOwnerText)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            { public void onClick(DialogInterface dialog, int id)
            {
              // OK runs the same check as the keyboard Done action, so both ways of submitting
              // behave the same.
              doOkClick(edttxt_pin);
            }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
            { public void onClick(DialogInterface dialog, int id)
            {
              m_pinListener.onCancelled();
            }
            });

    Dialog dlg = builder.create();

    // show the soft keyboard with the dialog
    dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    return dlg;

  }

  /**
   * Back or an outside touch arrives here, so the listener gets onCancelled once. OK and Cancel
   * tell the listener themselves, and a dismissal tells it nothing more.
   */
  @Override
  public void onCancel(DialogInterface dialog)
  {
    super.onCancel(dialog);
    m_pinListener.onCancelled();
  }
}
