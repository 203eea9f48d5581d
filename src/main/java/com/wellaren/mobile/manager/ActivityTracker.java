package com.wellaren.mobile.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that register, without keeping them alive, so they can be closed together.
 */
public final class ActivityTracker {
	private List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public synchronized void register(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	public synchronized void finishAll() {
		// Screens already collected come back null and are skipped; the list is cleared anyway, so
		// each registration is used only once.
		for (WeakReference<Activity> reference : activities) {
			Activity activity = reference.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
