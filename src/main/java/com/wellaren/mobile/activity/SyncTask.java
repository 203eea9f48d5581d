/*
 * Marks every item read off the UI thread with progress shown around the work, then asks the
 * current tab to reload. A failure in markAllRead is only logged, so the refresh and hideProgress
 * still run.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.log.ErrorLogger;

final class SyncTask extends AsyncTask<Void, Void, Void> {

    private MainActivity activity;

    SyncTask(MainActivity activity) {
        this.activity = activity;
    }

    private Void doSync() {
        try {
            this.activity.context.dataManager.markAllRead();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return null;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return doSync();
    }

    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        ((TabContent) this.activity.getCurrentActivity()).refresh();
        this.activity.hideProgress();
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.showProgress();
    }
}
