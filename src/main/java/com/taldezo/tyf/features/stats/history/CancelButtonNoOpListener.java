/*
 * A shared click listener that does nothing, set on the add dialog's Cancel button; the dialog
 * closes on its own.
 */
package com.taldezo.tyf.features.stats.history;

import android.content.DialogInterface;

final class CancelButtonNoOpListener implements DialogInterface.OnClickListener {
  public static final CancelButtonNoOpListener instance = new CancelButtonNoOpListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
