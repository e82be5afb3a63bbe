/*
 * Exercises Activity_Image_Share end to end under Robolectric with native graphics, so bitmaps
 * hold real pixels. Before each test the weather and billing stubs are set up and the device is
 * placed in London. A 400 by 300 green PNG is then written to the cache, and the activity is
 * launched with an ACTION_SEND intent carrying that file's Uri. The tests read the shown texts,
 * pick a colour, share through the menu and check the pixels of the sent file.
 * HomeScreen.waitForWork follows each step that starts background work.
 */
package com.garlero.dualdegrees.presentation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlero.dualdegrees.R;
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
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageShareTest
{
    private ActivityController<Activity_Image_Share> m_controller;
    private Activity_Image_Share m_screen;
    private Intent m_send;

    @Before
    public void sendAGreenPicture() throws Exception
    {
        WeatherServer.start();
        PlayStoreBilling.install(RuntimeEnvironment.getApplication(), new PlayStoreBilling());
        HomeScreen.setDeviceLocation(51.5074, -0.1278);

        Bitmap green = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "green.png");
        try (FileOutputStream out = new FileOutputStream(picture))
        {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        m_send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        m_controller = Robolectric.buildActivity(Activity_Image_Share.class, m_send).setup();
        m_screen = m_controller.get();
        // Lets the background work started by the launch finish before any test reads the screen.
        HomeScreen.waitForWork();
    }

    @Test
    public void theScreenShowsThePictureWithThePlaceAndTemperatures()
    {
        assertEquals("London", text(R.id.txtvwLocation));
        assertEquals("16\u2103", text(R.id.txtvwTempCelsius));
        assertEquals("60\u2109", text(R.id.txtvwTempFahrenheit));
        Bitmap shown = ((BitmapDrawable) ((ImageView) m_screen.findViewById(R.id.imgvwBackgroundImage)).getDrawable()).getBitmap();
        // The middle pixel of the shown bitmap must be the sent green, which shows that the
        // picture from EXTRA_STREAM is the one displayed.
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void withNoKnownPlaceThePictureIsStillReadyToShare()
    {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With no last known GPS location, a second screen is built from the same intent. m_screen
        // now points to it, so text() and share() read it, while m_controller still drives the
        // first screen.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        m_screen = Robolectric.buildActivity(Activity_Image_Share.class, m_send).setup().get();
        HomeScreen.waitForWork();

        // When no place is known, the location text keeps the loading string, yet sharing still
        // produces a picture 800 pixels wide.
        assertEquals(m_screen.getString(R.string.appwidget_loading), text(R.id.txtvwLocation));
        assertEquals(800, share().getWidth());
    }

    @Test
    public void aTapOnTheBackgroundOpensTheColourPickerAndTheNewColourShows()
    {
        m_screen.findViewById(R.id.imgvwConfigBackground).performClick();
        HomeScreen.waitForWork();
        // The picker was shown under the tag "tag", so it is looked up by that tag to reach its
        // views.
        DialogFragment picker = (DialogFragment) m_screen.getSupportFragmentManager().findFragmentByTag("tag");
        View hueWheel = picker.getView().findViewById(R.id.hueWheel);
        long now = SystemClock.uptimeMillis();
        // the bottom of the ring: hue 90
        hueWheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, hueWheel.getWidth() / 2.0f, hueWheel.getHeight(), 0));
        // Only a down event is sent, and the colour is read back from the picker itself, so the
        // assertion holds whatever hue the touch point gives.
        int chosen = ((com.garlero.rsholocolorpicker.ColorPicker) picker.getView().findViewById(R.id.picker)).getNewColor();
        picker.getView().findViewById(R.id.btnOk).performClick();
        HomeScreen.waitForWork();

        // After OK, the chosen colour must be the ColorDrawable background of frmlytBackground.
        assertEquals(chosen, ((ColorDrawable) m_screen.findViewById(R.id.frmlytBackground).getBackground()).getColor());
    }

    @Test
    public void shareSendsThePictureWithTheTemperatures()
    {
        Bitmap shared = share();

        // The shared picture is 800 pixels wide although the sent file is 400 wide. OR-ing
        // 0xFF000000 into the pixel forces full alpha, so the green check compares only red, green
        // and blue.
        assertEquals(800, shared.getWidth());
        // the picture under the texts
        assertEquals(Color.GREEN, shared.getPixel(400, 300) | 0xFF000000);
        // the temperatures' light text over the picture, near the top right
        assertTrue(hasLightText(shared, 600, 0, 800, 150));
    }

    @Test
    public void goingPremiumEndsInTheUnpaidMessageAndTheWatermarkStaysAlsoAfterTurningThePhone()
    {
        selectMenuItem(R.id.menu_go_premium);
        // With the billing stub from @Before, the purchase ends in this alert text. After
        // HomeScreen.turn, the returned screen, now held in m_screen, must behave the same way.
        assertEquals("This item is not available", HomeScreen.alertText(m_screen));

        m_screen = HomeScreen.turn(m_controller);
        selectMenuItem(R.id.menu_go_premium);
        assertEquals("This item is not available", HomeScreen.alertText(m_screen));

        // the watermark, bottom left
        assertTrue(hasLightText(share(), 0, 570, 150, 600));
    }

    private Bitmap share()
    {
        // Picks the share item and takes the activity it started. If that is a chooser, the
        // ACTION_SEND intent inside it is used. The bitmap is loaded from the file path of its
        // EXTRA_STREAM Uri.
        selectMenuItem(R.id.image_share);

        Intent send = shadowOf(m_screen).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(send.getAction()))
        {
            send = send.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    private void selectMenuItem(int id)
    {
        // A fresh menu is filled from the current m_screen on every call, so after a turn or a
        // rebuild the item belongs to the screen under test.
        RoboMenu menu = new RoboMenu(m_screen);
        m_screen.onCreateOptionsMenu(menu);
        m_screen.onOptionsItemSelected(menu.findItem(id));
        HomeScreen.waitForWork();
    }

    /**
     * Returns true if any pixel in the half-open box [left, right) × [top, bottom) has a red
     * channel above 100. The sent picture is pure green with red 0, so on it such a pixel marks
     * something drawn over the picture.
     */
    private static boolean hasLightText(Bitmap picture, int left, int top, int right, int bottom)
    {
        boolean text = false;
        for (int x = left; x < right; x++)
        {
            for (int y = top; y < bottom; y++)
            {
                text |= Color.red(picture.getPixel(x, y)) > 100;
            }
        }
        return text;
    }

    @Test
    public void aSendWithoutAPictureFinishesQuietly()
    {
        // The intent carries no EXTRA_STREAM and the activity is only created, not started; it
        // must already be finishing. destroy() then tears down the created activity.
        ActivityController<Activity_Image_Share> screen =
                Robolectric.buildActivity(Activity_Image_Share.class, new Intent(Intent.ACTION_SEND).setType("image/png")).create();

        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    private String text(int id)
    {
        return ((TextView) m_screen.findViewById(id)).getText().toString();
    }
}
