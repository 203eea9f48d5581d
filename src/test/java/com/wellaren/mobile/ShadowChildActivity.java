package com.wellaren.mobile;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host shim: Robolectric's own shadow answers getParent from a field of its own, so an activity
 * that an ActivityGroup starts would not see its group; this one gives back the real parent.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
	@Implementation
	@Override
	protected Activity getParent() {
		// mParent is the field Activity.attach fills with the hosting group; for a top-level
		// activity it stays null.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
