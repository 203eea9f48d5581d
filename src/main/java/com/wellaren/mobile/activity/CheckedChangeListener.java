package com.wellaren.mobile.activity;

import android.widget.CompoundButton;

final class CheckedChangeListener implements
		CompoundButton.OnCheckedChangeListener {
	private BackupRestoreActivity activity;

	CheckedChangeListener(BackupRestoreActivity paramBackupRestoreActivity) {
		this.activity = paramBackupRestoreActivity;
	}

	public final void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		this.activity.updateButtons();
	}
}
