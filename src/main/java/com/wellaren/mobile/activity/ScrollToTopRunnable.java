/*
 * Scrolls the wrapped ObservableScrollView back to its top when run, by calling fullScroll with
 * FOCUS_UP; the activity reference plays no part in run.
 */
package com.wellaren.mobile.activity;

import android.view.View;

import com.wellaren.mobile.view.scrollview.ObservableScrollView;

final class ScrollToTopRunnable implements Runnable {
    private FeedItemDetailActivity activity;
    private ObservableScrollView view;

    ScrollToTopRunnable(FeedItemDetailActivity activity,
            ObservableScrollView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.fullScroll(View.FOCUS_UP);
    }
}
