/*
 * Queries the JSON weather repository against the WeatherServer stub, which @Before starts for
 * each test. The tests check the parsed current condition near a known place and at a point far
 * from any place.
 */
package com.garlero.dualdegrees.data;

import static org.junit.Assert.assertEquals;

import com.garlero.dualdegrees.data.json.RepositoryJson_CurrentCondition;
import com.garlero.dualdegrees.domain.business_object.CurrentCondition;
import com.garlero.dualdegrees.stubs.WeatherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherRepositoryTest
{
    @Before
    public void startWeatherService()
    {
        WeatherServer.start();
    }

    @Test
    public void nearAPlaceTheServiceGivesItsTemperature()
    {
        CurrentCondition condition = new RepositoryJson_CurrentCondition().get(48.86, 2.35);

        assertEquals(200, condition.getCode());
        assertEquals("Paris", condition.getCityName());
        assertEquals(21.3, condition.getMain().getTempCelsius(), 1e-9);
        // 70.34 equals 21.3 × 9 / 5 + 32, so the two readings agree; the 1e-9 delta allows for
        // floating-point rounding.
        assertEquals(70.34, condition.getMain().getTempFahrenheit(), 1e-9);
    }

    @Test
    public void farFromAllPlacesTheServiceAnswersNotFound()
    {
        CurrentCondition condition = new RepositoryJson_CurrentCondition().get(0.0, -30.0);

        // A miss comes back as a condition carrying code 404, not as an exception.
        assertEquals(404, condition.getCode());
    }
}
