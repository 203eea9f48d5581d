package com.wellaren.mobile.log;

public final class StringReplacer {

	/***
	 * Replace all string
	 */
	public static StringBuilder replaceAll(StringBuilder builder, String from, String to)
	{
		int index = builder.indexOf(from);
		while (index != -1)
		{
			builder.replace(index, index + from.length(), to);
			// Skipping past the inserted text keeps a replacement that itself contains the search
			// string from being matched again, which would loop forever.
			index += to.length(); // Move to the end of the replacement
			index = builder.indexOf(from, index); // find the next string
		}
		return builder;
	}
}
