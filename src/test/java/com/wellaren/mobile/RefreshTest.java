/*
 * Robolectric tests of feed refresh against a local HttpServer that serves the files map: RSS 2.0
 * with an enclosure, Atom, ISO-8859-1 RSS, an image and a favicon, plus one source path that is
 * never served. They check that the feeds are synced with the configured sources, how fields are
 * parsed and stored, the image and favicon caches, the purging of deleted items, truncated
 * downloads, stopping a refresh and the alarm-driven background update. The server is started
 * before each test and stopped after it, and tests may change files or add a handler while it
 * runs; a later refresh sees the new content.
 */
package com.wellaren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Menu;

import com.polaroid.passion.android.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.DatabaseHelper;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.Md5Hasher;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
	/**
	 * Item one holds an escaped img tag with the relative src "/img.png"; item two has a
	 * 1572864-byte (1.5 × 1024 × 1024) audio enclosure with a duration of 1:05; item three's
	 * description is CDATA, kept as its raw text.
	 */
	static final String RSS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel><title>News</title>"
			+ "<item><title>First</title><link>http://h/1</link><description>&lt;p&gt;Look &lt;img src=\"/img.png\"&gt;&lt;/p&gt;</description>"
			+ "<pubDate>Sat, 12 Dec 2026 10:00:00 +0000</pubDate><author>ann@example.com</author></item>"
			+ "<item><title>Second</title><link>http://h/2</link><description>Plain</description><pubDate>Fri, 11 Dec 2026 10:00:00 GMT</pubDate>"
			+ "<enclosure url=\"http://h/a.mp3\" length=\"1572864\" type=\"audio/mpeg\"/><itunes:duration>1:05</itunes:duration></item>"
			+ "<item><title>Third</title><link>http://h/3</link><description><![CDATA[<b>bold</b> &amp; more]]></description><pubDate>Thu, 10 Dec 2026 10:00:00 +0000</pubDate></item>"
			+ "</channel></rss>";
	/**
	 * Two Atom entries: one with an alternate link, an updated time, a summary and an author; one
	 * with a published time at a +01:00 offset, escaped HTML content and an enclosure link.
	 */
	static final String ATOM = "<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Blog</title>"
			+ "<entry><title>Alpha</title><link rel=\"alternate\" href=\"http://h/a\"/><updated>2026-12-09T08:00:00Z</updated><summary>Sum</summary>"
			+ "<author><name>Bob</name></author></entry>"
			+ "<entry><title>Beta</title><link href=\"http://h/b\"/><published>2026-12-08T08:00:00.000+01:00</published>"
			+ "<content type=\"html\">&lt;i&gt;c&lt;/i&gt;</content><link rel=\"enclosure\" href=\"http://h/v.mp4\" type=\"video/mp4\" length=\"100\"/></entry>"
			+ "</feed>";
	/**
	 * Encoded as ISO-8859-1 when stored, so the accented title survives only if the parser honours
	 * the declared encoding.
	 */
	static final String LATIN = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><rss version=\"2.0\"><channel><title>Latin</title>"
			+ "<item><title>Café à la crème</title><link>http://h/c</link><pubDate>Wed, 9 Dec 2026 10:00:00 +0000</pubDate>"
			+ "<description>Grüße aus Zürich, ça va très bien. Déjà vu à Genève, où l'été est très chaud.</description></item></channel></rss>";

	private HttpServer server;
	private String url;
	/**
	 * Path to response body; tests may replace entries between refreshes.
	 */
	private Map<String, byte[]> files = new HashMap<String, byte[]>();
	private ApplicationContext app;

	@Before
	public void serve() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		files.put("/rss.xml", RSS.getBytes("UTF-8"));
		files.put("/atom.xml", ATOM.getBytes("UTF-8"));
		files.put("/latin.xml", LATIN.getBytes("ISO-8859-1"));
		files.put("/img.png", png.toByteArray());
		files.put("/favicon.ico", png.toByteArray());
		server = Fixture.serve(files);
		// Uses the port the server actually bound, read back from its address.
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private ApplicationContext configure() throws Exception {
		// Feeds are listed by title, so the four sources appear as Blog, Gone, Latin, News; Gone
		// points at a path that is never served.
		return Fixture.configure("showTabs", "ALL,SOURCE", "sources", Fixture.sources("News", url + "/rss.xml", "Blog", url + "/atom.xml", "Latin",
				url + "/latin.xml", "Gone", url + "/missing.xml"));
	}

	/**
	 * Starts the app with the feeds of the sources in place, as after its first start.
	 */
	private MainActivity startAfterTheFirstStart() throws Exception {
		app = configure();
		// Creating the feeds and storing the current version code makes the start that follows
		// behave as a later start, which fetches nothing, so refresh tests start with no items.
		app.dataManager.updateFeeds(app.appConfig.getSources());
		app.settings.setVersion(app.getVersionCode());
		return Fixture.startMain();
	}

	@Test
	public void firstStartSyncsFeedsWithSourcesAndFetchesThem() throws Exception {
		app = configure();
		// An older feed set, one renamed and one dropped, is replaced on the first start by the
		// four configured sources, and each is fetched.
		app.dataManager.updateFeeds(Fixture.sources("Old name", url + "/rss.xml", "Dropped", url + "/dropped.xml"));
		MainActivity main = Fixture.startMain();

		assertEquals(List.of("Blog 2/2", "Gone 0/0", "Latin 1/1", "News 3/3"), feeds(app));
		assertEquals(List.of("First", "Second", "Third", "Café à la crème", "Alpha", "Beta"), titles(app.dataManager.getAllItems()));
		// Six items in total, all unread.
		assertEquals("Feed Reader (6/6)", main.getTitle().toString());
	}

	@Test
	public void refreshAllStoresItemsImagesAndFavicons() throws Exception {
		MainActivity main = startAfterTheFirstStart();
		List<Runnable> queued = new ArrayList<Runnable>();
		// The refresh task is captured so the menu can be checked while it is pending.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);

		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_refresh_all));
		assertTrue(refreshShown(main, R.id.main_menu_stop_refresh));
		// Tasks started from now on run at once, so any work the captured refresh starts finishes
		// inside the run call below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		queued.remove(0).run();
		Fixture.idle();
		assertTrue(refreshShown(main, R.id.main_menu_refresh_all));
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

		List<FeedItem> items = app.dataManager.getAllItems();
		assertEquals(6, items.size());
		assertEquals(6, ((android.app.ListActivity) main.getCurrentActivity()).getListAdapter().getCount());
		FeedItem first = items.get(0);
		String image = Md5Hasher.md5("/img.png");
		assertEquals("ann@example.com", first.getAuthor());
		// Item two's time is 86400000 ms (one day) earlier, matching the one-day gap, so "GMT" and
		// "+0000" parse alike.
		assertEquals(1797069600000L, first.getPubDate().getTime());
		// The thumbnail key is the MD5 of the src exactly as written, "/img.png", and both the
		// image and the thumbnail cache hold it.
		assertEquals(image, first.getThumbnail());
		assertTrue(app.imageCache.exists(image) && app.thumbnailCache.exists(image));
		FeedItem second = items.get(1);
		// The duration "1:05" is stored in milliseconds: 65 s × 1000 = 65000.
		assertEquals("http://h/a.mp3 audio/mpeg 1572864 65000", second.getEnclosureLink() + " " + second.getEnclosureType() + " "
				+ second.getEnclosureLength() + " " + second.getEnclosureDuration());
		assertEquals(1796983200000L, second.getPubDate().getTime());
		// Text inside CDATA is stored as written, with &amp; left undecoded.
		assertEquals("<b>bold</b> &amp; more", items.get(2).getDescription());
		assertEquals("Bob http://h/a Sum 1796803200000", items.get(4).getAuthor() + " " + items.get(4).getLink() + " "
				+ items.get(4).getDescription() + " " + items.get(4).getPubDate().getTime());
		// Beta's time is 90000000 ms (25 h) before Alpha's: one day plus the one-hour +01:00
		// offset.
		assertEquals("<i>c</i> http://h/v.mp4 video/mp4 1796713200000", items.get(5).getDescription() + " " + items.get(5).getEnclosureLink()
				+ " " + items.get(5).getEnclosureType() + " " + items.get(5).getPubDate().getTime());
		Feed news = app.dataManager.getFeeds().get(3);
		// Unlike item images, the favicon key is the MD5 of the full favicon URL.
		assertEquals(Md5Hasher.md5(url + "/favicon.ico"), news.getFavIconUrlMD5());
		assertTrue(app.faviconCache.exists(news.getFavIconUrlMD5()));
		// The feed's time equals its newest item's time.
		assertEquals(1797069600000L, news.getPubDate().getTime());
	}

	@Test
	public void secondRefreshAddsNothingAndPurgesDeletedItemsGoneFromTheFeed() throws Exception {
		app = configure();
		Fixture.startMain();
		String image = Md5Hasher.md5("/img.png");
		// A deleted item still present in the feed is not added back by the next refresh, and its
		// image stays cached.
		app.dataManager.deleteFeedItem(app.dataManager.getAllItems().get(0));
		app.refreshManager.refreshAll();
		assertEquals(List.of("Blog 2/2", "Gone 0/0", "Latin 1/1", "News 2/2"), feeds(app));
		assertTrue(app.imageCache.exists(image));

		// The lazy pattern removes only the first item; once the deleted item is gone from the
		// feed, the refresh purges it.
		files.put("/rss.xml", RSS.replaceFirst("<item>.*?</item>", "").getBytes("UTF-8"));
		app.refreshManager.refreshAll();
		// The row count of 5 equals the visible items, so no row of the purged item remains, and
		// its image is removed from the cache.
		assertEquals(5, OpenHelperManager.getHelper(app, DatabaseHelper.class).getFeedItemDao().countOf());
		assertFalse(app.imageCache.exists(image));
		assertEquals(List.of("Blog 2/2", "Gone 0/0", "Latin 1/1", "News 2/2"), feeds(app));
	}

	@Test
	public void feedCutOffInsideAnItemStoresOnlyTheWholeItems() throws Exception {
		// The "+ 10" keeps "<title>Sec" (7 characters of tag plus 3), cutting the feed inside the
		// second item's title; only First is stored.
		files.put("/rss.xml", RSS.substring(0, RSS.indexOf("<title>Second") + 10).getBytes("UTF-8"));
		app = configure();
		Fixture.startMain();
		assertEquals(List.of("Blog 2/2", "Gone 0/0", "Latin 1/1", "News 1/1"), feeds(app));
		assertEquals(List.of("First", "Café à la crème", "Alpha", "Beta"), titles(app.dataManager.getAllItems()));
	}

	@Test
	public void stopRefreshEndsTheRefreshBeforeItsNextFeed() throws Exception {
		MainActivity main = startAfterTheFirstStart();
		List<Runnable> queued = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_refresh_all));
		// Stop is chosen while the refresh is still queued, so when it runs it ends before storing
		// anything.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_stop_refresh));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		queued.remove(0).run();
		Fixture.idle();
		assertTrue(app.dataManager.getAllItems().isEmpty());
		assertTrue(refreshShown(main, R.id.main_menu_refresh_all));
	}

	@Test
	public void imageCutOffMidDownloadIsNotKeptAsCached() throws Exception {
		byte[] png = files.get("/img.png");
		// The handler announces the full length but sends only half the bytes before closing.
		server.createContext("/img.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png, 0, png.length / 2);
			exchange.close();
		});
		app = configure();
		Fixture.startMain();
		// Every item is still stored; only the truncated image is left out of the cache.
		assertEquals(6, app.dataManager.getAllItems().size());
		assertFalse(app.imageCache.exists(Md5Hasher.md5("/img.png")));
	}

	@Test
	public void backgroundUpdateRunsTheRefreshAtTheSettingsInterval() throws Exception {
		MainActivity main = startAfterTheFirstStart();
		app.settings.setBackgroundUpdateEnabled(true);
		app.settings.setUpdateInterval(30);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_settings));
		// Feeding back the settings screen's result (code 0, no data) is what makes the main
		// screen schedule the alarm from the new settings.
		shadowOf((android.app.Activity) main).receiveResult(shadowOf((android.app.Activity) main).getNextStartedActivity(), 0, null);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The interval is in minutes: 30 × 60000 = 1800000 ms.
		assertEquals(30 * 60000L, alarm.getIntervalMs());
		// Firing the alarm's PendingIntent runs the same refresh, which stores all six items.
		alarm.operation.send();
		Fixture.idle();
		assertEquals(6, app.dataManager.getAllItems().size());

		app.stopBackgroundUpdate();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	private static boolean refreshShown(MainActivity main, int visibleId) {
		// A fresh menu is created and prepared on each call, so its visibility reflects the
		// current refresh state.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onPrepareOptionsMenu(menu);
		return menu.findItem(visibleId).isVisible();
	}

	private static List<String> feeds(ApplicationContext app) {
		List<String> feeds = new ArrayList<String>();
		for (Feed feed : app.dataManager.getFeeds()) {
			// Formats each feed as "title unread/total", e.g. "News 3/3".
			feeds.add(feed.getTitle() + " " + feed.getUnreadCount() + "/" + feed.getTotalCount());
		}
		return feeds;
	}

	/**
	 * Package-visible so other tests can reuse it.
	 */
	static List<String> titles(List<FeedItem> items) {
		List<String> titles = new ArrayList<String>();
		for (FeedItem item : items) {
			titles.add(item.getTitle());
		}
		return titles;
	}
}
