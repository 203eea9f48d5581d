/*
 * Converts 64 density-independent pixels to pixels for the current display; at density 2.0 this
 * gives 128.0.
 */
package com.wellaren.mobile.log;

import android.content.Context;
import android.util.TypedValue;

public final class DensityUtils {

	/***
	 * Get pixel from dp
	 */
	public static float getDp64Pixels(Context context)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, context.getResources().getDisplayMetrics());
	}
}
