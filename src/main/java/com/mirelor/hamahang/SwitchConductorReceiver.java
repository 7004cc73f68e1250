package com.mirelor.hamahang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirelor.hamahang.utils.BusProvider;


/**
 * The alarm RadioActivity arms for the next conductor's start lands here; the receiver is posted
 * on the bus, so an open radio screen runs switchConductor.
 */
public class SwitchConductorReceiver extends BroadcastReceiver {

	public SwitchConductorReceiver() {
	}

	 @Override public void onReceive(Context context, Intent intent) {
		BusProvider.getAnyBuss().post(this);
	}
}
