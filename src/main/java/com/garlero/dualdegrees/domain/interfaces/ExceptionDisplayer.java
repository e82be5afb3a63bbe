package com.garlero.dualdegrees.domain.interfaces;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.domain.exception.Exception_Base;

public interface ExceptionDisplayer {
    void displayError(@NonNull Exception_Base e, @NonNull String title, @NonNull String message,
                      @NonNull String buttonLabel);

    void displayWarning(@NonNull Exception_Base e, @NonNull String title, @NonNull String message,
                      @NonNull String buttonLabel);

    void displayFatalErrorAndQuit(@NonNull Exception_Base e, @NonNull String title,
                                    @NonNull String message, @NonNull String buttonLabel);

    /**
     * Deprecated. Unlike the three methods above, it takes no title or button label, and its arguments
     * are not marked non-null.
     */
    @Deprecated
    void displayException(Exception_Base e, String message);
}
