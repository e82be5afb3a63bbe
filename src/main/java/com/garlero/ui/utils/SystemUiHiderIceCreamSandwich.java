/*
 * Drives system UI visibility for devices that getInstance places at SDK 14 or 15, by applying
 * stored flag sets to the anchor view. The constructor fills the flag fields through
 * enableFullScreenLayout and then registers the change listener. hide and show only set flags on
 * the view. The listener then decides whether the bars are hidden, updates m_visible, notifies the
 * OnVisibilityChangeListener, and below SDK 16 also hides or shows the action bar and the window's
 * FLAG_FULLSCREEN.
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
 * A {@link com.garlero.ui.utils.SystemUiHiderBase} for devices with Ice Cream Sandwich or
 * higher APIs.
 */
@TargetApi(14)
public class SystemUiHiderIceCreamSandwich extends SystemUiHiderBase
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
              if( (m_testForHiddenFlags & vis) != 0)
              {
                // SYSTEM_UI_FLAG_FULLSCREEN exists only from API 16. Below that, the status bar is
                // hidden through the window flag and the action bar is hidden directly.
                if( Build.VERSION.SDK_INT < 16)
                {
                  ActionBar actionBar = m_activity.getActionBar();
                  if( actionBar != null)
                  {
                    actionBar.hide();
                  }
                  m_activity.getWindow().setFlags(
                          WindowManager.LayoutParams.FLAG_FULLSCREEN,
                          WindowManager.LayoutParams.FLAG_FULLSCREEN
                  );
                }

                // The callback runs before m_visible changes, so isVisible() called from inside it
                // still returns the old value.
                m_onVisibilityChangeListener.onVisibilityChange(false);
                m_visible = false;
              }
              else
              {
                // Example: when the view reports vis = 0, (LOW_PROFILE | HIDE_NAVIGATION) & 0 is
                // 0, so this branch applies m_showFlags (0 here). That clears any remaining
                // low-profile state, leaving the view fully in its shown state.
                m_anchorView.setSystemUiVisibility(m_showFlags);

                if( Build.VERSION.SDK_INT < 16)
                {
                  ActionBar actionBar = m_activity.getActionBar();
                  if( actionBar != null)
                  {
                    actionBar.show();
                  }
                  // With mask FLAG_FULLSCREEN and value 0, only that bit is cleared; other window
                  // flags are kept.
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
  protected SystemUiHiderIceCreamSandwich(Activity activity, View anchorView)
  {
    super(activity, anchorView);
    Log.e(TAG, "+++++++++++++ Using SystemUiHiderIceCreamSandwich");
    // Must run before any hide or show call, because the flag fields start at -1 and would
    // otherwise be passed to setSystemUiVisibility as they are.
    enableFullScreenLayout();
    m_anchorView.setOnSystemUiVisibilityChangeListener(mSystemUiVisibilityChangeListener);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public final void enableFullScreenLayout()
  {
    // In this class, enable and disable assign identical flag values, so switching modes changes
    // only m_fullscreenLayout.
    m_showFlags =   0
                  | 0;

    m_hideFlags =   0
                  | View.SYSTEM_UI_FLAG_LOW_PROFILE
                  | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    // Any one of these bits counts as hidden. For example, vis = LOW_PROFILE alone is nonzero
    // after the AND, so the listener reports false.
    m_testForHiddenFlags =
                     0
                   | View.SYSTEM_UI_FLAG_LOW_PROFILE
                   | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    m_fullscreenLayout = true;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public final void disableFullScreenLayout()
  {
    m_showFlags =   0
            | 0;
    m_hideFlags =   0
            | View.SYSTEM_UI_FLAG_LOW_PROFILE
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    m_testForHiddenFlags =
                    0
            | View.SYSTEM_UI_FLAG_LOW_PROFILE
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    m_fullscreenLayout = false;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void hide()
  {
    // m_visible is not changed here. It stays true until the system calls the listener, so
    // isVisible() right after hide() still returns the old value.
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
