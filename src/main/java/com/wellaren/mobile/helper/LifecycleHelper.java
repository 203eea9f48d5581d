package com.wellaren.mobile.helper;

import android.app.Activity;

import com.wellaren.mobile.context.ApplicationContext;

/**
 * Ties the app's other screens to the main screen: they are closed when it stops.
 */
public final class LifecycleHelper {
	private Activity activity;

	public LifecycleHelper(Activity activity) {
		this.activity = activity;
	}

	public void start() {
		((ApplicationContext) activity.getApplication()).tracker.register(activity);
	}

	/**
	 * Closes every registered screen, this one included if it registered, and empties the tracker.
	 */
	public void stop() {
		((ApplicationContext) activity.getApplication()).tracker.finishAll();
	}
}
