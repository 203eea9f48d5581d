/*
 * Picks the app's display locale once, then pushes it into the JVM default and the base context's
 * resources. On first use, the stored language setting is matched against the configured
 * languages, first by exact code and then by language part alone, falling back to English. The
 * result is parsed into a Locale, cached in defaultLocale and written back to settings; later
 * calls reuse the cached value.
 */
package com.wellaren.mobile.manager;

import android.content.Context;
import android.content.res.Configuration;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.download.UserEntry;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class LocaleHelper {
	private static Locale cachedLocale;
	public static Locale defaultLocale = null;
	
	public static void applyLocaleFromContext(Context context) {
		applyLocale((ApplicationContext)context.getApplicationContext());
	}

	public static void applyLocale(ApplicationContext applicationContext) {
		// defaultLocale stays null only until the first call, so resolution and the settings write
		// happen once per process unless the public field is reset.
		if (defaultLocale == null) {
			// get language
			String lan = applicationContext.settings.getLanguage();
			// change lan if needed
			String resolvedLan = resolveLanguage(applicationContext, lan);
			// parse locale
			defaultLocale = parseLocale(resolvedLan);
			// store the resolved lan
			applicationContext.settings.setLanguage(resolvedLan);
		}
		Locale.setDefault(defaultLocale);
		Configuration config = new Configuration();
		config.locale = defaultLocale;
		// This runs on every call, not just the first, so resource lookups on the base context
		// follow defaultLocale.
		applicationContext.getBaseContext().getResources().updateConfiguration(config, applicationContext.getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Example: with en and pt_BR configured, pt_BR matches exactly. pt_PT reduces to pt, which is
	 * not listed, so it falls back to en.
	 */
	private static String resolveLanguage(ApplicationContext applicationContext, String lan) {
		try {
			List<UserEntry> languages = applicationContext.appConfig.getLanguages();
			
			// try to find exact lan
			for (Iterator<UserEntry> iterator = languages.iterator(); iterator.hasNext();) {
				UserEntry item = iterator.next();
				if (item.code.equals(lan)) {
					return item.code;
				}
			}
			
			// try to find language only match
			String lang = null;
        	// A non-null string always splits into at least one element, so lang is the text
        	// before the first underscore, e.g. de_AT gives de.
        	String[] locParts = lan.split("_"); //$NON-NLS-1$
	        if(locParts.length > 0) {
	                lang = locParts[0];
	        }
	        
			for (Iterator<UserEntry> iterator = languages.iterator(); iterator.hasNext();) {
				UserEntry item = iterator.next();
				if (item.code.equals(lang)) {
					return item.code;
				}
			}

			// last resort. default to en
			return Locale.ENGLISH.getLanguage();
		} catch (Exception ex) {
			// A null language setting or null language list throws here and also ends in English.
			return Locale.ENGLISH.getLanguage();
		}
	}
	
	/**
	 * en_GB gives language en and country GB, and anything after a second underscore is ignored. A
	 * null input throws and yields Locale.ENGLISH.
	 */
	private static Locale parseLocale(String lan) {
		try {
            // define the language
            String lang = null;
            String country = null;
            String[] locParts = lan.split("_"); //$NON-NLS-1$
            if(locParts.length > 0) {
                    lang = locParts[0];
            }

            if(locParts.length > 1) {
                    country = locParts[1];
            }

            // build the locale
            Locale locale = null;
            if(country != null) {
                    locale = new Locale(lang, country);
            }
            else {
                    locale = new Locale(lang);
            }

            return locale;
		}
		catch (Exception ex) {
	        return Locale.ENGLISH;
		}
	}
}
