/*
 * Forwards a click on the attached view to FeedItemDetailActivity.shareLink for the owning
 * activity.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class ShareItemClickListener implements View.OnClickListener {
    private FeedItemDetailActivity activity;

    ShareItemClickListener(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FeedItemDetailActivity.shareLink(this.activity);
    }
}
