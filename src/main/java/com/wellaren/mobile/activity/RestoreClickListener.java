/*
 * Starts a restore when the view is clicked, building a RestoreTask with the activity in both
 * constructor slots, keeping it in restoreTask and running it.
 */
package com.wellaren.mobile.activity;

import android.view.View;

final class RestoreClickListener implements View.OnClickListener {
    private BackupRestoreActivity activity;

    RestoreClickListener(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.restoreTask = new RestoreTask(this.activity, this.activity);
        this.activity.restoreTask.execute(new Void[0]);
    }
}
