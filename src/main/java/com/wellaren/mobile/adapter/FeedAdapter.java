/*
 * Builds each row of a feed list. It reuses a recycled row view or inflates a new one, then fills
 * it from the Feed at that position: a favicon, a bold title with unread and total counts, a
 * publication date, and colors that depend on read state. The theme manager then gets the title
 * and date views for final styling. Any exception while filling a row is logged, and the row is
 * returned as far as it got.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.log.TimeUtils;
import com.polaroid.passion.android.R;

import java.util.List;

public final class FeedAdapter extends ArrayAdapter {
	/**
	 * The same list handed to the superclass; rows read from it directly, so changes to it show on
	 * the next getView.
	 */
	private List feedList;
	private ApplicationContext applicationContext;

	public FeedAdapter(Context context, List objects) {
		super(context, R.layout.feed, objects);
		this.feedList = objects;
		// The application context must be an ApplicationContext; its favicon cache, theme manager
		// and date formatting are used for every row.
		this.applicationContext = (ApplicationContext) context.getApplicationContext();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// A null convertView means no row is recycled. A reused row keeps its old values, so each
		// field below must be set on every call.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) this.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.feed_item, null);
		}

		try {
			Feed feed = (Feed) this.feedList.get(position);
			if (feed != null) {
				final TextView textTitle = (TextView) rowView.findViewById(R.id.feed_item_title);
				final TextView textDate = (TextView) rowView.findViewById(R.id.feed_item_pubdate);
				final ImageView favicon = (ImageView) rowView.findViewById(R.id.feed_item_favicon);

				try {
					favicon.setVisibility(View.VISIBLE);
					// The default icon is used when there is no cache, no hash or no cached entry;
					// loading is tried only when all three are present.
					if ((this.applicationContext.faviconCache == null) || (feed.getFavIconUrlMD5() == null) || !this.applicationContext.faviconCache.exists(feed.getFavIconUrlMD5())) {
						favicon.setImageResource(R.drawable.rss_yellow);
					} else {
						Drawable img = this.applicationContext.faviconCache.loadDrawable(feed.getFavIconUrlMD5());
						if (img != null) {
							favicon.setImageDrawable(img);
						} else {
							favicon.setImageResource(R.drawable.rss_yellow);
						}
					}
				} catch (Exception e) {
					// A failed favicon load falls back to the default icon and does not stop the
					// rest of the row.
					favicon.setImageResource(R.drawable.rss_yellow);
				}

				textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

				int unreadCount = feed.getUnreadCount();
				// Zero unread gives the read title color and anything else the unread one; the
				// date color is the same in both cases.
				if (unreadCount == 0) {
					textTitle.setTextColor(rowView.getContext().getResources().getColor(R.color.feed_title_read_textcolor));
					textDate.setTextColor(rowView.getContext().getResources().getColor(R.color.feed_footer_textcolor));
				} else {
					textTitle.setTextColor(rowView.getContext().getResources().getColor(R.color.feed_title_unread_textcolor));
					textDate.setTextColor(rowView.getContext().getResources().getColor(R.color.feed_footer_textcolor));
				}

				if (textTitle != null) {
					if ((feed.getTitle() == null) || feed.getTitle().trim().equals("")) {
						// A null or blank title falls back to the link; for example title "News"
						// with 3 unread of 10 shows "News (3/10)".
						textTitle.setText(feed.getLink() + " (" + unreadCount + "/" + feed.getTotalCount() + ")");
					} else {
						textTitle.setText(feed.getTitle() + " (" + unreadCount + "/" + feed.getTotalCount() + ")");
					}
				}
				textTitle.setTypeface(Typeface.DEFAULT_BOLD);

				// A zero timestamp counts as no date, and the date text is cleared.
				if ((textDate != null) && (feed.getPubDate() != null) && (feed.getPubDate().getTime() != 0)) {
					// Shows the formatted date followed by the relative time in parentheses.
					textDate.setText(TimeUtils.formatDateTime(this.applicationContext, feed.getPubDate()) + " (" + TimeUtils.formatRelativeTime(this.applicationContext, feed.getPubDate()) + ")");
				} else if (textDate != null) {
					textDate.setText("");
				}

				// Runs last so its styling can override the colors set above.
				this.applicationContext.themeManager.applyFeedStyle(feed, textTitle, textDate);
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
		return rowView;
	}
}
