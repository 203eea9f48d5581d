/*
 * Sets one feed item's IsDeleted column by raw SQL, then refreshes its feed's stats through the
 * owner, so that the feed's counts follow the change.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetItemDeletedCallable implements Callable {

	private DataManager owner;

	private boolean deleted;

	private FeedItem item;

	SetItemDeletedCallable(DataManager owner, boolean deleted, FeedItem item) {
		this.owner = owner;
		this.deleted = deleted;
		this.item = item;
	}

	public Object call() throws SQLException {

		Dao dao = owner.databaseHelper.getFeedDao();
		// Both parameters are passed as strings: true becomes "1" and false becomes "0", and the
		// item id goes through String.valueOf.
		dao.updateRaw("UPDATE FeedItem SET IsDeleted = ? WHERE FeedItemId = ?", (deleted == false) ? "0" : "1", String
				.valueOf(item.getFeedItemId()));

		// The item must have its feed set, since the feed id comes from item.getFeed().
		owner.refreshFeedStats(item.getFeed().getFeedId());

		return null;
	}
}
