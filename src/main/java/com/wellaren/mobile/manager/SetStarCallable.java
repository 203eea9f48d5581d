/*
 * Sets or clears the IsStar flag on one feed item with a parameterized raw SQL update. The flag
 * and item id are captured at construction.
 */
package com.wellaren.mobile.manager;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetStarCallable implements Callable {

	private DataManager dataManager;
	private boolean isStarred;
	private int feedItemId;

	SetStarCallable(final DataManager dataManager, final boolean isStarred, final int feedItemId) {
		super();
		this.dataManager = dataManager;
		this.isStarred = isStarred;
		this.feedItemId = feedItemId;
	}

	public final Object call() throws SQLException {
		Dao dao = this.dataManager.databaseHelper.getFeedDao();
		// The flag is bound as the string "1" or "0" and the id as its decimal text. An unmatched
		// id updates no rows and raises no error.
		dao.updateRaw("UPDATE FeedItem SET IsStar = ? WHERE FeedItemId = ?", isStarred == false ? "0":"1", String.valueOf(feedItemId));
		return null;
    }
}
