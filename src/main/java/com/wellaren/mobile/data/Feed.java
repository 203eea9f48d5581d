/*
 * ORMLite row of the Feed table. The id is generated on insert, the link may not be null, and the
 * unread and total counts default to zero. ORMLite reads and writes the fields directly rather
 * than through the accessors. The counts have no setters; DataManager.refreshFeedStats recomputes
 * them in SQL from the feed's items.
 */
package com.wellaren.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * One configured source; Link is the key that SyncFeedsCallable matches sources against.
 */
@DatabaseTable(tableName = "Feed")
public class Feed implements Serializable {

	/**
	 * Fixed so that serialized Feeds can still be read after the class changes.
	 */
	private static final long serialVersionUID = -3874823823597497351L;

	/**
	 * Null until the row is inserted; the database assigns it.
	 */
	@DatabaseField(generatedId = true, columnName = COLUMN_FEED_ID, useGetSet = false)
	private Integer mFeedId;

	/**
	 * DataManager's raw SQL spells FeedId, UnreadCount and TotalCount literally. Renaming one of
	 * these constants alone would break that update.
	 */
	public final static String COLUMN_FEED_ID = "FeedId";

	@DatabaseField(columnName = COLUMN_TITLE, useGetSet = false)
	private String mTitle;

	public final static String COLUMN_TITLE = "Title";

	/**
	 * canBeNull false makes an insert fail when no link is set.
	 */
	@DatabaseField(columnName = COLUMN_LINK, canBeNull = false, useGetSet = false)
	private String mLink;

	public final static String COLUMN_LINK = "Link";

	@DatabaseField(columnName = COLUMN_PUB_DATE, useGetSet = false)
	private Date mPubDate;

	public final static String COLUMN_PUB_DATE = "PubDate";

	@DatabaseField(columnName = COLUMN_FAVICON_URL_MD5, useGetSet = false)
	private String mFavIconUrlMD5;

	public final static String COLUMN_FAVICON_URL_MD5 = "FavIconUrlMD5";

	/**
	 * An int, so an unloaded count reads as 0. Items flagged deleted are not counted.
	 */
	@DatabaseField(columnName = COLUMN_UNREAD_COUNT, useGetSet = false, defaultValue = "0")
	private int mUnreadCount;

	public final static String COLUMN_UNREAD_COUNT = "UnreadCount";

	@DatabaseField(columnName = COLUMN_TOTAL_COUNT, useGetSet = false, defaultValue = "0")
	private int mTotalCount;

	public final static String COLUMN_TOTAL_COUNT = "TotalCount";

	public Integer getFeedId() {
		return mFeedId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getLink() {
		return mLink;
	}

	public Date getPubDate() {
		return mPubDate;
	}

	public String getFavIconUrlMD5() {
		return mFavIconUrlMD5;
	}

	public int getUnreadCount() {
		return mUnreadCount;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setLink(String link) {
		this.mLink = link;
	}

	public void setPubDate(Date pubDate) {
		this.mPubDate = pubDate;
	}

	public void setFavIconUrlMD5(String favIconUrlMD5) {
		this.mFavIconUrlMD5 = favIconUrlMD5;
	}
}
