package com.wellaren.mobile.manager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.DatabaseHelper;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and changes feeds and items; every change runs its Callable in one transaction. The item
 * lists leave out deleted items, newest first, and all but Unread leave out read items while the
 * user hides them.
 */
public final class DataManager {
	/**
	 * How many of the newest items the Latest list and the widget show.
	 */
	private static final long LATEST_COUNT = 50;

	DatabaseHelper databaseHelper;
	private ApplicationContext context;

	public DataManager(ApplicationContext context) {
		this.context = context;
		// Shares the one helper that OpenHelperManager hands out across the app.
		this.databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}

	/**
	 * Runs the callable in a transaction; a database failure comes back unchecked.
	 */
	Object run(Callable callable) {
		try {
			// The callable's changes commit together, or all roll back if it throws.
			return TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), callable);
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public void updateFeeds(List sources) {
		run(new SyncFeedsCallable(this, sources));
	}

	public void insertFeedItems(List feedItems) {
		run(new InsertFeedItemsCallable(this, feedItems));
	}

	public void setItemRead(FeedItem item, boolean read) {
		run(new SetItemReadCallable(this, read, item));
	}

	public void setItemStarred(int feedItemId, boolean starred) {
		run(new SetStarCallable(this, starred, feedItemId));
	}

	public void deleteFeedItem(FeedItem item) {
		run(new SetItemDeletedCallable(this, true, item));
	}

	/**
	 * Marks every item read.
	 */
	public void markAllRead() {
		run(new MarkAllReadCallable(this));
	}

	/**
	 * Counts the feed's items that are not deleted, and those of them that are unread.
	 */
	public void refreshFeedStats(int feedId) throws SQLException {
		String id = String.valueOf(feedId);
		// The same id fills all three placeholders. With 5 items, 1 of them deleted and 2 read,
		// TotalCount is 4 and UnreadCount 2.
		databaseHelper.getFeedDao().updateRaw("UPDATE Feed SET UnreadCount = (SELECT COUNT(*) FROM FeedItem WHERE FeedId = ? AND IsRead = 0 AND IsDeleted = 0), "
				+ "TotalCount = (SELECT COUNT(*) FROM FeedItem WHERE FeedId = ? AND IsDeleted = 0) WHERE FeedId = ?", id, id, id);
	}

	public void loadDescription(FeedItem item) {
		try {
			// List queries may leave descriptions out; this reads the stored text back into the
			// given item.
			FeedItem stored = (FeedItem) databaseHelper.getFeedItemDao().queryForId(item.getFeedItemId());
			item.setDescription(stored.getDescription());
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public List<Feed> getFeeds() {
		try {
			return databaseHelper.getFeedDao().queryBuilder().orderBy(Feed.COLUMN_TITLE, true).query();
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public List<FeedItem> getAllItems() {
		return getItems(null, null, context.settings.isHideRead(), null);
	}

	public List<FeedItem> getLatestItems() {
		return getItems(null, null, context.settings.isHideRead(), LATEST_COUNT);
	}

	public List<FeedItem> getUnreadItems() {
		// Passes false for hideRead: the IsRead filter already drops read items, so the setting
		// has no effect here.
		return getItems(FeedItem.COLUMN_IS_READ, false, false, null);
	}

	public List<FeedItem> getStarredItems() {
		return getItems(FeedItem.COLUMN_IS_STAR, true, context.settings.isHideRead(), null);
	}

	/**
	 * Items with an enclosure.
	 */
	public List<FeedItem> getPodcastItems() {
		// A null value means the enclosure link is set, not that it equals null.
		return getItems(FeedItem.COLUMN_ENCLOSURE_LINK, null, context.settings.isHideRead(), null);
	}

	public List<FeedItem> getItemsBySource(Integer feedId) {
		return getItems(FeedItem.COLUMN_FEED_ID, feedId, context.settings.isHideRead(), null);
	}

	public List<FeedItem> getWidgetItems() {
		return getLatestItems();
	}

	/**
	 * Items not deleted, newest first; a column with a null value selects the rows where that
	 * column is set.
	 */
	private List<FeedItem> getItems(String column, Object value, boolean hideRead, Long limit) {
		try {
			QueryBuilder builder = databaseHelper.getFeedItemDao().queryBuilder();
			Where where = builder.where().eq(FeedItem.COLUMN_IS_DELETED, false);
			// With no column there is no extra filter; a column with a null value gives IS NOT
			// NULL.
			if (column != null && value == null) {
				where.and().isNotNull(column);
			} else if (column != null) {
				where.and().eq(column, value);
			}
			if (hideRead) {
				where.and().eq(FeedItem.COLUMN_IS_READ, false);
			}
			// limit(null) leaves the query unlimited.
			return builder.orderBy(FeedItem.COLUMN_PUB_DATE, false).limit(limit).query();
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
