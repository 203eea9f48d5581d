/*
 * Stand-in for the store's in-app billing library, which is not rebuilt here: the local record
 * of purchases, kept in an SQLite database of its own.
 */
package com.android.vending.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class p {
	private SQLiteDatabase database;

	public p(Context context) {
		database = context.openOrCreateDatabase("purchase.db", Context.MODE_PRIVATE, null);
		database.execSQL("CREATE TABLE IF NOT EXISTS history (orderId TEXT, productId TEXT, state TEXT, purchaseTime INTEGER, developerPayload TEXT)");
	}

	public void a() {
		database.close();
	}

	public void a(String orderId, String productId, f state, long purchaseTime, String developerPayload) {
		ContentValues values = new ContentValues();
		values.put("orderId", orderId);
		values.put("productId", productId);
		values.put("state", state.name());
		values.put("purchaseTime", purchaseTime);
		values.put("developerPayload", developerPayload);
		database.insert("history", null, values);
	}
}
