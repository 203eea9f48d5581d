/*
 * Deletes every FileCache row whose FeedItemId matches no row in FeedItem, with one raw SQL
 * statement through the owner's file cache DAO.
 */
package com.wellaren.mobile.manager;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class PurgeOrphanCacheCallable implements Callable {

	private DataManager owner;

	PurgeOrphanCacheCallable(DataManager owner) {
		this.owner = owner;
	}

	public Object call() throws SQLException {
		Dao dao = owner.databaseHelper.getFileCacheDao();
		
		dao.updateRaw("DELETE FROM FileCache WHERE FeedItemId NOT IN (SELECT FeedItemId FROM FeedItem)");

		return null;
	}
}
