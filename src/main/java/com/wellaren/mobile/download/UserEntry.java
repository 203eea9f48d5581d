package com.wellaren.mobile.download;

/**
 * Username and password pair.
 */
public final class UserEntry {
	public String username;
	public String password;
}
