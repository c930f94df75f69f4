package com.taldezo.tyf.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Calendar;

public final class DatePickerHelper implements DatePickerDialog.OnDateSetListener {
	private final Calendar date;
	private final DatePickerDialog dialog;
	private final Function1<Calendar, Unit> onSave;

	@Override
	public void onDateSet(DatePicker datePicker, int newYear, int newMonth, int newDay) {
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}

		// Month is zero-based as the dialog supplies it. The caller's Calendar changes in place,
		// time of day kept, and that same instance goes to onSave.
		this.date.set(Calendar.DAY_OF_MONTH, newDay);
		this.date.set(Calendar.MONTH, newMonth);
		this.date.set(Calendar.YEAR, newYear);
		this.onSave.invoke(this.date);
	}

	/**
	 * The dialog opens from the constructor, so creating the helper shows the picker.
	 */
	public DatePickerHelper(Context context, Calendar date, Function1<? super Calendar, Unit> onSave) {
		this.date = date;
		this.onSave = (Function1<Calendar, Unit>) onSave;
		this.dialog = new DatePickerDialog(context, this, this.date.get(Calendar.YEAR), this.date.get(Calendar.MONTH), this.date.get(Calendar.DAY_OF_MONTH));
		this.dialog.show();
	}
}
