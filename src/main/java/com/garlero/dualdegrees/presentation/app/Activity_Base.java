/*
 * Every UI change is posted with runOnUiThread, so a presenter's worker thread may call these
 * methods directly. One progress dialog is kept between onStartProgressBar and onStopProgressBar,
 * and onDestroy closes it. The success and error hooks do nothing unless a subclass overrides
 * them, while a fatal error closes the screen once its alert is confirmed.
 */
package com.garlero.dualdegrees.presentation.app;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBarActivity;

import com.garlero.dualdegrees.domain.exception.Exception_Base;
import com.garlero.dualdegrees.presentation.utils.AlertMaker;

/**
 * What the main and configure screens show for their presenters alike: the progress dialog, the
 * messages and the fatal error that closes the screen. Each may be called from any thread.
 */
public abstract class Activity_Base extends ActionBarActivity
{
   /**
    * Read and written only inside runOnUiThread tasks, so it needs no locking.
    */
   private ProgressDialog m_progressDialog;

   public void onStartProgressBar(final String title, final String message)
   {
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            // Reusing the open dialog means a second start only changes its title and message
            // instead of stacking another dialog.
            if ( m_progressDialog == null )
            {
               m_progressDialog = new ProgressDialog(Activity_Base.this);
            }
            m_progressDialog.setTitle(title);
            // With cancel off, the back key can't close it; only onStopProgressBar does.
            m_progressDialog.setCancelable(false);
            m_progressDialog.setMessage(message);
            m_progressDialog.show();
         }
      });
   }

   public void onStopProgressBar()
   {
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            if ( m_progressDialog != null )
            {
               m_progressDialog.dismiss();
               // Clearing it lets the next start build a fresh dialog; stopping when none is shown
               // does nothing.
               m_progressDialog = null;
            }
         }
      });
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // A progress dialog still showing is closed with its window.
      onStopProgressBar();
   }

   public void doInvalidateOptionsMenu()
   {
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            invalidateOptionsMenu();
         }
      });
   }

   public void displayGenericMessage(String title, String message, String buttonText)
   {
      AlertMaker.showAlertForMessage(this, title, message, buttonText);
   }

   public void displayGenericError(String title, String message, String buttonText)
   {
      AlertMaker.showAlertForMessage(this, title, message, buttonText);
   }

   public void onUseCaseSuccess()
   {
   }

   public void onUseCaseError(@NonNull Exception_Base exceptionBase)
   {
   }

   public void onUseCaseFatalError(@NonNull Exception_Base exceptionBase, String title, String message, String buttonText)
   {
      AlertMaker.showAlertForAction(this, title, message, buttonText, new AlertMaker.AlertInterfaceP()
      {
         @Override
         public void buttonPositiveClicked()
         {
            // The screen closes only after the user presses the alert's button, not when the error
            // arrives.
            finish();
         }
      });
   }
}
