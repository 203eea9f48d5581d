/*
 * Opens the SQLite file data.db through ORMLite and creates the Category, Feed, FeedItem and
 * FileCache tables on first open. It also hands out one cached DAO per entity class. Callers fetch
 * a DAO from a getter and run their queries through it. When DATABASE_VERSION differs from the
 * stored version, Android calls onUpgrade, which throws away those four tables with all their rows
 * and builds them again empty.
 */
package com.wellaren.mobile.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "data.db";
	/**
	 * Raising this number makes the next open of an existing database run onUpgrade.
	 */
	private static final int DATABASE_VERSION = 6;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Table DAOs
	 */
	private Dao mCategoryDao;
	private Dao mFeedDao;
	private Dao mFeedItemDao;
	private Dao mFileCacheDao;
	private Dao mFeedItemCategoryDao;

	/**
	 * Builds the DAO on the first call and returns the same instance afterwards; the other four
	 * getters follow this pattern for their own entity class.
	 */
	public Dao getCategoryDao() throws SQLException {
		if (this.mCategoryDao == null) {
			this.mCategoryDao = getDao(Category.class);
		}
		return this.mCategoryDao;
	}

	public Dao getFeedDao() throws SQLException {
		if (this.mFeedDao == null) {
			this.mFeedDao = getDao(Feed.class);
		}
		return this.mFeedDao;
	}

	public Dao getFeedItemCategoryDao() throws SQLException {
		if (this.mFeedItemCategoryDao == null) {
			this.mFeedItemCategoryDao = getDao(FeedItemCategory.class);
		}
		return this.mFeedItemCategoryDao;
	}

	public Dao getFeedItemDao() throws SQLException {
		if (this.mFeedItemDao == null) {
			this.mFeedItemDao = getDao(FeedItem.class);
		}
		return this.mFeedItemDao;
	}

	public Dao getFileCacheDao() throws SQLException {
		if (this.mFileCacheDao == null) {
			this.mFileCacheDao = getDao(FileCache.class);
		}
		return this.mFileCacheDao;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Category.class);
			TableUtils.createTable(connectionSource, Feed.class);
			TableUtils.createTable(connectionSource, FeedItem.class);
			TableUtils.createTable(connectionSource, FileCache.class);
		} catch (SQLException e) {
			// A failed creation is only logged and not rethrown, so construction and opening of
			// the helper still go on.
			Log.e(DatabaseHelper.class.getName(), "Unable to create datbases",
					e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors for tables that do not exist, so the drops go through
			// even if an earlier creation failed; onCreate then rebuilds the tables empty.
			TableUtils.dropTable(connectionSource, Category.class, true);
			TableUtils.dropTable(connectionSource, Feed.class, true);
			TableUtils.dropTable(connectionSource, FeedItem.class, true);
			TableUtils.dropTable(connectionSource, FileCache.class, true);
			this.onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(),
					"Unable to upgrade database from version " + oldVersion
							+ " to new " + newVersion, e);
		}
	}
}
