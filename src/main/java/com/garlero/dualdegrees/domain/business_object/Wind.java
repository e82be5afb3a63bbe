/*
 * Holds wind speed and direction in degrees as a mutable business object, with a short constructor
 * that passes a null UUID to the full one. A static block sets this class's RSLog level to WARN at
 * class load, and validate returns a business error code.
 */
package com.garlero.dualdegrees.domain.business_object;

import android.util.Log;

import com.garlero.dualdegrees.domain.Const;
import com.garlero.utils.logging.RSLog;

import java.util.UUID;

public class Wind extends BusinessObjectBase {

    public final static String TAG = Wind.class.getSimpleName();

    static {
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }

    private float m_speed;
    private float m_directionInDegrees;

    /**
     * Keeps callers from building a Wind without a speed and a direction.
     */
    private Wind() {
        // not allowed
    }

    public Wind(float speed, float directionInDegrees) {
        this(null, speed, directionInDegrees);
    }

    public Wind(UUID uuid, float speed, float directionInDegrees) {
        super(uuid);
	    m_speed = speed;
        // No range check: any float, including negatives or values past 360, is stored as given.
        m_directionInDegrees = directionInDegrees;
    }

    public float getSpeed() {
        return m_speed;
    }

    public void setSpeed(float speed) {
        this.m_speed = speed;
    }

    public float getDirectionInDegrees() {
        return m_directionInDegrees;
    }

    public void setDirectionInDegrees(float directionInDegrees) {
        this.m_directionInDegrees = directionInDegrees;
    }

    @Override
    public int validate() {
        // Always returns VALID, so every Wind passes validation whatever its values.
        int errorCode = Const.BusinessErrorCodes.VALID;
        // TODO: Do validation of object and assign error code.
        return errorCode;
    }
}
