/*
 * Shares the app through a plain-text ACTION_SEND intent whose subject is the app name and whose
 * text is the share link from appConfig, shown in a chooser titled with the app name.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.polaroid.passion.android.R;

final class ShareAppClickListener implements View.OnClickListener {
    private HelpUsActivity activity;

    ShareAppClickListener(HelpUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);

            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    activity.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT,
                    activity.appContext.appConfig.getShareUsLink());
            activity.startActivity(Intent.createChooser(intent,
                    activity.getString(R.string.app_name)));
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("newsreader", e.getMessage());
            }
        }
    }
}
