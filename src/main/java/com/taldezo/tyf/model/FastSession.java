/*
 * Realm-persisted fasting session holding start, end and goal times as epoch milliseconds, plus
 * goal hours. A new session starts at the current time with goalHours -1 (FastingGoal.NO_GOAL),
 * and endTime and goalTime stay 0 until their setters run.
 */
package com.taldezo.tyf.model;

import io.realm.RealmObject;
import io.realm.com_taldezo_tyf_model_FastSessionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Calendar;

public class FastSession extends RealmObject implements com_taldezo_tyf_model_FastSessionRealmProxyInterface {

	public long startTime;
	public long endTime;
	public long goalTime;
	public int goalHours;

	public FastSession() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		// The clock is read once, at construction, so a session built now and saved later still
		// carries the time it was built.
		setStartTime(Calendar.getInstance().getTimeInMillis());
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
	public long realmGet$goalTime() {
		return goalTime;
	}

	@Override
	public int realmGet$goalHours() {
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
