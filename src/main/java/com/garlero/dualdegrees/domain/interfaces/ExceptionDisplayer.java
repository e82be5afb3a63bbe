package com.garlero.dualdegrees.domain.interfaces;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.domain.exception.Exception_Base;

public interface ExceptionDisplayer {
    void displayError(@NonNull Exception_Base e, @NonNull String caller, @NonNull String title,
                      @NonNull String message);

    void displayWarning(@NonNull Exception_Base e, @NonNull String caller, @NonNull String title,
                      @NonNull String message);

    void displayFatalErrorAndQuit(@NonNull Exception_Base e, @NonNull String caller,
                                    @NonNull String title, @NonNull String message);

    /**
     * Deprecated. Unlike the three methods above, it takes no caller or title, and its arguments
     * are not marked non-null.
     */
    @Deprecated
    void displayException(Exception_Base e, String message);
}
