/*
 * Declares one exception callback taking an Exception_Base and returning a boolean.
 */
package com.garlero.dualdegrees.domain.interfaces;

import com.garlero.dualdegrees.domain.exception.Exception_Base;

public interface ExceptionHandler {
    boolean handleException(Exception_Base e);
}
