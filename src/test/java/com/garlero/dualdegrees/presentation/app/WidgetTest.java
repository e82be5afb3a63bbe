/*
 * Checks the widget providers through HomeScreen, which places widgets, runs updates, removals,
 * broadcasts and taps, and reads back the rendered views. Settings are written directly with
 * ConfigureUtils into a Repository_KeyValueAndroid over the cleared application preferences. That
 * lets each test decide which widget has stored colours or a stored place. WeatherServer, started
 * in setUp, answers the weather lookups, and the results are compared as text. The alarm tests
 * inspect AlarmManager through its Robolectric shadow.
 */
package com.garlero.dualdegrees.presentation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.data.repository.android.Repository_KeyValueAndroid;
import com.garlero.dualdegrees.domain.ConfigureUtils;
import com.garlero.dualdegrees.stubs.HomeScreen;
import com.garlero.dualdegrees.stubs.WeatherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest
{
    private final HomeScreen m_home = new HomeScreen();
    private Repository_KeyValueAndroid m_settings;

    @Before
    public void setUp()
    {
        WeatherServer.start();
        ApplicationDualDegrees.getApplicationPreferences().edit().clear().commit();
        // Wraps the same preferences the app reads, so values put here reach the widget update.
        m_settings = new Repository_KeyValueAndroid(ApplicationDualDegrees.getApplicationPreferences());
    }

    @Test
    public void aWidgetShowsTheDevicesPlaceAndItsTemperatures()
    {
        HomeScreen.setDeviceLocation(48.8566, 2.3522);
        int widget = m_home.place(Widget2X1.class);

        m_home.update(Widget2X1.class, widget);

        assertEquals("Paris", m_home.text(widget, R.id.txtvwLocation));
        assertEquals("21\u2103", m_home.text(widget, R.id.txtvwTempCelsius));
        // 21 × 9/5 + 32 = 69.8, shown rounded to 70.
        assertEquals("70\u2109", m_home.text(widget, R.id.txtvwTempFahrenheit));
    }

    @Test
    public void aWidgetShowsItsStoredColoursAndPlace()
    {
        HomeScreen.setDeviceLocation(48.8566, 2.3522);
        int widget = m_home.place(Widget3X2.class);
        // Colours are stored per widget id as ARGB ints, and the assertions expect these exact
        // ints back from the views.
        ConfigureUtils.putBackgroundColor(m_settings, widget, 0xFF204060);
        ConfigureUtils.putCelciusTextColor(m_settings, widget, 0xFFFF0000);
        ConfigureUtils.putLocationTextColor(m_settings, widget, 0xFF0000FF);
        // The stored London place overrides the Paris device location set above, so the widget
        // shows London at 16℃.
        ConfigureUtils.putLatitude(m_settings, widget, 51.5074);
        ConfigureUtils.putLongitude(m_settings, widget, -0.1278);
        ConfigureUtils.putLocation(m_settings, widget, "London");

        m_home.update(Widget3X2.class, widget);

        assertEquals("London", m_home.text(widget, R.id.txtvwLocation));
        assertEquals("16\u2103", m_home.text(widget, R.id.txtvwTempCelsius));
        assertEquals(0xFFFF0000, ((TextView) m_home.viewOf(widget).findViewById(R.id.txtvwTempCelsius)).getCurrentTextColor());
        assertEquals(0xFF0000FF, ((TextView) m_home.viewOf(widget).findViewById(R.id.txtvwLocation)).getCurrentTextColor());
        assertEquals(0xFF204060, ((ColorDrawable) m_home.viewOf(widget).getBackground()).getColor());
    }

    @Test
    public void farFromEveryPlaceTheWidgetShowsCityNotFound()
    {
        // Coordinates for which the weather lookup finds no city; the message appears in the
        // Celsius view, not the location view.
        HomeScreen.setDeviceLocation(0.0, -30.0);
        int widget = m_home.place(Widget1X1.class);

        m_home.update(Widget1X1.class, widget);

        assertEquals("city not found", m_home.text(widget, R.id.txtvwTempCelsius));
    }

    @Test
    public void aWidgetWithNoPlaceShowsNoOtherWidgetsWeather()
    {
        int withPlace = m_home.place(Widget4X1.class);
        int withoutPlace = m_home.place(Widget4X1.class);
        ConfigureUtils.putLatitude(m_settings, withPlace, 48.8566);
        ConfigureUtils.putLongitude(m_settings, withPlace, 2.3522);
        ConfigureUtils.putLocation(m_settings, withPlace, "Paris");

        // Both ids go into one update; the widget with no stored place, and no device location set
        // in this test, must show its own failure text and not reuse Paris from the other widget.
        m_home.update(Widget4X1.class, withPlace, withoutPlace);

        assertEquals("21\u2103", m_home.text(withPlace, R.id.txtvwTempCelsius));
        assertEquals("Cannot find the weather", m_home.text(withoutPlace, R.id.txtvwTempCelsius));
    }

    @Test
    public void aRemovedWidgetsSettingsAreDeleted()
    {
        int widget = m_home.place(Widget4X2.class);
        ConfigureUtils.putBackgroundColor(m_settings, widget, 0xFF204060);
        ConfigureUtils.putLocation(m_settings, widget, "London");

        // Removal must delete every key of the widget; setUp cleared the preferences, so nothing
        // may be left.
        m_home.remove(Widget4X2.class, widget);

        assertTrue(ApplicationDualDegrees.getApplicationPreferences().getAll().isEmpty());
    }

    @Test
    public void tappingAWidgetOpensItsShareScreen()
    {
        HomeScreen.setDeviceLocation(48.8566, 2.3522);
        int widget = m_home.place(Widget2X1.class);
        m_home.update(Widget2X1.class, widget);

        m_home.tap(widget);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_Widget_Share.class.getName(), started.getComponent().getClassName());
        // The widget id travels in this extra, which the share screen needs to find its widget.
        assertEquals(widget, started.getIntExtra("com.garlero.dualdegrees.EXTRA_CLICK_WIDGET_ID", 0));
    }

    @Test
    public void enablingWidgetsSetsTheHalfHourAlarmAndDisablingCancelsIt()
    {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);

        m_home.broadcast(Widget2X1.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        // Enabling the first widget schedules a repeating alarm every INTERVAL_HALF_HOUR, 30
        // minutes.
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());

        m_home.broadcast(Widget2X1.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // Disabling the last widget must cancel it, leaving no scheduled alarm.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void theHalfHourAlarmMovesEveryPlacedWidgetToTheDevicesNewPlaceOnce() throws Exception
    {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        HomeScreen.setDeviceLocation(45.5017, -73.5673);
        int small = m_home.place(Widget1X1.class);
        int large = m_home.place(Widget4X2.class);
        m_home.update(Widget1X1.class, small);
        m_home.update(Widget4X2.class, large);
        m_home.broadcast(Widget4X2.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        // The device moves after both widgets were updated, so only the alarm's run can bring in
        // the new place.
        HomeScreen.setDeviceLocation(35.6762, 139.6503);

        // The alarm's PendingIntent is fired by hand, and the looper is idled so its broadcast is
        // handled.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // A single service start serves both widgets, which is the "once" of the test name.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size());
        m_home.runServices();

        for (int widget : new int[]{small, large})
        {
            assertEquals("Tokyo", m_home.text(widget, R.id.txtvwLocation));
            // 10 × 9/5 + 32 = 50, so both readings are exact.
            assertEquals("10\u2103", m_home.text(widget, R.id.txtvwTempCelsius));
            assertEquals("50\u2109", m_home.text(widget, R.id.txtvwTempFahrenheit));
        }
    }
}
