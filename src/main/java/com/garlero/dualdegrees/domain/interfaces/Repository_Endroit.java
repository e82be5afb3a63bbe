package com.garlero.dualdegrees.domain.interfaces;

import com.garlero.dualdegrees.domain.business_object.Endroit;

public interface Repository_Endroit extends Repository_Base<Endroit> {
    Endroit getCurrent();
    boolean isPresent();

    /**
     * Latitude comes before longitude, the same order as the current-condition lookup.
     */
    Endroit get(double latitude, double longitude);
}
