/*
 * Stand-in for the store's in-app billing library, which is not rebuilt here: the state of a
 * purchase.
 */
package com.android.vending.billing;

public enum f {
	PURCHASED,
	CANCELED,
	REFUNDED
}
