/*
 * Maps one row of the FeedItemCategory table, a link tying one FeedItem to one Category. Nothing
 * here makes a pair unique, so an item can link to several categories and a category to several
 * items.
 */
package com.wellaren.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "FeedItemCategory")
public class FeedItemCategory implements Serializable {

	private static final long serialVersionUID = -1873823823597307357L;

	@DatabaseField(generatedId = true, columnName = COLUMN_FEEDITEM_CATEGORY_ID, useGetSet = false)
	private Integer mFeedItemCategoryId;

	public final static String COLUMN_FEEDITEM_CATEGORY_ID = "FeedItemCategoryId";

	/**
	 * As a foreign field, only the referenced FeedItem's id is stored in FeedItemId. On load,
	 * ORMLite fills in an object holding just that id unless it is refreshed.
	 */
	@DatabaseField(columnName = COLUMN_FEEDITEM_ID, foreign = true, useGetSet = false)
	private FeedItem mFeedItem;

	public final static String COLUMN_FEEDITEM_ID = "FeedItemId";

	@DatabaseField(columnName = COLUMN_CATEGORY_ID, foreign = true, useGetSet = false)
	private Category mCategory;

	/**
	 * Same string as Category.COLUMN_CATEGORY_ID, used here as the name of the foreign-key column.
	 */
	public final static String COLUMN_CATEGORY_ID = "CategoryId";


	public Category getCategory() {
		return mCategory;
	}

	public FeedItem getFeedItem() {
		return mFeedItem;
	}

	public Integer getFeedItemCategoryId() {
		return mFeedItemCategoryId;
	}

	public void setCategory(Category category) {
		this.mCategory = category;
	}

	public void setFeedItem(FeedItem feedItem) {
		this.mFeedItem = feedItem;
	}

	public void setFeedItemCategoryId(Integer feedItemCategoryId) {
		this.mFeedItemCategoryId = feedItemCategoryId;
	}
}
