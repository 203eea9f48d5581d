/*
 * Forwards a click on the attached view to the owning detail activity, which then shows the
 * previous article.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    private FeedItemDetailActivity activity;

    ActionClickListener(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showPreviousArticle();
    }
}
