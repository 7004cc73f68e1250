package com.mirelor.hamahang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


/**
 * onReceive is empty, so any broadcast delivered here is ignored.
 */
public class SwitchConductorReceiver extends BroadcastReceiver {

	public SwitchConductorReceiver() {
	}

	 @Override public void onReceive(Context context, Intent intent) {
	}
}
