/*
 * Forwards every check-state change of a compound button to the backup/restore screen so it can
 * update its buttons. The new isChecked value is not passed on.
 */
package com.wellaren.mobile.activity;

import android.widget.CompoundButton;

final class BackupCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  private BackupRestoreActivity activity;

  BackupCheckedListener(BackupRestoreActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    this.activity.updateButtons();
  }
}
