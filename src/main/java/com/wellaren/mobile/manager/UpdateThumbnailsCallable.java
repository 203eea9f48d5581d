/*
 * Stores each feed item's thumbnail in the FeedItem table, keyed by FeedItemId, with one
 * parameterized raw update per item.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class UpdateThumbnailsCallable implements Callable {
	private List<FeedItem> items;
	private DataManager dataManager;

	UpdateThumbnailsCallable(final DataManager dataManager, final List<FeedItem> items) {
		super();
		this.dataManager = dataManager;
		this.items = items;
	}

	public final Object call() throws SQLException {
		Dao dao = this.dataManager.databaseHelper.getFeedItemDao();
		for (Iterator<FeedItem> iterator = items.iterator(); iterator.hasNext();) {
			FeedItem item = iterator.next();
			// Items whose thumbnail is null are skipped, so the column is never set to null. Only
			// Thumbnail is written; the item's other fields are left as stored.
			if (item.getThumbnail() != null) {
				dao.updateRaw("UPDATE FeedItem SET Thumbnail = ? WHERE FeedItemId = ?", item.getThumbnail(), String.valueOf(item.getFeedItemId()));
			}
		}
		return null;
	}
}
