package com.wellaren.mobile.activity;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    private FeedItemDetailActivity activity;

    ActionClickListener(FeedItemDetailActivity paramFeedItemDetailActivity) {
        this.activity = paramFeedItemDetailActivity;
    }

    @Override
    public final void onClick(View paramView) {
        this.activity.showPreviousArticle();
    }
}
