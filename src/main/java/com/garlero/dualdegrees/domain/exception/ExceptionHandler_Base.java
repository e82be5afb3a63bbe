/*
 * Holds the two collaborators the handler subclasses share: a displayer that shows messages and
 * dialogs, and a resource repository that supplies their localized strings, both set once in the
 * constructor.
 */
package com.garlero.dualdegrees.domain.exception;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.ExceptionHandler;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;

abstract public class ExceptionHandler_Base implements ExceptionHandler {

    /**
     * Uses getClass, so it holds the runtime subclass's name.
     */
    private final String TAG_BASE = getClass().getSimpleName();

    protected ExceptionDisplayer m_exceptionDisplayer;
    protected Repository_Resource m_repositoryResource;

    public ExceptionHandler_Base(@NonNull ExceptionDisplayer exceptionDisplayer, @NonNull Repository_Resource Repository_Resource) {
        m_exceptionDisplayer = exceptionDisplayer;
        m_repositoryResource = Repository_Resource;
    }
}
