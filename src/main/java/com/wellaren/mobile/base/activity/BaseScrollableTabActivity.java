/*
 * Tab host base that reapplies the locale through LocaleHelper after each configuration change and
 * before the superclass's resume work.
 */
package com.wellaren.mobile.base.activity;

import android.content.res.Configuration;

import com.wellaren.mobile.manager.LocaleHelper;

public class BaseScrollableTabActivity extends OrmLiteBaseScrollableTabActivity {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleHelper.applyLocaleFromContext(this);
	}

	@Override
	public void onResume() {
		LocaleHelper.applyLocaleFromContext(this);
		super.onResume();
	}
	
}
