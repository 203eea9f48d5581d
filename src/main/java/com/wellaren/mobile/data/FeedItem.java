/*
 * ORMLite row of the FeedItem table: one parsed article, tied to its Feed by a required, indexed
 * foreign key. FeedParser fills the text, date and enclosure fields, then prepare supplies the
 * defaults before insert. DataManager's lists filter on the read, star and deleted flags and on
 * the enclosure link. The description can be rendered into styled text with an image getter. A
 * temporary flag, never stored, lets a loader mark items in memory.
 */
package com.wellaren.mobile.data;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * One article of a feed; an item with an enclosure link is a podcast item.
 */
@DatabaseTable(tableName = "FeedItem")
public class FeedItem implements Serializable {

	private static final long serialVersionUID = -2874823823597497353L;

	/**
	 * Longest snippet that prepare derives from the description.
	 */
	private static final int SNIPPET_LENGTH = 200;

	/**
	 * Null until the row is inserted.
	 */
	@DatabaseField(generatedId = true, columnName = COLUMN_FEEDITEM_ID, useGetSet = false)
	private Integer mFeedItemId;

	public final static String COLUMN_FEEDITEM_ID = "FeedItemId";

	/**
	 * foreign true stores only the feed's id in the FeedId column. A queried item's Feed carries
	 * just that id until it is refreshed.
	 */
	@DatabaseField(columnName = COLUMN_FEED_ID, foreign = true, canBeNull = false, index = true, useGetSet = false)
	private Feed mFeed;

	public final static String COLUMN_FEED_ID = "FeedId";

	@DatabaseField(columnName = COLUMN_TITLE, useGetSet = false)
	private String mTitle;

	public final static String COLUMN_TITLE = "Title";

	@DatabaseField(columnName = COLUMN_LINK, useGetSet = false)
	private String mLink;

	public final static String COLUMN_LINK = "Link";

	@DatabaseField(columnName = COLUMN_DESCRIPTION, useGetSet = false)
	private String mDescription;

	public final static String COLUMN_DESCRIPTION = "Description";

	@DatabaseField(columnName = COLUMN_SNIPPET, useGetSet = false)
	private String mSnippet;

	public final static String COLUMN_SNIPPET = "Snippet";

	@DatabaseField(columnName = COLUMN_PUB_DATE, useGetSet = false)
	private Date mPubDate;

	public final static String COLUMN_PUB_DATE = "PubDate";

	@DatabaseField(columnName = COLUMN_AUTHOR, useGetSet = false)
	private String mAuthor;

	public final static String COLUMN_AUTHOR = "Author";

	@DatabaseField(columnName = COLUMN_ENCLOSURE_LINK, useGetSet = false)
	private String mEnclosureLink;

	public final static String COLUMN_ENCLOSURE_LINK = "EnclosureLink";

	@DatabaseField(columnName = COLUMN_ENCLOSURE_TYPE, useGetSet = false)
	private String mEnclosureType;

	public final static String COLUMN_ENCLOSURE_TYPE = "EnclosureType";

	/**
	 * An Integer so the parser can leave it null; prepare turns null into 0.
	 */
	@DatabaseField(columnName = COLUMN_ENCLOSURE_LENGTH, useGetSet = false, defaultValue = "0")
	private Integer mEnclosureLength;

	public final static String COLUMN_ENCLOSURE_LENGTH = "EnclosureLength";

	/**
	 * Play time in milliseconds.
	 */
	@DatabaseField(columnName = COLUMN_ENCLOSURE_DURATION, useGetSet = false, defaultValue = "0")
	private Integer mEnclosureDuration;

	public final static String COLUMN_ENCLOSURE_DURATION = "EnclosureDuration";

	@DatabaseField(columnName = COLUMN_IS_READ, useGetSet = false, defaultValue = "0")
	private boolean mIsRead;

	public final static String COLUMN_IS_READ = "IsRead";

	@DatabaseField(columnName = COLUMN_IS_STAR, useGetSet = false, defaultValue = "0")
	private boolean mIsStar;

	public final static String COLUMN_IS_STAR = "IsStar";

	@DatabaseField(columnName = COLUMN_IS_DELETED, useGetSet = false, defaultValue = "0")
	private boolean mIsDeleted;

	public final static String COLUMN_IS_DELETED = "IsDeleted";

	/**
	 * Name of the cached image shown as the item's thumbnail.
	 */
	@DatabaseField(columnName = COLUMN_THUMBNAIL, useGetSet = false)
	private String mThumbnail;

	public final static String COLUMN_THUMBNAIL = "Thumbnail";

	/**
	 * Not stored; LoadItemsTask marks with it the items seen in a reload.
	 */
	private int mTempFlag;

	/**
	 * Fills what the parser left empty before the item is inserted: the snippet from the
	 * description's text, the date it is first seen, and zero enclosure figures.
	 */
	public void prepare() {
		// The snippet is derived only once, and only when there is a description to derive it
		// from.
		if (mSnippet == null && mDescription != null) {
			// fromHtml strips the markup and emits U+FFFC, the object replacement character, for
			// embedded objects such as images. Those become spaces, and every run of whitespace
			// collapses to one space.
			String text = Html.fromHtml(mDescription).toString().replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim();
			// For example, 250 characters of text keep the first 200 plus "...", which makes 203.
			// htmlEncode then escapes the markup characters, so the stored snippet can be longer
			// than that.
			mSnippet = TextUtils.htmlEncode(text.length() > SNIPPET_LENGTH ? text.substring(0, SNIPPET_LENGTH) + "..." : text);
		}
		// With no description, the snippet is empty rather than null.
		if (mSnippet == null) {
			mSnippet = "";
		}
		if (mPubDate == null) {
			// An item with no date, or one no format could read, takes the time prepare runs.
			// Since lists sort by date descending, it shows among the newest.
			mPubDate = new Date();
		}
		if (mEnclosureLength == null) {
			mEnclosureLength = 0;
		}
		if (mEnclosureDuration == null) {
			mEnclosureDuration = 0;
		}
	}

	public Spanned getDescriptionSpanned(Html.ImageGetter imageGetter) {
		// A null description renders as empty text. With no tag handler, unknown tags are skipped.
		return Html.fromHtml(mDescription == null ? "" : mDescription, imageGetter, null);
	}

	public Integer getFeedItemId() {
		return mFeedItemId;
	}

	public Feed getFeed() {
		return mFeed;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getLink() {
		return mLink;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public Date getPubDate() {
		return mPubDate;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public String getEnclosureLink() {
		return mEnclosureLink;
	}

	public String getEnclosureType() {
		return mEnclosureType;
	}

	public Integer getEnclosureLength() {
		return mEnclosureLength;
	}

	public Integer getEnclosureDuration() {
		return mEnclosureDuration;
	}

	public boolean getIsRead() {
		return mIsRead;
	}

	public boolean getIsStar() {
		return mIsStar;
	}

	public boolean getIsDeleted() {
		return mIsDeleted;
	}

	public String getThumbnail() {
		return mThumbnail;
	}

	public int getTempFlag() {
		return mTempFlag;
	}

	public void setFeed(Feed feed) {
		this.mFeed = feed;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setLink(String link) {
		this.mLink = link;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public void setPubDate(Date pubDate) {
		this.mPubDate = pubDate;
	}

	public void setAuthor(String author) {
		this.mAuthor = author;
	}

	public void setEnclosureLink(String enclosureLink) {
		this.mEnclosureLink = enclosureLink;
	}

	public void setEnclosureType(String enclosureType) {
		this.mEnclosureType = enclosureType;
	}

	public void setEnclosureLength(Integer enclosureLength) {
		this.mEnclosureLength = enclosureLength;
	}

	public void setEnclosureDuration(Integer enclosureDuration) {
		this.mEnclosureDuration = enclosureDuration;
	}

	public void setIsRead(boolean isRead) {
		this.mIsRead = isRead;
	}

	public void setIsStar(boolean isStar) {
		this.mIsStar = isStar;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.mIsDeleted = isDeleted;
	}

	public void setThumbnail(String thumbnail) {
		this.mThumbnail = thumbnail;
	}

	/**
	 * Only kept in memory: ORMLite neither saves nor loads this value.
	 */
	public void setTempFlag(int tempFlag) {
		this.mTempFlag = tempFlag;
	}
}
