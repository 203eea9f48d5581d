package com.wellaren.mobile;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host shim: Robolectric's WebView has no zoom controls view, which a device's WebView gives as a
 * plain view while zoom is supported.
 */
@Implements(WebView.class)
public class ShadowZoomWebView extends ShadowWebView {
	@RealObject
	private WebView webView;

	@Implementation
	protected View getZoomControls() {
		// A new view on every call, whatever the zoom settings, so two calls never return the same
		// object.
		return new View(webView.getContext());
	}
}
