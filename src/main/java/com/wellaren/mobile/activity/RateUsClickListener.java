/*
 * On click, opens the store's details page for this app, built from its own package name. If
 * nothing handles market links, the exception is caught and its message logged.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

final class RateUsClickListener implements View.OnClickListener {
    private HelpUsActivity activity;

    RateUsClickListener(HelpUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // startActivity throws ActivityNotFoundException when no installed app accepts the intent,
        // and that lands in the catch below.
        try {
            // the app's own page in the store
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("newsreader", e.getMessage());
            }
        }
    }
}
