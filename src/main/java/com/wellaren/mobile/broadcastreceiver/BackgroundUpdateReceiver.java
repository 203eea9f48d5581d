package com.wellaren.mobile.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellaren.mobile.context.ApplicationContext;

/**
 * Runs the refresh of every feed each time the background update alarm goes off.
 */
public final class BackgroundUpdateReceiver extends BroadcastReceiver {

	/**
	 * Assumes the application object is an ApplicationContext; any other application class makes
	 * this cast throw.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		((ApplicationContext) context.getApplicationContext()).refreshManager.refreshAll();
	}
}
