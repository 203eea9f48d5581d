package com.wellaren.mobile.manager;

/**
 * Work that BackgroundTask runs off the UI thread.
 */
interface BackgroundJob {
	/**
	 * May throw any exception; the signature leaves its handling to the caller.
	 */
	void execute() throws Exception;
}
