/*
 * Holds a cloud-cover percentage exactly as given; validate reports VALID for every value,
 * including values below 0 or above 100.
 */
package com.garlero.dualdegrees.domain.business_object;

import com.garlero.dualdegrees.domain.Const;

/**
 * Cloudiness, as a percentage of the sky.
 */
public class Clouds extends BusinessObjectBase {

    private int m_percentage;

    public Clouds(int percentage) {
        this.m_percentage = percentage;
    }

    public int getPercentage() {
        return m_percentage;
    }

    @Override
    public int validate() {
        return Const.BusinessErrorCodes.VALID;
    }
}
