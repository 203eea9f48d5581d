package com.wellaren.mobile.download;

/**
 * Pairs a host name with an address.
 */
public final class HostEntry {
	public String host;
	public String address;
}
