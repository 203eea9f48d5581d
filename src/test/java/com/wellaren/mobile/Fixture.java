package com.wellaren.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.download.HostEntry;
import com.wellaren.mobile.download.UserEntry;
import com.wellaren.mobile.manager.AppConfig;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

	/**
	 * Gives AppConfig the default test values, then the given field/value pairs, and reloads.
	 */
	public static ApplicationContext configure(Object... fieldsAndValues) throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (int i = 0; i < DEFAULTS.length; i += 2) {
			values.put(DEFAULTS[i], DEFAULTS[i + 1]);
		}
		values.put("sources", sources("Local", "http://127.0.0.1:9/none.xml"));
		List<UserEntry> languages = new ArrayList<UserEntry>();
		for (String[] language : new String[][] { { "English", "en" }, { "Deutsch", "de" }, { "Português (Brasil)", "pt_BR" } }) {
			UserEntry entry = new UserEntry();
			entry.username = language[0];
			entry.password = language[1];
			languages.add(entry);
		}
		values.put("languages", languages);
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			values.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		for (Map.Entry<String, Object> value : values.entrySet()) {
			Field field = AppConfig.class.getDeclaredField(value.getKey());
			field.setAccessible(true);
			field.set(app.appConfig, value.getValue());
		}
		app.reloadSettings();
		app.reloadCaches();
		return app;
	}

	/**
	 * Sources as the SOURCE array gives them: title, URL, title, URL...
	 */
	public static List<HostEntry> sources(String... titlesAndUrls) {
		List<HostEntry> sources = new ArrayList<HostEntry>();
		for (int i = 0; i < titlesAndUrls.length; i += 2) {
			HostEntry entry = new HostEntry();
			entry.host = titlesAndUrls[i];
			entry.address = titlesAndUrls[i + 1];
			sources.add(entry);
		}
		return sources;
	}

	/**
	 * An HTTP server on 127.0.0.1 that answers each path with its bytes and any other with 404.
	 */
	public static HttpServer serve(Map<String, byte[]> files) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	/**
	 * Starts MainActivity as the launcher does and runs what it posted.
	 */
	public static MainActivity startMain() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
