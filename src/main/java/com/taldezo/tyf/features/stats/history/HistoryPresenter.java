/*
 * Connects a HistoryViewModel to the Realm store of fast sessions and to the shared HistoryEvents
 * relays. On its first call, bind loads the sessions newest first. It then subscribes six handlers
 * that write saves, edits, deletes and clears inside Realm transactions and push lists, positions,
 * selections and touch state back into the view model's sinks. The edit flow reads
 * selectedPosition, which the edit-button handler sets before an edit request arrives.
 */
package com.taldezo.tyf.features.stats.history;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.taldezo.tyf.common.VoidValue;
import com.taldezo.tyf.model.FastSession;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Collections;

import kotlin.Pair;

final class HistoryPresenter {

    private final CompositeDisposable disposables = new CompositeDisposable();

    private final Realm realm;
    private final HistoryEvents events;

    /**
     * Holds the position of the row last chosen for editing. It starts at 0, so getValue has a
     * value even before any edit tap.
     */
    private final BehaviorRelay<Integer> selectedPosition = BehaviorRelay.create();

    /**
     * Set after the first bind, so later binds skip the initial history load.
     */
    private boolean initialized;

    HistoryPresenter(Realm realm, HistoryEvents events) {
        this.realm = realm;
        this.events = events;
        selectedPosition.accept(0);
    }

    private Disposable observeSaves(final HistoryViewModel viewModel) {
        return viewModel.saveRequests().doOnNext(new Consumer<FastSession>() {
            @Override
            public final void accept(FastSession model) {
                // The write runs in doOnNext, so the new or updated session is committed before
                // the subscriber reloads the list.
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(model);
                realm.commitTransaction();
            }
        }).subscribe(new Consumer<FastSession>() {
            @Override
            public final void accept(FastSession it) throws Exception {
                loadHistory(viewModel);
                viewModel.refreshSink().accept(VoidValue.INSTANCE);
            }
        });
    }

    private Disposable observeEdits(final HistoryViewModel viewModel) {
        return viewModel.editRequests().doOnNext(new Consumer<Pair<FastSession, FastSession>>() {
            @Override
            public final void accept(Pair<FastSession, FastSession> pair) {
                // The managed session from the pair is changed in place inside the transaction,
                // and only the start and end times are copied from the edited copy.
                realm.beginTransaction();
                FastSession model = pair.getFirst();
                FastSession editedModel = pair.getSecond();
                model.setStartTime(editedModel.getStartTime());
                model.setEndTime(editedModel.getEndTime());
                realm.commitTransaction();
            }
        }).map(new Function<Pair<FastSession, FastSession>, Integer>() {
            @Override
            public final Integer apply(Pair<FastSession, FastSession> it) {
                // The edit is mapped to the position stored by observeSelection, which tells the
                // view model which row changed.
                return selectedPosition.getValue();
            }
        }).subscribe(viewModel.positionSink());
    }

    private Disposable observeToggle(final HistoryViewModel viewModel) {
        return events.toggleEvents.subscribe(viewModel.toggleSink());
    }

    private Disposable observeClear(final HistoryViewModel viewModel) {
        return viewModel.clearRequests().subscribe(new Consumer<VoidValue>() {
            @Override
            public final void accept(VoidValue it) throws Exception {
                // The displayed list is emptied first, and then every FastSession is deleted in
                // one transaction.
                viewModel.listSink().accept(Collections.<FastSession>emptyList());
                realm.beginTransaction();
                realm.delete(FastSession.class);
                realm.commitTransaction();
            }
        });
    }

    private Disposable observeDeletes(final HistoryViewModel viewModel) {
        return events.deleteEvents.subscribe(new Consumer<Pair<Integer, FastSession>>() {
            @Override
            public final void accept(Pair<Integer, FastSession> pair) throws Exception {
                // The cast requires the row's session to be a RealmObject.
                RealmObject realmObject = (RealmObject) pair.getSecond();
                viewModel.selectionSink().accept(pair.getFirst());
                // An IllegalArgumentException from deleteFromRealm is swallowed, and finally still
                // commits the transaction that was opened.
                try {
                    realm.beginTransaction();
                    realmObject.deleteFromRealm();
                } catch (IllegalArgumentException e) {
                    // Ignored
                } finally {
                    realm.commitTransaction();
                }
            }
        });
    }

    private Disposable observeSelection(final HistoryViewModel viewModel) {
        return events.editEvents.subscribe(new Consumer<Pair<FastSession, Integer>>() {
            @Override
            public final void accept(Pair<FastSession, Integer> pair) throws Exception {
                selectedPosition.accept(pair.getSecond());
                viewModel.modelSink().accept(pair.getFirst());
            }
        });
    }

    private void loadHistory(final HistoryViewModel viewModel) throws Exception {
        RealmQuery<FastSession> query = realm.where(FastSession.class);
        query.sort("startTime", Sort.DESCENDING);
        // The RealmResults object itself is passed to listSink, not a copy of its items.
        RealmResults<FastSession> result = query.findAll();
        viewModel.listSink().accept(result);
    }

    void bind(final HistoryViewModel viewModel) throws Exception {


        if (!initialized) {
            loadHistory(viewModel);
            initialized = true;
        }

        disposables.add(observeDeletes(viewModel));
        disposables.add(observeClear(viewModel));
        disposables.add(observeSelection(viewModel));
        disposables.add(observeEdits(viewModel));
        disposables.add(observeSaves(viewModel));
        disposables.add(observeToggle(viewModel));

    }

    void dispose() {
        // Unlike dispose, clear leaves the composite usable, so a later bind can add new
        // subscriptions.
        disposables.clear();
    }


}
