/*
 * Process-wide holder that Android creates before any screen. onCreate builds the config,
 * settings, data access, theme, screen tracker, network helper and refresh manager in that order,
 * then opens the three image caches. Screens and receivers reach these through the public fields
 * after casting getApplication. The caches read the settings, so reloadCaches must run again after
 * the SD-card option changes. reloadSettings swaps in a new settings object, so code holding the
 * old one keeps its old values. Background refresh is an inexact repeating alarm that broadcasts
 * to BackgroundUpdateReceiver.
 */
package com.wellaren.mobile.context;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.wellaren.mobile.broadcastreceiver.BackgroundUpdateReceiver;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.manager.ActivityTracker;
import com.wellaren.mobile.manager.AppConfig;
import com.wellaren.mobile.manager.CacheLocation;
import com.wellaren.mobile.manager.ConnectionHelper;
import com.wellaren.mobile.manager.DataManager;
import com.wellaren.mobile.manager.ImageCache;
import com.wellaren.mobile.manager.RefreshManager;
import com.wellaren.mobile.manager.SettingsManager;
import com.wellaren.mobile.manager.ThemeManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * The application: holds the configuration, the user's settings, the data, the caches and the
 * state that the screens share.
 */
public class ApplicationContext extends Application {
	public AppConfig appConfig;
	public SettingsManager settings;
	public DataManager dataManager;
	public ThemeManager themeManager;
	public ActivityTracker tracker;
	public ConnectionHelper connectivityManager;
	public RefreshManager refreshManager;
	/**
	 * The list that the last loaded item screen shows; the detail screen moves through it.
	 */
	public List<FeedItem> feedItems;
	public Hashtable<Integer, Feed> feedMap;
	public ImageCache imageCache;
	public ImageCache thumbnailCache;
	public ImageCache faviconCache;
	public boolean inForeground;
	/**
	 * Broadcast action that tells open lists to reload.
	 */
	public String service2UiAction;
	public String lastTheme;

	@Override
	public void onCreate() {
		super.onCreate();
		// AppConfig and SettingsManager must exist before reloadCaches runs, because openCache
		// reads the application folder and the SD-card setting.
		appConfig = new AppConfig(this);
		settings = new SettingsManager(this);
		dataManager = new DataManager(this);
		themeManager = new ThemeManager(this);
		tracker = new ActivityTracker();
		connectivityManager = new ConnectionHelper(this);
		refreshManager = new RefreshManager(this);
		// The package name is the prefix, so the action is specific to this app's package; senders
		// and receivers must both build it from this field.
		service2UiAction = getPackageName() + ".SERVICE2UI";
		reloadCaches();
	}

	public void reloadSettings() {
		settings = new SettingsManager(this);
	}

	/**
	 * Points the caches at the SD card or the internal cache, as the settings say.
	 */
	public void reloadCaches() {
		imageCache = openCache("Image/");
		thumbnailCache = openCache("Thumbnail/");
		faviconCache = openCache("FavIcon/");
	}

	/**
	 * Each of the three caches shares the application folder and differs only by subfolder. The
	 * settings decide between the SD card and internal storage at the moment the cache is opened.
	 */
	private ImageCache openCache(String subDirectory) {
		ImageCache cache = new ImageCache(this, appConfig.getApplicationFolder());
		cache.setSubDirectory(subDirectory);
		cache.setCacheLocation(settings.isSdCardCacheEnabled() ? CacheLocation.SDCardCache : CacheLocation.LocalCache);
		return cache;
	}

	/**
	 * Moves the files of one cache folder from the other location to the given one.
	 */
	public void moveCache(CacheLocation location, String subDirectory) throws Exception {
		// The source is always the location opposite the target, so a move to the SD card reads
		// from the internal cache and the reverse.
		ImageCache source = new ImageCache(this, appConfig.getApplicationFolder());
		source.setCacheLocation(location == CacheLocation.SDCardCache ? CacheLocation.LocalCache : CacheLocation.SDCardCache);
		ImageCache target = new ImageCache(this, appConfig.getApplicationFolder());
		target.setCacheLocation(location);
		target.setSubDirectory(subDirectory);
		// listFiles returns null when the source folder is missing, which ends the loop with
		// nothing moved.
		File[] files = new File(source.getBasePath() + subDirectory).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// A file is deleted only when saveStream reports success, so a failed copy leaves the
			// original in place under the same name.
			if (target.saveStream(new FileInputStream(files[i]), files[i].getName())) {
				files[i].delete();
			}
		}
	}

	public int getActiveRefreshCount() {
		return refreshManager.getActiveCount();
	}

	/**
	 * Sets the alarm that refreshes the feeds at the interval of the settings.
	 */
	public void startBackgroundUpdate() {
		// The setting is in minutes. For example, 30 gives 1,800,000 ms, and the long literal
		// keeps the product out of int range. The first alarm fires one interval from now.
		long interval = settings.getUpdateInterval() * 60000L;
		((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval,
				getBackgroundUpdateIntent());
	}

	public void stopBackgroundUpdate() {
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(getBackgroundUpdateIntent());
	}

	private PendingIntent getBackgroundUpdateIntent() {
		// Built the same way each time, with request code 0 and no flags, so the intent that
		// stopBackgroundUpdate cancels matches the one that startBackgroundUpdate scheduled.
		return PendingIntent.getBroadcast(this, 0, new Intent(this, BackgroundUpdateReceiver.class), 0);
	}

	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException ex) {
			// The app's own package is installed while it runs, so this only turns the checked
			// exception into an unchecked one.
			throw new IllegalStateException(ex);
		}
	}

	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
