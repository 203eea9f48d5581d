package com.wellaren.mobile.activity;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    private FeedItemDetailActivity activity;

    ItemClickListener(FeedItemDetailActivity paramFeedItemDetailActivity) {
        this.activity = paramFeedItemDetailActivity;
    }

    @Override
    public final void onClick(View paramView) {
        this.activity.toggleStar(this.activity.feedItem);
    }
}
