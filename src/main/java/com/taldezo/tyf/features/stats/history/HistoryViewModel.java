/*
 * Contract that the presenter binds to. The Observables are requests the view emits (save, edit,
 * clear), and the Consumers are sinks into which the presenter pushes lists, positions, the edited
 * model, refresh signals and chart touch state.
 */
package com.taldezo.tyf.features.stats.history;

import com.taldezo.tyf.common.VoidValue;
import com.taldezo.tyf.model.FastSession;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

import kotlin.Pair;

public interface HistoryViewModel {

    public abstract Consumer<List<FastSession>> listSink();

    public abstract Consumer<Integer> selectionSink();

    public abstract Consumer<VoidValue> refreshSink();

    public abstract Observable<FastSession> saveRequests();

    public abstract Observable<Pair<FastSession, FastSession>> editRequests();

    public abstract Consumer<FastSession> modelSink();

    public abstract Consumer<Integer> positionSink();

    public abstract Observable<VoidValue> clearRequests();

    public abstract Consumer<Boolean> toggleSink();

}
