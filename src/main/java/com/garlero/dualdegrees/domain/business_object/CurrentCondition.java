/*
 * Holds one weather snapshot for a city: coordinate, weather, main-reading, wind, cloud, rain and
 * snow parts, plus a time stamp, a city ID, a name and an int code. Every constructor funnels into
 * the UUID constructor, which passes the UUID to BusinessObjectBase, so a null UUID yields a
 * random one. The object only stores and returns the references it is given, with no copying or
 * checks, and validate accepts any state.
 */
package com.garlero.dualdegrees.domain.business_object;

import android.util.Log;

import com.garlero.dualdegrees.domain.Const;
import com.garlero.utils.logging.RSLog;

import java.util.UUID;

/**
 * Represents the current condition that the city is having.
 */
public class CurrentCondition extends BusinessObjectBase {
    public static final String TAG = CurrentCondition.class.getSimpleName();
    static {
        // Registers this class's log tag at WARN when the class is first loaded.
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }

    /**
     * Each part reference is stored as given and may be null; the two short constructors leave
     * every part null.
     */
    private Coordinates m_coordinates;
    private Weather m_weather;
    private Main m_main;
    private Wind m_wind;
    private Clouds m_clouds;
    private Rain m_rain;
    private Snow m_snow;
    private long m_timeStamp;
    private long m_cityId;
    private String m_cityName;
    /**
     * An int carried with the snapshot. The code-only constructor sets just this, leaving every
     * part null and the time stamp and city ID at 0.
     */
    private int m_code;

    public CurrentCondition() {
        // Passes all twelve arguments straight to the UUID constructor with a null UUID, so the
        // base class generates one.
        this(null, null, null, null, null, null, null, null, 0, 0, null, 0);
    }

    public CurrentCondition(int code) {
        this(null, null, null, null, null, null, null, null, 0, 0, null, code);
    }

    public CurrentCondition(Coordinates coordinate, Weather weather, Main main, Wind wind, Clouds clouds, Rain rain, Snow snow,
            long timestamp, long cityId, String cityName, int code) {
        this(null, coordinate, weather, main, wind, clouds, rain, snow, timestamp, cityId, cityName, code);
    }

    public CurrentCondition(UUID uuid, Coordinates coordinate, Weather weather, Main main, Wind wind, Clouds clouds, Rain rain,
            Snow snow, long timestamp, long cityId, String cityName, int code) {
        super(uuid);
        this.m_coordinates = coordinate;
        this.m_weather = weather;
        this.m_main = main;
        this.m_wind = wind;
        this.m_clouds = clouds;
        this.m_rain = rain;
        this.m_snow = snow;
        this.m_timeStamp = timestamp;
        this.m_cityId = cityId;
        this.m_cityName = cityName;
        this.m_code = code;
    }

    public Coordinates getCoordinates() {
        return m_coordinates;
    }

    public void setCoordinates(Coordinates coordinate) {
        this.m_coordinates = coordinate;
    }

    public Weather getWeather() {
        return m_weather;
    }

    public void setWeather(Weather weather) {
        this.m_weather = weather;
    }

    public Main getMain() {
        return m_main;
    }

    public void setMain(Main main) {
        this.m_main = main;
    }

    public Wind getWind() {
        return m_wind;
    }

    public void setWind(Wind wind) {
        this.m_wind = wind;
    }

    public Clouds getClouds() {
        return m_clouds;
    }

    public void setClouds(Clouds clouds) {
        this.m_clouds = clouds;
    }

    public Rain getRain() {
        return m_rain;
    }

    public void setRain(Rain rain) {
        this.m_rain = rain;
    }

    public Snow getSnow() {
        return m_snow;
    }

    public void setSnow(Snow snow) {
        this.m_snow = snow;
    }

    public long getTimeStamp() {
        return m_timeStamp;
    }

    public void setTimeStamp(long timestamp) {
        this.m_timeStamp = timestamp;
    }

    public long getCityId() {
        return m_cityId;
    }

    public void setCityId(long cityId) {
        this.m_cityId = cityId;
    }

    public String getCityName() {
        return m_cityName;
    }

    public void setCityName(String cityName) {
        this.m_cityName = cityName;
    }

    public int getCode() {
        return m_code;
    }

    public void setCode(int code) {
        this.m_code = code;
    }


    /**
     * Always returns VALID, even when every part is null, so validate cannot be used to reject an
     * empty snapshot.
     */
    @Override
    public int validate() {
        return Const.BusinessErrorCodes.VALID;
    }
}
