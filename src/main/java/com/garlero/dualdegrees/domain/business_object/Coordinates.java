package com.garlero.dualdegrees.domain.business_object;

import com.garlero.dualdegrees.domain.Const;

import java.util.UUID;

/**
 * Represents a coordinate in space with a longitude and
 * latitude.  Both longitude and latitude has to be
 * valid in order for the coordinate to be valid.
 */
public class Coordinates extends BusinessObjectBase {

    private double m_longitude;
    private double m_latitude;

    /**
     * Double.MAX_VALUE marks an unset component. validate() rejects it, so this instance stays
     * invalid until both setters are called.
     */
    public Coordinates() {
        this(Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public Coordinates(double long_, double lat) {
        this(null, long_, lat);
    }

    public Coordinates(UUID uuid, double long_, double lat) {
        super(uuid);
        this.m_longitude = long_;
        this.m_latitude = lat;
    }

    public double getLongitude() {
        return m_longitude;
    }

    public void setLongitude(double longitude) {
        this.m_longitude = longitude;
    }

    public double getLatitude() {
        return m_latitude;
    }

    public void setLatitude(double latitude) {
        this.m_latitude = latitude;
    }

    @Override
    public int validate() {
        // Only the MAX_VALUE marker is checked; the range of the degrees is not.
        if (m_latitude == Double.MAX_VALUE || m_longitude == Double.MAX_VALUE) {
            return Const.BusinessErrorCodes.ERROR_BASE;
        }
        return Const.BusinessErrorCodes.VALID;
    }
}
