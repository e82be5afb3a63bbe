package com.garlero.dualdegrees.domain.interfaces;

import com.garlero.dualdegrees.domain.business_object.CurrentCondition;

public interface Repository_CurrentCondition extends Repository_Base<CurrentCondition> {

    /**
     * Longitude comes first and latitude second.
     */
    CurrentCondition get(double lon, double lat);
}
