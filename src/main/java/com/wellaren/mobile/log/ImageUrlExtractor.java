/*
 * Collects attribute values that follow img= or src= in an HTML string, returning them as an
 * untyped list.
 */
package com.wellaren.mobile.log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImageUrlExtractor
{
    public static ArrayList extractImageUrls(String html)
	{		
		ArrayList imgs = new ArrayList();
				
		try
		{
			Pattern pattern = Pattern.compile("(img|src)=(\"|\')[^\"\'>]+");
	        Matcher matcher = pattern.matcher(html);
	        while (matcher.find())
	        {
                // For src="a.png" the match is src="a.png; dropping the first quote and the src=
                // prefix leaves a.png.
                String href = matcher.group(0);
	            href = href.replaceFirst("\"", "");
	            href = href.replaceFirst("'", "");
	            href = href.replaceFirst("src=", "");
	            imgs.add(href);
	        }	        
		}
		catch (Exception ex)
		{
		}

		return imgs;
	}
}
