package com.garlero.ui.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * A base class for different platform version implementations
 * of a {@link com.garlero.ui.utils.SystemUiHiderBase}.
 */
public abstract class SystemUiHiderBase
{
  /**
   * System UI visibility flags applied when the system UI is shown.
   */
  protected int m_showFlags = -1;

  /**
   * System UI visibility flags applied when the system UI is hidden.
   */
  protected int m_hideFlags = -1;

  /**
   * Specifies the flags that we need to test for if the system navigation
   * are visible or not.
   */
  protected int m_testForHiddenFlags = -1;


  /**
   * Whether or not the system UI is currently visible. This is a cached value
   * updated by the system UI visibility callbacks.
   */
  protected boolean m_visible = true;

  /**
   * Whether or not we should display the system UI in full screen layout mode.
   */
  protected boolean m_fullscreenLayout = true;

  /**
   * The current visibility callback.
   */
  protected OnVisibilityChangeListener m_onVisibilityChangeListener = DUMMY_LISTENER;

  /**
   * A shared no-op listener lets the visibility callbacks call the listener without null checks.
   */
  private static final OnVisibilityChangeListener DUMMY_LISTENER = new OnVisibilityChangeListener()
  {
    @Override
    public void onVisibilityChange(boolean visible) { }
  };

  /**
   * The activity associated with this UI hider object.
   */
  protected Activity m_activity;

  /**
   * The {@link View} associated with this {@link com.garlero.ui.utils.SystemUiHiderBase}
   * object.
   */
  protected View m_anchorView;


  /**
   * Creates and returns an instance of {@link com.garlero.ui.utils.SystemUiHiderBase} that
   * is appropriate for this device. The object will be a
   * {@link com.garlero.ui.utils.SystemUiHiderKitKat},
   * {@link com.garlero.ui.utils.SystemUiHiderJellyBean},
   * {@link com.garlero.ui.utils.SystemUiHiderIceCreamSandwich}
   * or {@link com.garlero.ui.utils.SystemUiHider}
   * depending on the device.
   *
   * @param activity      The activity whose window's system UI should be
   *                      controlled by this class.
   * @param anchorView    The view on which
   *          {@link View#setSystemUiVisibility(int)} will be called.
   */
  public static SystemUiHiderBase getInstance(Activity activity, View anchorView)
  {
    // The thresholds are API levels: 19 is KitKat, 16 Jelly Bean and 14 Ice Cream Sandwich. The
    // newer hiders register their callback in their constructors; only the legacy hider needs a
    // separate setup() call.
    SystemUiHiderBase hider = null;
    if( 19 <= Build.VERSION.SDK_INT)
    {
      hider = new SystemUiHiderKitKat(activity, anchorView);
    }
    else if (16 <= Build.VERSION.SDK_INT)
    {
      hider = new SystemUiHiderJellyBean(activity, anchorView);
    }
    else if (14 <= Build.VERSION.SDK_INT)
    {
      hider = new SystemUiHiderIceCreamSandwich(activity, anchorView);
    }
    else
    {
      SystemUiHider legacyHider = new SystemUiHider(activity, anchorView);
      hider = legacyHider;
      legacyHider.setup();
    }
    return hider;
  }

  /**
   * Creates an instance of {@link com.garlero.ui.utils.SystemUiHiderBase}.
   *
   * @param activity      The activity whose window's system UI should be
   *                      controlled by this class.
   * @param anchorView    The view on which
   *          {@link View#setSystemUiVisibility(int)} will be called.
   */
  protected SystemUiHiderBase(Activity activity, View anchorView)
  {
    // Both references are kept for the lifetime of the hider, and subclasses apply their flags to
    // the anchor view.
    m_activity = activity;
    m_anchorView = anchorView;
  }

  /**
   * Switches to the full screen layout flags.
   */
  public abstract void enableFullScreenLayout();

  /**
   * Switches to the non full screen layout flags.
   */
  public abstract void disableFullScreenLayout();

  /**
   * Hides the system UI.
   */
  public abstract void hide();

  /**
   * Shows the system UI.
   */
  public abstract void show();


  /**
   * Returns whether the system UI is currently visible.
   */
  public boolean isVisible()
  {
    // Returns the cached value. In the Ice Cream Sandwich and Jelly Bean hiders it is set by the
    // visibility callback, not by hide() or show().
    return m_visible;
  }

  /**
   * Hides the system UI if it is visible, otherwise shows it.
   */
  public void toggle()
  {
    // The choice comes from the cached flag, so two toggles made before the callback arrives both
    // take the same branch.
    if( m_visible )
    {
      hide();
    }
    else
    {
      show();
    }
  }


  /**
   * Returns whether the full screen layout mode is active.
   */
  public boolean isFullScreenLayout()
  {
    return m_fullscreenLayout;
  }

  /**
   * Switches the full screen layout mode on or off.
   */
  public void toggleFullScreenLayout()
  {
    // In the Ice Cream Sandwich and Jelly Bean hiders this only swaps the flags that later hide()
    // and show() calls use; the bars stay as they are until then.
    if( m_fullscreenLayout )
    {
      disableFullScreenLayout();
    }
    else
    {
      enableFullScreenLayout();
    }
  }

  /**
   * Registers a visibility callback; null resets to a no-op listener.
   */
  public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener)
  {
    if( listener == null)
    {
      listener = DUMMY_LISTENER;
    }

    m_onVisibilityChangeListener = listener;
  }


  /**
   * A callback interface used to listen for system UI visibility changes.
   */
  public interface OnVisibilityChangeListener
  {
    /**
     * Called when the system chrome is made visible or hidden. Depending
     * on whether <code>visible</code> is true, navigation must be made
     * visible, respectively hidden.
     *
     * @param visible is the system navigation visible or hidden.
     */
    public  void onVisibilityChange(boolean visible);
  }
}
