/*
 * List screen of feeds that reloads on every resume. refresh starts a LoadFeedsTask, which fills
 * feeds and builds the adapter, then calls updateTitle and notifyAdapterChanged back on this
 * activity. A broadcast receiver for appContext.service2UiAction is registered in onResume and
 * removed in onPause. pendingLoads counts running load tasks, so the parent's progress spinner is
 * hidden when the last of them finishes.
 */
package com.wellaren.mobile.base.activity;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.wellaren.mobile.activity.Reloadable;
import com.wellaren.mobile.activity.TabContent;
import com.wellaren.mobile.adapter.FeedAdapter;
import com.wellaren.mobile.broadcastreceiver.Service2UiBroadcastReceiver;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.LocaleHelper;
import com.j256.ormlite.android.apptools.OrmLiteBaseListActivity;
import com.polaroid.passion.android.R;

import java.util.List;

public class BaseFeedActivity extends OrmLiteBaseListActivity implements Reloadable, TabContent {
	FeedAdapter adapter;
	TextView emptyView;
	protected ApplicationContext appContext;
	/**
	 * Raw list filled by LoadFeedsTask; updateTitle casts each element to Feed.
	 */
	List feeds;
	private Service2UiBroadcastReceiver receiver;
	/**
	 * Load tasks started but not yet finished; raised in onPreExecute and lowered in
	 * onPostExecute.
	 */
	int pendingLoads = 0;

	@Override
	public final void refresh() {
		try {
			new LoadFeedsTask(this).execute(new Void[0]);
		} catch (Exception ex) {
            // Exceptions without a message are dropped; only those with a message reach
            // ErrorLogger.
            if (ex.getMessage() != null)
			    ErrorLogger.logException(ex);
		}
	}

	/**
	 * change the activity's title
	 */
	public final void updateTitle() {
		try {
			String title = getString(R.string.app_name);
			int total = 0;
			int unread = 0;
			// If feeds is still null because no load has run, the loop throws and the catch below
			// handles it.
			for (Object obj : feeds) {
				Feed feed = (Feed) obj;
				total += feed.getTotalCount();
				unread += feed.getUnreadCount();
			}

			// Sums over all feeds: two feeds at 3 unread of 10 and 2 unread of 5 give the app name
			// followed by " (5/15)". The title goes to the hosting parent activity, not to this
			// one.
			getParent().setTitle(title + String.format(" (%d/%d)", unread, total));
		} catch (Exception ex) {
            if (ex.getMessage() != null)
                ErrorLogger.logException(ex);
		}
	}

	public final void notifyAdapterChanged() {
		if (adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void reload() {
		refresh();
	}

	@Override
	public final void resetAdapter() {
		// Only clears the reference; the next LoadFeedsTask builds a new FeedAdapter either way.
		adapter = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleHelper.applyLocaleFromContext(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The cast requires the application context to be the ApplicationContext instance.
		this.appContext = (ApplicationContext) getApplicationContext();
		this.appContext.tracker.register(this);

		setContentView(R.layout.feed);
		emptyView = (TextView) findViewById(R.id.feed_empty);

		ListView listView = this.getListView();
		listView.setOnItemClickListener(new FeedClickListener(this));
		registerForContextMenu(listView);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// receiver is created in onResume, so each pause must follow a resume.
		this.unregisterReceiver(receiver);
		this.appContext.inForeground = false;
	}

	@Override
	protected void onResume() {
		LocaleHelper.applyLocaleFromContext(this);
		super.onResume();
		this.appContext.inForeground = true;
		
		// Register message receiver
		receiver = new Service2UiBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter(this.appContext.service2UiAction);
		registerReceiver(receiver, filter);
		
		// Every resume reloads the feeds, so counts are current when returning from
		// SourceItemActivity.
		refresh();
	}

}
