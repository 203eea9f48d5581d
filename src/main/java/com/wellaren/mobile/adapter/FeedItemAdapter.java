/*
 * Builds each row of an item list from the FeedItem at that position. It sets the title, a snippet
 * rendered from HTML, a star icon, the date and, for items with an enclosure, a line with
 * duration, size in megabytes and media kind. The theme manager styles the text views by read
 * state. The thumbnail is looked up in the image cache and then in the thumbnail cache, and the
 * content padding is set to leave room for the image or to take that room back when there is none.
 * Exceptions are logged.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.log.TimeUtils;
import com.wellaren.mobile.manager.ImageCache;
import com.polaroid.passion.android.R;

import java.text.DecimalFormat;
import java.util.List;

public final class FeedItemAdapter extends ArrayAdapter {
	private ApplicationContext applicationContext;

	public FeedItemAdapter(Context context, List objects) {
		super(context, R.layout.feeditem, objects);
		this.applicationContext = (ApplicationContext) context.getApplicationContext();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) this.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(com.polaroid.passion.android.R.layout.feeditem_item, null);
		}
		try {
			// Read from the adapter's own backing list rather than from a separate field.
			FeedItem feedItem = (FeedItem) this.getItem(position);
			TextView itemSnippet = (TextView) rowView.findViewById(R.id.feeditem_item_snippet);
			TextView itemTitle = (TextView) rowView.findViewById(R.id.feeditem_item_title);
			TextView itemPubdate = (TextView) rowView.findViewById(R.id.feeditem_item_pubdate);
			TextView itemPodcast = (TextView) rowView.findViewById(R.id.feeditem_item_podcasttxt);
			ImageView itemStar = (ImageView) rowView.findViewById(R.id.feeditem_item_star);
			ImageView itemThumb = (ImageView) rowView.findViewById(R.id.feeditem_item_thumb);
			LinearLayout itemContent = (LinearLayout) rowView.findViewById(R.id.feeditem_item_content);

			// Set Content
			itemTitle.setText(feedItem.getTitle());
			// The snippet is HTML and is turned into styled text, so its tags are not shown raw.
			itemSnippet.setText(Html.fromHtml(feedItem.getSnippet()));
			if (feedItem.getIsStar()) {
				itemStar.setImageResource(R.drawable.star_yellow);
			} else {
				itemStar.setImageResource(R.drawable.star_grey);
			}

			// Date
			itemPubdate.setText(TimeUtils.formatDateTime(applicationContext, feedItem.getPubDate()) + " (" + TimeUtils.formatRelativeTime(applicationContext, feedItem.getPubDate()) + ")");

			// Rows without an enclosure hide the podcast line, which matters for recycled rows
			// that showed one before.
			if (feedItem.getEnclosureLink() != null) {
				itemPodcast.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("#.#");
				// Bytes become megabytes with at most one decimal; for example 1,572,864 bytes
				// gives 1.5, shown "1.5MB", and 5,242,880 gives "5MB".
				String fileSizeText = String.format("%sMB", df.format((double) feedItem.getEnclosureLength().intValue() / 1024 / 1024));
				if (feedItem.getEnclosureType() != null) {
					String fileFormat = feedItem.getEnclosureType();
					// The type is matched by substring ignoring case, so "audio/mpeg" becomes the
					// audio label, "video/mp4" the video label and anything else unknown.
					if (fileFormat.toLowerCase().contains("audio")) {
						fileFormat = this.applicationContext.getString(R.string.audio);
					} else if (fileFormat.toLowerCase().contains("video")) {
						fileFormat = this.applicationContext.getString(R.string.video);
					} else {
						fileFormat = this.applicationContext.getString(R.string.unknown);
					}
					itemPodcast.setVisibility(View.VISIBLE);
					itemPodcast.setText(TimeUtils.formatDuration(feedItem.getEnclosureDuration()) + " " + fileSizeText + " " + fileFormat);
				} else {
					itemPodcast.setVisibility(View.VISIBLE);
					// With no type at all, the kind is labelled unknown.
					itemPodcast.setText(TimeUtils.formatDuration(feedItem.getEnclosureDuration()) + " " + fileSizeText + " " + this.applicationContext.getString(R.string.unknown));
				}
			} else {
				itemPodcast.setVisibility(View.GONE);
			}

			// Color
			this.applicationContext.themeManager.applyFeedItemStyle(feedItem.getIsRead(), itemTitle, itemPubdate, itemSnippet, itemPodcast, null, null);

			// Set thumbnail
			if (feedItem.getThumbnail() != null) {
				Bitmap img = null;
				ImageCache imageCache = this.applicationContext.imageCache;
				// The image cache is tried first; if it has no entry for the thumbnail key, the
				// thumbnail cache is used instead.
				if (!imageCache.exists(feedItem.getThumbnail())) {
					imageCache = this.applicationContext.thumbnailCache;
				}
				img = imageCache.loadBitmap(feedItem.getThumbnail(), 80, 80, this.applicationContext.appConfig.getSkipImageDimension());
				if (img != null) {
					itemThumb.setImageBitmap(img);
				} else {
					// The pixel drawable replaces any image a recycled row still shows.
					itemThumb.setImageResource(R.drawable.pixel);
				}
			} else {
				itemThumb.setImageResource(R.drawable.pixel);
			}

			try {

				// Set Thumbnail
				int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.applicationContext.getResources().getDisplayMetrics());
				int skipImageDimension = this.applicationContext.appConfig.getSkipImageDimension();
				Bitmap img = null;
				ImageCache imageCache = this.applicationContext.imageCache;
				if (!imageCache.exists(feedItem.getThumbnail())) {
					imageCache = this.applicationContext.thumbnailCache;
				}
				img = imageCache.loadBitmap(feedItem.getThumbnail(), 60, 60, skipImageDimension);
				if (img == null) {
					// With no image, the thumbnail is hidden and the padding reset so the text
					// uses the full width.
					itemThumb.setVisibility(View.GONE);
					itemContent.setPadding(0, 0, 0, 0);

				} else {
					itemThumb.setVisibility(View.VISIBLE);

					// The cast requires the thumbnail's parent to be a RelativeLayout; the view is
					// made a square of the computed size.
					RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) itemThumb.getLayoutParams();
					layout.width = dimension;
					layout.height = dimension;
					itemThumb.setLayoutParams(layout);

					itemThumb.setImageBitmap(img);
					// Right padding is the thumbnail width plus 6 pixels so text does not run
					// under it; for example 120 gives 126.
					int padding = dimension + 6;

					itemContent.setPadding(0, 0, padding, 0);

				}
			} catch (Exception e) {
				// Any failure here hides the thumbnail and clears the padding.
				itemThumb.setVisibility(View.GONE);
				itemContent.setPadding(0, 0, 0, 0);
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
		return rowView;
	}
}
