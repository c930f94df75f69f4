/*
 * A shared click listener that does nothing, set on the edit dialog's Update button when the
 * dialog is built.
 */
package com.taldezo.tyf.features.stats.history;

import android.content.DialogInterface;

final class UpdateButtonNoOpListener implements DialogInterface.OnClickListener {
  public static final UpdateButtonNoOpListener instance = new UpdateButtonNoOpListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
