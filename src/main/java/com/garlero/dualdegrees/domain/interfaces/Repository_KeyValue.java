/*
 * Declares typed reads and writes of values kept under String keys, plus key removal, a presence
 * check and a debug dump of every entry.
 */
package com.garlero.dualdegrees.domain.interfaces;

public interface Repository_KeyValue {
    /**
     * Each getter takes a fallback of its own result type, and the getters pair up with the
     * setters for String, boolean, double, float, int and long.
     */
    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    double getDouble(String key, double defaultValue);

    float getFloat(String key, float defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putFloat(String key, float value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void remove(String key);

    boolean contains(String key);

    void printAllDebug();
}
