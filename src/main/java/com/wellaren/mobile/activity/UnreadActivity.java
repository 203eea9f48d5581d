/*
 * Feed item list tab filtered to unread items. The filter is set before the base class's onCreate
 * runs.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.base.activity.BaseFeedItemActivity;
import com.wellaren.mobile.context.FeedFilter;

public class UnreadActivity extends BaseFeedItemActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		listType = FeedFilter.Unread;
		super.onCreate(savedInstanceState);		
	}
}
