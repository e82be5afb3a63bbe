/*
 * A float x,y position whose unset state is marked by Float.MAX_VALUE in either coordinate.
 * validate returns BusinessErrorCodes.ERROR_BASE (2) in that case and VALID otherwise. Equality
 * and hashing use only the two coordinates, not the inherited UUID, which is random for every
 * instance.
 */
package com.garlero.dualdegrees.domain.business_object;

import android.util.Log;

import com.garlero.dualdegrees.domain.Const;
import com.garlero.utils.logging.RSLog;

public class Point extends BusinessObjectBase {
    public static final String TAG = Point.class.getSimpleName();
    static {
        // Registers this class's log tag at WARN when the class is first loaded.
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }

    private float m_x;
    private float m_y;

    public Point() {
        // Both coordinates start at the sentinel, so a default Point fails validate until both
        // have been set.
        this(Float.MAX_VALUE, Float.MAX_VALUE);
    }

    public Point(float x, float y) {
        this.m_x = x;
        this.m_y = y;
    }

    public float getX() {
        return m_x;
    }

    public void setX(float x) {
        this.m_x = x;
    }

    public float getY() {
        return m_y;
    }

    public void setY(float y) {
        this.m_y = y;
    }

    @Override
    public int validate() {
        if (m_x == Float.MAX_VALUE || m_y == Float.MAX_VALUE) {
            return Const.BusinessErrorCodes.ERROR_BASE;
        }
        return Const.BusinessErrorCodes.VALID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Point point = (Point) o;

        // Float.compare treats 0.0f and -0.0f as different and treats NaN as equal to itself.
        if (Float.compare(point.m_x, m_x) != 0) return false;
        return Float.compare(point.m_y, m_y) == 0;
    }

    @Override
    public int hashCode() {
        // Because -0.0f != +0.0f is false, both zeros hash to 0, so points that are equal still
        // hash alike.
        int result = (m_x != +0.0f ? Float.floatToIntBits(m_x) : 0);
        result = 31 * result + (m_y != +0.0f ? Float.floatToIntBits(m_y) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Point{" +
                "m_x=" + m_x +
                ", m_y=" + m_y +
                '}';
    }
}
