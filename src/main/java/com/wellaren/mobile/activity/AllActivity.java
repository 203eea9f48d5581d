/*
 * Feed list screen for all items; it sets the list filter before the base class's onCreate runs.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.base.activity.BaseFeedItemActivity;
import com.wellaren.mobile.context.FeedFilter;

public class AllActivity extends BaseFeedItemActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		listType = FeedFilter.All;
		super.onCreate(savedInstanceState);
	}

}
