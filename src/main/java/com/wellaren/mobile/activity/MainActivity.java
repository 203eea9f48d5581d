/*
 * Main tabbed screen of the reader. onCreate applies the theme and sets up the title marquee. On
 * the first launch of a new version code it also resets the update time, shows an init dialog and
 * starts a refresh. It then adds one tab per entry in the configured comma-separated tab list. The
 * options menu drives refresh, mark-all-read, read-item visibility and settings. When the settings
 * screen returns (request code 0), the activity moves caches, toggles background updates and
 * finishes itself if the language or theme changed. onResume checks the trial period and sets up
 * billing once; onStart and onStop register and unregister the billing listener only after that
 * setup.
 */
package com.wellaren.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.BillingService;
import com.wellaren.mobile.base.activity.BaseScrollableTabActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.helper.LifecycleHelper;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.CacheLocation;
import com.wellaren.mobile.manager.LocaleHelper;
import com.polaroid.passion.android.R;

import java.util.Date;

public class MainActivity extends BaseScrollableTabActivity {
	ApplicationContext context;
	/**
	 * Number of showProgress calls not yet matched by hideProgress. The title-bar spinner stays
	 * visible while this is above zero.
	 */
	int pendingTasks = 0;
	/**
	 * Set once the trial-expired dialog has been shown; from then on onResume skips the whole
	 * trial check.
	 */
	boolean trialExpiredShown = false;
	/**
	 * Guards the one-time billing setup in onResume.
	 */
	private boolean initialized = false;
	com.android.vending.billing.p billingManager;
	BillingService billingService;
	private Handler handler;
	private BillingListener billingListener;
	/**
	 * Created with this activity at field initialization, started in onCreate after
	 * super.onCreate, and stopped and dropped in onDestroy.
	 */
	private LifecycleHelper lifecycleHelper = new LifecycleHelper(this);

	/**
	 * Example: two tasks call showProgress, so the count is 2. The first hideProgress leaves 1 and
	 * the spinner stays on; the second reaches 0 and hides it.
	 */
	void showProgress() {
		pendingTasks++;
		setProgressBarIndeterminateVisibility(true);
	}

	void hideProgress() {
		pendingTasks--;
		if (pendingTasks <= 0) {
			setProgressBarIndeterminateVisibility(false);
			// Resetting to 0 stops extra hideProgress calls from driving the count negative, which
			// would keep the spinner hidden through the next showProgress.
			pendingTasks = 0;
		}
	}

	// Restores purchases once, until the billing database has been initialized
	void restoreTransactions() {
		if (!getPreferences(MODE_PRIVATE).getBoolean("billing_db_initialized", false)) {
			billingService.b();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// Only request code 0, started from the settings menu item, is handled; other results fall
		// through.
		switch (requestCode) {
		case 0: // Settings
			try {
				context.reloadSettings();
				// The current location is read from imageCache alone. All four folders move
				// together, and caches reload only when that location differs from the new
				// setting.
				if (context.settings.isSdCardCacheEnabled()) {
					if (context.imageCache.getCacheLocation() == CacheLocation.LocalCache) {
						context.moveCache(CacheLocation.SDCardCache, "Image/");
						context.moveCache(CacheLocation.SDCardCache, "FavIcon/");
						context.moveCache(CacheLocation.SDCardCache, "Podcast/");
						context.moveCache(CacheLocation.SDCardCache, "Thumbnail/");
						context.reloadCaches();
					}
				} else {
					if (context.imageCache.getCacheLocation() == CacheLocation.SDCardCache) {
						context.moveCache(CacheLocation.LocalCache, "Image/");
						context.moveCache(CacheLocation.LocalCache, "FavIcon/");
						context.moveCache(CacheLocation.LocalCache, "Podcast/");
						context.moveCache(CacheLocation.LocalCache, "Thumbnail/");
						context.reloadCaches();
					}
				}
				// Applies the background-update setting every time settings return, whether or not
				// it changed.
				if (context.settings.isBackgroundUpdateEnabled()) {
					context.startBackgroundUpdate();
				} else {
					context.stopBackgroundUpdate();
				}
				((TabContent) this.getCurrentActivity()).resetAdapter();
				((TabContent) this.getCurrentActivity()).refresh();
				// lastTheme was recorded when the settings screen was opened. A changed language
				// or theme clears the cached default locale, reapplies the locale, and finishes
				// this activity with a restart notice.
				if (LocaleHelper.defaultLocale == null
						|| !LocaleHelper.defaultLocale.getLanguage().equals(
								context.settings.getLanguage())
						|| context.lastTheme != context.settings.getTheme()) {
					LocaleHelper.defaultLocale = null;
					LocaleHelper.applyLocaleFromContext(this);
					Toast.makeText(this,
							getString(R.string.restart_application),
							Toast.LENGTH_LONG).show();
					this.finish();
				}
			} catch (Exception ex) {
				// Any failure in the settings handling is logged here and the result is otherwise
				// dropped. This includes the casts of the current tab to TabContent.
				ErrorLogger.logException(ex);
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// commit() on the tab base class runs before the change is passed to super; onCreate also
		// ends with commit() after adding tabs.
		this.commit();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cast requires the manifest to declare ApplicationContext as the application class,
		// otherwise it throws ClassCastException.
		context = (ApplicationContext) getApplicationContext();
		context.themeManager.applyTheme(this);
		// Window features must be requested before any content view is set, so this comes ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// The title gets a marquee that repeats up to five times. It is made focusable and focused
		// because a marquee only scrolls in a focused view.
		TextView titleTextView = (TextView) findViewById(android.R.id.title);
		titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleTextView.setMarqueeRepeatLimit(5);
		titleTextView.setFocusable(true);
		titleTextView.setFocusableInTouchMode(true);
		titleTextView.requestFocus();
		super.onCreate(savedInstanceState);
		lifecycleHelper.start();
		this.setDelegate(new TabChangedDelegate(this));
		// A stored version that differs from the running version code marks the first start after
		// install or upgrade. The last update time is then zeroed, an init dialog is shown, and
		// refreshes start through both RefreshTask and the refresh manager.
		if (context.settings.getVersion() != context.getVersionCode()) {
			context.settings.setLastUpdateTime(0L);
			context.settings.setVersion(context.getVersionCode());

			// Show init progress
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(R.string.progress_title);
			dialog.setMessage(this.getString(R.string.init_message));
			dialog.setButton("OK", new DismissDialogListener(this));
			dialog.show();

			new RefreshTask(this).execute();
			context.refreshManager.refreshAll();
			if (context.settings.getTheme() == context.appConfig.getDefaultTheme()) {
				context.settings.setTheme(context.appConfig.getDefaultTheme());
			}
			if (context.settings.isBackgroundUpdateEnabled() == context.appConfig.isDefaultAutoUpdate()) {
				context.settings.setBackgroundUpdateEnabled(context.appConfig.isDefaultAutoUpdate());
			}
			if (context.settings.getUpdateInterval() == context.appConfig.getDefaultUpdateInterval()) {
				context.settings.setUpdateInterval(context.appConfig.getDefaultUpdateInterval());
			}
		}
		// Tabs follow the order of the config string. Each token is trimmed, unknown tokens add
		// nothing, a token whose show flag is off is skipped, and a repeated token adds its tab
		// twice. For example, "ALL, UNREAD" yields the All tab, then the Unread tab.
		String[] tabs = context.appConfig.getShowTabs().split(",");
		for (String tab : tabs) {
			if (tab.trim().equals("ALL") && context.appConfig.isShowTabAll()) {
				addTab(getString(R.string.tab_all), R.drawable.tab_all,
						context.appConfig.getTabOffColor(), context.appConfig.getTabOnColor(), new Intent(this,
								AllActivity.class));
			}
			if (tab.trim().equals("LATEST") && context.appConfig.isShowTabLatest()) {
				addTab(getString(R.string.tab_latest), R.drawable.tab_latest,
						context.appConfig.getTabOffColor(), context.appConfig.getTabOnColor(), new Intent(this,
								LatestActivity.class));
			}
			if (tab.trim().equals("UNREAD") && context.appConfig.isShowTabUnread()) {
				addTab(getString(R.string.tab_unread), R.drawable.tab_unread,
						context.appConfig.getTabOffColor(), context.appConfig.getTabOnColor(), new Intent(this,
								UnreadActivity.class));
			}
			if (tab.trim().equals("STAR") && context.appConfig.isShowTabStar()) {
				addTab(getString(R.string.tab_star), R.drawable.tab_star,
						context.appConfig.getTabOffColor(), context.appConfig.getTabOnColor(), new Intent(this,
								StarActivity.class));
			}
			if (tab.trim().equals("PODCAST") && context.appConfig.isShowTabPodcast()) {
				addTab(getString(R.string.tab_podcast), R.drawable.tab_podcast,
						context.appConfig.getTabOffColor(), context.appConfig.getTabOnColor(), new Intent(this,
								PodcastActivity.class));
			}
			if (tab.trim().equals("SOURCE") && context.appConfig.isShowTabSource()) {
				addTab(getString(R.string.tab_source), R.drawable.tab_source,
						context.appConfig.getTabOffColor(), context.appConfig.getTabOnColor(), new Intent(this,
								SourceActivity.class));
			}
		}		
		this.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_option_menu, menu);
		return true;
	}
	
	@Override
	public void onDestroy() {
		// The helper is stopped and nulled before super.onDestroy. The billing objects exist only
		// if onResume ran the setup, hence the null checks.
		lifecycleHelper.stop();
		lifecycleHelper = null;
		super.onDestroy();
		try {
			if (billingManager != null) {
				billingManager.a();
			}
			if (billingService != null) {
				billingService.c();
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.main_menu_refresh_all:
				context.refreshManager.refreshAll();
				break;
			case R.id.main_menu_stop_refresh:
				context.refreshManager.stopAll();
				break;
			case R.id.main_menu_mark_all_read:
				// The inner catch keeps a failure to start SyncTask inside this case; both
				// handlers only log.
				try {
					new SyncTask(this).execute();
				} catch (Exception ex) {
					ErrorLogger.logException(ex);
				}
				break;
			case R.id.main_menu_show_read:
				context.settings.setHideRead(false);
				// Re-selects the current tab before refreshing, which the hide-read case below
				// does not do.
				this.setCurrentTab(this.getCurrentTab());
				((TabContent) this.getCurrentActivity()).refresh();
				break;
			case R.id.main_menu_hide_read:
				context.settings.setHideRead(true);
				((TabContent) this.getCurrentActivity()).refresh();
				break;
			case R.id.main_menu_help_us:
				Intent helpUsIntent = new Intent(this, HelpUsActivity.class);
				this.startActivity(helpUsIntent);
				break;
			case R.id.main_menu_settings:
				// Records the theme in use so onActivityResult can tell whether the settings
				// screen changed it.
				context.lastTheme = context.settings.getTheme();
				Intent settingsIntent = new Intent(this, SettingsActivity.class);
				this.startActivityForResult(settingsIntent, 0);
				break;
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
		// Returns true for every item, including ids not matched above.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem showreadItem = menu.findItem(R.id.main_menu_show_read);
		MenuItem hideReadItem = menu.findItem(R.id.main_menu_hide_read);

		// On the Source and Unread tabs both read toggles are disabled and only the hide item is
		// visible. Elsewhere exactly one toggle is visible: the one that flips the current
		// hide-read setting.
		if (this.getCurrentActivity().getClass() == SourceActivity.class
				|| this.getCurrentActivity().getClass() == UnreadActivity.class) {
			showreadItem.setVisible(false);
			hideReadItem.setVisible(true);
			showreadItem.setEnabled(false);
			hideReadItem.setEnabled(false);
		} else {
			showreadItem.setEnabled(true);
			hideReadItem.setEnabled(true);
			if (context.settings.isHideRead()) {
				showreadItem.setVisible(true);
				hideReadItem.setVisible(false);
			} else {
				showreadItem.setVisible(false);
				hideReadItem.setVisible(true);
			}
		}

		MenuItem refreshallItem = menu.findItem(R.id.main_menu_refresh_all);
		MenuItem stoprefreshItem = menu.findItem(R.id.main_menu_stop_refresh);

		// Shows Stop while any refresh is running, otherwise Refresh all.
		if (context.getActiveRefreshCount() > 0) {
			refreshallItem.setVisible(false);
			stoprefreshItem.setVisible(true);
		} else {
			refreshallItem.setVisible(true);
			stoprefreshItem.setVisible(false);
		}

		// Config can only hide these two items; when it allows them, their visibility stays as
		// inflated from the menu resource.
		if (!context.appConfig.isShowMenuHelpUs()) {
			MenuItem helpusItem = menu.findItem(R.id.main_menu_help_us);
			helpusItem.setVisible(false);
		}

		if (!context.appConfig.isShowMenuManageSources()) {
			MenuItem managesourcesItem = menu
					.findItem(R.id.main_menu_manage_sources);
			managesourcesItem.setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Check Trial
		if (!trialExpiredShown) {
			if (!context.settings.isLicensed()) {
				if (context.appConfig.getTrialPeriod() > 0) {
					Date installDate = context.settings.getInstallDate();
					int period = context.appConfig.getTrialPeriod();
					Date currentDate = new Date();
					// Billing is set up on the first resume that reaches this point and never
					// again. The listener created here is the one onStart and onStop register and
					// unregister.
					if (!initialized) {
						initialized = true;
						handler = new Handler();
						billingListener = new BillingListener(this, handler);
						billingService = new BillingService();
						billingService.a(this);
						billingManager = new com.android.vending.billing.p(this);
						com.android.vending.billing.s.a(billingListener);
						billingService.a();
					}
					// The period is in days and is converted to milliseconds; the long cast avoids
					// int overflow. A 30-day trial is 2,592,000,000 ms, above the int maximum of
					// 2,147,483,647. The dialog appears once the current time passes the install
					// time plus that amount.
					if (currentDate.getTime() > installDate.getTime()
							+ ((long) period * 24 * 60 * 60 * 1000)) {
						DialogInterface.OnClickListener exitListener = new ExitDialogClickListener(
								this);
						AlertDialog.Builder trialExpiredDialog = new AlertDialog.Builder(
								this);
						// The dialog cannot be cancelled, and both buttons use the same exit
						// listener, so either choice goes through one handler.
						trialExpiredDialog.setCancelable(false);
						trialExpiredDialog
								.setTitle(getString(R.string.trial_period_expired_title));
						trialExpiredDialog
								.setMessage(
										getString(R.string.trial_period_expired_message))
								.setPositiveButton(
										getString(R.string.trial_period_expired_positive),
										exitListener)
								.setNegativeButton(
										getString(R.string.trial_period_expired_negative),
										exitListener).show();
						trialExpiredShown = true;
					}
				}
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// This stays null until onResume's billing setup has run, so licensed installs and apps
		// without a trial never register a listener.
		if (billingListener != null) {
			com.android.vending.billing.s.a(billingListener);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (billingListener != null) {
			com.android.vending.billing.s.a();
		}
	}
}
