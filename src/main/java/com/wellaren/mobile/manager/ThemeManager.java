package com.wellaren.mobile.manager;

import android.app.Activity;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.polaroid.passion.android.R;

/**
 * Applies the theme chosen in the settings ("LIGHT" or "DARK") and colours text by read state.
 */
public final class ThemeManager {
	private ApplicationContext context;

	public ThemeManager(ApplicationContext context) {
		this.context = context;
	}

	public void applyTheme(Activity activity) {
		// Any value but "DARK", including an unknown one, gives the light theme. It takes effect
		// only if called before the activity creates its views.
		activity.setTheme("DARK".equals(context.settings.getTheme()) ? android.R.style.Theme : android.R.style.Theme_Light);
	}

	/**
	 * A feed with unread items has its title in the unread colour.
	 */
	public void applyFeedStyle(Feed feed, TextView titleView, TextView dateView) {
		// The read colour is used only when the unread count is 0.
		applyFeedItemStyle(feed.getUnreadCount() == 0, titleView);
		dateView.setTextColor(context.getResources().getColor(R.color.feed_footer_textcolor));
	}

	/**
	 * Colours every given view, nulls skipped, in the read or the unread colour.
	 */
	public void applyFeedItemStyle(boolean read, TextView... views) {
		int color = context.getResources().getColor(read ? R.color.feed_title_read_textcolor : R.color.feed_title_unread_textcolor);
		for (TextView view : views) {
			if (view != null) {
				view.setTextColor(color);
			}
		}
	}
}
