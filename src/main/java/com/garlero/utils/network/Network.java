package com.garlero.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.garlero.utils.logging.RSLog;

/**
 * Network check-up utility class.
 */
public class Network {

    // Static
    public static final String TAG = Network.class.getSimpleName();
    
    // Bitmask
    public static final int CONNECTION_NONE = 0;
    /**
     * Values are distinct powers of two so OR-ing keeps every flag; Wi-Fi and mobile both up gives
     * 1|2|4 = 7.
     */
    public static final int CONNECTED = 1;
    public static final int CONNECTION_WIFI = 2;
    public static final int CONNECTION_MOBILE = 4;
    
    static {
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }

    /**
     * Constructor declared as private to prevent instantiation.
     */
    private Network() {
    }
    
    /**
     * Check if the phone has some active connection.
     * 
     * @param context the context
     * @return an int representing the state of the connections. The value is composed based on the predefined constants with a logical OR.
     */
    public static int hasNetworkConnection(Context context) {
        int returnValue = CONNECTION_NONE;
        
        // Check if the phone has some active network connections.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the result stays CONNECTION_NONE.
        if(cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.isConnected()) {
                    // Set for any connected network, so CONNECTED is present whenever another flag
                    // is.
                    returnValue |= CONNECTED;

                    // Deal with known connection types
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
