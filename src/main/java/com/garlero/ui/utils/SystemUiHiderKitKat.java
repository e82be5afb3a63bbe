package com.garlero.ui.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;

/**
 * A {@link com.garlero.ui.utils.SystemUiHiderBase} for devices with KitKat or higher APIs:
 * the Jelly Bean hider, whose hidden bars stay hidden in sticky immersive mode, where a swipe shows
 * them for a moment only.
 */
@TargetApi(19)
public class SystemUiHiderKitKat extends SystemUiHiderJellyBean
{
  protected SystemUiHiderKitKat(Activity activity, View anchorView)
  {
    super(activity, anchorView);
  }

  @Override
  public void hide()
  {
    m_anchorView.setSystemUiVisibility(m_hideFlags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }
}
