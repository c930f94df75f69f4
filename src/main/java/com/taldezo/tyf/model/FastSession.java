package com.taldezo.tyf.model;

import io.realm.RealmObject;
import io.realm.f0;
import io.realm.internal.n;

import java.util.Calendar;

public class FastSession extends RealmObject implements f0 {

	public long startTime;
	public long endTime;
	public long goalTime;
	public int goalHours;

	public FastSession() {
		if (this instanceof n) {
			((n) this).o();
		}
		// A new session starts at the current time; endTime and goalTime stay 0 until they are
		// set.
		setStartTime(Calendar.getInstance().getTimeInMillis());
		// -1 is the NO_GOAL value in FastingGoal.
		setGoalHours(-1);
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public long getEndTime() {
		return endTime;
	}

	@Override
	public long g() {
		return goalTime;
	}

	@Override
	public int b() {
		return goalHours;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setGoalTime(long goalTime) {
		this.goalTime = goalTime;
	}

	public void setGoalHours(int goalHours) {
		this.goalHours = goalHours;
	}
}
