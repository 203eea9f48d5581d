/*
 * Robolectric tests that drive the settings screen, what happens on return from it, the display
 * language fallback, backup and restore, and the about and license screens. The app and main
 * fields are shared by the helpers: openSettings fills them on its first call in a test, then
 * opens settings through main's menu and builds that activity from the intent main started.
 * backFromSettings delivers a canceled result to main as if the user went back, so it needs
 * openSettings to have run first.
 */
package com.wellaren.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.TextView;

import com.polaroid.passion.android.R;
import com.wellaren.mobile.activity.AboutActivity;
import com.wellaren.mobile.activity.BackupRestoreActivity;
import com.wellaren.mobile.activity.LicenseActivity;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.SettingsActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.CacheLocation;
import com.wellaren.mobile.manager.LocaleHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private ApplicationContext app;
	private MainActivity main;

	/**
	 * JUnit makes a new instance for each test, so main starts null in every test; later calls in
	 * the same test reuse the same app and main and only reopen settings.
	 */
	private SettingsActivity openSettings() throws Exception {
		if (main == null) {
			app = Fixture.configure("showTabs", "ALL");
			Fixture.seed(app);
			main = Fixture.startMain();
		}
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_settings));
		// The settings activity is built from the very intent main started, so it sees whatever
		// main put into it.
		return Robolectric.buildActivity(SettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private void backFromSettings() {
		// RESULT_CANCELED with no data is what a plain back press gives; the checks after each
		// call show main acts on the return even then.
		shadowOf((Activity) main).receiveResult(new Intent(main, SettingsActivity.class), Activity.RESULT_CANCELED, null);
		Fixture.idle();
	}

	private static Preference preference(PreferenceActivity activity, String key) {
		return activity.findPreference(key);
	}

	@Test
	public void settingsScreenStoresWhatTheSettingsRead() throws Exception {
		SettingsActivity settings = openSettings();
		ListPreference language = (ListPreference) preference(settings, "SETTINGS_DISPLAY_LANGUAGE");
		// Entries and values pair by index, so choosing "Deutsch" stores "de".
		assertArrayEquals(new CharSequence[] { "English", "Deutsch", "Português (Brasil)" }, language.getEntries());
		assertArrayEquals(new CharSequence[] { "en", "de", "pt_BR" }, language.getEntryValues());
		language.setValue("de");
		((ListPreference) preference(settings, "SETTINGS_THEME")).setValue("DARK");
		((CheckBoxPreference) preference(settings, "SETTINGS_BACKGROUND_UPDATE")).setChecked(true);
		((ListPreference) preference(settings, "SETTINGS_UPDATE_INTERVAL")).setValue("180");
		((CheckBoxPreference) preference(settings, "SETTINGS_SDCARD_CACHE")).setChecked(true);
		// The five read-backs are joined into one string in the order they were set, so a single
		// assert checks them all.
		assertEquals("de DARK true 180 true", app.settings.getLanguage() + " " + app.settings.getTheme() + " "
				+ app.settings.isBackgroundUpdateEnabled() + " " + app.settings.getUpdateInterval() + " " + app.settings.isSdCardCacheEnabled());
	}

	@Test
	public void backFromSettingsMovesTheCachesRefreshesAndRestartsOnANewLanguage() throws Exception {
		SettingsActivity settings = openSettings();
		File internal = app.getCacheDir();
		File external = new File(Environment.getExternalStorageDirectory(), "TestReader/Cache");
		String[] folders = { "Image", "FavIcon", "Podcast", "Thumbnail" };
		for (String folder : folders) {
			new File(internal, folder).mkdirs();
			// Each file holds its own folder name, so after a move, Image/file reading "Image"
			// shows it came from the right place.
			Files.write(new File(internal, folder + "/file").toPath(), folder.getBytes());
		}
		// The adapter is kept to check by identity later that main built a new one rather than
		// reusing it.
		ListActivity list = (ListActivity) main.getCurrentActivity();
		Object adapter = list.getListAdapter();

		((CheckBoxPreference) preference(settings, "SETTINGS_SDCARD_CACHE")).setChecked(true);
		backFromSettings();
		for (String folder : folders) {
			assertEquals(folder, new String(Files.readAllBytes(new File(external, folder + "/file").toPath())));
			// The source file must be gone, so the caches are moved, not copied.
			assertFalse(new File(internal, folder + "/file").exists());
		}
		assertEquals(CacheLocation.SDCardCache, app.imageCache.getCacheLocation());
		assertNotSame(adapter, list.getListAdapter());
		// The exact title depends on what Fixture.seed put into the data.
		assertEquals("Feed Reader (4/5)", main.getTitle().toString());
		// A cache location change alone must not end main; only the language change below does.
		assertFalse(main.isFinishing());

		// Second round: turning the card cache off must bring every file back to internal storage.
		settings = openSettings();
		((CheckBoxPreference) preference(settings, "SETTINGS_SDCARD_CACHE")).setChecked(false);
		backFromSettings();
		for (String folder : folders) {
			assertTrue(new File(internal, folder + "/file").exists());
		}
		assertEquals(CacheLocation.LocalCache, app.imageCache.getCacheLocation());
		assertFalse(main.isFinishing());

		// Third round: a new language shows the restart toast, ends main and switches the default
		// locale.
		settings = openSettings();
		((ListPreference) preference(settings, "SETTINGS_DISPLAY_LANGUAGE")).setValue("de");
		backFromSettings();
		assertEquals(main.getString(R.string.restart_application), ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
		assertEquals("de", LocaleHelper.defaultLocale.toString());
	}

	@Test
	public void languageFallsBackToItsLanguagePartThenEnglish() throws Exception {
		ApplicationContext app = Fixture.configure();
		// Each pair is input then expected result: "pt_BR" is offered and kept; "de_AT" is not,
		// but its language part "de" is; "pt_PT" gives "pt", which is not offered alone, so it
		// ends at "en"; "xx" goes straight to "en".
		String[][] cases = { { "pt_BR", "pt_BR" }, { "de_AT", "de" }, { "pt_PT", "en" }, { "xx", "en" } };
		for (String[] pair : cases) {
			app.settings.setLanguage(pair[0]);
			// Clears the static value left by the previous case, so the checks below reflect only
			// this case.
			LocaleHelper.defaultLocale = null;
			LocaleHelper.applyLocale(app);
			// The stored setting is rewritten to the fallback too, not just the locale in use.
			assertEquals(pair[1], app.settings.getLanguage());
			assertEquals(pair[1], LocaleHelper.defaultLocale.toString());
			assertEquals(pair[1], Locale.getDefault().toString());
		}
	}

	@Test
	public void backsUpAndRestoresTheDatabaseAndSettings() throws Exception {
		SettingsActivity settings = openSettings();
		// Calls the click handler with the screen that holds the preference, as a real tap would.
		settings.onPreferenceTreeClick((PreferenceScreen) preference(settings, "SETTINGS_BACKUPRESTORE").getParent(), preference(settings, "SETTINGS_BACKUPRESTORE"));
		Intent backupIntent = shadowOf(app).getNextStartedActivity();
		BackupRestoreActivity backup = Robolectric.buildActivity(BackupRestoreActivity.class, backupIntent).setup().get();
		TextView noBackup = (TextView) backup.findViewById(R.id.backuprestoreactivity_nobackupfound);
		// 0 is View.VISIBLE: with no backup yet, the not-found notice shows and restore is off.
		assertEquals(0, noBackup.getVisibility());
		assertFalse(backup.findViewById(R.id.backuprestoreactivity_restore).isEnabled());

		// Restore with no backup present
		backup.findViewById(R.id.backuprestoreactivity_wantrestore).performClick();
		backup.findViewById(R.id.backuprestoreactivity_restore).performClick();
		Fixture.idle();
		// With nothing to restore, the restore attempt ends in the failure toast.
		assertEquals(backup.getString(R.string.backuprestoreactivity_restorefailure), ShadowToast.getTextOfLatestToast());

		// the settings file sits where a device keeps it
		File prefs = new File("/data/data/" + app.getPackageName() + "/shared_prefs/" + app.getPackageName() + "_preferences.xml");
		prefs.getParentFile().mkdirs();
		Files.write(prefs.toPath(), "<map><string name=\"SETTINGS_THEME\">DARK</string></map>".getBytes());
		Environment.getExternalStorageDirectory().mkdirs();
		backup.findViewById(R.id.backuprestoreactivity_backup).performClick();
		Fixture.idle();
		assertEquals(backup.getString(R.string.backuprestoreactivity_backupsuccess), ShadowToast.getTextOfLatestToast());
		File folder = new File(Environment.getExternalStorageDirectory(), "TestReader");
		// The database is copied byte for byte into the TestReader folder as Database.db.
		assertArrayEquals(Files.readAllBytes(app.getDatabasePath("data.db").toPath()), Files.readAllBytes(new File(folder, "Database.db").toPath()));
		assertEquals("<map><string name=\"SETTINGS_THEME\">DARK</string></map>", new String(Files.readAllBytes(new File(folder, "AppSettings.xml").toPath())));

		// Rebuilt from the same intent so it reads the new state: a backup is found, and backup
		// stays off until the user asks for it.
		backup = Robolectric.buildActivity(BackupRestoreActivity.class, backupIntent).setup().get();
		assertEquals(0, backup.findViewById(R.id.backuprestoreactivity_backupfound).getVisibility());
		assertFalse(backup.findViewById(R.id.backuprestoreactivity_backup).isEnabled());
		backup.findViewById(R.id.backuprestoreactivity_wantbackup).performClick();
		assertTrue(backup.findViewById(R.id.backuprestoreactivity_backup).isEnabled());

		// Spoils the settings file so the restore can be seen to put back the backed-up content.
		Files.write(prefs.toPath(), "changed".getBytes());
		backup.findViewById(R.id.backuprestoreactivity_wantrestore).performClick();
		SecurityManager keep = System.getSecurityManager();
		// The restore ends the process; this manager turns System.exit into an exception the test
		// can catch, while the empty checkPermission lets everything else through, including
		// putting the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// The status goes into the message, so the catch can check the exit code was 0.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			backup.findViewById(R.id.backuprestoreactivity_restore).performClick();
			Fixture.idle();
			// Reached only if the restore returns without exiting.
			fail("the restore ends the process");
		} catch (SecurityException ex) {
			assertEquals("exit 0", ex.getMessage());
			// The settings file already holds the backup's content when the exit happens.
			assertEquals("<map><string name=\"SETTINGS_THEME\">DARK</string></map>", new String(Files.readAllBytes(prefs.toPath())));
		} finally {
			// In finally so the old manager is back even when an assert fails, and later tests
			// exit normally.
			System.setSecurityManager(keep);
			prefs.delete();
		}
		// The success toast was shown before the exit call was stopped.
		assertEquals(backup.getString(R.string.backuprestoreactivity_restoresuccess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheVersionAndLicenseItsText() throws Exception {
		Fixture.configure();
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
		assertEquals("About Feed Reader", about.getTitle().toString());
		Activity license = Robolectric.buildActivity(LicenseActivity.class).setup().get();
		// The license screen's text is the first child of its content view.
		TextView text = (TextView) ((ViewGroup) shadowOf(license).getContentView()).getChildAt(0);
		assertEquals(license.getString(R.string.license_text), text.getText().toString());
	}
}
