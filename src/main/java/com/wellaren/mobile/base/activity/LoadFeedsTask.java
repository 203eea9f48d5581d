/*
 * Loads all feeds for BaseFeedActivity in the background and installs a new FeedAdapter. The
 * background step stores the list in activity.feeds and builds the adapter. onPostExecute sets
 * that adapter on the list, shows the empty view if there are no rows, refreshes the title and
 * lowers pendingLoads, hiding the parent's spinner at zero. onPreExecute hides the empty view and
 * raises the count.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.wellaren.mobile.adapter.FeedAdapter;
import com.wellaren.mobile.log.ErrorLogger;
import com.polaroid.passion.android.R;

/**
 * Asynchronously load feeds.
 */
final class LoadFeedsTask extends AsyncTask {
	private BaseFeedActivity activity;

	LoadFeedsTask(BaseFeedActivity activity) {
		this.activity = activity;

	}

	private Void loadFeeds() {
		// Runs off the UI thread, so the empty view is set on the UI thread.
		this.activity.feeds = this.activity.appContext.dataManager.getFeeds();

		try {
			// If getFeeds returned null, this throws and the catch logs it, leaving the previous
			// adapter in place.
			if (this.activity.feeds.size() == 0) {
				this.activity.runOnUiThread(new Runnable() {
					public void run() {
						TextView emptyView = (TextView) activity.findViewById(R.id.feed_empty);
						emptyView.setText(activity.getString(R.string.no_items));
					}
				});
			}
			this.activity.adapter = new FeedAdapter(this.activity, this.activity.feeds);

		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}

		return null;

	}

	@Override
	protected final Void doInBackground(Object... objs) {
		return loadFeeds();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		this.activity.setListAdapter(this.activity.adapter);

		// Also covers a load where no adapter was ever built.
		if (this.activity.adapter == null || this.activity.adapter.isEmpty()) {
			this.activity.emptyView.setVisibility(View.VISIBLE);
			this.activity.emptyView.setText(this.activity.getString(R.string.no_items));
		} 

		this.activity.updateTitle();
		this.activity.notifyAdapterChanged();
		this.activity.pendingLoads--;
		if (this.activity.pendingLoads <= 0) {
			// Unlike the item tasks, this one always targets the parent activity's spinner.
			this.activity.getParent().setProgressBarIndeterminateVisibility(false);
			this.activity.pendingLoads = 0;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The empty view is hidden while loading and shown again afterwards only if nothing is
		// listed.
		this.activity.emptyView.setVisibility(View.GONE);
		this.activity.pendingLoads++;
		this.activity.getParent().setProgressBarIndeterminateVisibility(true);
	}
}
