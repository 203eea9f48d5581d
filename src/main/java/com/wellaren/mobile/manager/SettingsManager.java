/*
 * Reads and writes the user's settings in the default shared preferences, each under its own fixed
 * key, and every setter commits at once. A value that was never stored falls back to an AppConfig
 * default (theme, background update, interval), to the device locale (language) or to a fixed
 * value. The install date is the one setting written by a getter, on its first read.
 */
package com.wellaren.mobile.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wellaren.mobile.context.ApplicationContext;

import java.util.Date;
import java.util.Locale;

/**
 * The user's preferences, kept in the default shared preferences that the settings screen edits.
 * Settings that the user has not chosen yet read as the app's configured defaults.
 */
public final class SettingsManager {
	private SharedPreferences preferences;
	private AppConfig appConfig;

	public SettingsManager(ApplicationContext context) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.appConfig = context.appConfig;
	}

	public int getVersion() {
		// Reads 0 until setVersion has stored a version.
		return preferences.getInt("SETTINGS_VERSION", 0);
	}

	public void setVersion(int version) {
		// commit writes synchronously, so the value is stored when this returns.
		preferences.edit().putInt("SETTINGS_VERSION", version).commit();
	}

	public void setLastUpdateTime(long time) {
		preferences.edit().putLong("SETTINGS_LAST_UPDATE_TIME", time).commit();
	}

	public String getTheme() {
		return preferences.getString("SETTINGS_THEME", appConfig.getDefaultTheme());
	}

	public void setTheme(String theme) {
		preferences.edit().putString("SETTINGS_THEME", theme).commit();
	}

	public boolean isBackgroundUpdateEnabled() {
		return preferences.getBoolean("SETTINGS_BACKGROUND_UPDATE", appConfig.isDefaultAutoUpdate());
	}

	public void setBackgroundUpdateEnabled(boolean enabled) {
		preferences.edit().putBoolean("SETTINGS_BACKGROUND_UPDATE", enabled).commit();
	}

	/**
	 * @return minutes between two background updates
	 */
	public int getUpdateInterval() {
		// The interval is kept as text, which is how setUpdateInterval writes it; a default of 60
		// becomes "60" and parses back to 60, while text that is not a number makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(preferences.getString("SETTINGS_UPDATE_INTERVAL", String.valueOf(appConfig.getDefaultUpdateInterval())));
	}

	public void setUpdateInterval(int minutes) {
		preferences.edit().putString("SETTINGS_UPDATE_INTERVAL", String.valueOf(minutes)).commit();
	}

	public boolean isHideRead() {
		return preferences.getBoolean("SETTINGS_HIDE_READ", false);
	}

	public void setHideRead(boolean hideRead) {
		preferences.edit().putBoolean("SETTINGS_HIDE_READ", hideRead).commit();
	}

	public boolean isLicensed() {
		// Reads the same key that setTrialUnlocked writes.
		return preferences.getBoolean("SETTINGS_TRIAL_UNLOCKED", false);
	}

	public void setTrialUnlocked(boolean unlocked) {
		preferences.edit().putBoolean("SETTINGS_TRIAL_UNLOCKED", unlocked).commit();
	}

	/**
	 * The first call stores the current time; every later call returns that time.
	 */
	public Date getInstallDate() {
		if (!preferences.contains("SETTINGS_INSTALL_DATE")) {
			preferences.edit().putLong("SETTINGS_INSTALL_DATE", new Date().getTime()).commit();
		}
		// The 0L fallback is not reached, because the value was written just above if it was
		// absent.
		return new Date(preferences.getLong("SETTINGS_INSTALL_DATE", 0L));
	}

	public String getLanguage() {
		// Without a stored choice this is the device locale as Locale.toString gives it, such as
		// "en_US".
		return preferences.getString("SETTINGS_DISPLAY_LANGUAGE", Locale.getDefault().toString());
	}

	public void setLanguage(String language) {
		preferences.edit().putString("SETTINGS_DISPLAY_LANGUAGE", language).commit();
	}

	public boolean isSdCardCacheEnabled() {
		return preferences.getBoolean("SETTINGS_SDCARD_CACHE", false);
	}

	public int getWidgetIndex() {
		return preferences.getInt("SETTINGS_WIDGET_INDEX", 0);
	}

	public void setWidgetIndex(int index) {
		preferences.edit().putInt("SETTINGS_WIDGET_INDEX", index).commit();
	}
}
