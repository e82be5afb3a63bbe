/*
 * Stand-in for the phone's home screen and system (the host), for Robolectric: it sets the
 * device's location, places widgets, sends their broadcasts, runs the services they start, and
 * shows and draws each widget.
 */
package com.garlero.dualdegrees.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.presentation.app.Service_Widget_Update;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class HomeScreen
{
    private static int s_nextWidgetId = 1;

    private final Application m_app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager m_manager = AppWidgetManager.getInstance(m_app);
    private ServiceController<Service_Widget_Update> m_service;
    private int m_startId;

    /** The device's location, as the location service last knew it. */
    public static void setDeviceLocation(double latitude, double longitude)
    {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Puts a widget on the screen, as the user picks it, without its first update. */
    public int place(Class<? extends BroadcastReceiver> provider)
    {
        int id = s_nextWidgetId++;
        shadowOf(m_manager).bindAppWidgetId(id, new ComponentName(m_app, provider));
        return id;
    }

    public void update(Class<? extends BroadcastReceiver> provider, int... ids)
    {
        broadcast(provider, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
    }

    public void remove(Class<? extends BroadcastReceiver> provider, int id)
    {
        broadcast(provider, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    }

    /** Delivers a broadcast to that widget provider alone, as the system does. */
    public void broadcast(Class<? extends BroadcastReceiver> provider, Intent intent)
    {
        try
        {
            provider.getDeclaredConstructor().newInstance().onReceive(m_app, intent.setComponent(new ComponentName(m_app, provider)));
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
        runServices();
    }

    /** The user taps the widget. */
    public void tap(int id)
    {
        viewOf(id).performClick();
        runServices();
    }

    public View viewOf(int id)
    {
        return shadowOf(m_manager).getViewFor(id);
    }

    public String text(int id, int textViewId)
    {
        return ((TextView) viewOf(id).findViewById(textViewId)).getText().toString();
    }

    /** Draws the widget as the home screen shows it, at its size in pixels, into a PNG file. */
    public void savePicture(int id, int width, int height, File png) throws IOException
    {
        View view = viewOf(id);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                     View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The system's part: each service start goes to the running service, or to a new one once it
     * has stopped itself; then the host waits for the work it set going.
     */
    public void runServices()
    {
        idle();
        Intent intent;
        while ((intent = shadowOf(m_app).getNextStartedService()) != null)
        {
            if (m_service == null || shadowOf(m_service.get()).isStoppedBySelf())
            {
                m_service = Robolectric.buildService(Service_Widget_Update.class, intent).create();
            }
            m_service.withIntent(intent).startCommand(0, ++m_startId);
            waitForWork();
        }
    }

    /** The user turns the phone: the system hands the screen the other orientation and size. */
    public static <T extends Activity> T turn(ActivityController<T> screen)
    {
        Configuration current = screen.get().getResources().getConfiguration();
        Configuration turned = new Configuration(current);
        turned.orientation = current.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = current.screenHeightDp;
        turned.screenHeightDp = current.screenWidthDp;
        screen.configurationChange(turned);
        waitForWork();
        return screen.get();
    }

    /** The user reads the message the screen shows and closes it. */
    public static String alertText(Activity screen)
    {
        DialogFragment alert = (DialogFragment) screen.getFragmentManager().findFragmentByTag("Tag");
        if (alert == null)
        {
            throw new AssertionError("the screen shows no message");
        }
        String text = ((TextView) alert.getView().findViewById(R.id.txtvwMessage)).getText().toString();
        alert.dismiss();
        screen.getFragmentManager().executePendingTransactions();
        return text;
    }

    /** Runs the main thread until the app's worker threads have ended. */
    public static void waitForWork()
    {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline)
        {
            idle();
            boolean working = false;
            for (Thread thread : Thread.getAllStackTraces().keySet())
            {
                working |= thread.getName().startsWith("Thread-") && thread.isAlive();
            }
            if (!working)
            {
                idle();
                return;
            }
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("the app's work did not end");
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
