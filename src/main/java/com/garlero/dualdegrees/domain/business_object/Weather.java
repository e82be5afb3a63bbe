/*
 * Holds one weather condition as a mutable business object: a numeric id, a main label, a
 * description and an icon id, set through a public constructor and changed through plain setters.
 * A static block registers the class tag at WARN level in RSLog's shared level map when the class
 * loads, and validate reports the object as a business error code.
 */
package com.garlero.dualdegrees.domain.business_object;

import android.util.Log;

import com.garlero.dualdegrees.domain.Const;
import com.garlero.utils.logging.RSLog;

import java.util.UUID;

public class Weather extends BusinessObjectBase {

    public final static String TAG = Weather.class.getSimpleName();

    static {
        // Runs once at class load, keyed by the simple class name.
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }

    private int m_id;
    private String m_main;
    private String m_description;
    private String m_iconId;

    private Weather() {
        // not allowed
    }

    public Weather(int id, String main, String description, String iconId) {
        // Delegates to the full constructor with a null UUID.
        this(null, id, main, description, iconId);
    }

    public Weather(UUID uuid, int id, String main, String description, String iconId) {
        super(uuid);
        m_id = id;
        m_main = main;
        m_description = description;
        m_iconId = iconId;
    }

    public int getId() {
        return m_id;
    }

    public void setId(int id) {
        this.m_id = id;
    }

    public String getMain() {
        return m_main;
    }

    public void setMain(String main) {
        this.m_main = main;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        this.m_description = description;
    }

    public String getIconId() {
        return m_iconId;
    }

    public void setIconId(String iconId) {
        this.m_iconId = iconId;
    }

    @Override
    public int validate() {
        // Always returns VALID, so every Weather passes validation whatever its fields hold.
        int errorCode = Const.BusinessErrorCodes.VALID;
        // TODO: Do validation of object and assign error code.
        return errorCode;
    }
}
