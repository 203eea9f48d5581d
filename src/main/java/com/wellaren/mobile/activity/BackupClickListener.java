/*
 * Starts a backup when the view is clicked, building a fresh BackupTask with the same activity in
 * both constructor slots and keeping it in backupTask.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class BackupClickListener implements View.OnClickListener {
    private BackupRestoreActivity activity;

    BackupClickListener(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.backupTask = new BackupTask(this.activity, this.activity);
        this.activity.backupTask.execute(new Void[0]);
    }
}
