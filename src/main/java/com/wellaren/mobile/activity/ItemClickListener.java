/*
 * Forwards a click to toggleStar for the activity's current feedItem, which is read when the click
 * happens.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    private FeedItemDetailActivity activity;

    ItemClickListener(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.toggleStar(this.activity.feedItem);
    }
}
