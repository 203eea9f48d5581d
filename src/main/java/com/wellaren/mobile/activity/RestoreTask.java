/*
 * Restores the database and then the settings from a backup in the background, behind dialog 4.
 * The settings are restored only if the database restore reports true. A null or false result, or
 * any exception, counts as failure. On success the process exits after a toast; otherwise a
 * failure toast is shown. setActivity lets the task follow a recreated activity.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.wellaren.mobile.manager.SettingsBackupHelper;
import com.polaroid.passion.android.R;

final class RestoreTask extends AsyncTask {
	/**
	 * Set in onPostExecute before the dialog is dismissed, so a later setActivity call still
	 * closes the dialog.
	 */
	boolean finished;
	BackupRestoreActivity activity; 
	/**
	 * owner supplies the app context, the progress flag, the toasts and removeDialog. activity is
	 * the instance whose dialog is shown and dismissed.
	 */
	private BackupRestoreActivity owner;

	RestoreTask(BackupRestoreActivity owner, BackupRestoreActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	private Boolean restoreData() {
		try {
			Boolean restoreDBresult = SettingsBackupHelper.restoreDatabase(owner.appContext);
			if (restoreDBresult != null && restoreDBresult.booleanValue()) {			
				Boolean restoreSettingsResult = SettingsBackupHelper.restoreSettings(owner.appContext);
				if (restoreSettingsResult != null && restoreSettingsResult.booleanValue()) {
					return true;
				} 
			}
		} catch (Exception e) {
			// Log.e runs only when the exception has a message.
			if (e.getMessage()!=null)
			Log.e("FeedReader", e.getMessage());
		}
		return false;
	}

	// Reattaches the task to a new activity instance and closes the progress if already done
	void setActivity(BackupRestoreActivity activity) {
		this.activity = activity;
		if (this.finished) {
			this.dismissProgress();
		}
	}

	final void dismissProgress() {
		// Does nothing when no activity is attached or the owner reports no progress showing. A
		// dismissDialog failure is ignored, and removeDialog still runs.
		if (this.activity != null && owner.progressShowing) {
			try {
				activity.dismissDialog(4);
			} catch (Exception ex) {
			}
			owner.removeDialog(4);
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return restoreData();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		this.finished = true;
		dismissProgress();
		if (success) {
			Toast.makeText(this.owner, this.owner.getString(R.string.backuprestoreactivity_restoresuccess), Toast.LENGTH_LONG).show();
			// Ends the whole process right after queuing the success toast.
			System.exit(0);
		} else {
			Toast.makeText(this.owner, this.owner.getString(R.string.backuprestoreactivity_restorefailure), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		this.activity.showDialog(4);
	}
}
