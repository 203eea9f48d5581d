package com.wellaren.mobile.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.polaroid.passion.android.R;

final class ShareAppClickListener implements View.OnClickListener {
    private HelpUsActivity activity;

    ShareAppClickListener(HelpUsActivity paramHelpUsActivity) {
        this.activity = paramHelpUsActivity;
    }

    @Override
    public final void onClick(View paramView) {
        try {
            HelpUsActivity activity = this.activity;

            Intent paramInt = new Intent("android.intent.action.SEND");

            paramInt.setType("text/plain");
            paramInt.putExtra("android.intent.extra.SUBJECT",
                    activity.getString(R.string.app_name));
            paramInt.putExtra("android.intent.extra.TEXT",
                    activity.appContext2.appConfig.getShareUsLink());
            activity.startActivity(Intent.createChooser(paramInt,
                    activity.getString(R.string.app_name)));
        } catch (Exception e) {
            String validString = e.getMessage();
            if(validString != null) {
                Log.e("newsreader", e.getMessage());
            }
        }
    }
}
