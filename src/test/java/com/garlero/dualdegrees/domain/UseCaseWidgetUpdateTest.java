/*
 * Runs UseCase_Widget_Update against real Android preferences and resources and the weather stub,
 * with a Recorder receiving every widget call. Tests store settings for widget 7 through
 * ConfigureUtils, queue an update or delete command, call run() and wait on the Recorder's latch,
 * which onUseCaseFinished opens. The recorded strings then show what the use case pushed to the
 * widget and in what order.
 */
package com.garlero.dualdegrees.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.garlero.dualdegrees.data.json.RepositoryJson_CurrentCondition;
import com.garlero.dualdegrees.data.repository.android.Repository_KeyValueAndroid;
import com.garlero.dualdegrees.data.repository.android.Repository_ResourceAndroid;
import com.garlero.dualdegrees.domain.business_object.Endroit;
import com.garlero.dualdegrees.domain.business_object.Point;
import com.garlero.dualdegrees.domain.business_object.Size;
import com.garlero.dualdegrees.domain.exception.Exception_Base;
import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.Repository_Endroit;
import com.garlero.dualdegrees.domain.interfaces.use_case_contract.Contract_Widget_Update;
import com.garlero.dualdegrees.domain.use_cases.UseCase_Widget_Update;
import com.garlero.dualdegrees.stubs.WeatherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UseCaseWidgetUpdateTest
{
    private SharedPreferences m_preferences;
    private Repository_KeyValueAndroid m_keyValue;

    @Before
    public void setUp()
    {
        WeatherServer.start();
        // Repository_KeyValueAndroid wraps the "test" preferences file. The tests write through
        // m_keyValue and read raw entries back through m_preferences.
        m_preferences = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
        m_keyValue = new Repository_KeyValueAndroid(m_preferences);
    }

    @Test
    public void aWidgetShowsItsStoredColoursPlaceAndTemperatures() throws Exception
    {
        storeColoursAndParis();

        // NoCurrentPlace is used here, so the update must take Paris from the stored settings and
        // not from the device's place.
        Recorder recorder = run(UseCase_Widget_Update.Command.makeUpdate(new int[]{7}));

        // The order is fixed: the four colours, then the place, the Celsius and Fahrenheit texts,
        // and finally the widget refresh. There is no image entry because none is stored and
        // Recorder records an image only when it is non-null. %08X prints eight upper-case hex
        // digits, so 0xFF112233 becomes FF112233.
        assertEquals("[background #FF112233, celsius colour #FFFF0000, fahrenheit colour #FF00FF00, location colour #FF0000FF, "
                     + "place Paris, 21\u2103, 70\u2109, update 7]", recorder.calls.toString());
    }

    @Test
    public void aDeletedWidgetLeavesNoSettings() throws Exception
    {
        storeColoursAndParis();
        // Every kind of per-widget setting is written for widget 7, so an empty store afterwards
        // shows that the delete removed each kind.
        ConfigureUtils.putBackgroundImageURI(m_keyValue, 7, new URI("file:///sdcard/picture.png"));
        ConfigureUtils.putCelciusTextPosition(m_keyValue, 7, new Point(1, 2));
        ConfigureUtils.putFahrenheitTextPosition(m_keyValue, 7, new Point(3, 4));
        ConfigureUtils.putLocationTextPosition(m_keyValue, 7, new Point(5, 6));
        ConfigureUtils.putBannerSize(m_keyValue, 7, new Size(800, 600));

        run(UseCase_Widget_Update.Command.makeDelete(new int[]{7}));

        // The map's contents serve as the failure message and list any key the delete left behind.
        assertTrue(m_preferences.getAll().toString(), m_preferences.getAll().isEmpty());
    }

    @Test
    public void aSecondUseCaseRunsItsOwnCommandsWhileTheFirstIsStillWorking() throws Exception
    {
        storeColoursAndParis();
        final CountDownLatch firstMayGoOn = new CountDownLatch(1);
        Recorder first = new Recorder();
        // This place repository blocks in getCurrent until the latch opens, for at most 10
        // seconds, and then returns null. Widget 8 has no stored settings, so its update is
        // expected to reach getCurrent.
        UseCase_Widget_Update firstUseCase = useCase(first, new NoCurrentPlace()
        {
            @Override
            public Endroit getCurrent()
            {
                try
                {
                    firstMayGoOn.await(10, TimeUnit.SECONDS);
                }
                catch (InterruptedException e)
                {
                    throw new AssertionError(e);
                }
                return null;
            }
        });
        firstUseCase.addCommand(UseCase_Widget_Update.Command.makeUpdate(new int[]{8}));
        // The test relies on run() returning while the command is still waiting in getCurrent; the
        // second use case then does its work in the meantime.
        firstUseCase.run();

        // This use case runs to completion while the first is still blocked; only afterwards is
        // the first released.
        Recorder second = run(UseCase_Widget_Update.Command.makeUpdate(new int[]{7}));
        firstMayGoOn.countDown();

        assertTrue(second.calls.toString(), second.calls.contains("update 7"));
        assertTrue(first.finished.await(10, TimeUnit.SECONDS));
        // The first Recorder must see none of the second use case's widget 7 work, so commands
        // stay with the use case they were added to.
        assertFalse(first.calls.toString(), first.calls.contains("update 7"));
    }

    private void storeColoursAndParis()
    {
        ConfigureUtils.putBackgroundColor(m_keyValue, 7, 0xFF112233);
        ConfigureUtils.putCelciusTextColor(m_keyValue, 7, 0xFFFF0000);
        ConfigureUtils.putFahrenheitTextColor(m_keyValue, 7, 0xFF00FF00);
        ConfigureUtils.putLocationTextColor(m_keyValue, 7, 0xFF0000FF);
        ConfigureUtils.putLongitude(m_keyValue, 7, 2.3522);
        ConfigureUtils.putLatitude(m_keyValue, 7, 48.8566);
        ConfigureUtils.putLocation(m_keyValue, 7, "Paris");
    }

    /**
     * Builds a use case with a fresh Recorder, queues the single command, runs it and asserts that
     * onUseCaseFinished arrives within 10 seconds. A hung use case therefore fails the test
     * instead of blocking it.
     */
    private Recorder run(UseCase_Widget_Update.Command command) throws InterruptedException
    {
        Recorder recorder = new Recorder();
        UseCase_Widget_Update useCase = useCase(recorder, new NoCurrentPlace());
        useCase.addCommand(command);
        useCase.run();
        assertTrue(recorder.finished.await(10, TimeUnit.SECONDS));
        return recorder;
    }

    private UseCase_Widget_Update useCase(Recorder recorder, Repository_Endroit places)
    {
        // The Recorder is passed twice, as the widget contract and as the exception displayer, so
        // error messages land in the same calls list as widget updates.
        UseCase_Widget_Update useCase = new UseCase_Widget_Update(recorder, recorder,
                new Repository_ResourceAndroid(RuntimeEnvironment.getApplication()),
                m_keyValue, new RepositoryJson_CurrentCondition());
        useCase.setRepositoryEndroit(places);
        // Callers add commands only after this setup step, and the place repository is set before
        // it.
        useCase.setupUseCase();
        return useCase;
    }

    /** The device's place is never asked for when the widget has a place of its own. */
    static class NoCurrentPlace extends com.garlero.dualdegrees.data.repository.android.Repository_EndroitAndroid
    {
        NoCurrentPlace()
        {
            super(RuntimeEnvironment.getApplication(), null);
        }

        @Override
        public Endroit getCurrent()
        {
            throw new AssertionError("current place asked for");
        }
    }

    /**
     * Records each widget and use-case callback as a readable string, in call order. Errors and
     * displayed messages go into the same list, so they appear in the assertion messages that
     * print it. The finished latch opens once, on onUseCaseFinished.
     */
    static class Recorder implements Contract_Widget_Update, ExceptionDisplayer
    {
        final List<String> calls = new ArrayList<>();
        final CountDownLatch finished = new CountDownLatch(1);

        @Override public void updateBackgroundColor(int color) { calls.add(String.format("background #%08X", color)); }
        @Override public void updateCelsiusTextColor(int color) { calls.add(String.format("celsius colour #%08X", color)); }
        @Override public void updateFahrenheitTextColor(int color) { calls.add(String.format("fahrenheit colour #%08X", color)); }
        @Override public void updateLocationTextColor(int color) { calls.add(String.format("location colour #%08X", color)); }
        @Override public void updateBackgroundImage(URI imagePath) { if (imagePath != null) calls.add("image " + imagePath); }
        @Override public void updateLocation(Endroit location) { calls.add("place " + (location == null ? null : location.getCity())); }
        /**
         * Temperature texts are recorded as given, for example 21℃, with no prefix.
         */
        @Override public void updateCelsiusValue(String value) { calls.add(value); }
        @Override public void updateFahrenheitValue(String text) { calls.add(text); }
        @Override public void updateWidget(int widgetId) { calls.add("update " + widgetId); }
        @Override public void onUseCaseFinished() { finished.countDown(); }
        @Override public Void onUseCaseSetupSuccess() { return null; }
        @Override public Void onUseCaseSetupFailed(Exception_Base e) { calls.add("setup failed"); return null; }
        @Override public void onUseCaseFatalError(Exception_Base e) { calls.add("fatal " + e.getMessage()); }
        @Override public void onUseCaseError(Exception_Base e) { calls.add("error " + e.getMessage()); }
        @Override public void onUseCaseSuccess() { }
        @Override public void displayError(Exception_Base e, String caller, String title, String message) { calls.add(message); }
        @Override public void displayWarning(Exception_Base e, String caller, String title, String message) { calls.add(message); }
        @Override public void displayFatalErrorAndQuit(Exception_Base e, String caller, String title, String message) { calls.add(message); }
        @Override public void displayException(Exception_Base e, String message) { calls.add(message); }
    }
}
