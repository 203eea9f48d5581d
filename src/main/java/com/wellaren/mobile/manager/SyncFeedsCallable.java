/*
 * Makes the stored feeds match a list of HostEntry sources, pairing a source with a feed when the
 * feed's link equals the source url. The first pass creates a feed for each unmatched source and
 * copies a changed title onto a matched one; the second deletes each feed that no source names,
 * then its feed items. With sources A and B and stored feeds B and C, A is created, B is kept and
 * C is removed.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.download.HostEntry;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class SyncFeedsCallable implements Callable {

	private DataManager owner;

	private List sources;

	SyncFeedsCallable(DataManager owner, List sources) {
		this.owner = owner;
		this.sources = sources;
	}

	public Object call() throws SQLException {
		Dao feedDao = owner.databaseHelper.getFeedDao();
		Dao feedItemDao = owner.databaseHelper.getFeedItemDao();
		
		// Feeds created in the first loop join this list, so a later source with the same address
		// finds them; the removal loop keeps them, as each has its source.
		List feeds = feedDao.queryForAll();

		// add feed
		for (Iterator iterator = sources.iterator(); iterator.hasNext();) {
			HostEntry source = (HostEntry) iterator.next();
			boolean addNew = true;
			for (Iterator iterator2 = feeds.iterator(); iterator2.hasNext();) {
				Feed feed = (Feed) iterator2.next();
				// Only the first feed with this link is updated; the break stops the search there.
				if (feed.getLink().equals(source.url)) {
					addNew = false;
					// update
					if (!feed.getTitle().equals(source.title)) {
						feed.setTitle(source.title);
						feedDao.update(feed);
					}
					break;
				}
			}
			if (addNew) {
				Feed newFeed = new Feed();
				newFeed.setTitle(source.title);
				newFeed.setLink(source.url);
				feedDao.create(newFeed);
				feeds.add(newFeed);
			}
		}

		// remove feed
		for (Iterator iterator = feeds.iterator(); iterator.hasNext();) {
			Feed feed = (Feed) iterator.next();
			boolean isDelete = true;
			for (Iterator iterator2 = sources.iterator(); iterator2.hasNext();) {
				HostEntry source = (HostEntry) iterator2.next();
				if (feed.getLink().equals(source.url)) {
					isDelete = false;
					break;
				}
			}
			if (isDelete) {
				// The feed row goes first; its items are then found by the feed id that the
				// in-memory object still holds, and deleted one by one.
				feedDao.delete(feed);

				// delete all feed items
				List lstFeedItems = feedItemDao.queryForEq("FeedId", feed.getFeedId());
				for (Iterator iterator2 = lstFeedItems.iterator(); iterator2.hasNext();) {
					FeedItem feedItem = (FeedItem) iterator2.next();
					feedItemDao.delete(feedItem);
				}
			}
		}

		return null;
	}
}
