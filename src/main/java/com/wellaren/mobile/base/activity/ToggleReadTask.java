/*
 * Flips the read flag of the item at a list position. The background step resolves the position
 * through getFeedItem, inverts the flag on the in-memory item, saves it with setItemRead and
 * refreshes the feed's stats. onPostExecute redraws the list, recounts the title and lowers
 * pendingLoads. A header position resolves to null, so only the UI refresh runs.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;

/**
 * Asynchronously toggle read
 */
final class ToggleReadTask extends AsyncTask {
	private BaseFeedItemActivity activity;

	ToggleReadTask(BaseFeedItemActivity activity) {
		this.activity = activity;

	}

	private Void toggleRead(Integer... positions) {
		try {
			// Only the first position is used; toggleRead in the activity passes a one-element
			// array.
			int position = positions[0];
			final FeedItem item = this.activity.getFeedItem(position);
			if (item != null) {
				if (item.getIsRead()) {
					item.setIsRead(false);
					this.activity.appContext.dataManager.setItemRead(item, false);
				} else {
					item.setIsRead(true);
					this.activity.appContext.dataManager.setItemRead(item, true);
				}
				// Feed stats are recomputed after the flag is saved, so they include the change.
				this.activity.appContext.dataManager.refreshFeedStats(item.getFeed().getFeedId());
			}

		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
		return null;
	}

	@Override
	protected final Void doInBackground(Object... objs) {
		// The cast holds because the activity passes an Integer array to execute, and the same
		// array arrives here.
		return toggleRead((Integer[]) objs);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Redraws rows from the changed item object; nothing is reloaded.
		this.activity.adapter.notifyDataSetChanged();

		this.activity.updateTitle();

		this.activity.pendingLoads--;
		if (this.activity.pendingLoads <= 0) {
			if (this.activity.getParent() != null)
				this.activity.getParent().setProgressBarIndeterminateVisibility(false);
			else
				this.activity.setProgressBarIndeterminateVisibility(false);
			this.activity.pendingLoads = 0;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.activity.pendingLoads++;
		if (this.activity.getParent() != null)
			this.activity.getParent().setProgressBarIndeterminateVisibility(true);
		else
			this.activity.setProgressBarIndeterminateVisibility(true);
	}

}
