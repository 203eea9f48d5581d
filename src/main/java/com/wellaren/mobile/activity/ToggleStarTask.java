/*
 * Toggles the star on one feed item in the background: onPreExecute shows the loading view,
 * doInBackground flips the flag and stores it, and onPostExecute redraws the item header and hides
 * the loading view.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;

final class ToggleStarTask extends AsyncTask<Void, Void, Void> {
    private FeedItemDetailActivity activity;
    private FeedItem feedItem;

    public ToggleStarTask(FeedItemDetailActivity activity, FeedItem feedItem) {
        this.activity = activity;
        this.feedItem = feedItem;
    }

    private Void toggleStarInBackground() {
        try {
            // A null item is skipped, so the header is simply redrawn unchanged.
            if (this.feedItem != null) {
                if (this.feedItem.getIsStar()) {
                    // The in-memory flag is flipped before the database call, so if setItemStarred
                    // or intValue on a null id throws, the item keeps its new state and the
                    // exception is only logged.
                    this.feedItem.setIsStar(false);
                    this.activity.appContext.dataManager.setItemStarred(this.feedItem.getFeedItemId().intValue(), false);
                } else {
                    this.feedItem.setIsStar(true);
                    this.activity.appContext.dataManager.setItemStarred(this.feedItem.getFeedItemId().intValue(), true);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        return null;
    }

    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        FeedItemDetailActivity.bindItemHeader(this.activity);
        FeedItemDetailActivity.hideLoading(this.activity);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        FeedItemDetailActivity.showLoading(this.activity);
    }

	@Override
	protected Void doInBackground(Void... params) {
		return toggleStarInBackground();
	}
}
