package com.wellaren.mobile.activity;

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
        // 33 is View.FOCUS_UP
        this.view.fullScroll(33);
    }
}
