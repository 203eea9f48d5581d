/*
 * Two cache location choices: local storage or the SD card.
 */
package com.wellaren.mobile.manager;

public enum CacheLocation {
	LocalCache,
	SDCardCache
}
