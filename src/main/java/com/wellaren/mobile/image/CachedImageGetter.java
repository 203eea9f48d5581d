/*
 * Supplies drawables for images in HTML rendered by Html.fromHtml, reading each image only from
 * ImageCache, keyed by the Md5Hasher.md5 of its source string. Missing, undecodable or too small
 * images, and any failure, give a zero-size pixel drawable, so they take no space in the text.
 * Other images are scaled to fit maxWidth.
 */
package com.wellaren.mobile.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.wellaren.mobile.log.Md5Hasher;
import com.wellaren.mobile.manager.ImageCache;
import com.polaroid.passion.android.R;

import java.io.IOException;
import java.io.InputStream;

public final class CachedImageGetter implements Html.ImageGetter {

	private ImageCache imageCache;
	private int maxWidth;
	private int minSize;
	private Context context;
	private boolean scaleToWidth;
	
	public CachedImageGetter(Context context, ImageCache imageCache, int maxWidth, int minSize)
	{
		this.context = context;
		this.imageCache = imageCache;
		this.maxWidth = maxWidth;
		this.minSize = minSize;
		this.scaleToWidth = true;
	}
	
	private Drawable getBlankDrawable()
	{
	    Drawable d = context.getResources().getDrawable(R.drawable.pixel);
		d.setBounds(0, 0, 0, 0);
		return d;		
	}

	@Override
	public final Drawable getDrawable(String source) {
		InputStream is = null;

		try 
		{
			if (source == null) return getBlankDrawable();

			// Load from cache if found
			String md5 = Md5Hasher.md5(source);
			if (imageCache.exists(md5))
			{
				is = imageCache.openStream(md5);
			}
			else 
			{
				return getBlankDrawable();				
			}
			
			Drawable d = Drawable.createFromStream(is, md5);
            is.close();
			if (d == null) 
			{
				return getBlankDrawable();
			}
			
			// Either side below minSize drops the image; for example, a 1x300 strip with minSize
			// 10 becomes blank.
			if (d.getIntrinsicWidth() < minSize || d.getIntrinsicHeight() < minSize) return getBlankDrawable();
			
			double scaleBy = 2; // the factor in which we should scale the image.
			if (scaleToWidth)
			{
				// For example, maxWidth 600 on a 200-wide image gives 3.0, capped to 2.5 for 500
				// wide; a 1200-wide image gives 0.5 and shrinks to 600. Height uses the same
				// factor, so the aspect ratio holds.
				scaleBy = maxWidth / (double) d.getIntrinsicWidth();
				if (scaleBy > 2.5) scaleBy = 2.5;
			}			
						
			d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * scaleBy), (int)(d.getIntrinsicHeight() * scaleBy));						
			return d;
		} 
		catch (Exception e)
		{
			try
			{
				// If even the blank pixel cannot be loaded, the method returns null.
				return getBlankDrawable();
			}
			catch (Exception e2)
			{
				return null;
			}
		}
		finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {

            }
		}
	}
}
