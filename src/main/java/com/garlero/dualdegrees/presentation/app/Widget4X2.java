/*
 * Forwards each received broadcast with its action and extras to Service_Widget_Update via start,
 * leaving all of the widget update work to that service.
 */
package com.garlero.dualdegrees.presentation.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Widget4X2 extends BroadcastReceiver
{
    
    ////////////////////////////////////////////////////////////////////////
    // onReceive
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Start the service which will update the widget
        Service_Widget_Update.start(context.getApplicationContext(), intent);
    }
}
