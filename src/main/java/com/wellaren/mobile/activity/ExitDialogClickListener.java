/*
 * Handles the dialog's buttons: every choice clears trialExpiredShown, and any button other than
 * the positive one also closes MainActivity.
 */
package com.wellaren.mobile.activity;

import android.content.DialogInterface;

final class ExitDialogClickListener implements
		android.content.DialogInterface.OnClickListener {
	private MainActivity activity;

	ExitDialogClickListener(MainActivity paramMainActivity) {
		this.activity = paramMainActivity;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		switch (paramInt) {
		// positive button
		case -1:
			activity.trialExpiredShown = false;
			// The positive button passes "trial_unlock" to billingService.a; whether it returns
			// true or false, the listener does nothing more and the activity stays open.
			if (!activity.billingService.a("trial_unlock"))
				return;

			break;

		default:
			activity.trialExpiredShown = false;
			activity.finish();
			break;
		}
	}
}
