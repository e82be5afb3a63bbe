/*
 * Stand-in for Google Play services (not served by any registry): the members this app calls.
 * connect() succeeds and calls the connection callbacks back on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
    public interface ConnectionCallbacks
    {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    /** The marker of an API that a client is built with. */
    public static final class Api
    {
    }

    public static class Builder
    {
        private final GoogleApiClient m_client;

        public Builder(Context context)
        {
            m_client = new GoogleApiClient(context);
        }

        public Builder addApi(Api api)
        {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
        {
            m_client.m_callbacks.add(callbacks);
            return this;
        }

        /**
         * The listener is dropped, and this stub never fails to connect, whereas the real client
         * records such listeners and calls them when a connection fails.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
        {
            return this;
        }

        public GoogleApiClient build()
        {
            return m_client;
        }
    }

    private final Context m_context;
    private final List<ConnectionCallbacks> m_callbacks = new ArrayList<>();
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private boolean m_connecting;
    private boolean m_connected;

    private GoogleApiClient(Context context)
    {
        m_context = context.getApplicationContext();
    }

    public Context getContext()
    {
        return m_context;
    }

    public void connect()
    {
        if (m_connected || m_connecting)
        {
            return;
        }
        m_connecting = true;
        m_handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!m_connecting)
                {
                    return;     // disconnected meanwhile
                }
                m_connecting = false;
                m_connected = true;
                for (ConnectionCallbacks callbacks : new ArrayList<>(m_callbacks))
                {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect()
    {
        m_connecting = false;
        m_connected = false;
    }

    public boolean isConnected()
    {
        return m_connected;
    }

    public boolean isConnecting()
    {
        return m_connecting;
    }
}
