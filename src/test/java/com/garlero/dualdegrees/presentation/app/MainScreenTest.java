/*
 * Drives the main activity through Robolectric, starting each test from a launcher intent with a
 * PlayStoreBilling instance already installed. The tests build a RoboMenu from the activity's own
 * onCreateOptionsMenu, so selections go through the real menu handlers. Pending work is drained
 * with HomeScreen.waitForWork after launch and after every selection, and dialog text is read back
 * through HomeScreen.alertText. After HomeScreen.turn the menu is rebuilt so that later selections
 * reach the new activity instance.
 */
package com.garlero.dualdegrees.presentation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;

import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.stubs.HomeScreen;
import com.garlero.dualdegrees.stubs.PlayStoreBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
    private ActivityController<Activity_Main> m_controller;
    private Activity_Main m_screen;
    private RoboMenu m_menu;

    @Before
    public void launch()
    {
        // Billing is installed before the activity is built, so it is in place when setup() runs
        // the activity's lifecycle.
        PlayStoreBilling.install(RuntimeEnvironment.getApplication(), new PlayStoreBilling());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Activity_Main.class);
        // setup() runs create, start, postCreate, resume and visible, which leaves the activity
        // resumed and ready for menu calls.
        m_controller = Robolectric.buildActivity(Activity_Main.class, launcher).setup();
        HomeScreen.waitForWork();
        showMenu(m_controller.get());
    }

    private void showMenu(Activity_Main screen)
    {
        // The screen and the menu are replaced together, so select() always acts on the screen the
        // menu was made from.
        m_screen = screen;
        m_menu = new RoboMenu(m_screen);
        m_screen.onCreateOptionsMenu(m_menu);
    }

    @Test
    public void eachMenuItemShowsItsText()
    {
        // Each selection drains pending work before the alert is read, so each assertion sees the
        // alert opened by the item just chosen.
        select(R.id.menu_help);
        assertEquals(m_screen.getString(R.string.help_text), alertText());
        select(R.id.menu_about);
        assertEquals("Dual Degrees, version 1.0.", alertText());
        select(R.id.menu_intro);
        assertEquals(m_screen.getString(R.string.intro_text), alertText());
    }

    @Test
    public void goingPremiumEndsInTheUnpaidMessageAndPremiumStaysOffAlsoAfterTurningThePhone()
    {
        select(R.id.menu_go_premium);
        assertEquals("This item is not available", alertText());

        // HomeScreen.turn hands back the activity that replaces the turned one, and the old menu
        // belongs to the old instance, so the menu is rebuilt.
        showMenu(HomeScreen.turn(m_controller));
        select(R.id.menu_go_premium);

        assertEquals("This item is not available", alertText());
        // Preparing the menu lets the screen adjust the item; after the refused purchase it is
        // expected to stay enabled and carry no icon.
        m_screen.onPrepareOptionsMenu(m_menu);
        MenuItem goPremium = m_menu.findItem(R.id.menu_go_premium);
        assertTrue(goPremium.isEnabled());
        assertNull(goPremium.getIcon());
    }

    @Test
    public void backQuits()
    {
        // Back on the main screen is expected to finish the activity at once, with no
        // confirmation.
        m_screen.onBackPressed();

        assertTrue(m_screen.isFinishing());
    }

    private void select(int id)
    {
        m_screen.onOptionsItemSelected(m_menu.findItem(id));
        HomeScreen.waitForWork();
    }

    private String alertText()
    {
        return HomeScreen.alertText(m_screen);
    }
}
