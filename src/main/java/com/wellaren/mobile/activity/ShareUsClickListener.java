/*
 * Builds a send intent addressed to the contact address from AppConfig, with the app name as
 * subject, and lets the user pick the sending app from a chooser. Failures are caught and logged,
 * so a click never crashes the screen.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.polaroid.passion.android.R;

/**
 * Starts an e-mail to the app's contact address.
 */
final class ShareUsClickListener implements View.OnClickListener {
    private HelpUsActivity activity;

    ShareUsClickListener(HelpUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle e-mail.
            intent.setType("message/rfc822");
            // EXTRA_EMAIL expects an array of recipients; here it holds exactly one.
            intent.putExtra(Intent.EXTRA_EMAIL,
                    new String[] { activity.appContext.appConfig.getContactUsEmail() });
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            // The chooser title also reuses the app name.
            activity.startActivity(Intent.createChooser(intent,
                    activity.getString(R.string.app_name)));
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("newsreader", e.getMessage());
            }
        }
    }
}
