/*
 * Immutable bundle handed to WeightGoalViewHolder. It holds the goal plus the entries that the
 * adapter takes as current (first in its list) and starting (last). The constructor rejects null
 * for any of the three.
 */
package com.taldezo.tyf.features.stats.weight;

import com.taldezo.tyf.model.ProfileSettings;
import com.taldezo.tyf.model.TrackingEntry;

import kotlin.jvm.internal.Intrinsics;

public final class WeightGoalState {
    private final TrackingEntry currentWeight;
    private final ProfileSettings weightGoal;
    private final TrackingEntry startingWeight;

    public final TrackingEntry getCurrentWeight() {
        return this.currentWeight;
    }

    public final TrackingEntry getStartingWeight() {
        return this.startingWeight;
    }

    public final ProfileSettings getWeightGoal() {
        return this.weightGoal;
    }

    /**
     * With an empty entry list, the adapter passes two fresh TrackingEntry objects here.
     */
    public WeightGoalState(ProfileSettings weightGoal, TrackingEntry currentWeight, TrackingEntry startingWeight) {
        Intrinsics.checkParameterIsNotNull(weightGoal, "weightGoal");
        Intrinsics.checkParameterIsNotNull(currentWeight, "currentWeight");
        Intrinsics.checkParameterIsNotNull(startingWeight, "startingWeight");
        this.weightGoal = weightGoal;
        this.currentWeight = currentWeight;
        this.startingWeight = startingWeight;
    }
}
