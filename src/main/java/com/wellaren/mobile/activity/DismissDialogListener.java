package com.wellaren.mobile.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements
		android.content.DialogInterface.OnClickListener {

	private MainActivity activity;

	DismissDialogListener(MainActivity paramMainActivity) {
		this.activity = paramMainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int paramInt) {
		dialog.dismiss();
	}
}
