package com.garlero.dualdegrees.utils.in_app_billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the store's "purchases updated" broadcast and tells its listener, which then queries the
 * inventory again.
 */
public class IabBroadcastReceiver extends BroadcastReceiver
{
    public interface IabBroadcastListener
    {
        void receivedBroadcast();
    }

    private final IabBroadcastListener m_listener;

    public IabBroadcastReceiver(IabBroadcastListener listener)
    {
        m_listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (m_listener != null)
        {
            m_listener.receivedBroadcast();
        }
    }
}
