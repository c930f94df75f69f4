package com.taldezo.tyf.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.d0;
import io.realm.internal.n;

public class FastRecord extends RealmObject implements d0 {

	public long startTime;
	public int goalHours;

	@PrimaryKey
	private int status;

	public FastRecord() {
		if (this instanceof n) {
			((n) this).o();
		}
		// New records start with status 0 and goal hours -1, the value FastingGoal.fromHours maps
		// to NO_GOAL.
		setStatus(0);
		setGoalHours(-1);
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public int getGoalHours() {
		return goalHours;
	}

	@Override
	public int a() {
		return status;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setGoalHours(int goalHours) {
		this.goalHours = goalHours;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
