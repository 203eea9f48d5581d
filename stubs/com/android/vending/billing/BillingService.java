/*
 * Stand-in for the store's in-app billing service, which is not rebuilt here. It answers as a
 * store would for a user who has paid nothing: billing is supported, a restore finds no purchase,
 * and a purchase request is not taken, so nothing is ever bought through it.
 */
package com.android.vending.billing;

import android.content.Context;

public class BillingService {

	/**
	 * Binds to the store; there is none to bind to.
	 */
	public void a(Context context) {
	}

	/**
	 * Asks whether billing is supported; the observer hears the answer.
	 */
	public boolean a() {
		s.deliver(true, null, 0, null);
		return true;
	}

	/**
	 * Restores past purchases: there are none to report.
	 */
	public boolean b() {
		s.deliver(o.RESULT_OK, null, 0, null);
		return true;
	}

	/**
	 * Unbinds from the store.
	 */
	public void c() {
	}

	/**
	 * Asks the store to sell the product; no store takes the request.
	 *
	 * @return whether the request was sent
	 */
	public boolean a(String productId) {
		return false;
	}
}
