/*
 * Logs an exception's message at error level, skipping null exceptions and null messages.
 */
package com.wellaren.mobile.log;

import android.util.Log;

public final class ErrorLogger {

	/***
	 * logException
	 */
	public static void logException(Exception ex)
	{
		if (ex != null && ex.getMessage() != null)
			Log.e("wellaren", ex.getMessage());
	}
	
}
