/*
 * Reloads BaseFeedItemActivity's items in the background and works out how they differ from what
 * the adapter already shows. loadItems picks the query from listType, stores the result in
 * appContext.feedItems, fills appContext.feedMap with every feed, and returns an ItemDiff that
 * onPostExecute applies on the UI thread. Change type 2 means a new adapter to install, 1 means
 * rows to add and remove, and 0 means the new flags were copied into the existing rows.
 */
package com.wellaren.mobile.base.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.wellaren.mobile.adapter.FeedItemAdapter;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.polaroid.passion.android.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

final class LoadItemsTask extends AsyncTask {
	private BaseFeedItemActivity activity;

	LoadItemsTask(BaseFeedItemActivity activity) {
		this.activity = activity;
	}

	private ItemDiff loadItems() {
		// Gallery reuses the latest-items query, and Source filters by activity.sourceId. A value
		// with no case here leaves feedItems as it was.
		switch (this.activity.listType) {
		case Latest:
			this.activity.appContext.feedItems = this.activity.appContext.dataManager.getLatestItems();
			break;
		case Unread:
			this.activity.appContext.feedItems = this.activity.appContext.dataManager.getUnreadItems();
			break;
		case Star:
			this.activity.appContext.feedItems = this.activity.appContext.dataManager.getStarredItems();
			break;
		case Podcast:
			this.activity.appContext.feedItems = this.activity.appContext.dataManager.getPodcastItems();
			break;
		case Gallery:
			this.activity.appContext.feedItems = this.activity.appContext.dataManager.getLatestItems();
			break;
		case Source:
			this.activity.appContext.feedItems = this.activity.appContext.dataManager.getItemsBySource(this.activity.sourceId);
			break;
		case All:
			this.activity.appContext.feedItems = this.activity.appContext.dataManager.getAllItems();
			break;
		}

		// preload feed object
		List feeds = this.activity.appContext.dataManager.getFeeds();
		if (this.activity.appContext.feedMap == null)
			this.activity.appContext.feedMap = new Hashtable<Integer, Feed>();
		for (Object obj : feeds) {
			Feed feed = (Feed) obj;
			this.activity.appContext.feedMap.put(feed.getFeedId(), feed);
		}

		ItemDiff itemDiff = null;

		try {
			// A null query result throws here; the catch logs it and returns null, so no diff is
			// applied.
			if (this.activity.appContext.feedItems.size() == 0) {
				this.activity.runOnUiThread(new Runnable() {
					public void run() {
						TextView emptyView = (TextView) activity.findViewById(R.id.feeditem_empty);
						emptyView.setText(activity.getString(R.string.no_items));
					}
				});
			} 

			// On the first load, or after reload or resetAdapter, a fresh adapter is built over
			// feedItems.
			if (this.activity.adapter == null) {
				this.activity.adapter = new FeedItemAdapter(this.activity, this.activity.appContext.feedItems);

				itemDiff = new ItemDiff(this.activity);
				itemDiff.changeType = 2; // switch the first time
			} else {
				itemDiff = new ItemDiff(this.activity);
				itemDiff.added = new ArrayList();
				itemDiff.removed = new ArrayList();

				// reset flag
				for (int i = 0; i < this.activity.adapter.getCount(); i++) {
					FeedItem item = (FeedItem) this.activity.adapter.getItem(i);
					item.setTempFlag(0);
				}

				boolean isDifferent = false;

				// match the loaded items against the items in the adapter
				for (FeedItem loadedItem : this.activity.appContext.feedItems) {
					boolean foundItem = false;
					for (int i = 0; i < this.activity.adapter.getCount(); i++) {
						FeedItem adapterItem = (FeedItem) this.activity.adapter.getItem(i);
						if (adapterItem.getFeedItemId().equals(loadedItem.getFeedItemId())) {
							foundItem = true;
							adapterItem.setIsDeleted(loadedItem.getIsDeleted());
							adapterItem.setIsRead(loadedItem.getIsRead());
							adapterItem.setIsStar(loadedItem.getIsStar());
							adapterItem.setTempFlag(1);
							break;
						}
					}
					if (!foundItem) {
						loadedItem.setTempFlag(1);
						itemDiff.added.add(loadedItem);
						isDifferent = true;
					}
				}

				// Example: the adapter holds ids 1, 2 and 3 and the query returns 2, 3 and 4; item
				// 4 is added, row 1 stays at 0 and is removed, and the change type is 1.
				for (int i = 0; i < this.activity.adapter.getCount(); i++) {
					FeedItem adapterItem = (FeedItem) this.activity.adapter.getItem(i);
					if (adapterItem.getTempFlag() == 0) {
						itemDiff.removed.add(adapterItem);
						isDifferent = true;
					}
				}

				if (isDifferent) {
					itemDiff.changeType = 1; // items are different (add or
												// remove an item)
				} else {
					itemDiff.changeType = 0; // items are the same
				}
			}

		} catch (Exception ex) {
			ErrorLogger.logException(ex);
			// Any failure discards the diff, so onPostExecute leaves the adapter rows as they are.
			itemDiff = null;
		}

		return itemDiff;
	}

	@Override
	protected final Object doInBackground(Object... objs) {
		return loadItems();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ItemDiff itemDiff = (ItemDiff) result;
		super.onPostExecute(itemDiff);

		// Change type 0 needs no add or remove; the copied flags are redrawn by
		// notifyAdapterChanged below.
		if (itemDiff != null && this.activity.adapter != null) {
			if (itemDiff.changeType == 2) {
				this.activity.setListAdapter(this.activity.adapter);
			} else if (itemDiff.changeType == 1) {
				for (Object obj : itemDiff.added) {
					FeedItem item = (FeedItem) obj;
					this.activity.adapter.add(item);
				}

				for (Object obj : itemDiff.removed) {
					FeedItem item = (FeedItem) obj;
					this.activity.adapter.remove(item);
				}
			}
		}

		if (this.activity.adapter == null || this.activity.adapter.isEmpty()) {
			this.activity.emptyView.setVisibility(View.VISIBLE);
			this.activity.emptyView.setText(this.activity.getString(R.string.no_items));
		} 

		this.activity.updateTitle();
		this.activity.notifyAdapterChanged();
		this.activity.pendingLoads--;
		if (this.activity.pendingLoads <= 0) {
			if (this.activity.getParent() != null)
				this.activity.getParent().setProgressBarIndeterminateVisibility(
						false);
			else
				this.activity.setProgressBarIndeterminateVisibility(false);
			// Reset to zero so extra decrements cannot leave the counter negative.
			this.activity.pendingLoads = 0;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.activity.emptyView.setVisibility(View.GONE);
		this.activity.pendingLoads++;
		if (this.activity.getParent() != null)
			this.activity.getParent().setProgressBarIndeterminateVisibility(true);
		else
			this.activity.setProgressBarIndeterminateVisibility(true);
	}
}
