/*
 * Realm-persisted profile holding a weight and its unit, keyed by displayMode. The unit is kept in
 * the goalHours field: setUnit and updateUnit write it, and getUnit reads it back through
 * realmGet$goalHours.
 */
package com.taldezo.tyf.model;

import com.taldezo.tyf.settings.SettingsFragment;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_taldezo_tyf_model_ProfileSettingsRealmProxyInterface;

public class ProfileSettings extends RealmObject implements com_taldezo_tyf_model_ProfileSettingsRealmProxyInterface {

	@PrimaryKey
	private int displayMode;
	private double weight;
	private int goalHours;

	public final double getWeight() {
		return realmGet$weight();
	}

	public final int getUnit() {
		return realmGet$goalHours();
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setUnit(int unit) {
		this.goalHours = unit;
	}

	/**
	 * updateWeight and updateUnit only forward to the setters, so both paths store into the same
	 * field.
	 */
	public final void updateWeight(double weight) {
		setWeight(weight);
	}

	public final void updateUnit(int unit) {
		setUnit(unit);
	}

	public ProfileSettings() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		// A new profile takes the weight unit from SettingsFragment; weight starts at 0.0 and
		// displayMode at 0, which has no setter here.
		setUnit(SettingsFragment.Companion.getWeightUnit());
	}

	@Override
	public int realmGet$displayMode() {
		return displayMode;
	}

	@Override
	public double realmGet$weight() {
		return weight;
	}

	@Override
	public int realmGet$goalHours() {
		return goalHours;
	}

}
