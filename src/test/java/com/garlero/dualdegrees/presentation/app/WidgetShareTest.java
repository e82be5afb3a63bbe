/*
 * Covers the share activity that a tapped widget opens. Before each test a Widget4X2 is placed,
 * updated and tapped through HomeScreen, and the intent the app started is handed to Robolectric,
 * so the screen gets the extras a real tap carries. Tests feed raw touch events to text views to
 * reach the colour picker and the premium-only move gesture. Other tests go premium or share
 * through the menu and check the PNG passed to the share chooser, plus the cases where writing
 * fails or the widget id is missing.
 */
package com.garlero.dualdegrees.presentation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.domain.business_object.Point;
import com.garlero.dualdegrees.domain.business_object.RSRect;
import com.garlero.dualdegrees.domain.business_object.Size;
import com.garlero.dualdegrees.presentation.Config;
import com.garlero.dualdegrees.presentation.ImageDrawer_Android;
import com.garlero.dualdegrees.stubs.HomeScreen;
import com.garlero.dualdegrees.stubs.PlayStoreBilling;
import com.garlero.dualdegrees.stubs.WeatherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetShareTest
{
    private ActivityController<Activity_Widget_Share> m_controller;
    private Activity_Widget_Share m_screen;

    @Before
    public void tapAWidget()
    {
        WeatherServer.start();
        // The preferences are cleared before the widget is placed, so no settings from an earlier
        // test reach this widget.
        ApplicationDualDegrees.getApplicationPreferences().edit().clear().commit();
        PlayStoreBilling.install(RuntimeEnvironment.getApplication(), new PlayStoreBilling());
        HomeScreen.setDeviceLocation(48.8566, 2.3522);
        HomeScreen home = new HomeScreen();
        int widget = home.place(Widget4X2.class);
        // The widget is updated before it is tapped; the share screen then shows the same Paris
        // values the widget displays.
        home.update(Widget4X2.class, widget);
        home.tap(widget);

        // getNextStartedActivity takes the intent started by the tap off the queue of started
        // activities.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        m_controller = Robolectric.buildActivity(Activity_Widget_Share.class, started).setup();
        m_screen = m_controller.get();
        HomeScreen.waitForWork();
    }

    @Test
    public void theScreenShowsTheWidgetsPlaceAndTemperatures()
    {
        assertEquals("Paris", text(R.id.txtvwLocation));
        assertEquals("21\u2103", text(R.id.txtvwTempCelsius));
        assertEquals("70\u2109", text(R.id.txtvwTempFahrenheit));
    }

    @Test
    public void aTapOnATextOpensTheColourPickerAndTheNewColourShows()
    {
        View celsius = m_screen.findViewById(R.id.txtvwTempCelsius);
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN and an ACTION_UP 50 ms apart make a short tap, unlike the held press in
        // aFreeUserCanNotMoveAText.
        celsius.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        celsius.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Advancing the main looper by 400 ms runs delayed callbacks, after which the picker must
        // be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        DialogFragment picker = (DialogFragment) m_screen.getSupportFragmentManager().findFragmentByTag("tag");
        assertNotNull(picker);
        View alphaBar = picker.getView().findViewById(R.id.alphaBar);
        // Touching the middle of the alpha bar should give about half alpha, near 0x80, so the
        // check accepts any alpha from 0x61 to 0x9F.
        alphaBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, alphaBar.getWidth() / 2.0f, 5, 0));
        picker.getView().findViewById(R.id.btnOk).performClick();
        HomeScreen.waitForWork();

        int color = ((TextView) celsius).getCurrentTextColor();
        // Masking off the alpha shows that the colour channels stay white while only the alpha
        // changes.
        assertEquals(0x00FFFFFF, color & 0x00FFFFFF);
        // The unsigned shift keeps the alpha positive even at 0x80 and above; the hex colour is
        // the failure message.
        assertTrue(Integer.toHexString(color), (color >>> 24) > 0x60 && (color >>> 24) < 0xA0);
    }

    @Test
    public void aFreeUserCanNotMoveAText()
    {
        View location = m_screen.findViewById(R.id.txtvwLocation);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, then 1000 ms pass with no ACTION_UP, making a long press; a
        // free user gets the premium alert and the text stays visible.
        location.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        HomeScreen.waitForWork();

        assertEquals("Moving text is a premium feature", alertText());
        assertEquals(View.VISIBLE, location.getVisibility());
    }

    @Test
    public void goingPremiumEndsInTheUnpaidMessageAndMovingTextStaysRefusedAlsoAfterTurningThePhone()
    {
        selectMenuItem(R.id.menu_go_premium);
        assertEquals("This item is not available", alertText());

        m_screen = HomeScreen.turn(m_controller);
        selectMenuItem(R.id.menu_go_premium);
        assertEquals("This item is not available", alertText());

        // Reuses the long-press check on the turned activity, since m_screen now refers to it.
        aFreeUserCanNotMoveAText();
    }

    @Test
    public void shareSendsThePictureWithTheTemperatures()
    {
        selectMenuItem(R.id.image_share);

        // The share is wrapped in a chooser; the ACTION_SEND intent travels in its EXTRA_INTENT.
        Intent chooser = shadowOf(m_screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The file is decoded from the EXTRA_STREAM path; a width of 800 shows the rendered
        // picture, not just an empty file, was written.
        assertEquals(800, BitmapFactory.decodeFile(png.getPath()).getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(m_screen).getResultCode());
    }

    @Test
    public void aShareThatCanNotBeWrittenIsNotReportedAsDone() throws Exception
    {
        // a file where the output folder belongs
        File folder = new File(Config.OutputImage.PATH_TO_OUTPUT_IMAGE_FOLDER);
        for (File earlier : folder.isDirectory() ? folder.listFiles() : new File[0])
        {
            earlier.delete();
        }
        folder.delete();
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        try
        {
            selectMenuItem(R.id.image_share);
        }
        finally
        {
            // The blocking file is removed even if the selection throws, so later tests can write
            // output.
            folder.delete();
        }

        // A failed write must start no chooser and leave the screen open.
        assertNull(shadowOf(m_screen).getNextStartedActivity());
        assertFalse(m_screen.isFinishing());
    }

    @Test
    public void aBannerLeavesTheTextSizeAsItFoundIt()
    {
        // One drawer measures the same text before and after drawBanner; equal heights show the
        // banner call leaves the drawer's text size as it found it.
        ImageDrawer_Android drawer = new ImageDrawer_Android(m_screen);
        RSRect before = new RSRect();
        drawer.getTextBounds("21\u2103", before);
        File png = new File(m_screen.getCacheDir(), "banner.png");
        drawer.drawBanner(new Size(800, 600), null, png.toURI(), Color.BLACK, "21\u2103", Color.WHITE, new Point(1, 1),
                          "70\u2109", Color.WHITE, new Point(1, 50), null, Color.WHITE, new Point(1, 100), "#DualDegrees");

        RSRect after = new RSRect();
        drawer.getTextBounds("21\u2103", after);
        assertEquals(before.height, after.height);
    }

    @Test
    public void withoutAWidgetTheScreenFinishesQuietly()
    {
        Intent noWidget = new Intent(RuntimeEnvironment.getApplication(), Activity_Widget_Share.class);
        // Only create() runs: the intent has no widget id extra, and the screen is expected to
        // finish during onCreate. destroy() then releases the controller.
        ActivityController<Activity_Widget_Share> screen = Robolectric.buildActivity(Activity_Widget_Share.class, noWidget).create();

        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    private String text(int id)
    {
        return ((TextView) m_screen.findViewById(id)).getText().toString();
    }

    private void selectMenuItem(int id)
    {
        // A fresh menu is built from the current m_screen on each call and work is drained, so
        // alerts and started intents can be read right away.
        RoboMenu menu = new RoboMenu(m_screen);
        m_screen.onCreateOptionsMenu(menu);
        m_screen.onOptionsItemSelected(menu.findItem(id));
        HomeScreen.waitForWork();
    }

    private String alertText()
    {
        return HomeScreen.alertText(m_screen);
    }
}
