/*
 * Drives system UI visibility for devices that getInstance places at SDK 16 through 18. The
 * constructor fills the flag fields through enableFullScreenLayout and then registers the change
 * listener. hide and show only set flags on the anchor view, while the listener reads the reported
 * flags, updates m_visible and notifies the OnVisibilityChangeListener. The full screen layout
 * mode adds layout flags to both the show and hide sets. Content is then laid out behind the bars
 * with stable insets in both states, so hiding or showing the bars does not resize it. Without
 * that mode, the content resizes when the bars hide.
 */
package com.garlero.ui.utils;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

/**
 * A {@link com.garlero.ui.utils.SystemUiHiderBase} for devices with Jelly Bean or
 * higher APIs.
 * <p>
 * Uses {@link View#SYSTEM_UI_FLAG_FULLSCREEN} together with
 * {@link View#SYSTEM_UI_FLAG_HIDE_NAVIGATION} to hide the system controls.
 */
@TargetApi(16)
public class SystemUiHiderJellyBean extends SystemUiHiderBase
{
  public final String TAG = getClass().getSimpleName();

  /**
   * The listener that we set to the UI to catch system UI events
   */
  private View.OnSystemUiVisibilityChangeListener mSystemUiVisibilityChangeListener =
          new View.OnSystemUiVisibilityChangeListener()
          {
            @Override
            public void onSystemUiVisibilityChange(int vis)
            {
              // Test against m_testForHiddenFlags. If the NAV flag is active it
              // means that the system navigation bar is no longer present.
              if ((m_testForHiddenFlags & vis) != 0)
              {
                if (Build.VERSION.SDK_INT < 16)
                {
                  ActionBar actionBar = m_activity.getActionBar();
                  if (actionBar != null)
                  {
                    actionBar.hide();
                  }
                  m_activity.getWindow().setFlags(
                          WindowManager.LayoutParams.FLAG_FULLSCREEN,
                          WindowManager.LayoutParams.FLAG_FULLSCREEN
                  );
                }

                // The callback runs before m_visible changes, so isVisible() called from inside it
                // still reports the previous state.
                m_onVisibilityChangeListener.onVisibilityChange(false);
                m_visible = false;
              }
              else
              {
                // Reapplying m_showFlags keeps the layout flags set when the bars return. Without
                // them, content laid out under the bars would shift when they come back.
                m_anchorView.setSystemUiVisibility(m_showFlags);

                if (Build.VERSION.SDK_INT < 16)
                {
                  ActionBar actionBar = m_activity.getActionBar();
                  if (actionBar != null)
                  {
                    actionBar.show();
                  }
                  // With mask FLAG_FULLSCREEN and value 0, only that window bit is cleared.
                  m_activity.getWindow().setFlags(
                          0,
                          WindowManager.LayoutParams.FLAG_FULLSCREEN
                  );
                }
                m_onVisibilityChangeListener.onVisibilityChange(true);
                m_visible = true;
              }
            }
          };

  /**
   * Constructor not intended to be called by clients. Use
   * {@link SystemUiHiderBase#getInstance} to obtain an instance.
   */
  protected SystemUiHiderJellyBean(Activity activity, View anchorView)
  {
    super(activity, anchorView);
    Log.e(TAG, "+++++++++++++ Using SystemUiHiderIceCreamSandwich");
    // Must run before any hide or show call, because the flag fields start at -1 and would
    // otherwise be applied to the view as they are.
    enableFullScreenLayout();
    m_anchorView.setOnSystemUiVisibilityChangeListener(mSystemUiVisibilityChangeListener);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public final void enableFullScreenLayout()
  {
    // The layout flags make content lay out as if the status and navigation bars were hidden, even
    // while they are shown. Showing and hiding therefore leave the content in place.
    m_showFlags =   0
                  | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    // The hide set repeats the three layout flags from the show set, so moving between the two
    // states changes only which bars are drawn.
    m_hideFlags =   0
                  | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                  | View.SYSTEM_UI_FLAG_FULLSCREEN
                  | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    // If either bit is present, the UI counts as hidden. For example, vis = LAYOUT_STABLE |
    // LAYOUT_FULLSCREEN gives 0 after the AND and is reported as visible, because layout flags
    // alone hide nothing.
    m_testForHiddenFlags =
                      0
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

    m_fullscreenLayout = true;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public final void disableFullScreenLayout()
  {
    // Without layout flags, the show set is 0 and the hide set only removes the bars, so the
    // content resizes when the bars hide or appear.
    m_showFlags =   0
                  | 0;
    m_hideFlags =   0
                  | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                  | View.SYSTEM_UI_FLAG_FULLSCREEN;

    m_testForHiddenFlags =
                      0
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

    m_fullscreenLayout = false;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void hide()
  {
    // m_visible updates only when the system calls the listener, not here, so toggle() called
    // twice in a row before that callback both takes the same branch.
    m_anchorView.setSystemUiVisibility(m_hideFlags);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void show()
  {
    m_anchorView.setSystemUiVisibility(m_showFlags);
  }
}
