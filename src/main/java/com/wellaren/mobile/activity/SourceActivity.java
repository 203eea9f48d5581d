/*
 * Source tab: a feed list screen that adds no behavior of its own to the base feed activity.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.base.activity.BaseFeedActivity;

public class SourceActivity extends BaseFeedActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
