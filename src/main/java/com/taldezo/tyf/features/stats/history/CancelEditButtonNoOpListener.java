/*
 * A shared click listener that does nothing, set on the edit dialog's Cancel button; the dialog
 * closes on its own.
 */
package com.taldezo.tyf.features.stats.history;

import android.content.DialogInterface;

final class CancelEditButtonNoOpListener implements DialogInterface.OnClickListener {
  public static final CancelEditButtonNoOpListener instance = new CancelEditButtonNoOpListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
