package com.garlero.dualdegrees.domain.interfaces;

import com.garlero.dualdegrees.domain.business_object.CurrentCondition;

public interface Repository_CurrentCondition extends Repository_Base<CurrentCondition> {

    /**
     * Latitude comes first and longitude second.
     */
    CurrentCondition get(double lat, double lon);
}
