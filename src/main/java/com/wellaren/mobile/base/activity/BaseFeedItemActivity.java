/*
 * List screen of feed items whose contents depend on listType, plus sourceId for a source list.
 * refresh starts LoadItemsTask, which fetches items into appContext.feedItems and merges them into
 * the adapter. Clicks and the context menu turn a list position into a FeedItem through
 * getFeedItem and pass it on to the open, toggle-read, toggle-star or delete paths. Each task
 * raises pendingLoads before it runs and lowers it afterwards, showing the progress spinner on the
 * parent activity if there is one, else on this one.
 */
package com.wellaren.mobile.base.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellaren.mobile.activity.FeedItemDetailActivity;
import com.wellaren.mobile.activity.Reloadable;
import com.wellaren.mobile.activity.TabContent;
import com.wellaren.mobile.adapter.FeedItemAdapter;
import com.wellaren.mobile.broadcastreceiver.Service2UiBroadcastReceiver;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.context.FeedFilter;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.LocaleHelper;
import com.j256.ormlite.android.apptools.OrmLiteBaseListActivity;
import com.polaroid.passion.android.R;

public class BaseFeedItemActivity extends OrmLiteBaseListActivity implements Reloadable, TabContent {
	FeedItemAdapter adapter;
	TextView emptyView;
	protected ApplicationContext appContext;
	/**
	 * Selects the query that LoadItemsTask runs; a null value makes that task's switch throw, so
	 * it has to be set before the first refresh.
	 */
	protected FeedFilter listType;
	private Service2UiBroadcastReceiver receiver;
	/**
	 * Tasks in flight, shared by the load, delete and toggle tasks, so the spinner stays up until
	 * all of them finish.
	 */
	int pendingLoads = 0;
	/**
	 * Read only for the Source list type, where it is passed to getItemsBySource.
	 */
	protected Integer sourceId = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleHelper.applyLocaleFromContext(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.appContext = (ApplicationContext) getApplicationContext();
		this.appContext.tracker.register(this);

		setContentView(R.layout.feeditem);
		emptyView = (TextView) findViewById(R.id.feeditem_empty);

		ListView listView = this.getListView();
		listView.setOnItemClickListener(new FeedItemClickListener(this));

		registerForContextMenu(listView);
		
		super.onCreate(savedInstanceState);

	}

	/**
	 * When the list wraps the adapter in a HeaderViewListAdapter, row 0 is the header: position 3
	 * maps to adapter item 2, and position 0 yields null. Without a header, position 3 maps to
	 * item 3. Negative positions yield null.
	 */
	final FeedItem getFeedItem(int position) {
		FeedItem item;
		ListView listView = this.getListView();

		// Compares exact classes, so a subclass of HeaderViewListAdapter takes the no-header
		// branch.
		if (listView.getAdapter().getClass() == HeaderViewListAdapter.class) {
			if (position - 1 < 0)
				item = null;
			else
				item = (FeedItem) adapter.getItem(position - 1); // -1 to
																	// discount
																	// the
																	// header
		} else {
			if (position < 0)
				item = null;
			else
				item = (FeedItem) adapter.getItem(position);
		}
		return item;
	}

	final void openItem(int position) {
		try {
			FeedItem item = getFeedItem(position);
			Intent intent = new Intent(this, FeedItemDetailActivity.class);
			// For the header row item is null; this throws, the catch logs it, and nothing opens.
			intent.putExtra("feeditemid", item.getFeedItemId());
		    startActivityForResult(intent, 5);

		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}


	/**
	 * handle context menu opening
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		try {
			// The menu is registered on the list view, so menuInfo carries the row position of the
			// pressed item.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			FeedItem selectedItem = getFeedItem(info.position);
			// For the header row selectedItem is null; this throws, and the catch skips inflating
			// the menu.
			if (selectedItem.getTitle() != null) {
				menu.setHeaderTitle(selectedItem.getTitle());
			}
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.feeditem_context_menu, menu);
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	/**
	 * handle context menu item selected
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		try {
			// Known actions return true to consume the selection; other ids go to the superclass.
			switch (item.getItemId()) {
			case R.id.feeditem_context_menu_open:
				this.openItem(info.position);
				result = true;
				break;
			case R.id.feeditem_context_menu_toggle_read:
				this.toggleRead(info.position);
				result = true;
				break;
			case R.id.feeditem_context_menu_toggle_star:
				this.toggleStarred(info.position);
				result = true;
				break;
			case R.id.feeditem_context_menu_delete:
				this.deleteItem(info.position);
				result = true;
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
			// After a failure the selection is still offered to the superclass, and its answer is
			// returned.
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	/**
	 * mark an item as deleted and delete it
	 */
	private void deleteItem(int position) {
		final FeedItem item = getFeedItem(position);
		// The flag is set before the task starts, so a second delete of the same item while the
		// task runs is ignored.
		if (item != null && item.getIsDeleted() == false) {
			item.setIsDeleted(true);
			new DeleteItemTask(this, item).execute(new Void[0]);
		}
	}

	/**
	 * toggle the read flag
	 */
	private void toggleRead(int position) {
		try {
			// Passes the position, not the item; the task turns it into a FeedItem on the
			// background thread.
			new ToggleReadTask(this).execute(new Integer[] { position });
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}

	}

	/**
	 * toggle the starred flag
	 * 
	 * @param position
	 *            the selection index of the list
	 */
	private void toggleStarred(int position) {
		try {
			final FeedItem item = getFeedItem(position);
			// Here the item is resolved on the UI thread; a null item makes the task skip the
			// update but still refresh the title.
			new ToggleStarTask(this, item).execute(new Void[0]);
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	@Override
	public final void refresh() {
		try {
			new LoadItemsTask(this).execute(new Void[0]);
		} catch (Exception ex) {
            ErrorLogger.logException(ex);
		}
	}

	public final void notifyAdapterChanged() {
		if (adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * change activity's title
	 */
	public final void updateTitle() {
		try {
			String title = getString(R.string.app_name);
			int unread = 0;
			int total = 0;
			// Counts the shared appContext.feedItems rather than the adapter rows: 12 items with 4
			// unread give " (4/12)".
			if (appContext.feedItems != null) {
				total = appContext.feedItems.size();
				for (FeedItem item : appContext.feedItems) {
					if (!item.getIsRead())
						unread++;
				}
			}
			// Without a parent activity, the title is set on this activity instead.
			if (this.getParent() != null)
				this.getParent().setTitle(title + String.format(" (%d/%d)", unread, total));
			else
				this.setTitle(title + String.format(" (%d/%d)", unread, total));
		} catch (Exception ex) {
            if (ex.getMessage() != null)
                ErrorLogger.logException(ex);
		}
	}

	@Override
	public final void reload() {
		// Clearing the adapter makes LoadItemsTask build a fresh one with change type 2 instead of
		// merging into the old one.
		adapter = null;
		refresh();
	}

	@Override
	public final void resetAdapter() {
		// Only clears the reference; the next refresh rebuilds the adapter.
		adapter = null;
	}

	@Override
	protected void onResume() {
		LocaleHelper.applyLocaleFromContext(this);
		super.onResume();
		this.appContext.inForeground = true;

		// Register message receiver
		receiver = new Service2UiBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter(this.appContext.service2UiAction);
		// Registered on resume and unregistered in onPause, so broadcasts are handled only between
		// the two.
		registerReceiver(receiver, filter);

		// Every resume reloads, which picks up changes made in FeedItemDetailActivity.
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.unregisterReceiver(receiver);
		this.appContext.inForeground = false;
	}

}
