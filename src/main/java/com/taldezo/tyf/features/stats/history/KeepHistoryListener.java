/*
 * A shared click listener that does nothing, used for the clear dialog's "no" button, which leaves
 * the history unchanged.
 */
package com.taldezo.tyf.features.stats.history;

import android.content.DialogInterface;

final class KeepHistoryListener implements DialogInterface.OnClickListener {
  public static final KeepHistoryListener instance = new KeepHistoryListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
