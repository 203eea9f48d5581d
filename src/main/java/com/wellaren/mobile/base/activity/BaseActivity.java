/*
 * Base activity that ties each screen to the shared ApplicationContext. onCreate caches the
 * application and registers this activity with its tracker before the superclass runs. Resume and
 * configuration changes reapply the locale through LocaleHelper, and pause and resume flip the
 * shared inForeground flag.
 */
package com.wellaren.mobile.base.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.LocaleHelper;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

public class BaseActivity extends OrmLiteBaseActivity {
	public ApplicationContext appContext;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleHelper.applyLocaleFromContext(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The application object must be an ApplicationContext, or this cast throws.
		this.appContext = (ApplicationContext) getApplication();
		this.appContext.tracker.register(this);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.appContext.inForeground = false;
	}

	@Override
	protected void onResume() {
		LocaleHelper.applyLocaleFromContext(this);
		super.onResume();
		this.appContext.inForeground = true;
	}
	
}
