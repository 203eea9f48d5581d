/*
 * Refreshes every configured source off the UI thread: onPreExecute shows progress, doInBackground
 * calls updateFeeds with the sources from appConfig, and onPostExecute hides progress and reports
 * the result.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.wellaren.mobile.log.ErrorLogger;
import com.polaroid.passion.android.R;

final class RefreshTask extends AsyncTask<Void, Integer, Boolean> {

    private MainActivity activity;

    RefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    private Boolean refreshInBackground() {
        boolean result = false;
        try {
            this.activity.context.dataManager.updateFeeds(this.activity.context.appConfig.getSources());
            // true is reached only when updateFeeds returns without throwing; any exception is
            // logged and leaves false.
            result = true;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        
        return result;
    }

    protected final void onPostExecute(Boolean success) {
        this.activity.hideProgress();
        if (!success) {
            Toast.makeText(this.activity,
                    this.activity.getString(R.string.standard_error_message), Toast.LENGTH_LONG)
                    .show();
        } else {
            // A success sets result code 1 for the caller, and a failure shows the standard error
            // toast instead.
            this.activity.setResult(1);
        }
    }

    protected final void onPreExecute() {
        this.activity.showProgress();
    }

	@Override
	protected Boolean doInBackground(Void... params) {
		return refreshInBackground();
	}
}
