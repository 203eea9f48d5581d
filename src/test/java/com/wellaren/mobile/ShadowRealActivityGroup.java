package com.wellaren.mobile;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host shim: puts back the real ActivityGroup, whose getCurrentActivity Robolectric's own shadow
 * answers with null.
 */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowActivity {
}
