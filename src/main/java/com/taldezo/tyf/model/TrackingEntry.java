package com.taldezo.tyf.model;

import com.taldezo.tyf.settings.SettingsFragment;

import io.realm.RealmObject;
import io.realm.h0;
import io.realm.internal.n;

import java.util.Calendar;

public class TrackingEntry extends RealmObject implements h0 {

	private long timestamp;
	private int goalHours;
	private double weight;

	/**
	 * The public getters go through k(), d() and m(), which return the fields below.
	 */
	public final long getTimestamp() {
		return k();
	}

	public final int getGoalHours() {
		return d();
	}

	public final double getWeight() {
		return m();
	}

	public final void updateTimestamp(long newTimestamp) {
		setTimestamp(newTimestamp);
	}

	public final void updateGoalHours(int goalHours) {
		setGoalHours(goalHours);
	}

	public final void updateWeight(double newWeight) {
		setWeight(newWeight);
	}

	public TrackingEntry() {
		if (this instanceof n) {
			((n) this).o();
		}
		// A new entry gets the current time and the default goal from SettingsFragment; weight
		// stays 0.0 until updateWeight is called.
		Calendar now = Calendar.getInstance();
		setTimestamp(now.getTimeInMillis());
		setGoalHours(SettingsFragment.Companion.getWeightUnit());
	}

	@Override
	public long k() {
		return timestamp;
	}

	@Override
	public int d() {
		return goalHours;
	}

	@Override
	public double m() {
		return weight;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setGoalHours(int goalHours) {
		this.goalHours = goalHours;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
