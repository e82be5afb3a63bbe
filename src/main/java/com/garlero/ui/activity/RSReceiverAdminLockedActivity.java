/*
 * Declares a device admin receiver that adds nothing beyond its log tag.
 */
package com.garlero.ui.activity;

import android.app.admin.DeviceAdminReceiver;

public class RSReceiverAdminLockedActivity extends DeviceAdminReceiver
{
  public final String TAG = getClass().getSimpleName();

}
