/*
 * Stand-in for the store's in-app billing library, which is not rebuilt here: it hands the
 * store's answers to the registered observer. No store runs here, so no purchase is ever reported
 * by the stand-in itself; only a test's own call to a(f, String, long, String) reports one.
 */
package com.android.vending.billing;

public final class s {
	private static m observer;

	public static synchronized void a(m registered) {
		observer = registered;
	}

	public static synchronized void a() {
		observer = null;
	}

	public static void a(f state, String productId, long purchaseTime, String developerPayload) {
		deliver(state, productId, purchaseTime, developerPayload);
	}

	/**
	 * Posts a purchase state, a response code or a supported flag to the observer's handler.
	 */
	static synchronized void deliver(final Object answer, final String productId, final long purchaseTime, final String developerPayload) {
		final m target = observer;
		if (target != null) {
			target.handler.post(new Runnable() {
				public void run() {
					if (answer instanceof f) {
						target.a((f) answer, productId, purchaseTime, developerPayload);
					} else if (answer instanceof o) {
						target.a((o) answer);
					} else {
						target.a((Boolean) answer);
					}
				}
			});
		}
	}
}
