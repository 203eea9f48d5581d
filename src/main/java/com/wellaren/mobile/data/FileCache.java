/*
 * ORMLite row of the FileCache table. It links a cached file to its feed item through the source
 * URL, the file name in the cache and a downloaded flag that defaults to false.
 */
package com.wellaren.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One file of the image cache (named by the MD5 of its URL) that belongs to a feed item.
 */
@DatabaseTable(tableName = "FileCache")
public class FileCache implements Serializable {

	private static final long serialVersionUID = -5874823823597497352L;

	/**
	 * Generated on insert; there is no getter, so callers cannot read it through this class.
	 */
	@DatabaseField(generatedId = true, columnName = COLUMN_FILE_CACHE_ID, useGetSet = false)
	private Integer mFileCacheId;

	public final static String COLUMN_FILE_CACHE_ID = "FileCacheId";

	/**
	 * A plain int, not a foreign object, so the schema does not tie it to FeedItem rows. Being
	 * primitive, it always holds a value, and an unset id is 0.
	 */
	@DatabaseField(columnName = COLUMN_FEEDITEM_ID, canBeNull = false, useGetSet = false)
	private int mFeedItemId;

	public final static String COLUMN_FEEDITEM_ID = "FeedItemId";

	@DatabaseField(columnName = COLUMN_URL, useGetSet = false)
	private String mUrl;

	public final static String COLUMN_URL = "Url";

	@DatabaseField(columnName = COLUMN_FILE_NAME, useGetSet = false)
	private String mFileName;

	public final static String COLUMN_FILE_NAME = "FileName";

	/**
	 * There is only a setter; this class never reads the flag back.
	 */
	@DatabaseField(columnName = COLUMN_DOWNLOADED, useGetSet = false, defaultValue = "0")
	private boolean mDownloaded;

	public final static String COLUMN_DOWNLOADED = "Downloaded";

	public int getFeedItemId() {
		return mFeedItemId;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFeedItemId(int feedItemId) {
		this.mFeedItemId = feedItemId;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	public void setDownloaded(boolean downloaded) {
		this.mDownloaded = downloaded;
	}
}
