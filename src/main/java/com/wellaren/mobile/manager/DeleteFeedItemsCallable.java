/*
 * Deletes the feed items whose ids are in the given list, through the owner's feed item DAO, when
 * run; it returns null and lets SQLException reach the caller.
 */
package com.wellaren.mobile.manager;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

final class DeleteFeedItemsCallable implements Callable {

	private DataManager owner;

	private List feedItemIds;

	DeleteFeedItemsCallable(DataManager owner, List feedItemIds) {
		this.owner = owner;
		this.feedItemIds = feedItemIds;
	}

	public Object call() throws SQLException {
		Dao dao = owner.databaseHelper.getFeedItemDao();

		dao.deleteIds(feedItemIds);
		return null;
	}
}
