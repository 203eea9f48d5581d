/*
 * Helpers that read an InputStream through to its end: one guesses its character set with the
 * juniversalchardet detector, and the other decodes it into a StringBuilder. Both close the stream
 * they are given, so it cannot be read again afterwards. Both return null for a null stream or on
 * any error.
 */
package com.wellaren.mobile.log;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.mozilla.universalchardet.UniversalDetector;

public final class StreamReader {

	/***
	 * Detect the charset of a stream
	 */
	public static String detectCharset(InputStream stream)
	{
		String charset = null;
		if (stream == null)
			return charset;

		try
		{
			UniversalDetector detector = new UniversalDetector();

			// Feed the detector until it is sure or the stream ends
			byte[] buf = new byte[1024];
			while (true)
			{
				int len = stream.read(buf);
				// Stops at the end of the stream or once the detector has settled; if the detector
				// cannot decide, the result is null.
				if (len <= 0 || detector.isDone())
					break;
				detector.handleData(buf, 0, len);
			}
			detector.dataEnd();
			charset = detector.getDetectedCharset();
			detector.reset();
		}
		catch (Exception ex)
		{
			charset = null;
		}
		finally
		{
			try
			{
				if (stream != null)
				{
					stream.close();
				}
			}
			catch (Exception ex)
			{
				// Ignore
			}
		}
		return charset;
	}

	/***
	 * Read stream to StringBuilder
	 */
	public static StringBuilder readStreamToBuilder(InputStream stream, String wantedCharset)
	{
		StringBuilder builder = null;
		if (stream == null)
			return builder;
		
		InputStreamReader reader = null;
		
		try
		{
			String charset = wantedCharset;
			// A missing charset, or the name bg18030 in any letter case, is read as ISO-8859-1
			// instead.
			if (charset == null || charset.toLowerCase().equals("bg18030"))
				charset = "iso-8859-1";
						
			builder = new StringBuilder();
			
			reader = new InputStreamReader(stream, charset);
			
			char[] rawBuffer = new char[2048];
			int numRead = 0;			
			
			// Read the whole darn thing into a string builder
			while (numRead >= 0) 
			{
				numRead = reader.read(rawBuffer, 0, rawBuffer.length);
				if (numRead > 0) 
				{
					builder.append(rawBuffer, 0, numRead);
				}
			}
		}
		catch (Exception ex)
		{
			// Any read or decoding failure, including an unsupported charset name, discards the
			// partial text and returns null.
			builder = null;
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
				if (stream != null)
				{
					stream.close();
				}
			}
			catch (Exception ex)
			{
				// Ignore
			}

		}
		return builder;

	}
}
