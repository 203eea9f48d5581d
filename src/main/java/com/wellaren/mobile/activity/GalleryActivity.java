/*
 * Item list screen that sets listType to FeedFilter.Gallery before the base onCreate runs, so the
 * base setup sees it.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;

import com.wellaren.mobile.base.activity.BaseFeedItemActivity;
import com.wellaren.mobile.context.FeedFilter;

public class GalleryActivity extends BaseFeedItemActivity {

/**Set the Filter type*/
@Override
protected void onCreate(Bundle savedInstanceState) {
listType = FeedFilter.Gallery;
super.onCreate(savedInstanceState);
}

}
