/*
 * Robolectric tests of the main screen's list tabs: item tabs and their rows, the source tab and
 * the feed items it opens, the long-press context menu, the hide read, show read and mark all read
 * menu entries, and reloads on the service broadcast. start configures the tabs with the star tab
 * enabled, seeds the fixture data and starts the main screen. tab switches to a tab and returns
 * its ListActivity, titles reads the rows back through the adapter, and longPress lays the list
 * out so its rows exist as children before pressing one. The tests rely on the seeded All order
 * A1, B1, A2, B2, A3, in which A3 is read and A2 is starred.
 */
package com.wellaren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.polaroid.passion.android.R;
import com.wellaren.mobile.activity.GalleryActivity;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.SourceItemActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ItemListsTest {
	private ApplicationContext app;
	private MainActivity main;

	private void start(String tabs) throws Exception {
		app = Fixture.configure("showTabs", tabs, "showTabStar", "true");
		Fixture.seed(app);
		main = Fixture.startMain();
	}

	private ListActivity tab(int position) {
		main.setCurrentTab(position);
		Fixture.idle();
		return (ListActivity) main.getCurrentActivity();
	}

	private static List<String> titles(ListActivity list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getListAdapter();
		// A missing adapter gives an empty list instead of a failure.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			// Source rows are Feed objects; any other row is cast to FeedItem and would throw if
			// it were not one.
			titles.add(row instanceof Feed ? ((Feed) row).getTitle() : ((FeedItem) row).getTitle());
		}
		return titles;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the row's drawable was created from, so star and favicon states can
	 * be compared by resource.
	 */
	private static int imageOf(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Long-presses the list row at the position and picks the context menu entry at the index.
	 */
	private static AlertDialog longPress(ListActivity list, int position, int entry) {
		ListView listView = list.getListView();
		// Without measure and layout the ListView has no child rows, and getChildAt would return
		// null.
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);
		// Clearing the dialog record means the latest dialog can only come from this press; a
		// press that opens no menu returns null.
		ShadowDialog.reset();
		// position is a child index, so a header view takes position 0 and shifts the items down
		// by one.
		listView.getChildAt(position).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// A negative entry only opens the menu and returns it without choosing anything.
		if (menu != null && entry >= 0) {
			shadowOf(menu).clickOnItem(entry);
		}
		return menu;
	}

	@Test
	public void itemTabsShowTheirItemsAndRows() throws Exception {
		start("ALL,LATEST,UNREAD,STAR,PODCAST");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// A 200x200 PNG stored under B1's thumbnail key is what makes B1's row show a thumbnail.
		app.imageCache.saveStream(new ByteArrayInputStream(png.toByteArray()), "b1thumb");

		ListActivity all = tab(0);
		assertEquals(List.of("A1", "B1", "A2", "B2", "A3"), titles(all));
		// The 4 of 5 here matches the four items on the Unread tab.
		assertEquals("Feed Reader (4/5)", main.getTitle().toString());
		View a1 = all.getListAdapter().getView(0, null, all.getListView());
		assertEquals("A1", text(a1, R.id.feeditem_item_title));
		assertEquals("Text of A1", text(a1, R.id.feeditem_item_snippet));
		assertTrue(text(a1, R.id.feeditem_item_pubdate).endsWith("(0 minutes ago)"));
		assertEquals("0:01:05 1.5MB Audio", text(a1, R.id.feeditem_item_podcasttxt));
		// A1 has no cached thumbnail, so its thumb view is gone, while its podcast line is shown.
		assertEquals(View.GONE, a1.findViewById(R.id.feeditem_item_thumb).getVisibility());
		View b1 = all.getListAdapter().getView(1, null, all.getListView());
		assertEquals(View.VISIBLE, b1.findViewById(R.id.feeditem_item_thumb).getVisibility());
		assertEquals(View.GONE, b1.findViewById(R.id.feeditem_item_podcasttxt).getVisibility());
		assertEquals(R.drawable.star_grey, imageOf(b1, R.id.feeditem_item_star));
		assertEquals(R.drawable.star_yellow, imageOf(all.getListAdapter().getView(2, null, all.getListView()), R.id.feeditem_item_star));

		// Tabs 1 to 4 are LATEST, UNREAD, STAR and PODCAST: every item, all but the read A3, only
		// the starred A2, and only A1, which has the podcast.
		assertEquals(List.of("A1", "B1", "A2", "B2", "A3"), titles(tab(1)));
		assertEquals(List.of("A1", "B1", "A2", "B2"), titles(tab(2)));
		assertEquals(List.of("A2"), titles(tab(3)));
		assertEquals(List.of("A1"), titles(tab(4)));
		// The gallery list, built on its own outside the tabs, lists all five items.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		Fixture.idle();
		assertEquals(List.of("A1", "B1", "A2", "B2", "A3"), titles(gallery));
	}

	@Test
	public void sourceTabListsFeedsAndOpensTheFeedsItems() throws Exception {
		start("SOURCE");
		ListActivity sources = tab(0);
		View alpha = sources.getListAdapter().getView(0, null, sources.getListView());
		// The feed row shows unread over total; the default rss_yellow favicon shows when no
		// favicon is cached.
		assertEquals("Alpha (2/3)", text(alpha, R.id.feed_item_title));
		assertEquals(R.drawable.rss_yellow, imageOf(alpha, R.id.feed_item_favicon));
		assertEquals(List.of("Alpha", "Beta"), titles(sources));

		// Tapping a feed starts SourceItemActivity, which lists only that feed's items.
		sources.getListView().performItemClick(alpha, 0, 0);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(SourceItemActivity.class.getName(), opened.getComponent().getClassName());
		SourceItemActivity items = Robolectric.buildActivity(SourceItemActivity.class, opened).setup().get();
		Fixture.idle();
		assertEquals(List.of("A1", "A2", "A3"), titles(items));

		// Emptying the feeds and sending the service broadcast reloads the tab with no rows and
		// the no_items text.
		app.dataManager.updateFeeds(List.of());
		app.sendBroadcast(new Intent(app.service2UiAction));
		Fixture.idle();
		assertEquals(List.of(), titles(sources));
		assertEquals(main.getString(R.string.no_items), ((TextView) sources.findViewById(R.id.feed_empty)).getText().toString());
		// After a header is added, position 0 is the header, and tapping it starts nothing.
		sources.getListView().addHeaderView(new TextView(sources));
		sources.getListView().performItemClick(null, 0, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void contextMenuOpensTogglesAndDeletes() throws Exception {
		start("ALL");
		ListActivity all = tab(0);
		FeedItem b1 = (FeedItem) all.getListAdapter().getItem(1);

		// Entry 1 marks the item read: B1 becomes read, the title drops to 3/5 and Beta's unread
		// count to 1.
		AlertDialog menu = longPress(all, 1, 1);
		assertEquals("B1", shadowOf(menu).getTitle().toString());
		Fixture.idle();
		assertTrue(app.dataManager.getItemsBySource(b1.getFeed().getFeedId()).get(0).getIsRead());
		assertEquals("Feed Reader (3/5)", main.getTitle().toString());
		assertEquals(1, app.dataManager.getFeeds().get(1).getUnreadCount());

		// Entry 2 stars the item, so the starred items become B1 and A2.
		longPress(all, 1, 2);
		Fixture.idle();
		assertEquals(List.of("B1", "A2"), titlesOf(app.dataManager.getStarredItems()));

		// The two delete presses (entry 3) both land on B1 as the list is not reloaded between
		// them; only B1 goes, and Beta is left with one item.
		longPress(all, 1, 3);
		longPress(all, 1, 3);
		Fixture.idle();
		assertEquals(List.of("A1", "A2", "B2", "A3"), titles(all));
		assertEquals(List.of("A1", "A2", "B2", "A3"), titlesOf(app.dataManager.getAllItems()));
		assertEquals(1, app.dataManager.getFeeds().get(1).getTotalCount());

		// Entry 0 opens the item, passing its id as the feeditemid extra.
		longPress(all, 0, 0);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("A1", app.feedItems.get(0).getTitle());
		assertEquals((int) app.feedItems.get(0).getFeedItemId(), opened.getExtras().getInt("feeditemid"));
	}

	@Test
	public void headerRowIsNotAnItem() throws Exception {
		start("ALL");
		ListActivity all = tab(0);
		all.getListView().addHeaderView(new TextView(all));
		// A long press on the header opens no menu, and position 1 is A1, which entry 2 stars.
		assertNull(longPress(all, 0, -1));
		assertEquals("A1", shadowOf(longPress(all, 1, 2)).getTitle().toString());
		Fixture.idle();
		assertTrue(app.dataManager.getAllItems().get(0).getIsStar());
	}

	@Test
	public void markAllReadAndHideReadFromTheMenu() throws Exception {
		start("ALL,UNREAD");
		ListActivity all = tab(0);
		ListAdapter adapter = all.getListAdapter();

		// Hide read filters the existing adapter in place, removing A3, and leaves the same
		// adapter object set.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_hide_read));
		Fixture.idle();
		assertEquals(List.of("A1", "B1", "A2", "B2"), titles(all));
		assertSame(adapter, all.getListAdapter());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_show_read));
		Fixture.idle();
		assertEquals(5, all.getListAdapter().getCount());

		ListActivity unread = tab(1);
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onPrepareOptionsMenu(menu);
		// On the Unread tab both hide read and show read are disabled.
		assertFalse(menu.findItem(R.id.main_menu_hide_read).isEnabled());
		assertFalse(menu.findItem(R.id.main_menu_show_read).isEnabled());

		// Mark all read empties the Unread tab and resets the first feed's unread count to zero.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_mark_all_read));
		Fixture.idle();
		assertEquals(List.of(), titles(unread));
		assertEquals(main.getString(R.string.no_items), ((TextView) unread.findViewById(R.id.feeditem_empty)).getText().toString());
		assertEquals(0, app.dataManager.getFeeds().get(0).getUnreadCount());
		assertTrue(app.dataManager.getAllItems().get(1).getIsRead());
	}

	@Test
	public void serviceBroadcastReloadsTheOpenList() throws Exception {
		start("ALL");
		ListActivity all = tab(0);
		// B0 is added to the second feed directly through the data manager; only the broadcast
		// makes the open All tab show it, and it is listed first.
		FeedItem item = new FeedItem();
		item.setFeed(app.dataManager.getFeeds().get(1));
		item.setTitle("B0");
		app.dataManager.insertFeedItems(List.of(item));
		app.sendBroadcast(new Intent(app.service2UiAction));
		Fixture.idle();
		assertEquals(List.of("B0", "A1", "B1", "A2", "B2", "A3"), titles(all));
	}

	private static List<String> titlesOf(List<FeedItem> items) {
		List<String> titles = new ArrayList<String>();
		for (FeedItem item : items) {
			titles.add(item.getTitle());
		}
		return titles;
	}
}
