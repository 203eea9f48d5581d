package com.wellaren.mobile.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellaren.mobile.activity.Reloadable;

/**
 * Reloads an open screen when the background work reports new data.
 */
public final class Service2UiBroadcastReceiver extends BroadcastReceiver {
	private Reloadable reloadable;

	public Service2UiBroadcastReceiver(Reloadable reloadable) {
		this.reloadable = reloadable;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast received triggers one reload; the intent and its extras are not read.
		reloadable.reload();
	}
}
