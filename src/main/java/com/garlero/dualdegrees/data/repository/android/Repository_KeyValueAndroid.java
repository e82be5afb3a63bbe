/*
 * Stores and reads typed values in one SharedPreferences instance passed in by the caller. Getters
 * hand the caller's default straight to SharedPreferences. The exception is getDouble, which
 * checks for the key itself because doubles are kept as the raw bits of a long. Each put or remove
 * opens its own editor and calls apply, so readers see the value at once while the write to disk
 * happens in the background, with no result reported.
 */
package com.garlero.dualdegrees.data.repository.android;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garlero.dualdegrees.domain.interfaces.Repository_KeyValue;
import com.garlero.utils.logging.RSLog;

import java.util.Map;

/**
 * Implementation of Repository_KeyValue over Android's SharedPreferences. Each put is applied at
 * once.
 *
 * @see Repository_KeyValue
 */
public class Repository_KeyValueAndroid implements Repository_KeyValue
{
    public static final String TAG = Repository_KeyValueAndroid.class.getSimpleName();

    static {
        RSLog.LOG_LEVELS.put(TAG, Log.DEBUG);
    }

    private final SharedPreferences m_preferences;

    public Repository_KeyValueAndroid(@NonNull SharedPreferences preferences)
    {
        m_preferences = preferences;
    }

    @Override
    public String getString(String key, String defaultValue)
    {
        return m_preferences.getString(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue)
    {
        return m_preferences.getBoolean(key, defaultValue);
    }

    /**
     * SharedPreferences has no double: it is kept as the long holding its bits, so it comes back
     * exactly as it was put.
     */
    @Override
    public double getDouble(String key, double defaultValue)
    {
        // Without this check an absent key would read as getLong's 0, that is 0.0, instead of the
        // caller's default: getDouble("k", 1.5) on an empty store returns 1.5.
        if (!m_preferences.contains(key))
        {
            return defaultValue;
        }
        // A key written by putInt or putString rather than putDouble makes getLong throw
        // ClassCastException.
        return Double.longBitsToDouble(m_preferences.getLong(key, 0));
    }

    @Override
    public float getFloat(String key, float defaultValue)
    {
        return m_preferences.getFloat(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue)
    {
        return m_preferences.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue)
    {
        return m_preferences.getLong(key, defaultValue);
    }

    @Override
    public void putString(String key, String value)
    {
        m_preferences.edit().putString(key, value).apply();
    }

    @Override
    public void putBoolean(String key, boolean value)
    {
        m_preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putDouble(String key, double value)
    {
        // Raw bits keep every double exactly, NaN payloads included; for example, 1.0 is stored as
        // 0x3FF0000000000000 and decodes back to 1.0.
        m_preferences.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    @Override
    public void putFloat(String key, float value)
    {
        m_preferences.edit().putFloat(key, value).apply();
    }

    @Override
    public void putInt(String key, int value)
    {
        m_preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void putLong(String key, long value)
    {
        m_preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void remove(String key)
    {
        m_preferences.edit().remove(key).apply();
    }

    @Override
    public boolean contains(String key)
    {
        return m_preferences.contains(key);
    }

    @Override
    public void printAllDebug()
    {
        // Writes every stored entry at debug level under TAG, each value printed by its toString.
        for (Map.Entry<String, ?> entry : m_preferences.getAll().entrySet())
        {
            RSLog.d(TAG, entry.getKey() + " = " + entry.getValue());
        }
    }
}
