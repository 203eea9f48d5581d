/*
 * Opens the link that AppConfig supplies in whichever app handles a view intent when the view is
 * clicked. Any failure, including no app that can open the link, is caught and logged under the
 * newsreader tag.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

final class GetEliteClickListener implements View.OnClickListener {
    private HelpUsActivity activity;

    GetEliteClickListener(HelpUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.appContext.appConfig.getEliteLink())));
        } catch (Exception e) {
            // An exception without a message is dropped without any log line.
            if (e.getMessage() != null) {
                Log.e("newsreader", e.getMessage());
            }
        }
    }
}
