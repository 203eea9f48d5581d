/*
 * Bundles a download's status, MIME type, file name, length and input stream.
 */
package com.wellaren.mobile.download;

import java.io.InputStream;

public final class DownloadStream {
	public int status;
	public String mimeType;
	public String fileName;
	public long length;
	public InputStream stream;

	public DownloadStream() {
		;
	}
}
