/*
 * Opens a feed's item list when a row of BaseFeedActivity is clicked. It maps the clicked position
 * to a Feed, skipping the header row, and starts SourceItemActivity with the feed id under
 * "feed_id".
 */
package com.wellaren.mobile.base.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.wellaren.mobile.activity.SourceItemActivity;
import com.wellaren.mobile.data.Feed;

final class FeedClickListener implements AdapterView.OnItemClickListener {
	private BaseFeedActivity activity;

	FeedClickListener(BaseFeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Feed feed;
		ListView listView = activity.getListView();

		// With a header the adapter is wrapped, so position 1 is feed 0 and position 0 is the
		// header.
		if (listView.getAdapter().getClass() == HeaderViewListAdapter.class) {
			if (position - 1 < 0)
				feed = null;
			else
				feed = (Feed) activity.adapter.getItem(position - 1); // -1 to discount the header
		} else {
			if (position < 0)
				feed = null;
			else
				feed = (Feed) activity.adapter.getItem(position);
		}

		// the header row is not a feed
		if (feed == null)
			return;
		Intent intent = new Intent(activity, SourceItemActivity.class);
		intent.putExtra("feed_id", feed.getFeedId());
		activity.startActivityForResult(intent, 6);

	}
}
