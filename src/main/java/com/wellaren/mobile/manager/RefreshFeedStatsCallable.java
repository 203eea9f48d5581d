/*
 * Runs DataManager.refreshFeedStats for one feed id as a Callable that returns null and lets
 * SQLException reach the caller.
 */
package com.wellaren.mobile.manager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class RefreshFeedStatsCallable implements Callable {

	private DataManager owner;

	private int feedId;

	RefreshFeedStatsCallable(DataManager owner, int feedId) {
		this.owner = owner;
		this.feedId = feedId;
	}

	public Object call() throws SQLException {
		owner.refreshFeedStats(feedId);
		return null;
	}
}
