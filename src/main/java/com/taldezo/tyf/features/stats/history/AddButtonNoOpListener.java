/*
 * A shared click listener that does nothing, set on the add dialog's positive button when the
 * dialog is built.
 */
package com.taldezo.tyf.features.stats.history;

import android.content.DialogInterface;

final class AddButtonNoOpListener implements DialogInterface.OnClickListener {
  public static final AddButtonNoOpListener instance = new AddButtonNoOpListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
