/*
 * Holds a snow amount as a float, with a random UUID when none is given. validate accepts any
 * amount, negative ones included.
 */
package com.garlero.dualdegrees.domain.business_object;

import android.util.Log;

import com.garlero.dualdegrees.domain.Const;
import com.garlero.utils.logging.RSLog;

import java.util.UUID;

public class Snow extends BusinessObjectBase {
    public static final String TAG = Snow.class.getSimpleName();
    static {
        // Registers this class's log tag at WARN when the class is first loaded.
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }

    private float m_amount;

    /**
     * This constructor is private, so outside code must pass an amount; inside the class it sets
     * the amount to 0.0.
     */
    private Snow() {
        this(null, 0.0f);
    }

    public Snow(float amount) {
        this(null, amount);
    }

    public Snow(UUID uuid, float amount) {
        super(uuid);
        this.m_amount = amount;
    }

    public float getAmount() {
        return m_amount;
    }

    public void setAmount(float amount) {
        this.m_amount = amount;
    }

    @Override
    public int validate() {
        return Const.BusinessErrorCodes.VALID;
    }
}
