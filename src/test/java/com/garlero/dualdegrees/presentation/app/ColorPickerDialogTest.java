/*
 * Drives DialogFragmentColorPicker inside a FragmentActivity host that records the colour
 * callback. Before each test the picker opens with colour id 3 and opaque red 0xFFFF0000. The main
 * looper is then idled so the fragment's view exists, and the ColorPicker view is fetched from it.
 * Each test taps the hue wheel, the saturation-value bar or the alpha bar and reads getNewColor.
 */
package com.garlero.dualdegrees.presentation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.garlero.dualdegrees.R;
import com.garlero.rsholocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest
{
    public static class Host extends FragmentActivity implements DialogFragmentColorPicker.ColorListener
    {
        int colorId;
        int color;

        @Override
        public void onColorChanged(int colorID, int color)
        {
            this.colorId = colorID;
            this.color = color;
        }
    }

    private Host m_host;
    private View m_dialog;
    private ColorPicker m_picker;

    @Before
    public void openPicker()
    {
        m_host = Robolectric.buildActivity(Host.class).setup().get();
        DialogFragmentColorPicker.newInstance(3, 0xFFFF0000).show(m_host.getSupportFragmentManager(), "picker");
        shadowOf(Looper.getMainLooper()).idle();
        m_dialog = m_host.getSupportFragmentManager().findFragmentByTag("picker").getView();
        m_picker = (ColorPicker) m_dialog.findViewById(R.id.picker);
    }

    @Test
    public void theHueWheelTurnsRedToCyan()
    {
        View wheel = m_dialog.findViewById(R.id.hueWheel);
        // the left of the ring: hue 180
        tap(wheel, 0, wheel.getHeight() / 2.0f);

        // With red's full saturation and value kept, hue 180 puts green and blue at full and red
        // at zero, giving 0xFF00FFFF.
        assertEquals(0xFF00FFFF, m_picker.getNewColor());
    }

    @Test
    public void theSaturationValueBarDarkensTheColour()
    {
        View bar = m_dialog.findViewById(R.id.svBar);
        tap(bar, bar.getWidth() * 0.75f, bar.getHeight() / 2.0f);

        int color = m_picker.getNewColor();
        assertNotEquals(0xFFFF0000, color);
        // color >>> 24 is the alpha byte, which stays at 0xFF. color & 0xFFFF covers green and
        // blue, which stay at 0, so only the red channel changed.
        assertEquals(0xFF, color >>> 24);
        assertEquals(0, color & 0xFFFF);
    }

    @Test
    public void theAlphaBarMakesTheColourTransparentAndOkHandsItOn()
    {
        View bar = m_dialog.findViewById(R.id.alphaBar);
        // The test expects x = 0 to be the transparent end of the bar: alpha drops to 0 and red
        // stays, giving 0x00FF0000.
        tap(bar, 0, bar.getHeight() / 2.0f);
        m_dialog.findViewById(R.id.btnOk).performClick();

        assertEquals(0x00FF0000, m_picker.getNewColor());
        // OK hands the host's onColorChanged the id given to newInstance, 3, together with the new
        // colour.
        assertEquals(3, m_host.colorId);
        assertEquals(0x00FF0000, m_host.color);
    }

    /**
     * Sends a down and an up at the same point and the same time, which together form a single tap
     * on the wheel or bar.
     */
    private static void tap(View view, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
