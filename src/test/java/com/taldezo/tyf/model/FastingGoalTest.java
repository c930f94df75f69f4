/*
 * Checks that every goal's hours map back to that same goal through fromHours, and that an hour
 * count matching no goal yields NO_GOAL.
 */
package com.taldezo.tyf.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Goals are stored as hours and read back with fromHours. */
public class FastingGoalTest {
    @Test
    public void hoursMapBackToTheirGoal() {
        for (FastingGoal goal : FastingGoal.values()) {
            assertEquals(goal, FastingGoal.fromHours(goal.hours));
        }
        assertEquals(FastingGoal.NO_GOAL, FastingGoal.fromHours(18));
    }
}
