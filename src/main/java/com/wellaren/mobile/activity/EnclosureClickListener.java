/*
 * Opens the current item's enclosure in an external app through an ACTION_VIEW intent that carries
 * the enclosure link as a URI together with its MIME type.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;

final class EnclosureClickListener implements View.OnClickListener {
    private FeedItemDetailActivity activity;

    EnclosureClickListener(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The item is read when the click happens, so after navigation the click uses whichever
        // item the activity is showing.
        FeedItem feedItem = this.activity.feedItem;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(feedItem.getEnclosureLink()),
                    feedItem.getEnclosureType());
            this.activity.startActivity(intent);
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }
}
