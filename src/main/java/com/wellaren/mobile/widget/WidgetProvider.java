/*
 * Renders a home-screen widget that shows a window of three feed items, with back and forward
 * arrows that move the window one item at a time. Arrow taps send broadcasts back to this
 * provider, and each one carries the widget id in its data URI. onReceive reads that id and
 * redraws with an offset of -1 or +1, while onUpdate redraws every widget with offset 0. All
 * redraws share one position that is saved in the application settings, and the static URI prefix
 * must be set in onReceive before any intent is built or parsed.
 */
package com.wellaren.mobile.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.manager.ImageCache;
import com.polaroid.passion.android.R;

import java.util.List;

public class WidgetProvider extends AppWidgetProvider {
	/**
	 * Custom broadcast actions that onReceive matches exactly to tell arrow taps apart from the
	 * framework's own widget broadcasts.
	 */
	private static String forwardAction = "ACTION_WIDGET_FORWARD";
	private static String backwardAction = "ACTION_WIDGET_BACKWARD";
	private static String openAction = "ACTION_WIDGET_OPEN";
	/**
	 * Set on every onReceive, so it is already in place when the inherited dispatch reaches
	 * onUpdate and updateWidget builds intents with it.
	 */
	private static String widgetUriPrefix;

	/**
	 * Builds the full view set for one widget and pushes it. itemIndex is added to the saved
	 * position before clamping, so -1, 0 and +1 mean back, redraw and forward.
	 */
	private static void updateWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, int itemIndex) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_normal);
		ApplicationContext ctx = (ApplicationContext) context
				.getApplicationContext();

		try {
			// Register an onClickListener
			Intent forwardIntent = new Intent(context, WidgetProvider.class);
			forwardIntent.setAction(forwardAction);
			// The widget id goes into the data URI because every PendingIntent here uses request
			// code 0. Without distinct data, intents with the same action would compare equal, and
			// all widgets would share one PendingIntent carrying a single id.
			forwardIntent.setData(Uri.withAppendedPath(
					Uri.parse(widgetUriPrefix), String.valueOf(appWidgetId)));

			PendingIntent forwardPendingIntent = PendingIntent.getBroadcast(
					context, 0, forwardIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_normal_btn_forward,
					forwardPendingIntent);

			// Register an onClickListener
			Intent backwardIntent = new Intent(context, WidgetProvider.class);
			backwardIntent.setAction(backwardAction);
			backwardIntent.setData(Uri.withAppendedPath(
					Uri.parse(widgetUriPrefix), String.valueOf(appWidgetId)));

			PendingIntent backwardPendingIntent = PendingIntent.getBroadcast(
					context, 0, backwardIntent, 0);

			views.setOnClickPendingIntent(R.id.widget_normal_btn_back,
					backwardPendingIntent);

			views.setTextViewText(R.id.widget_normal_source_name, ctx
					.getString(R.string.app_name));

			// Register an onClickListener on buttons
			Intent clickIntent = new Intent(context, MainActivity.class);
			// All three item images open the main activity through the same PendingIntent, so a
			// tap is not tied to a particular item.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					clickIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_normal_image1,
					pendingIntent);
			views.setOnClickPendingIntent(R.id.widget_normal_image2,
					pendingIntent);
			views.setOnClickPendingIntent(R.id.widget_normal_image3,
					pendingIntent);

			// inject items
			List<FeedItem> rssItemsList = ctx.dataManager.getWidgetItems();
			// With no items, all three slots get empty titles and the pixel drawable, and both
			// arrows show only their gray, inactive versions.
			if (rssItemsList == null || rssItemsList.size() == 0) {
				views.setTextViewText(R.id.widget_normal_title1, "");
				views.setImageViewResource(R.id.widget_normal_image1,
						R.drawable.pixel);
				views.setTextViewText(R.id.widget_normal_title2, "");
				views.setImageViewResource(R.id.widget_normal_image2,
						R.drawable.pixel);
				views.setTextViewText(R.id.widget_normal_title3, "");
				views.setImageViewResource(R.id.widget_normal_image3,
						R.drawable.pixel);

				views.setTextViewText(R.id.widget_normal_source_count, "0/0/0");

				// hide left arrow button
				views.setViewVisibility(R.id.widget_normal_btn_back, View.GONE);
				views.setViewVisibility(R.id.widget_normal_btn_back_gray,
						View.VISIBLE);

				// hide right arrow button
				views.setViewVisibility(R.id.widget_normal_btn_forward,
						View.GONE);
				views.setViewVisibility(R.id.widget_normal_btn_forward_gray,
						View.VISIBLE);
			} else {
				// sanity check
				int index = ctx.settings.getWidgetIndex() + itemIndex;
				if (index < 0) {
					index = 0;
				}
				if (index >= rssItemsList.size()) {
					index = rssItemsList.size() - 1;
				}

				// check if reach limit
				if (index <= 0) {
					views.setViewVisibility(R.id.widget_normal_btn_back,
							View.GONE);
					views.setViewVisibility(R.id.widget_normal_btn_back_gray,
							View.VISIBLE);
				} else {
					views.setViewVisibility(R.id.widget_normal_btn_back_gray,
							View.GONE);
					views.setViewVisibility(R.id.widget_normal_btn_back,
							View.VISIBLE);
				}
				if (index >= rssItemsList.size() - 1) {
					views.setViewVisibility(R.id.widget_normal_btn_forward,
							View.GONE);
					views.setViewVisibility(R.id.widget_normal_btn_forward_gray,
							View.VISIBLE);
				} else {
					views.setViewVisibility(R.id.widget_normal_btn_forward_gray,
							View.GONE);
					views.setViewVisibility(R.id.widget_normal_btn_forward,
							View.VISIBLE);
				}

				// The clamped position is written back, so the next tap starts from a valid value
				// even after the list shrinks.
				ctx.settings.setWidgetIndex(index);
				// String concatenation runs left to right after index + 1 is computed, so index 2
				// of 5 items shows "3/5".
				views.setTextViewText(R.id.widget_normal_source_count, index
						+ 1 + "/" + rssItemsList.size());

				int skipImageDimension = ctx.appConfig.getSkipImageDimension();
				FeedItem item1 = null;
				FeedItem item2 = null;
				FeedItem item3 = null;

				// The three slots show items index, index+1 and index+2. With 5 items and index 3,
				// slots one and two hold items 3 and 4, and slot three is blanked.
				if (rssItemsList.size() > index) {
					item1 = rssItemsList.get(index);
					views.setTextViewText(R.id.widget_normal_title1,
							item1.getTitle());
					if (item1.getThumbnail() != null) {
						// use the local cache when it already holds the thumbnail
						ImageCache imageCache = (!ctx.thumbnailCache
								.exists(item1.getThumbnail())) ? ctx.imageCache
								: ctx.thumbnailCache;
						// The bitmap is requested at 95 by 95 together with the configured skip
						// dimension. A null result falls back to the pixel drawable.
						Bitmap bitmap = imageCache.loadBitmap(item1.getThumbnail(),
								95, 95, skipImageDimension);
						if (bitmap != null) {
							views.setImageViewBitmap(R.id.widget_normal_image1,
									bitmap);
						} else {
							views.setImageViewResource(
									R.id.widget_normal_image1, R.drawable.pixel);
						}
					} else {
						views.setImageViewResource(R.id.widget_normal_image1,
								R.drawable.pixel);
					}
				} else {
					views.setTextViewText(R.id.widget_normal_title1, "");
					views.setImageViewResource(R.id.widget_normal_image1,
							R.drawable.pixel);
				}
				// This uses the same cache selection and fallbacks as the first slot.
				if (rssItemsList.size() > index + 1) {
					item2 = rssItemsList.get(index + 1);
					views.setTextViewText(R.id.widget_normal_title2,
							item2.getTitle());
					if (item2.getThumbnail() != null) {
						Bitmap bitmap = ((!ctx.thumbnailCache.exists(item2.getThumbnail())) ? ctx.imageCache : ctx.thumbnailCache).loadBitmap(
								item2.getThumbnail(), 95, 95, skipImageDimension);
						if (bitmap != null) {
							views.setImageViewBitmap(R.id.widget_normal_image2,
									bitmap);
						} else {
							views.setImageViewResource(
									R.id.widget_normal_image2, R.drawable.pixel);
						}
					} else {
						views.setImageViewResource(R.id.widget_normal_image2,
								R.drawable.pixel);
					}
				} else {
					views.setTextViewText(R.id.widget_normal_title2, "");
					views.setImageViewResource(R.id.widget_normal_image2,
							R.drawable.pixel);
				}
				// This uses the same cache selection and fallbacks as the first slot.
				if (rssItemsList.size() > index + 2) {
					item3 = rssItemsList.get(index + 2);
					views.setTextViewText(R.id.widget_normal_title3,
							item3.getTitle());
					if (item3.getThumbnail() != null) {
						Bitmap bitmap = ((!ctx.thumbnailCache.exists(item3.getThumbnail())) ? ctx.imageCache : ctx.thumbnailCache).loadBitmap(
								item3.getThumbnail(), 95, 95, skipImageDimension);
						if (bitmap != null) {
							views.setImageViewBitmap(R.id.widget_normal_image3,
									bitmap);
						} else {
							views.setImageViewResource(
									R.id.widget_normal_image3, R.drawable.pixel);
						}
					} else {
						views.setImageViewResource(R.id.widget_normal_image3,
								R.drawable.pixel);
					}
				} else {
					views.setTextViewText(R.id.widget_normal_title3, "");
					views.setImageViewResource(R.id.widget_normal_image3,
							R.drawable.pixel);
				}
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		} finally {
			// Runs even after a logged exception, so whatever views were already set are still
			// pushed to the widget.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		widgetUriPrefix = "MFRD://" + context.getPackageName() + ".widget/id/";
		// The id is recovered by removing the prefix from the data URI and parsing the rest. A
		// malformed URI throws, and the exception is logged without redrawing.
		if (intent.getAction().equals(backwardAction)) {
			try {
				// Get appWidgetId
				int appWidgetId = Integer.parseInt(intent.getData().toString()
						.replace(widgetUriPrefix, ""));
				// Perform the updating
				updateWidget(context, AppWidgetManager.getInstance(context),
						appWidgetId, -1);
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		} else if (intent.getAction().equals(forwardAction)) {
			try {
				// Get appWidgetId
				int appWidgetId = Integer.parseInt(intent.getData().toString()
						.replace(widgetUriPrefix, ""));
				// Perform the updating
				updateWidget(context, AppWidgetManager.getInstance(context),
						appWidgetId, +1);
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		} else {
			// Every other action, including the standard update broadcast, goes to the base class,
			// which calls onUpdate.
			super.onReceive(context, intent);
		}

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// Update every widget
		for (int widgetId : appWidgetIds) {
			// Offset 0 redraws at the saved position. Since the position is shared, every widget
			// shows the same window.
			updateWidget(context, appWidgetManager, widgetId, 0);
		}

	}
}
