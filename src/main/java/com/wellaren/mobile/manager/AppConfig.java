/*
 * Loads the app's settings once, when constructed: it reads the raw metadata resource, decrypts
 * the joined text with a Decryptor made from the fixed key, parses the result as a JSON object and
 * stores each setting as a string field, plus a list of HostEntry sources and a list of UserEntry
 * languages. Getters convert on every call: flags compare the lowercased text with "true", numbers
 * go through Integer.parseInt, and other values are returned as stored. Any failure while loading
 * is logged and swallowed, so settings read before the failure keep their values and the rest stay
 * null.
 */
package com.wellaren.mobile.manager;

import android.content.Context;

import com.wellaren.mobile.crypto.Decryptor;
import com.wellaren.mobile.download.HostEntry;
import com.wellaren.mobile.download.UserEntry;
import com.wellaren.mobile.log.ErrorLogger;
import com.polaroid.passion.android.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppConfig {

	// set metadataKey
	private String metadataKey = "tGXPTiBnTrRUABTHv2u1i2PqYZBOTuCa0y0mqfrMvz8cbteNJsDa7Ao8rKy9ZR1x";

	/**
	 * Used only in loadConfig, to open the raw resource.
	 */
	private Context context;

	/**
	 * Loading runs on the calling thread before the constructor returns, so every getter reads
	 * whatever state loadConfig left behind.
	 */
	public AppConfig(Context context) {
		this.context = context;
		loadConfig();
	}

	private String wakeLockTag;
	private String applicationFolder;
	private String eliteLink;
	private String contactUsEmail;
	private String shareUsLink;
	private String skipImageDimension;
	private String showMenuManageSources;
	private String showMenuHelpUs;
	private String articleShowSource;
	private String showAd;
	private String trialPeriod;
	private String admobPublisherId;
	private String adLocation;
	private String showTabLatest;
	private String showTabUnread;
	private String showTabStar;
	private String showTabPodcast;

	private String tabOnColor;
	private String tabOffColor;
	private String tabIconAlpha;

	private String showTabAll;
	private String showTabSource;
	private String showTabs;
	private String galleryNavigator;
	private String defaultTheme;
	private String defaultUpdateInterval;
	private String defaultAutoUpdate;

	/**
	 * Raw lists: sources holds HostEntry items and languages holds UserEntry items, each in the
	 * order of its JSON array.
	 */
	private List sources;
	private List languages;

	private void loadConfig() {
		try {
			StringBuilder buffer = new StringBuilder();
			InputStream is = context.getResources().openRawResource(R.raw.metadata);
			DataInputStream in = new DataInputStream(is);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			// read raw resource
			String strLine;
			// readLine drops line breaks, so lines are joined with nothing between them; a
			// resource holding "ab" and "cd" on two lines yields "abcd" for decryption.
			while ((strLine = br.readLine()) != null) {
				buffer.append(strLine);
			}
			in.close();
			br.close();
			is.close();

			// decrypt metadata
			Decryptor decryptor = new Decryptor(metadataKey);
			String metadata = decryptor.decrypt(buffer.toString());

			// The decrypted text must be a JSON object; anything else makes the JSONObject
			// constructor throw into the catch below.
			JSONObject config = new JSONObject(metadata);
			// getString throws when a key is missing, which jumps to the catch and leaves this
			// field and all those after it unset; the order of these lines decides which settings
			// survive such a failure.
			wakeLockTag = config.getString("CONFIG_WAKE_LOCK_TAG");
			applicationFolder = config.getString("CONFIG_APPLICATION_FOLDER");
			eliteLink = config.getString("CONFIG_ELITE_LINK");
			contactUsEmail = config.getString("CONFIG_CONTACT_US_EMAIL");
			shareUsLink = config.getString("CONFIG_SHARE_US_LINK");
			skipImageDimension = config.getString("CONFIG_SKIP_IMAGE_DIMENSION");
			showMenuManageSources = config.getString("CONFIG_SHOW_MENU_MANAGE_SOURCES");
			showMenuHelpUs = config.getString("CONFIG_SHOW_MENU_HELP_US");
			articleShowSource = config.getString("CONFIG_ARTICLE_SHOW_SOURCE");
			showAd = config.getString("CONFIG_SHOW_AD");
			trialPeriod = config.getString("CONFIG_TRIAL_PERIOD");
			admobPublisherId = config.getString("CONFIG_ADMOB_PUBLISHER_ID");
			showTabLatest = config.getString("CONFIG_SHOW_TAB_LATEST");
			showTabUnread = config.getString("CONFIG_SHOW_TAB_UNREAD");
			showTabStar = config.getString("CONFIG_SHOW_TAB_STAR");
			showTabPodcast = config.getString("CONFIG_SHOW_TAB_PODCAST");
			showTabAll = config.getString("CONFIG_SHOW_TAB_ALL");
			showTabSource = config.getString("CONFIG_SHOW_TAB_SOURCE");
			showTabs = config.getString("CONFIG_SHOW_TABS");
			defaultTheme = config.getString("CONFIG_DEFAULT_THEME");
			defaultUpdateInterval = config.getString("CONFIG_DEFAULT_UPDATE_INTERVAL");
			defaultAutoUpdate = config.getString("CONFIG_DEFAULT_AUTO_UPDATE");
			adLocation = config.getString("CONFIG_AD_LOCATION");
			galleryNavigator = config.getString("CONFIG_GALLERY_NAVIGATOR");
			tabOnColor = config.getString("CONFIG_TAB_ON_COLOR");
			tabOffColor = config.getString("CONFIG_TAB_OFF_COLOR");
			tabIconAlpha = config.getString("CONFIG_TAB_ICON_ALPHA");

			// The lists are built only after every scalar key has loaded, so a missing scalar key
			// leaves both lists null; a missing SOURCE array also leaves languages null.
			sources = new ArrayList();
			JSONArray jSources = config.getJSONArray("SOURCE");
			for (int i = 0; i < jSources.length(); i++) {
				HostEntry hostEntry = new HostEntry();
				// Each element needs Title and Url keys; a missing key ends loading, and the
				// entries already added stay in the list.
				hostEntry.title = jSources.getJSONObject(i).getString("Title");
				hostEntry.url = jSources.getJSONObject(i).getString("Url");
				sources.add(hostEntry);
			}

			// Each LANGUAGE element maps "Entry" to name and "Value" to code.
			languages = new ArrayList();
			JSONArray jLanguages = config.getJSONArray("LANGUAGE");
			for (int i = 0; i < jLanguages.length(); i++) {
				UserEntry languageEntry = new UserEntry();
				languageEntry.name = jLanguages.getJSONObject(i).getString("Entry");
				languageEntry.code = jLanguages.getJSONObject(i).getString("Value");
				languages.add(languageEntry);
			}
		} catch (Exception e) {
			// The constructor still completes after an error, so callers get an instance with
			// partial or null settings instead of an exception.
			ErrorLogger.logException(e);
		}
	}

	/**
	 * @return the tabOnColor
	 */
	public final String getTabOnColor() {
		return tabOnColor;
	}

	/**
	 * @return the tabOffColor
	 */
	public final String getTabOffColor() {
		return tabOffColor;
	}

	/**
	 * @return the tabIconAlpha
	 */
	public final boolean isTabIconAlpha() {
		// Lowercasing first makes "TRUE" and "True" count as true; any other text, such as "1" or
		// "yes", gives false, and an unloaded null field throws NullPointerException.
		return tabIconAlpha.toLowerCase().equals("true");
	}

	/**
	 * @return the applicationFolder
	 */
	public final String getApplicationFolder() {
		return applicationFolder;
	}

	/**
	 * @return the eliteLink
	 */
	public final String getEliteLink() {
		return eliteLink;
	}

	/**
	 * @return the contactUsEmail
	 */
	public final String getContactUsEmail() {
		return contactUsEmail;
	}

	/**
	 * @return the shareUsLink
	 */
	public final String getShareUsLink() {
		return shareUsLink;
	}

	/**
	 * @return the wakeLockTag
	 */
	public final String getWakeLockTag() {
		return wakeLockTag;
	}

	/**
	 * @return the skipImageDimension
	 */
	public final int getSkipImageDimension() {
		// Parsed on every call, not cached; "120" gives 120, while text that is not a whole number
		// throws NumberFormatException to the caller.
		return Integer.parseInt(skipImageDimension);
	}

	/**
	 * @return the showAd
	 */
	public final boolean isShowAd() {
		return showAd.toLowerCase().equals("true");
	}

	/**
	 * @return the adLocation
	 */
	public final String getAdLocation() {
		return adLocation;
	}

	/**
	 * @return the showMenuManageSources
	 */
	public final boolean isShowMenuManageSources() {
		return showMenuManageSources.toLowerCase().equals("true");
	}

	/**
	 * @return the showMenuHelpUs
	 */
	public final boolean isShowMenuHelpUs() {
		return showMenuHelpUs.toLowerCase().equals("true");
	}

	/**
	 * @return the articleShowSource
	 */
	public final boolean isArticleShowSource() {
		return articleShowSource.toLowerCase().equals("true");
	}

	/**
	 * @return the trialPeriod
	 */
	public final int getTrialPeriod() {
		// Same conversion as getSkipImageDimension: parsed anew on each call, and non-numeric text
		// throws NumberFormatException.
		return Integer.parseInt(trialPeriod);
	}

	/**
	 * @return the admobPublisherId
	 */
	public final String getAdmobPublisherId() {
		return admobPublisherId;
	}

	/**
	 * @return the showTabLatest
	 */
	public final boolean isShowTabLatest() {
		return showTabLatest.toLowerCase().equals("true");
	}

	/**
	 * @return the showTabUnread
	 */
	public final boolean isShowTabUnread() {
		return showTabUnread.toLowerCase().equals("true");
	}

	/**
	 * @return the showTabStar
	 */
	public final boolean isShowTabStar() {
		return showTabStar.toLowerCase().equals("true");
	}

	/**
	 * @return the showTabAll
	 */
	public final boolean isShowTabAll() {
		return showTabAll.toLowerCase().equals("true");
	}

	/**
	 * @return the showTabPodcast
	 */
	public final boolean isShowTabPodcast() {
		return showTabPodcast.toLowerCase().equals("true");
	}

	/**
	 * @return the showTabSource
	 */
	public final boolean isShowTabSource() {
		return showTabSource.toLowerCase().equals("true");
	}

	/**
	 * @return the showTabs
	 */
	public final String getShowTabs() {
		// Unlike the other show settings, this one is returned as raw text, not converted to a
		// boolean.
		return showTabs;
	}

	/**
	 * @return the galleryNavigator
	 */
	public final String getGalleryNavigator() {
		return galleryNavigator;
	}

	/**
	 * @return the defaultTheme
	 */
	public final String getDefaultTheme() {
		return defaultTheme;
	}

	/**
	 * @return the defaultUpdateInterval
	 */
	public final int getDefaultUpdateInterval() {
		// Parsed on each call like the other numeric settings.
		return Integer.parseInt(defaultUpdateInterval);
	}

	/**
	 * @return the defaultAutoUpdate
	 */
	public final boolean isDefaultAutoUpdate() {
		return defaultAutoUpdate.toLowerCase().equals("true");
	}

	/**
	 * @return the sources
	 */
	public final List getSources() {
		// Returns the list held by this object itself, so changes made by a caller are seen by
		// every later caller.
		return sources;
	}

	/**
	 * @return the languages
	 */
	public final List getLanguages() {
		return languages;
	}

}
