/*
 * Flips the starred flag of one FeedItem that was chosen on the UI thread. The background step
 * inverts the flag on the item object and saves it by feed item id with setItemStarred.
 * onPostExecute redraws the adapter, recounts the title and lowers the shared pendingLoads
 * counter, hiding the spinner when it reaches zero. Unlike ToggleReadTask, feed stats are not
 * refreshed.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;

/**
 * Asynchronously toggle star
 */
final class ToggleStarTask extends AsyncTask {
	private BaseFeedItemActivity activity;
	private FeedItem item;

	public ToggleStarTask(BaseFeedItemActivity activity, FeedItem item) {
		this.activity = activity;
		this.item = item;
	}

	private Void toggleStar() {
		try {
			// A null item, as for the header row, skips the update, but the UI refresh still runs.
			if (this.item != null) {
				if (this.item.getIsStar()) {
					// The in-memory flag changes first, so the redraw shows the new state even if
					// saving fails and is only logged.
					this.item.setIsStar(false);
					this.activity.appContext.dataManager.setItemStarred(this.item.getFeedItemId(), false);
				} else {
					this.item.setIsStar(true);
					this.activity.appContext.dataManager.setItemStarred(this.item.getFeedItemId(), true);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}

		return null;
	}

	@Override
	protected final Void doInBackground(Object... objs) {
		return toggleStar();

	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The item was changed in place, so a redraw is enough and no reload is needed.
		activity.adapter.notifyDataSetChanged();
		activity.updateTitle();
		activity.pendingLoads--;
		if (activity.pendingLoads <= 0) {
			if (activity.getParent() != null)
				activity.getParent().setProgressBarIndeterminateVisibility(
						false);
			else
				activity.setProgressBarIndeterminateVisibility(false);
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
