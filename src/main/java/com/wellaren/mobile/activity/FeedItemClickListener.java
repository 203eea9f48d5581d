/*
 * Click handler that deletes the item the detail screen is showing. It reads activity.feedItem at
 * click time, not when the listener is built.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class FeedItemClickListener
        implements View.OnClickListener {
    private FeedItemDetailActivity activity;

    FeedItemClickListener(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.deleteItem(activity.feedItem);
    }
}
