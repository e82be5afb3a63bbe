/*
 * Chains several handlers behind one ExceptionHandler: handlers are asked in the order they were
 * added, and the first to return true ends the search. With no handlers, or when none takes the
 * exception, handleException returns false.
 */
package com.garlero.dualdegrees.domain.exception;

import android.support.annotation.NonNull;
import android.util.Log;

import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.ExceptionHandler;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.utils.logging.RSLog;

import java.util.ArrayList;
import java.util.List;

public class ExceptionHandler_List extends ExceptionHandler_Base implements ExceptionHandler {

	public static final String TAG = ExceptionHandler_List.class.getSimpleName();

	static {
		RSLog.LOG_LEVELS.put(TAG, Log.WARN);
	}

	/**
	 * Order matters: an earlier handler that returns true hides the exception from every later
	 * one.
	 */
	private List<ExceptionHandler_Base> m_exceptionHandlers = new ArrayList<>();

	public ExceptionHandler_List(@NonNull ExceptionDisplayer exceptionDisplayer, @NonNull Repository_Resource Repository_Resource) {
		super(exceptionDisplayer, Repository_Resource);
	}

    /**
     * Appends without checking, so a handler added twice is asked twice, and a null entry would
     * fail when the list is walked.
     */
    public void addHandler(ExceptionHandler_Base exceptionHandler) {
        m_exceptionHandlers.add(exceptionHandler);
    }

	@Override
	public boolean handleException(Exception_Base useCaseError)
	{
		// The first handler that handles the exception stops the chain.
		for (ExceptionHandler exceptionHandler : m_exceptionHandlers) {
			if (exceptionHandler.handleException(useCaseError)) {
				return true;
			}
		}
		// No handler took the exception.
		return false;
	}
}
