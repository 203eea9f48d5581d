package com.wellaren.mobile.activity;

import android.view.View;

final class ShareItemClickListener implements View.OnClickListener {
    private FeedItemDetailActivity activity;

    ShareItemClickListener(FeedItemDetailActivity paramFeedItemDetailActivity) {
        this.activity = paramFeedItemDetailActivity;
    }

    @Override
    public final void onClick(View paramView) {
        FeedItemDetailActivity.shareLink(this.activity);
    }
}
