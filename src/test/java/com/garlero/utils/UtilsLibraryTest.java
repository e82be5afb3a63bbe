/*
 * Robolectric tests for the utility library and the colour picker's value bar. Each test first
 * sets Android state through Robolectric shadows (package signatures, network info, the log
 * buffer, a laid-out activity), then calls the library and checks what it returns or writes. The
 * network test checks the library's Network class and the app's own Network class in
 * com.garlero.dualdegrees.utils against the same shadowed state. @GraphicsMode NATIVE makes
 * bitmaps hold real pixels, which the image and colour assertions read.
 */
package com.garlero.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.garlero.graphics.GraphicUtils;
import com.garlero.rsholocolorpicker.ValueBar;
import com.garlero.utils.logging.RSLog;
import com.garlero.utils.network.Network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Base64;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsLibraryTest
{
    /** A self-signed certificate; keytool gives its SHA1 fingerprint below. */
    private static final String CERTIFICATE = "MIIBRzCB7aADAgECAghVKF1+rkqqezAKBggqhkjOPQQDAjAXMRUwEwYDVQQDEwxEdWFsIERlZ3JlZXMwIBcNMjYxMjE4MDAyMzI0WhgPMjA1NDA1MDUwMDIzMjRaMBcxFTATBgNVBAMTDER1YWwgRGVncmVlczBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABEuKeMUO8MalihSVo+ofRTM1bEFfaMwS/0vXxbTHRmCFAdLWPd1pDhfL8Hh3xyznCgSyQwLmqMRDSblXXZf+ya6jITAfMB0GA1UdDgQWBBTGMQt7Gtp/w14yM9Vcg/pzajKw0DAKBggqhkjOPQQDAgNJADBGAiEA0PUjIovTrJjFzMjw4aq9aHrcjd4c7vsZ8vp/dUS9sQICIQDwXP/SCj9I0gbj1zD0KEh5GIxJ1ftR/QtBKfkvZGYKvw==";

    /**
     * Every test uses this Robolectric application, so package, connectivity and storage lookups
     * all go through its shadowed services.
     */
    private final Context m_context = RuntimeEnvironment.getApplication();

    @Test
    public void packageSignatureKeysAreTheCertificatesFingerprints()
    {
        // Replaces the signatures that the shadow package manager reports for this app, so
        // PackageUtils reads exactly this one certificate.
        shadowOf(m_context.getPackageManager()).getInternalMutablePackageInfo(m_context.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.getDecoder().decode(CERTIFICATE))};

        // One certificate gives a one-entry list: 20 colon-separated upper-case hex bytes, the
        // length of a SHA-1 digest.
        assertEquals(Collections.singletonList("4F:51:94:5B:DF:4A:60:91:C6:E6:3A:3B:79:69:6B:EF:55:DF:E9:09"),
                     PackageUtils.getPackageSignatureKeys(m_context, m_context.getPackageName()));
    }

    @Test
    public void bothNetworkChecksTellAConnectedWifiFromNoConnection()
    {
        ConnectivityManager manager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile must be registered as disconnected, or a default network in the
        // shadow could make the first check report a connection.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED));
        assertEquals(Network.CONNECTION_NONE, Network.hasNetworkConnection(m_context));
        assertEquals(Network.CONNECTION_NONE, com.garlero.dualdegrees.utils.Network.hasNetworkConnection(m_context));

        // Only Wi-Fi changes state and mobile stays disconnected, so both classes must return the
        // CONNECTED and CONNECTION_WIFI flags combined with bitwise OR.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));

        assertEquals(Network.CONNECTED | Network.CONNECTION_WIFI, Network.hasNetworkConnection(m_context));
        assertEquals(Network.CONNECTED | Network.CONNECTION_WIFI, com.garlero.dualdegrees.utils.Network.hasNetworkConnection(m_context));
    }

    private static NetworkInfo info(int type, NetworkInfo.State state)
    {
        // The detailed state is kept in line with the coarse state, so both accessors of the
        // NetworkInfo agree.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                                             ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Arguments in order: detailed state, network type, subtype 0, available, coarse state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(detailed, type, 0, true, state);
        // Sets the private type-name field through reflection, so getTypeName() reports WIFI or
        // MOBILE to match the type.
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        return info;
    }

    @Test
    public void graphicUtilsStoresAPictureAndDecodesItScaledDown()
    {
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);

        // Stores the picture at quality 100 as red.png in a Dual_Degrees folder, and keeps the
        // returned File so the path can be decoded and checked.
        File stored = GraphicUtils.storeImage(picture, 100, "Dual_Degrees", "red.png");
        // 400x200 into 100x50 keeps the 2:1 aspect, so FIT scales both sides by 4 and gives
        // exactly 100x50.
        Bitmap decoded = GraphicUtils.decodeFile(stored.getPath(), 100, 50, GraphicUtils.ScalingLogic.FIT);

        assertTrue(stored.exists());
        assertEquals(100, decoded.getWidth());
        assertEquals(50, decoded.getHeight());
        // (50, 25) is the centre pixel of the 100x50 result.
        assertEquals(Color.RED, decoded.getPixel(50, 25));
    }

    @Test
    public void rsLogKeepsOnlyTheLevelsOfATagAtOrAboveItsOwn()
    {
        // LOG_LEVELS is static state in RSLog: it gives a tag its lowest kept level. Here WARN
        // drops Quiet's info line but keeps its warning. Loud has no entry, so even its verbose
        // line is logged.
        RSLog.LOG_LEVELS.put("Quiet", RSLog.WARN);

        RSLog.i("Quiet", "info");
        RSLog.w("Quiet", "warning");
        RSLog.v("Loud", "verbose");

        assertEquals(1, ShadowLog.getLogsForTag("Quiet").size());
        assertEquals("warning", ShadowLog.getLogsForTag("Quiet").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("Loud").size());
    }

    @Test
    public void theValueBarDarkensTheColourTowardsItsEnd()
    {
        ValueBar bar = valueBar(null);
        // Alpha 0xFF with HSV hue 120, saturation 1 and value 1 is pure green, 0xFF00FF00.
        bar.updateColor(0xFF, new float[]{120.0f, 1.0f, 1.0f});

        long now = SystemClock.uptimeMillis();
        // The press lands at x = width, the bar's far end, which should bring the value down to 0
        // (black).
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth(), 0, 0));

        assertEquals(Color.BLACK, bar.getColor());
    }

    @Test
    public void anUprightValueBarKeepsTheFullColourAtItsTop()
    {
        // The attribute set orientation_horizontal to false, so this bar is upright, and the touch
        // at y = 0 hits its top, where the colour is still full green.
        ValueBar bar = valueBar(Robolectric.buildAttributeSet()
                .addAttribute(com.garlero.rsholocolorpicker.R.attr.orientation_horizontal, "false").build());
        bar.updateColor(0xFF, new float[]{120.0f, 1.0f, 1.0f});

        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));

        assertEquals(Color.GREEN, bar.getColor());
    }

    /**
     * The bar needs a real width before touches make sense, so it is put in an activity's content
     * and the main looper is idled to run the pending layout pass.
     */
    private static ValueBar valueBar(AttributeSet attributes)
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ValueBar bar = new ValueBar(activity, attributes);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(bar);
        activity.setContentView(frame);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return bar;
    }
}
