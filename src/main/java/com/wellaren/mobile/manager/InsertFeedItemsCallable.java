/*
 * Inserts each FeedItem of the list in order through the owner's feed item DAO, calling prepare on
 * each one first; the callable returns null when every insert succeeds.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class InsertFeedItemsCallable implements Callable {

	private DataManager owner;

	private List list;

	InsertFeedItemsCallable(DataManager owner, List list) {
		this.owner = owner;
		this.list = list;
	}

	public Object call() throws Exception {
		Dao dao = owner.databaseHelper.getFeedItemDao();

		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			FeedItem feedItem = (FeedItem) iterator.next();

			// prepare feedItem for insert
			feedItem.prepare();

			// insert
			if (dao.create(feedItem) != 1) {
				// A create count other than 1 stops the loop at this item with a bare Exception;
				// items created before it are not undone here.
				throw new Exception();
			}
		}

		return null;
	}
}
