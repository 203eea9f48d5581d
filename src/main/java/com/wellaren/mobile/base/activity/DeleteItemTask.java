/*
 * Deletes one FeedItem in the background, then removes it from the list. The data manager deletes
 * the item and refreshes its feed's stats off the UI thread. On the UI thread the adapter drops
 * the item, the title is recounted, and the shared pendingLoads count decides the spinner. Errors
 * in either step are logged, not rethrown.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;

/**
 * Asynchronously delete an item.
 */
final class DeleteItemTask extends AsyncTask {
	private BaseFeedItemActivity activity;
	private FeedItem item;

	public DeleteItemTask(BaseFeedItemActivity activity, FeedItem item) {
		this.activity = activity;
		this.item = item;
	}

	private Void deleteItem() {
		try {
			this.activity.appContext.dataManager.deleteFeedItem(item);
			// Stats are refreshed after the delete so they are computed without the removed item.
			this.activity.appContext.dataManager.refreshFeedStats(item.getFeed().getFeedId());
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}

		return null;
	}

	@Override
	protected final Void doInBackground(Object... objs) {
		return deleteItem();

	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			// If the adapter was cleared by reload or resetAdapter, this throws and is only
			// logged.
			activity.adapter.remove(item);
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
		activity.updateTitle();
		activity.pendingLoads--;
		if (activity.pendingLoads <= 0) {
			if (activity.getParent() != null)
				activity.getParent().setProgressBarIndeterminateVisibility(
						false);
			else
				activity.setProgressBarIndeterminateVisibility(false);
			// Clamps the counter so an extra decrement cannot leave it negative.
			activity.pendingLoads = 0;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.pendingLoads++;
		if (activity.getParent() != null)
			activity.getParent().setProgressBarIndeterminateVisibility(true);
		else
			activity.setProgressBarIndeterminateVisibility(true);
	}

}
