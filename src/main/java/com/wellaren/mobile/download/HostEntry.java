package com.wellaren.mobile.download;

/**
 * A feed source: its title and the address of its feed.
 */
public final class HostEntry {
	public String title;
	public String url;
}
