/*
 * Exercises reusable UI pieces against a plain Activity built in setUp: the PIN dialog fragment,
 * AlertMaker dialogs, SystemUiHiderBase, the RSPopAnimator item animator and
 * RSRecyclerViewWithEmpty. Each listener callback appends a word to m_heard. The tests compare the
 * whole list's toString, so both which callbacks ran and their order are checked. Fragment
 * transactions are flushed with executePendingTransactions, and the main looper is idled after
 * clicks so that posted callbacks run before the next step.
 */
package com.garlero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlero.dualdegrees.presentation.utils.AlertMaker;
import com.garlero.ui.animator.RSPopAnimator;
import com.garlero.ui.fragment.RSDialogFragmentEnterPin;
import com.garlero.ui.utils.SystemUiHiderBase;
import com.garlero.ui.widget.RSRecyclerViewWithEmpty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiLibraryTest
{
    private Activity m_activity;
    /**
     * A fresh list for every test, since JUnit creates a new test instance per method.
     */
    private final List<String> m_heard = new ArrayList<>();

    @Before
    public void setUp()
    {
        m_activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void thePinDialogHearsTheRightPinAWrongOneAndCancel()
    {
        AlertDialog dialog = showPinDialog();
        assertEquals("Please return this device to its owner",
                     ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edttxt_pin)).setText("7");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        dialog = showPinDialog();
        ((EditText) dialog.findViewById(R.id.edttxt_pin)).setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The negative button must report onCancelled, the third word in m_heard.
        showPinDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertEquals("[right, wrong, cancelled]", m_heard.toString());
    }

    private AlertDialog showPinDialog()
    {
        // Each call shows a new fragment with its own listener, and all of these listeners write
        // to the shared m_heard.
        RSDialogFragmentEnterPin pin = new RSDialogFragmentEnterPin();
        pin.setPinListener(new RSDialogFragmentEnterPin.PinListener()
        {
            @Override
            public void onPinSucceeded()
            {
                m_heard.add("right");
            }

            @Override
            public void onPinFailed()
            {
                m_heard.add("wrong");
            }

            @Override
            public void onCancelled()
            {
                m_heard.add("cancelled");
            }
        });
        pin.show(m_activity.getFragmentManager(), "pin");
        // Flushing the transaction makes show() take effect now, so getDialog returns the created
        // dialog instead of null.
        m_activity.getFragmentManager().executePendingTransactions();
        return (AlertDialog) pin.getDialog();
    }

    @Test
    public void theYesNoDialogShowsItsTextsAndTellsYesAndNo()
    {
        AlertMaker.AlertInterfacePN listener = new AlertMaker.AlertInterfacePN()
        {
            @Override
            public void buttonPositiveClicked()
            {
                m_heard.add("yes");
            }

            @Override
            public void buttonNegativeClicked()
            {
                m_heard.add("no");
            }
        };
        AlertMaker.showAlertForAction(m_activity, "Quit", "Are you sure?", "Leave", "Stay", listener);
        View dialog = alert();
        assertEquals("Quit", ((TextView) dialog.findViewById(R.id.txtvwTitle)).getText().toString());
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(R.id.txtvwMessage)).getText().toString());
        assertEquals("Leave", ((TextView) dialog.findViewById(R.id.imgbtnYes)).getText().toString());
        assertEquals("Stay", ((TextView) dialog.findViewById(R.id.imgbtnNo)).getText().toString());
        // "No" is clicked first and "Yes" second, so m_heard must read [no, yes].
        dialog.findViewById(R.id.imgbtnNo).performClick();
        idle();
        AlertMaker.showAlertForAction(m_activity, "Quit", "Are you sure?", "Leave", "Stay", listener);
        alert().findViewById(R.id.imgbtnYes).performClick();
        idle();
        // The one-button message takes no listener; it must hide the "No" button and put its text
        // on the "Yes" button.
        AlertMaker.showAlertForMessage(m_activity, "Note", "Just so you know", "Got it");

        assertEquals("[no, yes]", m_heard.toString());
        assertEquals(View.GONE, alert().findViewById(R.id.imgbtnNo).getVisibility());
        assertEquals("Got it", ((TextView) alert().findViewById(R.id.imgbtnYes)).getText().toString());
    }

    private View alert()
    {
        // The flush makes the dialog AlertMaker just showed findable under its "Tag".
        m_activity.getFragmentManager().executePendingTransactions();
        return m_activity.getFragmentManager().findFragmentByTag("Tag").getView();
    }

    @Test
    public void theSystemUiHiderHidesShowsTogglesAndTellsItsListener()
    {
        View anchor = m_activity.getWindow().getDecorView();
        SystemUiHiderBase hider = SystemUiHiderBase.getInstance(m_activity, anchor);
        // The listener records "hidden" or "shown" for each reported change.
        hider.setOnVisibilityChangeListener(visible -> m_heard.add(visible ? "shown" : "hidden"));

        hider.hide();
        // hide() only sets flags; the listener hears the change once the host reports the flags
        // back, as systemReports does.
        systemReports(anchor);
        assertFalse(hider.isVisible());
        hider.toggle();
        systemReports(anchor);
        assertTrue(hider.isVisible());
        // After toggling back to visible, the LAYOUT_FULLSCREEN flag is still set.
        assertTrue((anchor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        hider.toggleFullScreenLayout();
        // No report follows these two calls, so m_heard keeps just two entries even though the
        // layout flag is cleared.
        hider.show();

        assertFalse(hider.isFullScreenLayout());
        assertEquals(0, anchor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        assertEquals("[hidden, shown]", m_heard.toString());
    }

    /** The host's part: the system tells the window what its bars now are. */
    private static void systemReports(View anchor)
    {
        // dispatchSystemUiVisibilityChanged hands the current flags to the view's visibility
        // listeners, as the system would.
        anchor.dispatchSystemUiVisibilityChanged(anchor.getSystemUiVisibility());
    }

    @Test
    public void thePopAnimatorAnimatesAddedAndRemovedItemsToTheirEnd()
    {
        List<String> items = new ArrayList<>();
        items.add("one");
        Adapter adapter = new Adapter(items);
        RecyclerView list = new RecyclerView(m_activity);
        list.setLayoutManager(new LinearLayoutManager(m_activity));
        list.setItemAnimator(new RSPopAnimator()
        {
            @Override
            public void onAddStarting(RecyclerView.ViewHolder item)
            {
                // Records the item's scale when its add animation starts; the expected value is
                // 0.5.
                m_heard.add("add from " + item.itemView.getScaleX());
            }

            @Override
            public void onAddFinished(RecyclerView.ViewHolder item)
            {
                m_heard.add("added");
            }

            @Override
            public void onRemoveFinished(RecyclerView.ViewHolder item)
            {
                m_heard.add("removed");
            }
        });
        list.setAdapter(adapter);
        m_activity.setContentView(list);
        // The first layout puts "one" on screen without an add animation, so nothing is recorded
        // for it.
        idle();

        items.add("two");
        adapter.notifyItemInserted(1);
        // Two seconds of looper time let the add animation run to its end, where scaleX must be
        // exactly 1.0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1.0f, list.getChildAt(1).getScaleX(), 0.0f);

        items.remove(0);
        adapter.notifyItemRemoved(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("[add from 0.5, added, removed]", m_heard.toString());
        assertFalse(list.getItemAnimator().isRunning());
        // Once the remove animation ends, the removed view is detached, leaving only "two".
        assertEquals(1, list.getChildCount());
        assertEquals("two", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void theEmptyViewShowsOnlyWhileTheListIsEmpty()
    {
        List<String> items = new ArrayList<>();
        Adapter adapter = new Adapter(items);
        RSRecyclerViewWithEmpty list = new RSRecyclerViewWithEmpty(m_activity);
        View empty = new View(m_activity);
        // The empty view is set before the adapter, and each state is checked right after its
        // notify call with no idling.
        list.setEmptyView(empty);
        list.setAdapter(adapter);
        assertEquals(View.VISIBLE, empty.getVisibility());

        items.add("one");
        adapter.notifyItemInserted(0);
        assertEquals(View.GONE, empty.getVisibility());

        items.clear();
        adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The adapter reads the caller's list directly, so tests change that list and then notify.
     */
    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private final List<String> m_items;

        Adapter(List<String> items)
        {
            m_items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            TextView text = new TextView(parent.getContext());
            // A fixed 40 px height gives each row a size in the layout.
            text.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(text) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ((TextView) holder.itemView).setText(m_items.get(position));
        }

        @Override
        public int getItemCount()
        {
            return m_items.size();
        }
    }
}
