/*
 * Maps one row of the Category table through ORMLite: a database-generated id, a unique non-null
 * name, and unread and total counts that default to 0. ORMLite reads and writes the fields
 * directly, not through the accessors. The public column-name constants are the same strings the
 * annotations use, so queries can name columns through them.
 */
package com.wellaren.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Category")
public class Category implements Serializable {

	private static final long serialVersionUID = -7874823823597497357L;

	/**
	 * Stays null until ORMLite inserts the row and stores the generated key here.
	 */
	@DatabaseField(generatedId = true, columnName = COLUMN_CATEGORY_ID, useGetSet = false)
	private Integer mCategoryId;

	public final static String COLUMN_CATEGORY_ID = "CategoryId";

	/**
	 * A second category with an equal name fails to insert because of the IDX_Category_Name unique
	 * index.
	 */
	@DatabaseField(columnName = COLUMN_NAME, canBeNull = false, uniqueIndex = true, uniqueIndexName = "IDX_Category_Name", useGetSet = false)
	private String mName;

	public final static String COLUMN_NAME = "Name";

	@DatabaseField(columnName = COLUMN_UNREAD_COUNT, useGetSet = false, defaultValue = "0")
	private int mUnreadCount;
	
	public final static String COLUMN_UNREAD_COUNT = "UnreadCount";

	@DatabaseField(columnName = COLUMN_TOTAL_COUNT, useGetSet = false, defaultValue = "0")
	private int mTotalCount;

	public final static String COLUMN_TOTAL_COUNT = "TotalCount";


	public Integer getCategoryId() {
		return mCategoryId;
	}

	public String getName() {
		return mName;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	public int getUnreadCount() {
		return mUnreadCount;
	}

	public void setCategoryId(Integer categoryId) {
		this.mCategoryId = categoryId;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setTotalCount(int totalCount) {
		this.mTotalCount = totalCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.mUnreadCount = unreadCount;
	}
}
