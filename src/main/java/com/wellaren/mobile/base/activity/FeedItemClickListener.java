/*
 * Forwards item clicks in BaseFeedItemActivity to openItem, which handles the header offset and
 * starts the detail screen.
 */
package com.wellaren.mobile.base.activity;

import android.view.View;
import android.widget.AdapterView;

final class FeedItemClickListener implements AdapterView.OnItemClickListener {
	private BaseFeedItemActivity activity;

	FeedItemClickListener(BaseFeedItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.openItem(position);
	}
}
