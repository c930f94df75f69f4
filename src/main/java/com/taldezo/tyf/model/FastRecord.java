/*
 * Realm-persisted record of a fast's start time and goal hours, keyed by an int status. The
 * constructor sets status 0 and goalHours -1, the hour count FastingGoal uses for NO_GOAL, and
 * startTime stays 0 until setStartTime is called.
 */
package com.taldezo.tyf.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_taldezo_tyf_model_FastRecordRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class FastRecord extends RealmObject implements com_taldezo_tyf_model_FastRecordRealmProxyInterface {

	public long startTime;
	public int goalHours;

	/**
	 * As the primary key, status must differ between stored records.
	 */
	@PrimaryKey
	private int status;

	public FastRecord() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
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
	public int realmGet$status() {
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
