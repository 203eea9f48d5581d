/*
 * Preference screen built from the settings XML resource. onCreate fills the display-language list
 * from the app config's language entries. Clicks on the backup/restore, license and about screens
 * start their activities with request codes 1, 2 and 3. The locale from the app settings is
 * reapplied on resume and after each configuration change.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.download.UserEntry;
import com.wellaren.mobile.manager.LocaleHelper;
import com.polaroid.passion.android.R;

import java.util.List;

public class SettingsActivity extends PreferenceActivity {
	private PreferenceScreen backupRestoreScreen;
	private PreferenceScreen licenseScreen;
	private PreferenceScreen aboutScreen;
	private ApplicationContext appContext;
	
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleHelper.applyLocaleFromContext(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		appContext = (ApplicationContext)this.getApplicationContext();
		// These keys must match the XML, since findPreference returns null for a key it does not
		// find.
		backupRestoreScreen = (PreferenceScreen)findPreference("SETTINGS_BACKUPRESTORE");
		licenseScreen = (PreferenceScreen)findPreference("SETTINGS_LICENSE");
		aboutScreen = (PreferenceScreen)findPreference("SETTINGS_ABOUT");
		ListPreference languagepref = (ListPreference)this.findPreference("SETTINGS_DISPLAY_LANGUAGE");
		// Two parallel arrays sized by the language list, so index i holds the display name and
		// the code of the same entry. For example, two entries fill slots 0 and 1 in list order;
		// the user sees entry i's name and entry i's code is stored.
		String[] languages = new String[appContext.appConfig.getLanguages().size()];
		String[] languagecodes = new String[appContext.appConfig.getLanguages().size()];
		int i = 0;
		for(UserEntry entry : (List<UserEntry>) appContext.appConfig.getLanguages()) {
			languages[i] = entry.name;
			languagecodes[i] = entry.code;
			i++;
		}
		languagepref.setEntries(languages);
		languagepref.setEntryValues(languagecodes);
	}
									 
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
										 Preference preference) {
		// Preferences are matched by identity against the screens looked up in onCreate; any other
		// preference only gets the default handling.
		if (preference == backupRestoreScreen) {
			startActivityForResult(new Intent(this, BackupRestoreActivity.class), 1);
		} else if (preference == licenseScreen) {
			startActivityForResult(new Intent(this, LicenseActivity.class), 2);
		} else if (preference == aboutScreen) {
			startActivityForResult(new Intent(this, AboutActivity.class), 3);
		}		
		// The default handler runs for every preference, including after one of the activities
		// above has been launched.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	@Override
	protected void onResume() {
		// The locale is applied before super.onResume, so the screen resumes with it already in
		// place.
		LocaleHelper.applyLocaleFromContext(this);
		super.onResume();
	}	
}
