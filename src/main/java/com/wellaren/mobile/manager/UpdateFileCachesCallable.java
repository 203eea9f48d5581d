/*
 * Writes each FileCache in the list back through the file-cache DAO's entity update, in list
 * order, and returns null.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FileCache;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class UpdateFileCachesCallable implements Callable {
	private List fileCaches;
	private DataManager dataManager;

	UpdateFileCachesCallable(final DataManager dataManager, final List fileCaches) {
		super();
		this.dataManager = dataManager;
		this.fileCaches = fileCaches;
	}

	public final Object call() throws SQLException {
		Dao dao = dataManager.databaseHelper.getFileCacheDao();
		for (Iterator iterator = fileCaches.iterator(); iterator.hasNext();) {
			FileCache item = (FileCache) iterator.next();
			// The affected-row count is ignored, so an item with no matching row is skipped
			// silently. An SQLException stops the loop at that item.
			dao.update(item);
		}
		return null;
	}
}
