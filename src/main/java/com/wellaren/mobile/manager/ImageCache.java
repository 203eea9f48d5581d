package com.wellaren.mobile.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.TypedValue;

import com.wellaren.mobile.context.ApplicationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Manages a file cache of bitmaps, drawables and other data, stored either on
 * the SD card or in the internal cache directory.
 */
public final class ImageCache {

	/**
	 * This stays null, and activeRoot stays "", until setCacheLocation is called. Until then,
	 * paths resolve against the empty root.
	 */
	private CacheLocation cacheLocation;

	private String sdCardPath;

	private String internalPath;

	private String activeRoot = "";

	private String subDirectory = "";

	public ImageCache(ApplicationContext context, String subfolder) {

		// make sure sdCardPath ends with /
		sdCardPath = Environment.getExternalStorageDirectory() + "/" + subfolder + "/Cache/";
		internalPath = context.getCacheDir().getAbsolutePath() + "/";

		// store context
		this.context = context;

	}

	/**
	 * Returns null for a null name. Otherwise it gives the absolute path under the current root
	 * and subdirectory.
	 */
	private String getFilePath(String filenameOrPath) {
		if (filenameOrPath == null)
			return null;
		return new File(activeRoot + subDirectory, filenameOrPath).getAbsolutePath();
	}

	private ApplicationContext context;

	/**
	 * Get Bitmap identified by <code>filename</code> directly from the cache
	 * and return it scaled to the desired size given in dp
	 * 
	 * @return Bitmap or null if the Bitmap is not cached or smaller than
	 *         <code>skipDimension</code>
	 */
	public final Bitmap loadBitmap(String filename, int desiredWidth, int desiredHeight, int skipDimension) {

		java.io.File file;
		Bitmap bitmap;
		try {

			file = new File(activeRoot + subDirectory, filename);

			if (file.isFile()) {

				Resources r = context.getResources();
				// The desired size is given in dp and converted to pixels here, so the same
				// request gives larger pixel sizes on denser screens.
				desiredWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredWidth, r
						.getDisplayMetrics());
				desiredHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredHeight, r
						.getDisplayMetrics());

				String path = file.getAbsolutePath();

				BitmapFactory.Options bitopt = new BitmapFactory.Options();
				bitopt.inJustDecodeBounds = true;
				// This first pass reads only the image dimensions into bitopt. No pixels are
				// decoded.
				bitmap = BitmapFactory.decodeFile(path, bitopt);

				// A size that rounds to 0 px would make the ratio division below meaningless, so
				// the method returns early.
				if (desiredWidth == 0 || desiredHeight == 0) {
					return null;
				}

				// skip images smaller than skipDimension
				if (skipDimension > 0 && (bitopt.outHeight < skipDimension || bitopt.outWidth < skipDimension)) {
					bitmap = null;
				} else if (bitopt.outHeight > 0 && bitopt.outWidth > 0) {

					if (bitopt.outWidth > desiredWidth || bitopt.outHeight > desiredHeight) {

						// get ratio to sample bitmap
						int heightRatio, widthRatio;
						bitopt.inJustDecodeBounds = false;
						bitopt.inSampleSize = 2;
						// The code takes the smaller of the two floor ratios, so neither side
						// drops below its target. For example, 1000x600 toward 200x200 gives
						// ratios 5 and 3, so 3 is used, then raised to the even value 4.
						widthRatio = (int) Math.floor((double) bitopt.outWidth / (double) desiredWidth);
						heightRatio = (int) Math.floor((double) bitopt.outHeight / (double) desiredHeight);
						if (heightRatio > widthRatio) {
							bitopt.inSampleSize = widthRatio;
						} else {
							bitopt.inSampleSize = heightRatio;
						}

						// sample size must be even
						if (bitopt.inSampleSize % 2 != 0)
							bitopt.inSampleSize++;

						bitmap = BitmapFactory.decodeFile(path, bitopt);
						if (bitmap != null) {
							if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
								bitmap = null;
							}
						}
					} else {
						// An image already within the bounds is decoded at full size.
						bitmap = BitmapFactory.decodeFile(path);
					}
				} else {
					bitmap = null;
				}

			} else {
				bitmap = null;
			}

		} catch (final Exception e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * @return the cacheLocation
	 */
	public final CacheLocation getCacheLocation() {
		return cacheLocation;
	}

	/**
	 * Writes a downscaled PNG of the source cache's file into this cache under the same name.
	 * Images under 100dp on either side are skipped.
	 */
	public final void copyScaledImage(ImageCache sourceCache, String filename) {
		if (sourceCache == null)
			return;
		if (!sourceCache.exists(filename))
			return;
		Bitmap bitmap = null;

		FileOutputStream out = null;
		try {
			int desiredWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources()
					.getDisplayMetrics());
			BitmapFactory.Options bitopt = new BitmapFactory.Options();
			bitopt.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(sourceCache.getFilePath(filename), bitopt);

			if (bitopt.outHeight < desiredWidth || bitopt.outWidth < desiredWidth)
				return;
			
			// get ratio to sample bitmap
			int heightRatio, widthRatio;
			bitopt.inJustDecodeBounds = false;
			bitopt.inSampleSize = 2;
			widthRatio = (int) Math.floor((double) bitopt.outWidth / (double) desiredWidth);
			// The height ratio is also computed against desiredWidth, so the target is a 100dp
			// square.
			heightRatio = (int) Math.floor((double) bitopt.outHeight / (double) desiredWidth);
			if (heightRatio > widthRatio) {
				bitopt.inSampleSize = widthRatio;
			} else {
				bitopt.inSampleSize = heightRatio;
			}

			// sample size must be even
			if (bitopt.inSampleSize % 2 != 0)
				bitopt.inSampleSize++;

			bitmap = BitmapFactory.decodeFile(sourceCache.getFilePath(filename), bitopt);
			if (filename == null) {
				out = null;
			} else {
				// Create the root directory.
				java.io.File d = new java.io.File(activeRoot + subDirectory);
				if (!d.isDirectory()) {
					d.mkdirs();
				}
				// Write a file to the specified root directory.
				out = new java.io.FileOutputStream(getFilePath(filename));
			}
			if (out != null) {
				// PNG is lossless, so the quality value 90 has no effect here.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			}

		} catch (Exception ignored) {

		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {

				}
			if (bitmap != null) {
				// The bitmap is recycled in every case, because it is used only to write the file.
				bitmap.recycle();
				bitmap = null;
			}
		}
	}

	/**
	 * Change the cache location during runtime.
	 */
	public final void setCacheLocation(CacheLocation cacheLocation) {
		// Any value other than SDCardCache, null included, selects the internal cache directory.
		if (cacheLocation == CacheLocation.SDCardCache) {
			activeRoot = sdCardPath;
		} else {
			activeRoot = internalPath;
		}
		this.cacheLocation = cacheLocation;
	}

	public final void setSubDirectory(String subfolder) {
		subDirectory = subfolder;
	}

	/**
	 * Deletes every plain file in the current directory whose name is not a key of the map.
	 * A missing directory has nothing to delete.
	 */
	public final void deleteFilesNotIn(HashMap imageHashMap) {
		java.io.File dir = new java.io.File(activeRoot + subDirectory);
		java.io.File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			java.io.File f = files[i];
			if (f.isFile() && !imageHashMap.containsKey(f.getName())) {
				f.delete();
			}
		}
	}

	/**
	 * Save an input stream to a file in the cache; the input stream is closed
	 * afterwards
	 */
	public final boolean saveStream(InputStream in, String filename) {
		java.io.OutputStream out = null;
		byte[] b = null;
		java.io.File dir = null;
		java.io.File file = null;
		int count = 0;
		try {
			if (filename == null || in == null) {
				return false;
			}

			// Create the root directory.
			dir = new java.io.File(activeRoot + subDirectory);
			file = new java.io.File(activeRoot + subDirectory, filename);
			// An existing file is kept as it is, and the method reports success without reading
			// the stream. The stream is still closed in finally.
			if (file.isFile()) {
				return true;
			}
			dir.mkdirs();

			// Write a file to the specified root directory.
			out = new java.io.FileOutputStream(file);
			b = new byte[8192];
			// The loop stops when read returns 0 or less. A failed read or write deletes the partial
			// file, so later calls do not treat it as cached.
			while ((count = in.read(b)) > 0) {
				out.write(b, 0, count);
			}

		} catch (Exception e) {
			if (file != null)
				file.delete();
			return false;
		} finally {
			b = null;
			dir = null;
			file = null;
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
				out = null;
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
				in = null;
			}
		}
		return true;
	}

	/**
	 * Opens an InputStream for the specified file. It is up to the caller to
	 * close this stream when it is no longer needed.
	 * 
	 * @param filename
	 *            The File to access.
	 * @return The InputStream you specify. Null if the file does not exist (or
	 *         has been deleted).
	 */
	public final InputStream openStream(String filename) {
		java.io.InputStream in = null;

		try {
			if (filename == null) {
				return null;
			}
			java.io.File file = new java.io.File(activeRoot + subDirectory, filename);
			// A missing or unreadable file gives null, not an exception.
			if (file.canRead() && file.isFile()) {
				in = new java.io.FileInputStream(file);
			}
		} catch (Exception fEx) {
			return null;
		}
		return in;
	}

	/**
	 * 
	 * @return Base path of cache
	 */
	public final String getBasePath() {
		return activeRoot;
	}

	/**
	 * True if cache file or directory exists, false otherwise
	 */
	public final boolean exists(String filenameOrPath) {
		if (filenameOrPath == null) {
			return false;
		}
		java.io.File file = new java.io.File(activeRoot + subDirectory, filenameOrPath);
		return (file.isFile() || file.isDirectory());

	}

	/**
	 * Get Drawable identified by <code>filename</code> directly from the cache
	 * 
	 * @return Drawable or null if the Drawable is not cached
	 */
	public final Drawable loadDrawable(String filename) {

		java.io.File file;
		Drawable d;
		try {

			file = new File(activeRoot + subDirectory, filename);

			if (file.isFile()) {
				// createFromPath returns null when the file cannot be decoded. The setBounds call
				// then throws, and the catch turns that into a null result.
				d = Drawable.createFromPath(file.getAbsolutePath());
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}

		} catch (final Exception e) {

		}
		return null;
	}

}
