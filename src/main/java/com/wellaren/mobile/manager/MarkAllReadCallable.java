/*
 * Marks every feed item read and zeroes every feed's unread count, using two raw SQL updates run
 * one after the other. If the second update throws, items stay read while the counts keep their
 * old values.
 */
package com.wellaren.mobile.manager;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class MarkAllReadCallable implements Callable {

	private DataManager dataManager;

	MarkAllReadCallable(final DataManager dataManager) {
		super();
		this.dataManager = dataManager;
	}

	public final Object call() throws SQLException {
		Dao dao = dataManager.databaseHelper.getFeedDao();
		dao.updateRaw("UPDATE FeedItem SET IsRead = 1");
		dao.updateRaw("UPDATE Feed SET UnreadCount = 0");
		return null;
	}
}
