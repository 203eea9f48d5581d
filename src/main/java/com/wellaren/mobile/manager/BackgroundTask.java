package com.wellaren.mobile.manager;

import android.os.AsyncTask;
import android.util.Log;

final class BackgroundTask
extends AsyncTask
{
	private BackgroundJob task;

	BackgroundTask(final BackgroundJob task) {
		super();
		this.task = task;
	}

	private Void doWork() {
		try {
			task.execute();
		}
		catch (Exception ex) {
			if (ex.getMessage() != null) {
				Log.v("wellaren", ex.getMessage());
			}
		}
		return null;
	}

	protected final Object doInBackground(final Object[] args) {
		return doWork();
	}

	protected final void onPostExecute(final Object result) {
	}
}
