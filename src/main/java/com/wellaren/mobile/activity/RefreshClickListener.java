package com.wellaren.mobile.activity;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    private FeedItemDetailActivity activity;

    RefreshClickListener(FeedItemDetailActivity paramFeedItemDetailActivity) {
        this.activity = paramFeedItemDetailActivity;
    }

    @Override
    public final void onClick(View paramView) {
        FeedItemDetailActivity.openLink(this.activity);
    }
}
