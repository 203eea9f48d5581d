package com.wellaren.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;

final class EnclosureClickListener implements View.OnClickListener {
    private FeedItemDetailActivity activity;

    EnclosureClickListener(FeedItemDetailActivity paramFeedItemDetailActivity) {
        this.activity = paramFeedItemDetailActivity;
    }

    @Override
    public final void onClick(View paramView) {
        FeedItemDetailActivity localFeedItemDetailActivity = this.activity;
        FeedItem localFeedItem = this.activity.feedItem;
        try {
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.setDataAndType(Uri.parse(localFeedItem.getEnclosureLink()
                    .toString()), localFeedItem.getEnclosureType());
            localFeedItemDetailActivity.startActivity(localIntent);
        } catch (Exception localException) {
            ErrorLogger.logException(localException);
        }
    }
}
