/*
 * Inserts each FileCache in the given list, in list order, through the file-cache DAO. It is
 * wrapped as a Callable so a caller can run the whole batch as one unit of work. Returns null once
 * the list is exhausted.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FileCache;
import com.j256.ormlite.dao.Dao;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class CreateFileCachesCallable implements Callable {
	private List fileCaches;
	private DataManager dataManager;

	CreateFileCachesCallable(final DataManager dataManager, final List fileCaches) {
		super();
		this.dataManager = dataManager;
		this.fileCaches = fileCaches;
	}

	public final Object call()
			throws Exception
	{
		Dao dao = this.dataManager.databaseHelper.getFileCacheDao();
		Iterator iterator = this.fileCaches.iterator();
		do
		{
			if (!iterator.hasNext())
			{
				return null;
			}
			FileCache fileCache = (FileCache)iterator.next();
			// create returns the number of rows inserted. Any count other than 1 aborts with a
			// bare Exception, so later items are never inserted.
			if (dao.create(fileCache) != 1)
			{
				throw new Exception();
			}
		}
		while (true);
	}
}
