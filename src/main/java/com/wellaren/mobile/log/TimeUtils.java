/*
 * Converts between clock-style duration strings and milliseconds, and formats dates either
 * relative to now (days, hours or minutes ago) or in the device's date and time format. Errors are
 * swallowed, and each method falls back to 0, "0:00:00", an empty string or null.
 */
package com.wellaren.mobile.log;

import android.content.Context;

import com.wellaren.mobile.context.ApplicationContext;
import com.polaroid.passion.android.R;

import java.util.Date;

public final class TimeUtils {

	/***
	 * Parse duration to Milliseconds
	 */
	public static int parseDurationToMillis(String time)
	{
		try
		{
			String[] split = time.split(":");
			// Accepts h:m:s, m:s or plain seconds; "1:02:03" gives 3723 seconds, which is 3723000
			// ms. Any other shape or a non-numeric part returns 0.
			if (split.length == 3)
			{
				int timeInSeconds = (Integer.parseInt(split[0]) * 60 * 60) + (Integer.parseInt(split[1]) * 60) + Integer.parseInt(split[2]);
				return timeInSeconds * 1000;
			}
			else if (split.length == 2)
			{
				int timeInSeconds = (Integer.parseInt(split[0]) * 60) + Integer.parseInt(split[1]);
				return timeInSeconds * 1000;
			}
			else if (split.length == 1)
			{
				int timeInSeconds = Integer.parseInt(split[0]);
				return timeInSeconds * 1000;
			}
		}
		catch (Exception ex)
		{
		}
		return 0;
	}

	/***
	 * Get duration string
	 */
	public static String formatDuration(int millis)
	{
		String time = "0:00:00";
		try
		{
			long diff = millis / 1000;
			long[] times = new long[3];
			// Each step keeps the remainder and carries the quotient upward, so 3723000 ms gives 3
			// s, 2 min and 1 h, printed as "1:02:03". Hours wrap at 24, so 25 hours prints as
			// "1:00:00".
			times[2] = (diff >= 60) ? diff % 60 : diff;
			diff = diff / 60;
			times[1] = (diff >= 60) ? diff % 60 : diff;
			diff = diff / 60;
			times[0] = (diff >= 24) ? diff % 24 : diff;
			time = String.valueOf(times[0]) + ":" + (times[1] >= 10 ? String.valueOf(times[1]) : "0" + String.valueOf(times[1])) + ":" + (times[2] >= 10 ? String.valueOf(times[2]) : "0" + String.valueOf(times[2]));
		}
		catch (Exception ex)
		{
		}
		return time;
	}

	/***
	 * Get Relative times
	 */
	private static String formatRelativeTime(Context context, long millis)
	{
		String time = "";
		try
		{

			long currentMillis = new Date().getTime();
			long diffMillis = (currentMillis - millis);
			long diff = diffMillis / 1000;
			long[] times = new long[4];
			times[3] = (diff >= 60) ? diff % 60 : diff;
			diff = diff / 60;
			times[2] = (diff >= 60) ? diff % 60 : diff;
			diff = diff / 60;
			times[1] = (diff >= 24) ? diff % 24 : diff;
			// Days take the whole quotient, with no wrap. The largest nonzero unit picks the
			// string: 2 h 5 min ago uses hours_ago with 2, and anything under an hour uses
			// minutes_ago, including 0.
			times[0] = diff / 24;

			if (times[0] > 0)
			{
				time = String.format(context.getString(R.string.days_ago), times[0]);
			}
			else if (times[1] > 0)
			{
				time = String.format(context.getString(R.string.hours_ago), times[1]);
			}
			else
			{
				time = String.format(context.getString(R.string.minutes_ago), times[2]);
			}
		}
		catch (Exception ex)
		{
		}

		return time;
	}

	/***
	 * Get Relative times
	 */
	public static String formatRelativeTime(Context context, Date date)
	{
		if (date == null)
		{
			return "";
		}
		else
		{
			return formatRelativeTime(context, date.getTime());
		}
	}

	/***
	 * Get Date/Time format
	 */
	public static String formatDateTime(ApplicationContext context, Date date)
	{
		String time = null;
		if (date == null || context == null)
		{
			return time;
		}

		try
		{
			// Uses the user's date format and 12- or 24-hour time setting, joining the date and
			// the time with one space.
			java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(context);
			java.text.DateFormat tf = android.text.format.DateFormat.getTimeFormat(context);
			time = df.format(date) + " " + tf.format(date);
		}
		catch (Exception ex)
		{
		}

		return time;
	}
}
