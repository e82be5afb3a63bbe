/*
 * Runs a Runnable, logs any Exception it throws, and wraps it as an Exception_Base that the
 * injected handler judges to produce the boolean result.
 */
package com.garlero.dualdegrees.data;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.domain.exception.Exception_Base;
import com.garlero.dualdegrees.domain.interfaces.ExceptionHandler;
import com.garlero.utils.logging.RSLog;

public class ExceptionTrapper
{


  public   final String TAG=getClass().getSimpleName();









  protected ExceptionHandler m_exceptionHandler;
  /**
   * Set to null at the start of each runCommand, so it reflects only the latest run.
   */
  protected Exception_Base m_lastException;



  public ExceptionTrapper( @NonNull ExceptionHandler exceptionHandler )
  {


    this.m_exceptionHandler = exceptionHandler;
  }



  public Exception_Base getLastException() {

    return m_lastException;

  }




  public boolean runCommand(  @NonNull Runnable job  ) {


    boolean ok=true;
    m_lastException = null;    // NULL out the last exception


    try {
      job.run();

    }
    catch( Exception  ex ) {

      RSLog.w( TAG, "\tEXCEPTION TRAPPER  " + ex.toString(), ex );

      m_lastException = new Exception_Base( ex );
      // The handler's verdict replaces the default true returned when the job completes normally.
      ok = m_exceptionHandler.handleException( m_lastException );
    }

    return ok;

  }




}
