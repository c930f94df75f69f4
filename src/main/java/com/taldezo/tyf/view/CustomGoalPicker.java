/*
 * Inflated view for typing a custom goal in hours, read and written as ints where -1 means no
 * goal.
 */
package com.taldezo.tyf.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.app.ViewIds;

import java.util.HashMap;

public final class CustomGoalPicker extends FrameLayout {
	private HashMap viewCache;

	public CustomGoalPicker(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_pick_custom_goal, this, true);
	}

	/**
	 * Views are cached by id in a lazily created map; a lookup that finds nothing stores null, so
	 * the next call looks it up again.
	 */
	public View findCachedView(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View view = (View)this.viewCache.get(id);
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}

	public final void focusGoalInput() {
		EditText goalInput = (EditText)this.findCachedView(ViewIds.edit_pick_goal);
		goalInput.requestFocus();
	}

	public final int getGoalHours() {
		EditText goalInput = (EditText)this.findCachedView(ViewIds.edit_pick_goal);
		String goalText = goalInput.getText().toString();
		// Empty text or a value of 0 or less gives -1, e.g. "12" gives 12 and "0" gives -1;
		// non-numeric text makes parseInt throw NumberFormatException.
		return !TextUtils.isEmpty(goalText) && Integer.parseInt(goalText) > 0 ? Integer.parseInt(goalText) : -1;
	}

	public final void setGoalHours(int goalHours) {
		// Passing -1 leaves the field's text as it is.
		if (goalHours != -1) {
			((EditText)this.findCachedView(ViewIds.edit_pick_goal)).setText(String.valueOf(goalHours));
		}
	}
}
