/*
 * Sets one feed item's IsRead column by raw SQL, then refreshes its feed's stats through the
 * owner, so that the feed's counts follow the change.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetItemReadCallable implements Callable {

	private DataManager owner;

	private boolean read;

	private FeedItem item;

	SetItemReadCallable(DataManager owner, boolean read, FeedItem item) {
		this.owner = owner;
		this.read = read;
		this.item = item;
	}

	public Object call() throws SQLException {

		Dao dao = owner.databaseHelper.getFeedDao();
		// Both parameters are passed as strings: read true becomes "1", false becomes "0".
		dao.updateRaw("UPDATE FeedItem SET IsRead = ? WHERE FeedItemId = ?", (read == false) ? "0" : "1", String
				.valueOf(item.getFeedItemId()));
		
		owner.refreshFeedStats(item.getFeed().getFeedId());

		return null;
	}
}
