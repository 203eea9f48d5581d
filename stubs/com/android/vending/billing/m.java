/*
 * Stand-in for the store's in-app billing library, which is not rebuilt here: the observer of the
 * store's answers, each delivered on the observer's handler.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;

public abstract class m {
	Handler handler;

	public m(Activity activity, Handler handler) {
		this.handler = handler;
	}

	/**
	 * A purchase changed state.
	 */
	public abstract void a(f state, String productId, long purchaseTime, String developerPayload);

	/**
	 * The store answered a restore of past purchases.
	 */
	public abstract void a(o responseCode);

	/**
	 * The store said whether it supports billing.
	 */
	public abstract void a(boolean supported);
}
