package com.wellaren.mobile.activity;

import android.view.View;

final class BackupClickListener implements View.OnClickListener {
    private BackupRestoreActivity activity;

    BackupClickListener(BackupRestoreActivity paramBackupRestoreActivity) {
        this.activity = paramBackupRestoreActivity;
    }

    @Override
    public final void onClick(View paramView) {
        this.activity.backupTask = new BackupTask(this.activity, this.activity);
        this.activity.backupTask.execute(new Void[0]);
    }
}
