package com.garlero.dualdegrees.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This convenience class checks whether there is an active internet connection available
 * on the phone. The internet connection can be wifi, mobile data or anything else
 * as long as there is an active connection.
 */
public class Network {

    /**
     * No connection.
     */
    public static final int CONNECTION_NONE = 0;
    /**
     * There is an Internet connection.
     */
    public static final int CONNECTED = 1;
    /**
     * There is a WiFi Connection.
     */
    public static final int CONNECTION_WIFI = 2;
    /**
     * There is a Mobile Connection.
     */
    public static final int CONNECTION_MOBILE = 4;

    /**
     * Query for the internet connection.
     * @param context With this context the service can be queried.
     * @return The connection as not negative value. This can be e.g. {@link #CONNECTION_WIFI}, {@link
     * #CONNECTION_NONE}, etc..
     */
    public static int hasNetworkConnection(Context context) {
        // The result is a bit set. CONNECTED (1) is set for any connected network, plus WIFI (2)
        // or MOBILE (4) by type name. For example, Wi-Fi and mobile both up gives 1|2|4 = 7, so
        // callers must test bits rather than compare with ==.
        int returnValue = CONNECTION_NONE;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without a ConnectivityManager the result stays CONNECTION_NONE.
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.isConnected()) {
                    returnValue |= CONNECTED;
                    // A connected network of another type sets only CONNECTED.
                    if ("WIFI".equalsIgnoreCase(ni.getTypeName())) {
                        returnValue |= CONNECTION_WIFI;
                    } else if ("MOBILE".equalsIgnoreCase(ni.getTypeName())) {
                        returnValue |= CONNECTION_MOBILE;
                    }
                }
            }
        }
        return returnValue;
    }
}
