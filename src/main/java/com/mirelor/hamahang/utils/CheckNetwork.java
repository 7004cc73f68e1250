/*
 * Turns each received broadcast into a NetworkStatus event on the shared bus, with offline set to
 * the inverse of NetworkUtil's connectivity result, so subscribers learn of connectivity changes
 * without registering receivers themselves.
 */
package com.mirelor.hamahang.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirelor.hamahang.activity.MainActivity;

public class CheckNetwork extends BroadcastReceiver {

    /**
     * The activity argument is not stored; the receiver keeps no state.
     */
    public CheckNetwork(MainActivity mainActivity) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtil.getConnectivity(context)) {
            NetworkStatus offline = new NetworkStatus();
            offline.setOffline(false);
            BusProvider.getAnyBuss().post(offline);
        } else {
            NetworkStatus offline = new NetworkStatus();
            offline.setOffline(true);
            BusProvider.getAnyBuss().post(offline);
        }

    }

}
