package com.garlero.ui.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * A {@link com.garlero.ui.utils.SystemUiHiderBase} for devices older than Ice Cream Sandwich,
 * which have no system UI visibility flags: it sets the window's full screen flags itself and
 * tells the listener at once. setup() must be called once after construction.
 */
public class SystemUiHider extends SystemUiHiderBase
{
  protected SystemUiHider(Activity activity, View anchorView)
  {
    super(activity, anchorView);
  }

  /**
   * Applies the current layout choice to the window.
   */
  public void setup()
  {
    if (m_fullscreenLayout)
    {
      enableFullScreenLayout();
    }
    else
    {
      disableFullScreenLayout();
    }
  }

  @Override
  public void enableFullScreenLayout()
  {
    m_activity.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    m_fullscreenLayout = true;
  }

  @Override
  public void disableFullScreenLayout()
  {
    m_activity.getWindow().setFlags(
            0,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    m_fullscreenLayout = false;
  }

  @Override
  public void hide()
  {
    m_activity.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    m_onVisibilityChangeListener.onVisibilityChange(false);
    m_visible = false;
  }

  @Override
  public void show()
  {
    m_activity.getWindow().setFlags(
            0,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    m_onVisibilityChangeListener.onVisibilityChange(true);
    m_visible = true;
  }
}
