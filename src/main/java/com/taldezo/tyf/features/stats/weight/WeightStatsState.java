/*
 * Holds the relays shared by the weight list adapter and the presenter: position-and-entry pairs
 * for deletions, bare signals for goal edits, and the current weight unit. Only the unit relay
 * keeps a value, seeded from settings at construction, so each new subscriber receives the unit at
 * once.
 */
package com.taldezo.tyf.features.stats.weight;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.taldezo.tyf.model.TrackingEntry;
import com.taldezo.tyf.settings.SettingsFragment;

import kotlin.Pair;
import kotlin.Unit;

public final class WeightStatsState {
    private final PublishRelay<Pair<Integer, TrackingEntry>> entryRelay;
    private final PublishRelay<Unit> goalRelay;
    private final BehaviorRelay<Integer> unitRelay;

    public final PublishRelay<Pair<Integer, TrackingEntry>> getEntryRelay() {
        return this.entryRelay;
    }

    public final PublishRelay<Unit> getGoalRelay() {
        return this.goalRelay;
    }

    public final BehaviorRelay<Integer> getUnitRelay() {
        return this.unitRelay;
    }

    public WeightStatsState() {
        this.entryRelay = PublishRelay.create();
        this.goalRelay = PublishRelay.create();
        BehaviorRelay<Integer> relay = BehaviorRelay.create();
        relay.accept(Integer.valueOf(SettingsFragment.Companion.getWeightUnit()));
        this.unitRelay = relay;
    }
}
