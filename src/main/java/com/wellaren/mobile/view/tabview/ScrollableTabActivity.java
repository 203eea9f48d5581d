package com.wellaren.mobile.view.tabview;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.polaroid.passion.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity group with a bar of tabs that scrolls sideways; the current tab's activity runs in the
 * content area below the bar. Tabs are added with addTab and shown by commit.
 */
public class ScrollableTabActivity extends ActivityGroup {
	private List<Tab> tabs = new ArrayList<Tab>();
	/**
	 * Kept across commit calls, so rebuilding the bar shows the same tab again.
	 */
	private int currentTab = 0;
	private SliderBarActivityDelegate delegate;

	private static final class Tab {
		String title;
		int iconId;
		String textColor;
		String selectedTextColor;
		Intent intent;
	}

	/**
	 * Told about each change of the current tab.
	 */
	public static abstract class SliderBarActivityDelegate {
		protected abstract void onTabChanged(int position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scrollable_tab);
	}

	public void setDelegate(SliderBarActivityDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * @param textColor
	 *            colour of the title, as "#RRGGBB", while the tab is not selected
	 */
	public void addTab(String title, int iconId, String textColor, String selectedTextColor, Intent intent) {
		Tab tab = new Tab();
		tab.title = title;
		tab.iconId = iconId;
		tab.textColor = textColor;
		tab.selectedTextColor = selectedTextColor;
		tab.intent = intent;
		tabs.add(tab);
	}

	/**
	 * Builds the bar from the added tabs and shows the current tab.
	 */
	public void commit() {
		LinearLayout bar = (LinearLayout) findViewById(R.id.scrollable_tab_bar);
		// commit may run again after more addTab calls, so the bar is rebuilt from scratch.
		bar.removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			TextView tabView = new TextView(this);
			tabView.setText(tabs.get(i).title);
			tabView.setCompoundDrawablesWithIntrinsicBounds(0, tabs.get(i).iconId, 0, 0);
			tabView.setGravity(Gravity.CENTER);
			tabView.setPadding(16, 4, 16, 4);
			// A final copy of i for the click listener to capture.
			final int position = i;
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setCurrentTab(position);
				}
			});
			bar.addView(tabView);
		}
		setCurrentTab(currentTab);
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(int position) {
		// Out-of-range positions are ignored, so commit with no tabs shows no content.
		if (position < 0 || position >= tabs.size()) {
			return;
		}
		currentTab = position;
		// The position string is the id under which the local activity manager keeps this tab's
		// activity.
		View content = getLocalActivityManager().startActivity(String.valueOf(position), tabs.get(position).intent).getDecorView();
		FrameLayout contentArea = (FrameLayout) findViewById(R.id.scrollable_tab_content);
		contentArea.removeAllViews();
		// A view can have only one parent, so the decor view is detached before it is added here.
		if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		contentArea.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		LinearLayout bar = (LinearLayout) findViewById(R.id.scrollable_tab_bar);
		// Both colours go through Color.parseColor, e.g. "#FFFFFF". A value it cannot parse throws
		// IllegalArgumentException.
		for (int i = 0; i < bar.getChildCount(); i++) {
			((TextView) bar.getChildAt(i)).setTextColor(Color.parseColor(i == position ? tabs.get(i).selectedTextColor : tabs.get(i).textColor));
		}
		// The delegate is told only after the content and the colours have changed.
		if (delegate != null) {
			delegate.onTabChanged(position);
		}
	}
}
