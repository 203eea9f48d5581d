/*
 * A Notification that shows a progress bar in the status bar using a custom layout, posted under a
 * fixed id. The constructor builds it and posts it at progress 0. updateProgress rewrites the text
 * and bar and posts again under the same id, so the shown notification is replaced in place.
 * cancel removes it. All three ignore any exception silently.
 */
package com.wellaren.mobile.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.wellaren.mobile.activity.MainActivity;
import com.polaroid.passion.android.R;

public class ProgressNotificationManager extends Notification {
	private NotificationManager notificationManager;
	private int notificationId;
	private Context context;
	private int progress = 0;
	private int maxProgress;
	private String title;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ProgressNotificationManager(Context context, int max, String title) {
		this.context = context;
		// The same id is used by notify and cancel, so every post replaces the previous one.
		this.notificationId = 4303274;
		this.maxProgress = max;
		this.title = title;
		try {
			this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Setup notification
			this.icon = android.R.drawable.stat_sys_download;
			// Marks the notification as ongoing, so the user cannot clear it; only cancel removes
			// it.
			this.flags |= Notification.FLAG_ONGOING_EVENT;

			// Setup notification layout
			this.contentView = new RemoteViews(context.getPackageName(), R.layout.progress_notification);

			// The PendingIntent to launch our activity if the user selects
			// this notification
			Intent intent = new Intent(context, MainActivity.class);
			// The launcher category and MAIN action make a tap open MainActivity the way the
			// launcher would.
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setAction(Intent.ACTION_MAIN);

			this.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

			this.contentView.setImageViewResource(R.id.servicenotification_image, android.R.drawable.stat_sys_download);
			// A determinate bar starting at 0 of maxProgress.
			this.contentView.setProgressBar(R.id.servicenotification_bar, maxProgress, progress, false);

			// Show notification
			this.notificationManager.notify(this.notificationId, this);
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Cancel progress notification
	 */
	public final void cancel() {
		try {
			this.notificationManager.cancel(this.notificationId);
		} catch (Exception e) {
			;
		}
	}

	public final void updateProgress(int value, String message) {
		// Stored before the try, so the value is kept even if the update below fails.
		progress = value;
		try {
			this.icon = android.R.drawable.stat_sys_download;
			// With a title the text is prefixed; for example title "Sync" and message "3 of 10"
			// show "Sync: 3 of 10".
			if (this.title != null)
				this.contentView.setTextViewText(R.id.servicenotification_text, this.title + ": " + message);
			else
				this.contentView.setTextViewText(R.id.servicenotification_text, message);

			this.contentView.setProgressBar(R.id.servicenotification_bar, maxProgress, this.progress, false);
			this.notificationManager.notify(this.notificationId, this);

		} catch (Exception e) {
			;
		}
	}
}
