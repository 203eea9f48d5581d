/*
 * Contract for screens that can reload their content through a single call.
 */
package com.wellaren.mobile.activity;

public interface Reloadable {
	void reload();
}
