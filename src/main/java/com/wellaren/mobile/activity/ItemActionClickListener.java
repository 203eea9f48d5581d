/*
 * Forwards a click on the attached view to FeedItemDetailActivity.openLink for the owning
 * activity.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class ItemActionClickListener implements View.OnClickListener {
    private FeedItemDetailActivity activity;

    ItemActionClickListener(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FeedItemDetailActivity.openLink(this.activity);
    }
}
