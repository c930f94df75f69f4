/*
 * Shared relays that carry row edit taps, row delete taps and chart touch state to their
 * subscribers.
 */
package com.taldezo.tyf.features.stats.history;

import com.jakewharton.rxrelay2.PublishRelay;
import com.taldezo.tyf.model.FastSession;

import kotlin.Pair;

public class HistoryEvents {
    public final PublishRelay<Pair<FastSession, Integer>> editEvents = PublishRelay.create();
    /**
     * Position comes first here, the reverse of editEvents.
     */
    public final PublishRelay<Pair<Integer, FastSession>> deleteEvents = PublishRelay.create();
    public final PublishRelay<Boolean> toggleEvents = PublishRelay.create();
}
