package com.wellaren.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.DatabaseHelper;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.download.HostEntry;
import com.wellaren.mobile.download.UserEntry;
import com.wellaren.mobile.manager.AppConfig;
import com.wellaren.mobile.manager.DataManager;
import com.wellaren.mobile.manager.LocaleHelper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper. The app's settings are hidden in res/raw/metadata, which nothing here decodes, so a
 * test gives the application's AppConfig its values itself, by reflection, and reloads, before it
 * starts a screen. Background tasks run at once on the calling thread.
 */
public final class Fixture {

	private static final String[] DEFAULTS = { "wakeLockTag", "test", "applicationFolder", "TestReader", "eliteLink",
			"http://127.0.0.1/elite", "contactUsEmail", "reader@example.com", "shareUsLink", "http://127.0.0.1/share",
			"skipImageDimension", "0", "showMenuManageSources", "false", "showMenuHelpUs", "true", "articleShowSource", "true",
			"showAd", "false", "trialPeriod", "30", "admobPublisherId", "unit", "adLocation", "FOOTER", "showTabLatest", "true",
			"showTabUnread", "true", "showTabStar", "false", "showTabPodcast", "true", "tabOnColor", "#FFFFFF", "tabOffColor",
			"#A0A0A0", "tabIconAlpha", "false", "showTabAll", "true", "showTabSource", "true", "showTabs", "UNREAD,ALL,STAR,SOURCE",
			"galleryNavigator", "AUTO", "defaultTheme", "LIGHT", "defaultUpdateInterval", "60", "defaultAutoUpdate", "false" };

	public static final String A1_IMAGE = "http://127.0.0.1:9/a1.png";
	public static final String LINK = "http://127.0.0.1:9/";

	/**
	 * Gives AppConfig the default test values, then the given field/value pairs, and reloads.
	 */
	public static ApplicationContext configure(Object... fieldsAndValues) throws Exception {
		// AsyncTasks then run on the calling thread, so their work is done before the next test
		// line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// ORMLite keeps its helper in a static, which outlives the test that opened it
		OpenHelperManager.getHelper(app, DatabaseHelper.class).close();
		OpenHelperManager.setHelper(null);
		app.dataManager = new DataManager(app);
		// Insertion order is kept and a later put replaces an earlier value, so a test's own pairs
		// override the defaults, sources and languages.
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		// DEFAULTS holds field name, value pairs. An odd length would throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < DEFAULTS.length; i += 2) {
			values.put(DEFAULTS[i], DEFAULTS[i + 1]);
		}
		values.put("sources", sources("Alpha", "http://127.0.0.1:9/a.xml", "Beta", "http://127.0.0.1:9/b.xml"));
		List<UserEntry> languages = new ArrayList<UserEntry>();
		for (String[] language : new String[][] { { "English", "en" }, { "Deutsch", "de" }, { "Português (Brasil)", "pt_BR" } }) {
			UserEntry entry = new UserEntry();
			entry.name = language[0];
			entry.code = language[1];
			languages.add(entry);
		}
		values.put("languages", languages);
		// Each value must have its field's type. An unknown name or a wrong type throws below.
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			values.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		for (Map.Entry<String, Object> value : values.entrySet()) {
			Field field = AppConfig.class.getDeclaredField(value.getKey());
			field.setAccessible(true);
			field.set(app.appConfig, value.getValue());
		}
		// Reloads only after every field is set, so settings and caches are built from the final
		// values.
		app.reloadSettings();
		app.reloadCaches();
		// A static, so without this a locale set in one test would reach the next.
		LocaleHelper.defaultLocale = null;
		return app;
	}

	/**
	 * Two feeds, Alpha and Beta, matching the configured sources, with items put through the app's
	 * own insert path: Alpha has A1 (by Ann Lee, an image, an audio enclosure of 65 s and 1572864 bytes), A2 (starred)
	 * and A3 (read); Beta has B1 (its thumbnail named b1thumb) and B2. Items are an hour apart, A1 the newest. The app then starts
	 * as it does after its first start.
	 */
	public static List<Feed> seed(ApplicationContext app) {
		// Below, index 0 is taken as Alpha and 1 as Beta.
		app.dataManager.updateFeeds(app.appConfig.getSources());
		List<Feed> feeds = app.dataManager.getFeeds();
		List<FeedItem> items = new ArrayList<FeedItem>();
		String[] titles = { "A1", "B1", "A2", "B2", "A3" };
		for (int i = 0; i < titles.length; i++) {
			FeedItem item = new FeedItem();
			item.setFeed(feeds.get(titles[i].startsWith("A") ? 0 : 1));
			item.setTitle(titles[i]);
			item.setLink(LINK + titles[i]);
			item.setDescription("<p>Text of <b>" + titles[i] + "</b></p>");
			// i hours back in the order of titles: A1 now, B1 1 h, A2 2 h, B2 3 h, A3 4 h.
			item.setPubDate(new Date(System.currentTimeMillis() - i * 3600000L));
			item.setIsStar(titles[i].equals("A2"));
			item.setIsRead(titles[i].equals("A3"));
			item.setThumbnail(titles[i].equals("B1") ? "b1thumb" : null);
			items.add(item);
		}
		// A1's own description carries the image URL the tests look for.
		items.get(0).setDescription("<p>Text of <b>A1</b><img src=\"" + A1_IMAGE + "\"></p>");
		items.get(0).setAuthor("Ann Lee ");
		items.get(0).setEnclosureLink("http://127.0.0.1:9/a1.mp3");
		items.get(0).setEnclosureType("audio/mpeg");
		// 1572864 bytes is 1.5 MiB, and 65000 ms is the 65 s duration.
		items.get(0).setEnclosureLength(1572864);
		items.get(0).setEnclosureDuration(65000);
		app.dataManager.insertFeedItems(items);
		for (Feed feed : feeds) {
			try {
				app.dataManager.refreshFeedStats(feed.getFeedId());
			} catch (Exception ex) {
				// Fails the test at once as an unchecked exception.
				throw new IllegalStateException(ex);
			}
		}
		app.settings.setVersion(app.getVersionCode());
		return app.dataManager.getFeeds();
	}

	/**
	 * Sources as the SOURCE array gives them: title, URL, title, URL...
	 */
	public static List<HostEntry> sources(String... titlesAndUrls) {
		List<HostEntry> sources = new ArrayList<HostEntry>();
		for (int i = 0; i < titlesAndUrls.length; i += 2) {
			HostEntry entry = new HostEntry();
			entry.title = titlesAndUrls[i];
			entry.url = titlesAndUrls[i + 1];
			sources.add(entry);
		}
		return sources;
	}

	/**
	 * An HTTP server on 127.0.0.1 that answers each path with its bytes and any other with 404.
	 */
	public static HttpServer serve(Map<String, byte[]> files) throws Exception {
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			// Length -1 means the response has no body, used for 404.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			// Closing the body ends the exchange even when nothing was written.
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		// The server keeps running until the caller stops it.
		server.start();
		return server;
	}

	/**
	 * Starts MainActivity as the launcher does and runs what it posted.
	 */
	public static MainActivity startMain() {
		return launchMain().get();
	}

	public static ActivityController<MainActivity> launchMain() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup takes the activity through create, start, post-create, resume and visible.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return controller;
	}

	public static void idle() {
		// Runs everything posted to the main looper so far.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
