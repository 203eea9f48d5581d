package com.wellaren.mobile.base.activity;

import java.util.List;

/**
 * The difference between list of current items and old items
 */
final class ItemDiff {
	private BaseFeedItemActivity activity;

	/**
	 * Values other than 0, 1 and 2 are not used.
	 */
	public int changeType; // 0-items are the same, 1-items are different,
							// 2-a new adapter has to be set
	public List added;
	/**
	 * added and removed are set only when changeType is 0 or 1; with 2 both stay null.
	 */
	public List removed;

	public ItemDiff(BaseFeedItemActivity activity) {
		this.activity = activity;
	}
}
