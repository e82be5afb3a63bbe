/*
 * The example start: runs the app under Robolectric, doing the host's part and no more. It starts
 * the weather stand-in, sets the device's location to -Dlat and -Dlon, places a widget, sends the
 * update broadcast, prints the widget's texts and saves its picture as target/widget.png; then it
 * launches the main screen, as the launcher does, and saves its picture as target/main.png.
 *
 *     mvn -q test -Dtest=StartApp -Dlat=48.8566 -Dlon=2.3522
 */
package com.garlero.dualdegrees.stubs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.presentation.app.Activity_Main;
import com.garlero.dualdegrees.presentation.app.Widget4X2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        WeatherServer.start();
        HomeScreen.setDeviceLocation(Double.parseDouble(System.getProperty("lat", "48.8566")),
                                     Double.parseDouble(System.getProperty("lon", "2.3522")));

        HomeScreen home = new HomeScreen();
        int widget = home.place(Widget4X2.class);
        home.update(Widget4X2.class, widget);

        System.out.println("Widget " + widget + ": " + home.text(widget, R.id.txtvwLocation) + "  "
                           + home.text(widget, R.id.txtvwTempCelsius) + "  " + home.text(widget, R.id.txtvwTempFahrenheit));
        home.savePicture(widget, 500, 220, new File("target/widget.png"));
        System.out.println("Saved target/widget.png");

        PlayStoreBilling.install(RuntimeEnvironment.getApplication(), new PlayStoreBilling());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Activity_Main.class);
        View main = Robolectric.buildActivity(Activity_Main.class, launcher).setup().get().getWindow().getDecorView();
        HomeScreen.waitForWork();
        Bitmap picture = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        main.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main.png"))
        {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main.png");
    }
}
