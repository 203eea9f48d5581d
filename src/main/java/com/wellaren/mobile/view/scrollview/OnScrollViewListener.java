/*
 * Callback that gets the scrolled view with its new and old offsets.
 */
package com.wellaren.mobile.view.scrollview;

public interface OnScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollview, int l, int t, int oldl, int oldt);
}
