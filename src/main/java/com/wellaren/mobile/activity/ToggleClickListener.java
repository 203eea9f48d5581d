/*
 * Flips the activity's showGallery flag on each click, then calls updateGalleryVisibility so the
 * gallery matches the new value.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    private FeedItemDetailActivity activity;

    ToggleClickListener(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showGallery = !this.activity.showGallery;
        this.activity.updateGalleryVisibility();
    }
}
