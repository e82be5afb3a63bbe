/*
 * Describes a place by longitude, latitude, country, city and an Android Location, all of which
 * can be changed after construction. Unlike the other business objects shown, it defines value
 * equality. equals and hashCode cover those five fields but not the inherited UUID, so two
 * instances with different UUIDs and the same fields are equal. validate accepts any state.
 */
package com.garlero.dualdegrees.domain.business_object;

import android.location.Location;
import android.util.Log;

import com.garlero.dualdegrees.domain.Const;
import com.garlero.utils.logging.RSLog;

import java.util.UUID;

/**
 * Represents the place that the data pertains
 * to.
 */
public class Endroit extends BusinessObjectBase {
    public static final String TAG = Endroit.class.getSimpleName();
    static {
        // Registers this class's log tag at WARN when the class is first loaded.
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }

    private double m_longitude;
    private double m_latitude;
    private String m_country;
    private String m_city;
    private Location m_location;

    public Endroit() {
        // The default place has longitude and latitude 0 and a null country, city and Location. It
        // uses no MAX_VALUE sentinel as Coordinates does, so validate cannot tell it apart from a
        // real place.
        this(0, 0, null, null, null);
    }

    public Endroit(double longitude, double latitude, String country, String city, Location location) {
        this(null, longitude, latitude, country, city, location);
    }

    /**
     * A null UUID makes the base class generate a random one.
     */
    public Endroit(UUID uuid, double longitude, double latitude, String country, String city, Location location) {
        super(uuid);
        this.m_longitude = longitude;
        this.m_latitude = latitude;
        this.m_country = country;
        this.m_city = city;
        this.m_location = location;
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

    public String getCountry() {
        return m_country;
    }

    public void setCountry(String country) {
        this.m_country = country;
    }

    public String getCity() {
        return m_city;
    }

    public void setCity(String city) {
        this.m_city = city;
    }

    public Location getLocation() {
        return m_location;
    }

    public void setLocation(Location location) {
        this.m_location = location;
    }


    @Override
    public int validate() {
        return Const.BusinessErrorCodes.VALID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a plain Endroit,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        Endroit endroit = (Endroit) o;

        // Double.compare compares exact values, so NaN equals NaN while 0.0 and -0.0 differ. This
        // matches the doubleToLongBits hashing below, which keeps equal objects hashing alike.
        if (Double.compare(endroit.getLongitude(), getLongitude()) != 0) return false;
        if (Double.compare(endroit.getLatitude(), getLatitude()) != 0) return false;
        // Null-safe: two null countries or two null cities count as equal, but a null against a
        // non-null value does not.
        if (getCountry() != null ? !getCountry().equals(endroit.getCountry()) : endroit.getCountry() != null)
            return false;
        if (getCity() != null ? !getCity().equals(endroit.getCity()) : endroit.getCity() != null) return false;
        // Location is compared through its own equals, with two nulls counting as equal.
        return (getLocation() != null ? getLocation().equals(endroit.getLocation()) : endroit.getLocation() == null);

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Each 64-bit double pattern is folded into 32 bits by XOR-ing its high and low halves.
        // The fields are then combined with the usual multiplier of 31, and a null field adds 0.
        temp = Double.doubleToLongBits(getLongitude());
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getLatitude());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (getCountry() != null ? getCountry().hashCode() : 0);
        result = 31 * result + (getCity() != null ? getCity().hashCode() : 0);
        result = 31 * result + (getLocation() != null ? getLocation().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The UUID is left out of the text.
        return "Endroit{" +
               "m_longitude=" + m_longitude +
               ", m_latitude=" + m_latitude +
               ", m_country='" + m_country + '\'' +
               ", m_city='" + m_city + '\'' +
               ", m_location=" + m_location +
               '}';
    }
}
