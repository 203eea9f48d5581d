/*
 * Contract the main tab screen uses on its current tab: rebuild the adapter, and refresh the data
 * shown.
 */
package com.wellaren.mobile.activity;

public interface TabContent {
	void refresh();
	void resetAdapter();
}
