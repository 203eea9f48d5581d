/*
 * Click handler that moves the article detail screen on to the next item, whatever view was
 * clicked.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class FeedItemActionListener
        implements View.OnClickListener {
    private FeedItemDetailActivity activity;

    FeedItemActionListener(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showNextArticle();
    }
}
