/*
 * Screen for backing up and restoring app data, with each action gated by a confirmation checkbox.
 * updateButtons sets button and notice states from the checkboxes and from whether a backup's
 * database and settings files exist on external storage. Click and check-change listeners receive
 * this activity. A running BackupTask or RestoreTask is handed across configuration changes
 * through onRetainNonConfigurationInstance and picked up again in onCreate. Dialog id 4 is an
 * indeterminate progress dialog.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.polaroid.passion.android.R;

import java.io.File;

public class BackupRestoreActivity extends Activity {

	private Button backupButton;
	private Button restoreButton;
	private TextView backupFoundView;
	private TextView noBackupFoundView;
	private CheckBox wantBackupCheck;
	private CheckBox wantRestoreCheck;

	BackupTask backupTask;
	RestoreTask restoreTask;

	ApplicationContext appContext;
	/**
	 * Set to true when the progress dialog (id 4) is prepared for display.
	 */
	boolean progressShowing;
	private View.OnClickListener backupClickListener = new BackupClickListener(this);
	private View.OnClickListener restoreClickListener = new RestoreClickListener(this);

	/***
	 * update form input buttons
	 */
	final void updateButtons() {
		/* update the input form buttons states */
		this.restoreButton.setEnabled(this.wantRestoreCheck.isChecked());

		// A backup counts as present only when both Database.db and AppSettings.xml exist in the
		// app folder under external storage; if either is missing, there is no backup.
		File dbFile = new File(Environment.getExternalStorageDirectory() + "/" + this.appContext.appConfig.getApplicationFolder() + "/Database.db");
		File xmlFile = new File(Environment.getExternalStorageDirectory() + "/" + this.appContext.appConfig.getApplicationFolder() + "/AppSettings.xml");

		// when a backup already exists, backing up again has to be confirmed
		if (dbFile.exists() && xmlFile.exists()) {
			backupFoundView.setVisibility(View.VISIBLE);
			noBackupFoundView.setVisibility(View.GONE);
			wantBackupCheck.setEnabled(true);
			backupButton.setEnabled(wantBackupCheck.isChecked());

		} else {
			backupFoundView.setVisibility(View.GONE);
			noBackupFoundView.setVisibility(View.VISIBLE);
			wantBackupCheck.setEnabled(false);
			// With no backup to overwrite, no confirmation is needed: the checkbox is disabled and
			// the button is enabled regardless of it.
			backupButton.setEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("wellaren", "About -> onCreate()");

		super.onCreate(savedInstanceState);

		final Window window = getWindow();

		// Window features must be requested before setContentView.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.backuprestore);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_dialer);
		appContext = (ApplicationContext) getApplicationContext();

		backupButton = (Button) this.findViewById(R.id.backuprestoreactivity_backup);
		backupButton.setOnClickListener(backupClickListener);


		restoreButton = (Button) this.findViewById(R.id.backuprestoreactivity_restore);
		restoreButton.setOnClickListener(restoreClickListener);

		backupFoundView = (TextView) this.findViewById(R.id.backuprestoreactivity_backupfound);
		noBackupFoundView = (TextView) this.findViewById(R.id.backuprestoreactivity_nobackupfound);
		wantBackupCheck = (CheckBox) this.findViewById(R.id.backuprestoreactivity_wantbackup);
		wantRestoreCheck = (CheckBox) this.findViewById(R.id.backuprestoreactivity_wantrestore);

		wantBackupCheck.setOnCheckedChangeListener(new BackupCheckedListener(this));
		wantRestoreCheck.setOnCheckedChangeListener(new CheckedChangeListener(this));
		// Both confirmations start unchecked on each creation, so updateButtons below leaves the
		// restore button disabled.
		wantBackupCheck.setChecked(false);
		wantRestoreCheck.setChecked(false);

		updateButtons();

		// Check to see if a backup or restore are in progress
		final Object oTask = getLastNonConfigurationInstance();
		if (oTask != null) {
			// The retained task is reattached to this new instance, so it refers to the current
			// screen rather than the destroyed one.
			if (oTask instanceof BackupTask) {
				backupTask = (BackupTask) oTask;
				backupTask.setActivity(this);
			} else if (oTask instanceof RestoreTask) {
				restoreTask = (RestoreTask) oTask;
				restoreTask.setActivity(this);
			}
		}
	}

	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;

		switch (id) 
		{
			case 4:
				// Not cancelable, so the back key cannot dismiss it.
				dialog = new ProgressDialog(this);
				dialog.setTitle(getString(R.string.progress_title));
				((ProgressDialog) dialog).setMessage(getString(R.string.progress_message));
				((ProgressDialog) dialog).setIndeterminate(true);
				dialog.setCancelable(false);
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
	public void onDestroy()
	{
		super.onDestroy();
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
			case 4:
				progressShowing = true;
				break;
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() 
	{
        // Only one object survives a configuration change, so a backup task takes precedence over
        // a restore task if both are set. The task is detached first so it keeps no reference to
        // the instance being destroyed.
        if (this.backupTask != null)
		{
			this.backupTask.setActivity(null);
			return this.backupTask;
		}
		else if (this.restoreTask != null)
		{
			this.restoreTask.setActivity(null);
			return this.restoreTask;
		}
		else
		{
			return null;
		}
	}

}
