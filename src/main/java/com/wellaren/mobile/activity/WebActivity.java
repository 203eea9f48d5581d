/*
 * Full-screen viewer that renders an HTML fragment, passed in the "description" extra, inside a
 * WebView. The fragment is wrapped in a minimal html/body document and loaded as UTF-8 with no
 * base URL. The WebView's zoom controls are attached to the bottom of the content frame but start
 * hidden.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.wellaren.mobile.base.activity.BaseActivity;
import com.polaroid.passion.android.R;

public class WebActivity extends BaseActivity {
	private String htmlDescription;
	/**
	 * Shared by all instances: full width, content height, pinned to the bottom.
	 */
	private static final FrameLayout.LayoutParams zoomLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls come before setContentView, which the no-title feature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.web);

		try {
			Bundle extras = getIntent().getExtras();
			htmlDescription = extras.getString("description");
			WebView browser = (WebView) findViewById(R.id.webactivity_webview);
			FrameLayout contentView = (FrameLayout) getWindow().getDecorView()
					.findViewById(android.R.id.content);
			View zoomControls = browser.getZoomControls();
			// The controls are added to the window's content frame rather than to the WebView,
			// then hidden until shown.
			contentView.addView(zoomControls, zoomLayoutParams);
			zoomControls.setVisibility(View.GONE);

			String html = "<html><body>" + htmlDescription + "</body></html>";
			// The base URL is null and the history URL is "about:blank".
			browser.loadDataWithBaseURL(null, html, "text/html", "utf-8",
					"about:blank");
		} catch (Exception ex) {
		}
	}
}
