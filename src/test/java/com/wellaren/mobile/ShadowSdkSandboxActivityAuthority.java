package com.wellaren.mobile;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shim: Robolectric 4.18.1 on SDK 35 throws in this check, which every ActivityGroup child
 * start passes through; no intent of this app is an SDK sandbox intent.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// False for every intent, so each start takes the ordinary activity path, never the
		// sandbox one.
		return false;
	}
}
