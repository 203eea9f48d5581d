/*
 * Handles tab changes for MainActivity by writing the new position to the debug log under the
 * "onTabChanged" tag, and does nothing else.
 */
package com.wellaren.mobile.activity;

import android.util.Log;

import com.wellaren.mobile.view.tabview.ScrollableTabActivity;

final class TabChangedDelegate extends
        ScrollableTabActivity.SliderBarActivityDelegate {
    private MainActivity activity;

    TabChangedDelegate(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onTabChanged(int position) {
        Log.d("onTabChanged", position + "");
    }
}
