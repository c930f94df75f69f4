package com.taldezo.tyf.model;

import com.taldezo.tyf.settings.SettingsFragment;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.n;
import io.realm.j0;

public class ProfileSettings extends RealmObject implements j0 {

	@PrimaryKey
	private int displayMode;
	private double weight;
	private int goalHours;

	public final double getWeight() {
		return c();
	}

	public final int getGoalHours() {
		return d();
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setGoalHours(int goalHours) {
		this.goalHours = goalHours;
	}

	public final void updateWeight(double weight) {
		setWeight(weight);
	}

	public final void updateGoalHours(int goalHours) {
		setGoalHours(goalHours);
	}

	public ProfileSettings() {
		if (this instanceof n) {
			((n) this).o();
		}
		// A new profile takes the default goal from SettingsFragment; weight starts at 0.0 and
		// displayMode at 0, which has no setter here.
		setGoalHours(SettingsFragment.Companion.getWeightUnit());
	}

	@Override
	public int a() {
		return displayMode;
	}

	@Override
	public double c() {
		return weight;
	}

	@Override
	public int d() {
		return goalHours;
	}

}
