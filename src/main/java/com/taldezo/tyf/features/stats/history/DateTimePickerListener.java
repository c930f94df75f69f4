/*
 * Collects a date and then a time in two dialogs, and hands the edited calendar to a callback.
 * Construction shows the date dialog at once. Choosing a date opens the time dialog at the
 * calendar's current hour and minute, and choosing a time delivers the result.
 */
package com.taldezo.tyf.features.stats.history;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.taldezo.tyf.settings.SettingsFragment;

import io.reactivex.functions.Consumer;

import java.util.Calendar;

public class DateTimePickerListener implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
	private DatePickerDialog datePicker;
	private TimePickerDialog timePicker;
	/**
	 * Mutated in place, so the caller's own calendar object receives the chosen values.
	 */
	private final Calendar calendar;
	private Consumer<Calendar> callback;
	
	public DateTimePickerListener(Context context, Calendar calendar, Consumer<Calendar> callback) {
		this.calendar = calendar;
		this.callback = callback;
		datePicker = new DatePickerDialog(context, this, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		if (datePicker != null && datePicker.isShowing()) {
			datePicker.dismiss();
			datePicker = null;
		}
		
		this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		this.calendar.set(Calendar.MONTH, month);
		this.calendar.set(Calendar.YEAR, year);
		
		// The clock format follows the app's 24-hour setting.
		timePicker = new TimePickerDialog(view.getContext(), this, this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), SettingsFragment.uses24HourFormat());
		timePicker.show();
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if (timePicker != null && timePicker.isShowing()) {
			timePicker.dismiss();
			timePicker = null;
		}
		
		this.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		this.calendar.set(Calendar.MINUTE, minute);
		
		try {
			this.callback.accept(this.calendar);
			// The callback is dropped after one delivery. An exception from the callback is
			// swallowed and leaves the callback in place.
			this.callback = null;
		} catch (Exception ignore) {
		}
	}
}
