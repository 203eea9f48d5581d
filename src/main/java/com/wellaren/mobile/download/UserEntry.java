package com.wellaren.mobile.download;

/**
 * A display language: its name as shown and its language code.
 */
public final class UserEntry {
	public String name;
	public String code;
}
