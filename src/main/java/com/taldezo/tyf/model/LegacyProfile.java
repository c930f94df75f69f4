/*
 * Deprecated Realm profile holding a unit system, height, weights and age, with getters that map
 * these fields onto weight-unit and weight accessors. The constructor sets 0 for the unit and all
 * sizes and 1 for age, going through the setters so a proxy sees the same defaults.
 */
package com.taldezo.tyf.model;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_taldezo_tyf_model_LegacyProfileRealmProxyInterface;

@Deprecated
public class LegacyProfile extends RealmObject implements com_taldezo_tyf_model_LegacyProfileRealmProxyInterface {

	private int unitSystem;
	public double height;
	public double weight;
	public double targetWeight;
	public int age;

	public LegacyProfile() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		setUnitSystem(0);
		setHeight(0.0);
		setWeight(0.0);
		setTargetWeight(0.0);
		setAge(1);
	}

	/**
	 * The raw unitSystem int is returned unchanged as the weight unit, so its values are whatever
	 * setUnitSystem's callers stored.
	 */
	@Override
	public int getWeightUnit() {
		return unitSystem;
	}

	/**
	 * The start and current weights are both the one body weight, weight; height is no weight.
	 */
	@Override
	public double getStartWeight() {
		return weight;
	}

	@Override
	public double getCurrentWeight() {
		return weight;
	}

	@Override
	public double getGoalWeight() {
		return targetWeight;
	}

	@Override
	public int realmGet$age() {
		return age;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setUnitSystem(int unitSystem) {
		this.unitSystem = unitSystem;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setTargetWeight(double targetWeight) {
		this.targetWeight = targetWeight;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
