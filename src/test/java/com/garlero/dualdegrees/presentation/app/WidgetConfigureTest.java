/*
 * Exercises the widget configuration activity as the home screen would launch it: a HomeScreen
 * instance places a widget, and its id goes into an ACTION_APPWIDGET_CONFIGURE intent. setUp
 * starts the weather server, clears the application preferences and installs billing, so stored
 * settings from one test do not reach the next. It also fixes the device location at coordinates
 * the tests expect to show as Paris. Tests click views to open colour-picker dialogs found under
 * the tag "tag" and touch picker bars with synthetic MotionEvents. They then check the preview
 * colours, the widget output after runServices, the result codes and the alert texts.
 */
package com.garlero.dualdegrees.presentation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.stubs.HomeScreen;
import com.garlero.dualdegrees.stubs.PlayStoreBilling;
import com.garlero.dualdegrees.stubs.WeatherServer;
import com.garlero.rsholocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetConfigureTest
{
    /**
     * One HomeScreen per test; place, runServices, text and viewOf all work on the widgets it
     * holds, so a widget placed earlier in a test is present when the next one is configured.
     */
    private final HomeScreen m_home = new HomeScreen();
    private ActivityController<Activity_Widget_Configure> m_controller;
    private Activity_Widget_Configure m_screen;
    private int m_widget;

    @Before
    public void setUp()
    {
        WeatherServer.start();
        // commit() writes synchronously, so the cleared preferences are in effect before any
        // activity reads them.
        ApplicationDualDegrees.getApplicationPreferences().edit().clear().commit();
        PlayStoreBilling.install(RuntimeEnvironment.getApplication(), new PlayStoreBilling());
        HomeScreen.setDeviceLocation(48.8566, 2.3522);
    }

    /** The home screen places a new widget and starts its configure screen. */
    private void configureANewWidget()
    {
        // The id returned here is later compared with EXTRA_APPWIDGET_ID in the activity's result
        // intent.
        m_widget = m_home.place(Widget2X1.class);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(RuntimeEnvironment.getApplication(), Activity_Widget_Configure.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, m_widget);
        m_controller = Robolectric.buildActivity(Activity_Widget_Configure.class, configure).setup();
        m_screen = m_controller.get();
        // Drains work started during setup, so the place and temperatures are already in the views
        // when the tests read them.
        HomeScreen.waitForWork();
    }

    @Test
    public void theScreenShowsThePlaceAndItsTemperatures()
    {
        configureANewWidget();

        assertEquals("Paris", text(R.id.txtvwLocation));
        // The two readings agree: 21 × 9/5 + 32 = 69.8, which is shown rounded to 70.
        assertEquals("21\u2103", text(R.id.txtvwTempCelsius));
        assertEquals("70\u2109", text(R.id.txtvwTempFahrenheit));
    }

    @Test
    public void newColoursAndAPictureShowInThePreview() throws Exception
    {
        configureANewWidget();

        // Each of the three texts opens its own picker; the same transparent pick is applied and
        // checked for each view in turn.
        for (int text : new int[]{R.id.txtvwTempCelsius, R.id.txtvwTempFahrenheit, R.id.txtvwLocation})
        {
            m_screen.findViewById(text).performClick();
            HomeScreen.waitForWork();
            // Text pickers are looked up in the support fragment manager, while the background
            // dialog below lives in the platform fragment manager under the same tag.
            pickATransparentColour(m_screen.getSupportFragmentManager().findFragmentByTag("tag").getView());
            // 0x00FFFFFF is white with alpha 0, the colour pickATransparentColour selects.
            assertEquals(0x00FFFFFF, ((TextView) m_screen.findViewById(text)).getCurrentTextColor());
        }

        m_screen.findViewById(R.id.rllyt_root).performClick();
        HomeScreen.waitForWork();
        View dialog = m_screen.getFragmentManager().findFragmentByTag("tag").getView();
        dialog.findViewById(R.id.imgvwBackgroundImage).performClick();
        // Tapping the image starts an activity for a result; the test answers it with its own blue
        // PNG, as if the user had picked that file.
        ShadowActivity.IntentForResult pick = shadowOf(m_screen).getNextStartedActivityForResult();
        shadowOf(m_screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(aBluePicture()));
        long now = SystemClock.uptimeMillis();
        View svBar = dialog.findViewById(R.id.svBar);
        // A single ACTION_DOWN at half the bar's width, 5 px down, which the test expects to
        // produce 0x66FF0000 as the picker's new colour.
        svBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, svBar.getWidth() / 2.0f, 5, 0));
        // The colour is read from the picker before OK is pressed, so it can be compared with what
        // the screen applies afterwards.
        int chosen = ((ColorPicker) dialog.findViewById(R.id.picker)).getNewColor();
        dialog.findViewById(R.id.btnOk).performClick();
        // The picture loads off the main thread, so the preview assertions wait for it first.
        waitForPicture();

        assertEquals(0x66FF0000, chosen);
        assertEquals(chosen, ((ColorDrawable) m_screen.findViewById(R.id.rllyt_root).getBackground()).getColor());
        Bitmap shown = ((BitmapDrawable) ((ImageView) m_screen.findViewById(R.id.imgvwBackgroundImage)).getDrawable()).getBitmap();
        // The source is solid blue, so the centre pixel stays blue after any scaling the ImageView
        // applies to the 200x100 picture.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void createWidgetStoresTheSettingsAndTheWidgetShowsThem()
    {
        configureANewWidget();
        m_screen.findViewById(R.id.txtvwTempCelsius).performClick();
        HomeScreen.waitForWork();
        pickATransparentColour(m_screen.getSupportFragmentManager().findFragmentByTag("tag").getView());

        selectMenuItem(R.id.menu_create_widget);
        HomeScreen.waitForWork();
        // The create action starts services; the widget only shows the stored place and colours
        // after they run.
        m_home.runServices();

        // The host keeps a configured widget only when the activity returns RESULT_OK with the
        // widget id in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(m_screen).getResultCode());
        assertEquals(m_widget, shadowOf(m_screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(m_screen.isFinishing());
        assertEquals("Paris", m_home.text(m_widget, R.id.txtvwLocation));
        assertEquals(0x00FFFFFF, ((TextView) m_home.viewOf(m_widget).findViewById(R.id.txtvwTempCelsius)).getCurrentTextColor());
    }

    @Test
    public void withNoKnownPlaceCreateWidgetStoresNoPlaceAndTheWidgetFollowsTheDevice()
    {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With no last known GPS location, the configure screen has no place to store.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        configureANewWidget();

        selectMenuItem(R.id.menu_create_widget);
        HomeScreen.waitForWork();
        // The device moves to London only after create, so seeing London proves the widget takes
        // the device's place at update time instead of a stored one.
        HomeScreen.setDeviceLocation(51.5074, -0.1278);
        m_home.runServices();

        assertEquals(Activity.RESULT_OK, shadowOf(m_screen).getResultCode());
        assertEquals("London", m_home.text(m_widget, R.id.txtvwLocation));
    }

    @Test
    public void theChosenBackgroundColourOutlivesTheScreenBeingRebuilt()
    {
        configureANewWidget();
        m_screen.findViewById(R.id.rllyt_root).performClick();
        HomeScreen.waitForWork();
        View svBar = m_screen.getFragmentManager().findFragmentByTag("tag").getView().findViewById(R.id.svBar);
        long now = SystemClock.uptimeMillis();
        svBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, svBar.getWidth() / 2.0f, 5, 0));

        // recreate() destroys and rebuilds the activity as on a configuration change; the open
        // dialog must come back with the unconfirmed colour, since OK was never pressed.
        m_screen = m_controller.recreate().get();
        HomeScreen.waitForWork();

        View dialog = m_screen.getFragmentManager().findFragmentByTag("tag").getView();
        assertEquals(0x66FF0000, ((ColorPicker) dialog.findViewById(R.id.picker)).getNewColor());
    }

    @Test
    public void backAfterAChangeAsksFirst()
    {
        configureANewWidget();
        m_screen.findViewById(R.id.txtvwLocation).performClick();
        HomeScreen.waitForWork();
        pickATransparentColour(m_screen.getSupportFragmentManager().findFragmentByTag("tag").getView());

        // After a colour change, back must ask for confirmation and leave the screen open.
        m_screen.onBackPressed();
        HomeScreen.waitForWork();

        assertEquals("Quit without creating the widget?", alertText());
        assertFalse(m_screen.isFinishing());
    }

    @Test
    public void aFreeUserGetsOneWidgetOnly()
    {
        // A widget is already placed, so a free user configuring a second one gets the limit alert
        // and RESULT_CANCELED, which tells the host to drop the new widget.
        m_home.place(Widget4X2.class);

        configureANewWidget();

        assertEquals("The free version has one widget only. Go premium for more.", alertText());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(m_screen).getResultCode());
    }

    @Test
    public void goingPremiumEndsInTheUnpaidMessageAndPremiumStaysOffAlsoAfterTurningThePhone()
    {
        configureANewWidget();
        selectMenuItem(R.id.menu_go_premium);
        HomeScreen.waitForWork();
        assertEquals("This item is not available", alertText());

        // turn returns the replacement activity; m_screen is reassigned so the menu below is built
        // from it.
        m_screen = HomeScreen.turn(m_controller);
        selectMenuItem(R.id.menu_go_premium);
        HomeScreen.waitForWork();

        assertEquals("This item is not available", alertText());
        RoboMenu menu = new RoboMenu(m_screen);
        m_screen.onCreateOptionsMenu(menu);
        m_screen.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_go_premium).isEnabled());
    }

    private void selectMenuItem(int id)
    {
        // A fresh RoboMenu on each call, so the item comes from the current m_screen; callers
        // drain work themselves afterwards.
        RoboMenu menu = new RoboMenu(m_screen);
        m_screen.onCreateOptionsMenu(menu);
        m_screen.onOptionsItemSelected(menu.findItem(id));
    }

    /** In the colour picker: white, made fully transparent, then OK. */
    private static void pickATransparentColour(View picker)
    {
        long now = SystemClock.uptimeMillis();
        // Touching the alpha bar at x 0 gives alpha 0, which leaves the starting white fully
        // transparent.
        picker.findViewById(R.id.alphaBar).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 5, 0));
        picker.findViewById(R.id.btnOk).performClick();
        HomeScreen.waitForWork();
    }

    private static Uri aBluePicture() throws Exception
    {
        // A 200x100 ARGB_8888 bitmap filled with Color.BLUE, written at full PNG quality into the
        // cache dir; Uri.fromFile gives the file URI that the picker result carries.
        Bitmap blue = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blue.png");
        try (FileOutputStream out = new FileOutputStream(picture))
        {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(picture);
    }

    /** The picture is loaded on the image loader's threads. */
    private void waitForPicture() throws InterruptedException
    {
        ImageView image = (ImageView) m_screen.findViewById(R.id.imgvwBackgroundImage);
        // Polls up to 500 times with 10 ms sleeps, about five seconds, stopping once a
        // BitmapDrawable is set. Draining work on each round lets a result posted back to the view
        // run. On timeout it returns quietly and the assertions report the failure.
        for (int i = 0; i < 500 && !(image.getDrawable() instanceof BitmapDrawable); i++)
        {
            Thread.sleep(10);
            HomeScreen.waitForWork();
        }
    }

    private String alertText()
    {
        return HomeScreen.alertText(m_screen);
    }

    private String text(int id)
    {
        return ((TextView) m_screen.findViewById(id)).getText().toString();
    }
}
