/*
 * Item list screen that sets listType to FeedFilter.Latest before the base onCreate runs, so the
 * base setup uses it.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.base.activity.BaseFeedItemActivity;
import com.wellaren.mobile.context.FeedFilter;

public class LatestActivity extends BaseFeedItemActivity {

/**Set the Filter type*/
@Override
protected void onCreate(Bundle savedInstanceState) {
this.listType = FeedFilter.Latest;
super.onCreate(savedInstanceState);
}

}
