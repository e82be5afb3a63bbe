/*
 * Holds temperature readings in Celsius (current, minimum and maximum) plus humidity, and converts
 * the current value to Fahrenheit when asked. Its constructor takes no UUID, so the base class's
 * no-argument constructor gives each instance a random one. validate accepts any readings.
 */
package com.garlero.dualdegrees.domain.business_object;

import android.util.Log;

import com.garlero.dualdegrees.domain.Const;
import com.garlero.utils.logging.RSLog;

public class Main extends BusinessObjectBase {
    public static final String TAG = Main.class.getSimpleName();
    static {
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }

    private double m_tempCelsius;
    private double m_tempCelsius_min;
    private double m_tempCelsius_max;
    private double m_humidity;

    public Main(double temp_Celsius, double temp_Celsius_min, double temp_Celsius_max, double humidity) {
        this.m_tempCelsius = temp_Celsius;
        this.m_tempCelsius_min = temp_Celsius_min;
        this.m_tempCelsius_max = temp_Celsius_max;
        this.m_humidity = humidity;
    }

    public double getTempCelsius() {
        return m_tempCelsius;
    }

    /**
     * Temperature is returned as Celsius degrees, we
     * wish to get the Fahrenheit and thus, this method
     * converts and returns a Fahrenheit value corresponding
     * to the Celsius value.
     *
     * @return double
     */
    public double getTempFahrenheit() {
        // Celsius times 9/5 plus 32; for example, 20 °C gives 20 * 1.8 + 32 = 68 °F. Only the
        // current value is converted: the minimum and maximum have no Fahrenheit getter.
        return (m_tempCelsius * 1.8 + 32);
    }

    public void setTempCelsius(double tempCelsius) {
        this.m_tempCelsius = tempCelsius;
    }

    public double getTempCelsius_min() {
        return m_tempCelsius_min;
    }

    public void setTempCelsius_min(double tempCelsius_min) {
        this.m_tempCelsius_min = tempCelsius_min;
    }

    public double getTempCelsius_max() {
        return m_tempCelsius_max;
    }

    public void setTempCelsius_max(double tempCelsius_max) {
        this.m_tempCelsius_max = tempCelsius_max;
    }

    public double getHumidity() {
        return m_humidity;
    }

    public void setHumidity(double humidity) {
        this.m_humidity = humidity;
    }

    @Override
    public int validate() {
        return Const.BusinessErrorCodes.VALID;
    }
}
