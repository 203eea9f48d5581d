/*
 * Deletes one feed item in the background, then updates the detail screen. onPreExecute shows the
 * loading view, doInBackground removes the item through the data manager, and onPostExecute drops
 * it from the shared feedItems list and moves to a valid neighbour.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;

final class DeleteFeedItemTask extends AsyncTask<Void, Void, Void> {

    private FeedItemDetailActivity activity;
    private FeedItem feedItem;

    public DeleteFeedItemTask(FeedItemDetailActivity activity,
            FeedItem feedItem) {
        this.activity = activity;
        this.feedItem = feedItem;
    }

    private Void deleteItemInBackground() {
        try {
            this.activity.appContext.dataManager.deleteFeedItem(this.feedItem);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return null;
    }

    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            // The in-memory list is updated whether or not the background delete succeeded,
            // because failures there are only logged.
            this.activity.appContext.feedItems.remove(this.feedItem);
            // An empty list closes the screen and returns at once, which also skips hideLoading.
            if (this.activity.appContext.feedItems.size() == 0) {
                this.activity.finish();
                return;
            }
            // The index is clamped into range: with 3 items and currentIndex 2, deleting that item
            // leaves size 2, so the index becomes 1 and the item before it is shown.
            if (this.activity.currentIndex >= this.activity.appContext.feedItems.size()) {
                this.activity.currentIndex = (-1 + this.activity.appContext.feedItems.size());
            }
            if (this.activity.currentIndex < 0) {
                this.activity.currentIndex = 0;
            }
            this.feedItem = this.activity.appContext.feedItems
                    .get(this.activity.currentIndex);
            if (this.feedItem != null) {
                this.activity.scrollToTop();
                this.activity.updateAdViews();
                this.activity.loadDetails();
                this.activity.selectGalleryItem();
            } else {
                this.activity.finish();
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        // This runs after a caught exception as well, so the loading view is hidden on that path.
        FeedItemDetailActivity.hideLoading(this.activity);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        FeedItemDetailActivity.showLoading(this.activity);
    }

	@Override
	protected Void doInBackground(Void... params) {
		return deleteItemInBackground();
	}
}
