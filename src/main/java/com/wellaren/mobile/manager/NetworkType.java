/*
 * Three connectivity states: no connection, Wi-Fi, or mobile data.
 */
package com.wellaren.mobile.manager;

public enum NetworkType {
	Offline,
	Wifi,
	Mobile
}
