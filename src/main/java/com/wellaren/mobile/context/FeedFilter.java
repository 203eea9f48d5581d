package com.wellaren.mobile.context;

/**
 * Which items a list screen shows.
 */
public enum FeedFilter {
	All,
	Latest,
	Unread,
	Star,
	Podcast,
	Gallery,
	Source
}
