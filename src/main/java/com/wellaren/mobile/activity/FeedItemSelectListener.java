/*
 * Handles taps in the article gallery by switching the detail screen to the tapped item. It clamps
 * the index into the list bounds, then scrolls to the top, updates the ads and loads the details.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.AdapterView;

final class FeedItemSelectListener
        implements AdapterView.OnItemClickListener {
    private FeedItemDetailActivity activity;

    FeedItemSelectListener(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int index, long id) {
        // Tapping the item already shown does nothing.
        if (activity.currentIndex == index)
            return;
        activity.currentIndex = index;
        // Clamps the index to 0..size-1. With 3 items, a tap index of 5 becomes 2. With an empty
        // list, size-1 is -1, which the next check raises to 0.
        if (activity.currentIndex >= activity.appContext.feedItems.size())
            activity.currentIndex = activity.appContext.feedItems.size() - 1;

        if (activity.currentIndex < 0)
            activity.currentIndex = 0;

        activity.scrollToTop();
        activity.updateAdViews();
        activity.loadDetails();
    }
}
