package com.mirelor.hamahang.utils;

import android.content.Context;

/**
 * The same connectivity check as NetworkUtils, under the name some callers use.
 */
public class NetworkUtil {
    public static final int TYPE_NOT_CONNECTED = NetworkUtils.TYPE_NOT_CONNECTED;

    public static int getConnectivityType(Context context) {
        return NetworkUtils.getConnectivityStatus(context);
    }

    public static boolean getConnectivity(Context context) {
        return getConnectivityType(context) != TYPE_NOT_CONNECTED;
    }
}
