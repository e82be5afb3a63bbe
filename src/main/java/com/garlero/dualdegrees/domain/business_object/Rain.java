/*
 * Holds a rain amount as a float. The no-argument constructor sets the amount to 0.0, and a null
 * UUID makes the base class pick a random one. validate accepts any amount, negative ones
 * included.
 */
package com.garlero.dualdegrees.domain.business_object;

import android.util.Log;

import com.garlero.dualdegrees.domain.Const;
import com.garlero.utils.logging.RSLog;

import java.util.UUID;

public class Rain extends BusinessObjectBase {
    public static final String TAG = Rain.class.getSimpleName();
    static {
        // Registers this class's log tag at WARN when the class is first loaded.
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }

    private float m_amount;

    public Rain() {
        this(null, 0.0f);
    }

    public Rain(float amount) {
        this(null, amount);
    }

    public Rain(UUID uuid, float _amount) {
        super(uuid);
        this.m_amount = _amount;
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
