/*
 * Robolectric tests of the main screen's start: the first start's init dialog, the default and
 * configured tabs, the visible menu entries, and a start on a database whose stored version is
 * older than the helper's. tabTitles reads the tab bar's labels and is package-visible so other
 * tests can reuse it.
 */
package com.wellaren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.polaroid.passion.android.R;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.UnreadActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

	@Test
	public void firstStartShowsInitDialogConfiguredTabsAndMenu() throws Exception {
		// Only sources are configured; with no showTabs setting the tabs come up as Unread, All
		// and Source, with Unread current.
		Fixture.configure("sources", Fixture.sources("Local", "http://127.0.0.1:9/feed.xml"));
		MainActivity activity = Fixture.startMain();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.init_message), shadowOf(dialog).getMessage().toString());
		assertEquals(List.of("Unread", "All", "Source"), tabTitles(activity));
		assertTrue(activity.getCurrentActivity() instanceof UnreadActivity);

		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		List<String> visible = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				visible.add(menu.getItem(i).getTitle().toString());
			}
		}
		// Menu entries are listed only if onPrepareOptionsMenu leaves them visible.
		assertEquals(List.of("Refresh all", "Mark all read", "Hide read", "Settings", "Help us"), visible);
	}

	@Test
	public void tabNamesAreTrimmedAndHelpUsFollowsTheConfig() throws Exception {
		// Spaces around the tab names are trimmed, and showMenuHelpUs=false hides the Help us
		// entry.
		Fixture.configure("showTabs", " SOURCE , ALL ", "showMenuHelpUs", "false");
		MainActivity activity = Fixture.startMain();

		assertEquals(List.of("Source", "All"), tabTitles(activity));
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.main_menu_help_us).isVisible());
	}

	@Test
	public void startOnAnOlderDatabaseRecreatesEveryTable() throws Exception {
		ApplicationContext app = Fixture.configure();
		Fixture.seed(app);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath(), null, 0);
		// Lowering the on-disk version by one makes the next start treat the database as older
		// than the helper's version.
		db.setVersion(db.getVersion() - 1);
		db.close();
		app = Fixture.configure();
		Fixture.startMain();
		DatabaseHelper helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
		// Both tables hold seeded rows before the downgrade; a total of zero shows both were
		// recreated empty.
		assertEquals(0, helper.getFeedItemDao().countOf() + helper.getFileCacheDao().countOf());
	}

	/**
	 * Local overload that returns the dialog shadow typed as ShadowAlertDialog, so getMessage is
	 * available without a cast.
	 */
	private static ShadowAlertDialog shadowOf(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog);
	}

	static List<String> tabTitles(MainActivity activity) {
		// Every child of the tab bar is read as a TextView; any other child would throw a
		// ClassCastException.
		LinearLayout bar = (LinearLayout) activity.findViewById(R.id.scrollable_tab_bar);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			titles.add(((TextView) bar.getChildAt(i)).getText().toString());
		}
		return titles;
	}
}
