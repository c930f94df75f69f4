/*
 * Realm-persisted weight log entry made of a timestamp, a weight and its unit. The unit lives in
 * the goalHours field, written by setUnit and updateUnit and read by getUnit through
 * realmGet$goalHours. The update methods only forward to the matching setters, so either path
 * stores the same value.
 */
package com.taldezo.tyf.model;

import com.taldezo.tyf.settings.SettingsFragment;

import io.realm.RealmObject;
import io.realm.com_taldezo_tyf_model_TrackingEntryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Calendar;

public class TrackingEntry extends RealmObject implements com_taldezo_tyf_model_TrackingEntryRealmProxyInterface {

	private long timestamp;
	private int goalHours;
	private double weight;

	/**
	 * The public getters go through the realmGet$ accessors, which return the fields below.
	 */
	public final long getTimestamp() {
		return realmGet$timestamp();
	}

	/**
	 * The unit read here is whatever setUnit last stored in goalHours; until then it is the unit
	 * captured at construction.
	 */
	public final int getUnit() {
		return realmGet$goalHours();
	}

	public final double getWeight() {
		return realmGet$weight();
	}

	/**
	 * Timestamps are epoch milliseconds, the scale the constructor takes from
	 * Calendar.getTimeInMillis, so values passed here should use the same scale.
	 */
	public final void updateTimestamp(long newTimestamp) {
		setTimestamp(newTimestamp);
	}

	public final void updateUnit(int unit) {
		setUnit(unit);
	}

	public final void updateWeight(double newWeight) {
		setWeight(newWeight);
	}

	public TrackingEntry() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		// A new entry gets the current time and the weight unit from SettingsFragment; weight
		// stays 0.0 until updateWeight is called.
		Calendar now = Calendar.getInstance();
		setTimestamp(now.getTimeInMillis());
		setUnit(SettingsFragment.Companion.getWeightUnit());
	}

	@Override
	public long realmGet$timestamp() {
		return timestamp;
	}

	@Override
	public int realmGet$goalHours() {
		return goalHours;
	}

	@Override
	public double realmGet$weight() {
		return weight;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setUnit(int unit) {
		this.goalHours = unit;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
