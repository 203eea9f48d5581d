/*
 * Refreshes the backup screen's buttons through updateButtons each time the attached checkbox
 * changes state, whichever state it moves to.
 */
package com.wellaren.mobile.activity;

import android.widget.CompoundButton;

final class CheckedChangeListener implements
		CompoundButton.OnCheckedChangeListener {
	private BackupRestoreActivity activity;

	CheckedChangeListener(BackupRestoreActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		this.activity.updateButtons();
	}
}
