/*
 * Runs the backup off the UI thread: onPreExecute shows dialog 4, doInBackground writes the
 * database and then the settings, and onPostExecute closes the dialog and shows a toast. owner
 * provides the app context, the progress flag and removeDialog, while activity shows and dismisses
 * the dialog and can be replaced through setActivity. The finished flag lets a later setActivity
 * call close a dialog that the completed task left open.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.wellaren.mobile.manager.SettingsBackupHelper;
import com.polaroid.passion.android.R;

final class BackupTask extends AsyncTask<Void, Void, Boolean> {
    boolean finished;
    BackupRestoreActivity activity;
    private BackupRestoreActivity owner;

    BackupTask(BackupRestoreActivity owner, BackupRestoreActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    private Boolean doBackup() {
        Boolean success = false;
        try {
            // The && short-circuits, so settings are written only after the database backup
            // returns true; a false from either step or any exception leaves the result false.
            success = SettingsBackupHelper.backupDatabase(this.owner.appContext) && SettingsBackupHelper.backupSettings(this.owner.appContext);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("newsreader", e.getMessage());
            }
        }

        return success;
    }

    // Attaches the given activity and closes the progress dialog if the backup has already finished.
    void setActivity(BackupRestoreActivity activity) {
        this.activity = activity;
        if (this.finished) {
            this.finishBackup();
        }
    }

    final void finishBackup() {
        // Does nothing when no activity is attached or the owner's progressShowing is false; a
        // failed dismiss is ignored so that removeDialog still runs.
        if (!(this.activity == null) && this.owner.progressShowing) {
            try {
                this.activity.dismissDialog(4);
            } catch (Exception ex) {
            }
            this.owner.removeDialog(4);
        }
    }

    protected final void onPostExecute(Boolean success) {
        // The flag is set before finishBackup so that a later setActivity call also closes the
        // dialog.
        this.finished = true;
        finishBackup();
        // Only success closes the activity; after a failure the screen stays open so the user can
        // try again.
        if (success) {
            Toast.makeText(this.activity, this.activity.getString(R.string.backuprestoreactivity_backupsuccess), Toast.LENGTH_LONG).show();
            this.activity.finish();
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.backuprestoreactivity_backupfailure), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected final Boolean doInBackground(Void[] params) {
        return doBackup();
    }

    protected final void onPreExecute() {
        this.activity.showDialog(4);
    }
}
