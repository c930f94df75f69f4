/*
 * Preset fasting goals and their hour counts; fromHours maps stored hours back to a constant.
 */
package com.taldezo.tyf.model;

public enum  FastingGoal {

	NO_GOAL(-1),
	GOAL_16(16),
	GOAL_20(20),
	GOAL_24(24),
	GOAL_CUSTOM(0);

	public final int hours;

	FastingGoal(int goalHours) {
		this.hours = goalHours;
	}

	public static FastingGoal fromHours(int goalHours) {
		switch (goalHours) {
			case -1:
				return NO_GOAL;
			case 16:
				return GOAL_16;
			case 20:
				return GOAL_20;
			case 24:
				return GOAL_24;
			case 0:
				return GOAL_CUSTOM;
			// Any other count, e.g. 18, falls back to NO_GOAL.
			default:
				return NO_GOAL;
		}
	}


}
