package com.wellaren.mobile.activity;

import android.widget.CompoundButton;

final class BackupCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  private BackupRestoreActivity activity;

  BackupCheckedListener(BackupRestoreActivity paramBackupRestoreActivity)
  {
    this.activity = paramBackupRestoreActivity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    this.activity.updateButtons();
  }
}
