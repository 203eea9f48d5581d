package com.wellaren.mobile.activity;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    private FeedItemDetailActivity activity;

    ToggleClickListener(FeedItemDetailActivity paramFeedItemDetailActivity) {
        this.activity = paramFeedItemDetailActivity;
    }

    @Override
    public final void onClick(View paramView) {
        this.activity.showGallery = !this.activity.showGallery;
        this.activity.updateGalleryVisibility();
    }
}
