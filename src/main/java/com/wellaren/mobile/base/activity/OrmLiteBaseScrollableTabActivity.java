package com.wellaren.mobile.base.activity;

import android.os.Bundle;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.wellaren.mobile.view.tabview.ScrollableTabActivity;

/**
 * Scrollable tab host that holds the app's database helper from create to destroy, as ORMLite's
 * own base activities do.
 */
public class OrmLiteBaseScrollableTabActivity<H extends OrmLiteSqliteOpenHelper> extends ScrollableTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each getHelper here is matched by the releaseHelper in onDestroy; OpenHelperManager
		// counts the two to know when to close the database.
		OpenHelperManager.getHelper(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Released only after super.onDestroy, so the helper stays open while the screen tears
		// down.
		OpenHelperManager.releaseHelper();
	}
}
