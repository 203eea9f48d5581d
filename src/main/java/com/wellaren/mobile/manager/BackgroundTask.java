/*
 * Runs a BackgroundJob's execute() on an AsyncTask worker thread. Any exception is swallowed and
 * its message, if it has one, is logged under the "wellaren" tag; nothing runs on completion.
 */
package com.wellaren.mobile.manager;

import android.os.AsyncTask;
import android.util.Log;

final class BackgroundTask
extends AsyncTask
{
	private BackgroundJob job;

	BackgroundTask(final BackgroundJob job) {
		super();
		this.job = job;
	}

	private Void doWork() {
		try {
			job.execute();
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
