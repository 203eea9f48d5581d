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
            HelpUsActivity activity = this.activity;

            Intent intent = new Intent("android.intent.action.SEND");

            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT",
                    activity.getString(R.string.app_name));
            intent.putExtra("android.intent.extra.TEXT",
                    activity.appContext2.appConfig.getShareUsLink());
            activity.startActivity(Intent.createChooser(intent,
                    activity.getString(R.string.app_name)));
        } catch (Exception e) {
            String validString = e.getMessage();
            if(validString != null) {
                Log.e("newsreader", e.getMessage());
            }
        }
    }
}
