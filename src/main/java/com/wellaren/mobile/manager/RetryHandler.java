/*
 * Tells the Apache HTTP client whether to retry a request that failed with an IOException. It
 * retries only while fewer than two executions have happened, so a request gets at most one retry.
 */
package com.wellaren.mobile.manager;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RetryHandler
implements HttpRequestRetryHandler
{
	private ConnectionHelper connectionHelper;

	RetryHandler(final ConnectionHelper connectionHelper) {
		this.connectionHelper = connectionHelper;
	}

	public final boolean retryRequest(final IOException ex, final int executionCount, final HttpContext context) {
		return executionCount < 2;
	}
}
