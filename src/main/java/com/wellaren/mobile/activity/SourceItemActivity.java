/*
 * Item list for a single feed, chosen by the "feed_id" extra.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.base.activity.BaseFeedItemActivity;
import com.wellaren.mobile.context.FeedFilter;

public class SourceItemActivity extends BaseFeedItemActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		listType = FeedFilter.Source;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If extras exist but lack feed_id, finish() is called yet super.onCreate still runs.
			// With no extras at all, sourceId keeps its inherited value.
			if (extras.containsKey("feed_id")) {
				sourceId = extras.getInt("feed_id");
			} else {
				this.finish();
			}
		}
		super.onCreate(savedInstanceState);
	}

}
