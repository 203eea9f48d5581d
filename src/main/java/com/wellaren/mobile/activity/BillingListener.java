/*
 * Handles three callbacks inherited from m on behalf of MainActivity. A PURCHASED state, or a
 * CANCELED or REFUNDED one, shows a toast, sets or clears the trial unlock setting when
 * paramString1 is "trial_unlock", passes every argument on to billingManager.a with "0001", and
 * closes the activity. A RESULT_OK value records "billing_db_initialized" in the activity's
 * private preferences, and a true flag asks the activity to restore transactions.
 */
package com.wellaren.mobile.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.android.vending.billing.f;
import com.android.vending.billing.m;
import com.android.vending.billing.o;
import com.polaroid.passion.android.R;

final class BillingListener extends m {

	private MainActivity activity;

	public BillingListener(MainActivity paramMainActivity, Handler paramHandler) {
		super(paramMainActivity, paramHandler);
		this.activity = paramMainActivity;
	}

	@Override
	public final void a(f paramf, String paramString1, long paramLong, String paramString2) {
		// Any state other than PURCHASED, CANCELED or REFUNDED falls through both branches and
		// does nothing. The toast duration 1 is Toast.LENGTH_LONG.
		if (paramf == f.PURCHASED) {
			Toast.makeText(activity.context,
					this.activity.getString(R.string.new_purchase_message), 1)
					.show();

			if (paramString1.equals("trial_unlock")) {
				activity.context.settings.setTrialUnlocked(true);
			} 
			
			this.activity.billingManager.a("0001", paramString1, paramf, paramLong, paramString2);			
			activity.finish();
			return;
			
		} else if ((paramf == f.CANCELED) || (paramf == f.REFUNDED)) {
			Toast.makeText(activity.context,
					activity.getString(R.string.cancel_purchase_message), 1)
					.show();

			if (paramString1.equals("trial_unlock")) {
				activity.context.settings.setTrialUnlocked(false);
			}

			this.activity.billingManager.a("0001", paramString1, paramf, paramLong, paramString2);			
			activity.finish();
			return;
		}
	}

	@Override
	public final void a(o paramo) {
		// Any other value leaves the preference untouched. commit writes it synchronously before
		// returning.
		if (paramo == o.RESULT_OK) {
			SharedPreferences.Editor e = activity.getPreferences(
					Context.MODE_PRIVATE).edit();
			e.putBoolean("billing_db_initialized", true);
			e.commit();
		}
	}

	@Override
	public final void a(boolean paramBoolean) {
		if (paramBoolean)
			activity.restoreTransactions();
		else
			return;
	}
}
