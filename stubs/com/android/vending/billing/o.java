/*
 * Stand-in for the store's in-app billing library, which is not rebuilt here: the store's answer
 * to a request.
 */
package com.android.vending.billing;

public enum o {
	RESULT_OK
}
