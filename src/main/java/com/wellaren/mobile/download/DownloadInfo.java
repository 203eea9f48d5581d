/*
 * Holds a download's title, description and link as public fields.
 */
package com.wellaren.mobile.download;

public final class DownloadInfo {
	public String title;
	public String description;
	public String link;

	public DownloadInfo() {
		;
	}
}
