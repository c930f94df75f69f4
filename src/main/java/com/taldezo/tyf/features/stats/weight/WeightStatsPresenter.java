/*
 * Connects the weight screen to Realm: bind subscribes to view streams and state relays, writes
 * each change in a Realm transaction, then sends the goal and full entry list to the view again.
 * All subscriptions go into one CompositeDisposable that unbind clears, so bind and unbind are
 * meant to alternate with the fragment's resume and pause. Each bind first migrates a legacy
 * profile when no goal or entries exist yet. The Realm is held for the presenter's whole life, and
 * after close any query or transaction on it throws.
 */
package com.taldezo.tyf.features.stats.weight;

import com.taldezo.tyf.model.LegacyProfile;
import com.taldezo.tyf.model.ProfileSettings;
import com.taldezo.tyf.model.TrackingEntry;
import com.taldezo.tyf.settings.SettingsFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WeightStatsPresenter {
    /**
     * Holds the six subscriptions made by each bind; clear() disposes them but leaves the
     * container usable for the next bind.
     */
    private final CompositeDisposable disposables;
    /**
     * Guards only the explicit first load; later binds still reload, because subscribing to the
     * unit BehaviorRelay replays its value into loadEntries.
     */
    private boolean loaded;
    /**
     * Every query and transaction goes through this instance, which Realm confines to the thread
     * that opened it.
     */
    private final Realm realm;
    /**
     * Shared with the adapter; its relays are the source of delete, goal-edit and unit events.
     */
    private final WeightStatsState state;

    public WeightStatsPresenter(WeightStatsState weightStatsState, Realm realm) {
        this.state = weightStatsState;
        this.realm = realm;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Each click opens the add dialog; the new entry comes back later through getWeightEntryAdded.
     */
    private final Disposable bindAddWeightClicks(final WeightStatsView weightStatsView) {
        Disposable disposable = weightStatsView.getAddWeightClicks().subscribe(new Consumer<Unit>() {
            @Override
            public final void accept(Unit unit) {
                weightStatsView.showAddWeightDialog();
            }
        });
        return disposable;
    }

    /**
     * Each pair holds an adapter position and its entry: the entry is deleted, every goal is
     * deleted too if no entry is left, then the view drops the row and gets a reloaded list.
     */
    private final Disposable bindDeleteClicks(final WeightStatsView weightStatsView) {
        Disposable disposable = this.state.getEntryRelay().subscribe(new Consumer<Pair<Integer, TrackingEntry>>() {
            @Override
            public final void accept(Pair<Integer, TrackingEntry> pair) {
                int position = pair.getFirst().intValue();
                final TrackingEntry entry = pair.getSecond();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public final void execute(Realm transactionRealm) {
                        // isValid skips an entry that has already been deleted or is no longer
                        // valid, on which deleteFromRealm would throw.
                        if (entry.isValid()) {
                            entry.deleteFromRealm();
                        }
                    }
                });
                // Without any entries left the weight goal is removed as well
                if (countEntries() == 0L) {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public final void execute(Realm transactionRealm) {
                            // delete(Class) removes every ProfileSettings row, not only the one
                            // that loadWeightGoal reads.
                            transactionRealm.delete(ProfileSettings.class);
                        }
                    });
                }
                weightStatsView.onWeightEntryRemoved(position);
                loadEntries(weightStatsView);
            }
        });
        return disposable;
    }

    /**
     * With a countEntries() of 0 the set-weight-first message is shown; with any entries the goal
     * dialog opens, seeded with the stored goal or a new one.
     */
    private final Disposable bindEditGoalClicks(final WeightStatsView weightStatsView) {
        Disposable disposable = this.state.getGoalRelay().subscribe(new Consumer<Unit>() {
            @Override
            public final void accept(Unit unit) {
                if (countEntries() == 0L) {
                    weightStatsView.showSetWeightFirstMessage();
                } else {
                    weightStatsView.showUpdateGoalDialog(loadWeightGoal());
                }
            }
        });
        return disposable;
    }

    // Moves the weights of a legacy profile into a goal and entries when nothing else is stored yet
    private final void migrateLegacyData() {
        LegacyProfile legacyProfile;
        // Requires both an empty ProfileSettings table and an empty TrackingEntry table plus a
        // LegacyProfile; since the legacy row is deleted afterwards, later binds skip the
        // migration.
        if (this.realm.where(ProfileSettings.class).count() == 0 && this.realm.where(TrackingEntry.class).count() == 0 && (legacyProfile = (LegacyProfile) this.realm.where(LegacyProfile.class).findFirst()) != null) {
            // A stored unit of 0 falls back to 2; any other value, for example 1, is kept as it
            // is.
            int unit = 2;
            if (legacyProfile.getWeightUnit() != 0) {
                unit = legacyProfile.getWeightUnit();
            }
            SettingsFragment.Companion companion = SettingsFragment.Companion;
            companion.setWeightUnit(unit);
            // The unit relay replays the unit read at creation on every bind, so it gets this one too
            this.state.getUnitRelay().accept(unit);
            final int legacyUnit = unit;
            this.realm.executeTransaction(new Realm.Transaction() {
                @Override
                public final void execute(Realm transactionRealm) {
                    // Each of the three weights moves over only when it is above zero, so a
                    // profile with just a current weight yields one entry and no goal.
                    if (legacyProfile.getGoalWeight() > 0.0) {
                        ProfileSettings weightGoal = new ProfileSettings();
                        weightGoal.setWeight(legacyProfile.getGoalWeight());
                        weightGoal.setUnit(legacyUnit);
                        transactionRealm.insertOrUpdate(weightGoal);
                    }
                    if (legacyProfile.getStartWeight() > 0.0) {
                        TrackingEntry startEntry = new TrackingEntry();
                        startEntry.setWeight(legacyProfile.getStartWeight());
                        startEntry.setUnit(legacyUnit);
                        // Dated one day (in milliseconds) before its creation time
                        startEntry.setTimestamp(startEntry.getTimestamp() - 86400000);
                        transactionRealm.insertOrUpdate(startEntry);
                    }
                    if (legacyProfile.getCurrentWeight() > 0.0) {
                        TrackingEntry currentEntry = new TrackingEntry();
                        currentEntry.setWeight(legacyProfile.getCurrentWeight());
                        currentEntry.setUnit(legacyUnit);
                        transactionRealm.insertOrUpdate(currentEntry);
                    }
                    // Deleted inside the same transaction, so if any write throws, the transaction
                    // is cancelled and the legacy profile stays for the next bind.
                    legacyProfile.deleteFromRealm();
                }
            });
        }
    }

    /**
     * Copies each entry from the add dialog into Realm with insertOrUpdate, then sends the
     * reloaded list.
     */
    private final Disposable bindEntryAdded(final WeightStatsView weightStatsView) {
        Disposable disposable = weightStatsView.getWeightEntryAdded().subscribe(new Consumer<TrackingEntry>() {
            @Override
            public final void accept(final TrackingEntry entry) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public final void execute(Realm transactionRealm) {
                        transactionRealm.insertOrUpdate(entry);
                    }
                });
                loadEntries(weightStatsView);
            }
        });
        return disposable;
    }

    /**
     * Writes the edited goal, then reloads; loadEntries reads the first stored ProfileSettings
     * back as the goal.
     */
    private final Disposable bindGoalUpdated(final WeightStatsView weightStatsView) {
        Disposable disposable = weightStatsView.getWeightGoalUpdated().subscribe(new Consumer<ProfileSettings>() {
            @Override
            public final void accept(final ProfileSettings weightGoal) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public final void execute(Realm transactionRealm) {
                        transactionRealm.insertOrUpdate(weightGoal);
                    }
                });
                loadEntries(weightStatsView);
            }
        });
        return disposable;
    }

    /**
     * Each unit received, including the one replayed when bind subscribes, is saved to settings
     * before the list reloads.
     */
    private final Disposable bindUnitChanges(final WeightStatsView weightStatsView) {
        Disposable disposable = this.state.getUnitRelay().subscribe(new Consumer<Integer>() {
            @Override
            public final void accept(Integer updatedUnit) {
                SettingsFragment.Companion companion = SettingsFragment.Companion;
                companion.setWeightUnit(updatedUnit);
                loadEntries(weightStatsView);
            }
        });
        return disposable;
    }

    /**
     * Never returns null: without a stored goal, callers get an unsaved ProfileSettings.
     */
    private final ProfileSettings loadWeightGoal() {
        ProfileSettings profileSettings;
        ProfileSettings storedGoal = (ProfileSettings) this.realm.where(ProfileSettings.class).findFirst();
        if (storedGoal != null) {
            profileSettings = storedGoal;
        } else {
            profileSettings = new ProfileSettings();
        }
        return profileSettings;
    }

    /**
     * Sorts all entries by timestamp descending, so the newest comes first; the results stay live
     * on this presenter's Realm.
     */
    private final void loadEntries(WeightStatsView weightStatsView) {
        ProfileSettings weightGoal = loadWeightGoal();
        RealmQuery query = this.realm.where(TrackingEntry.class);
        query.sort("timestamp", Sort.DESCENDING);
        RealmResults entries = query.findAll();
        weightStatsView.showWeightEntries(weightGoal, entries);
    }

    /**
     * Used as the emptiness test before a goal edit and after a deletion.
     */
    private final long countEntries() {
        return this.realm.where(TrackingEntry.class).count();
    }

    public final void bind(WeightStatsView weightStatsView) {
        // Runs before the first load, so migrated rows already appear in it.
        migrateLegacyData();
        if (!this.loaded) {
            loadEntries(weightStatsView);
            this.loaded = true;
        }
        // A second bind without an unbind in between would add duplicate handlers, and each event
        // would be written and reloaded twice.
        this.disposables.add(bindDeleteClicks(weightStatsView));
        this.disposables.add(bindAddWeightClicks(weightStatsView));
        this.disposables.add(bindEntryAdded(weightStatsView));
        this.disposables.add(bindEditGoalClicks(weightStatsView));
        this.disposables.add(bindGoalUpdated(weightStatsView));
        this.disposables.add(bindUnitChanges(weightStatsView));
    }

    public final void unbind() {
        // Leaves the Realm open; only close releases it.
        this.disposables.clear();
    }

    // Closes the Realm this presenter opened or was given
    public final void close() {
        this.realm.close();
    }

    // Falls back to the default Realm instance when bit 2 of the mask is set
    public WeightStatsPresenter(WeightStatsState weightStatsState, Realm realm, int mask, DefaultConstructorMarker marker) {
        // The fragment passes mask 2: 2 & 2 = 2, so Realm.getDefaultInstance() is used; a mask of
        // 0 keeps the given realm.
        this(weightStatsState, (mask & 2) != 0 ? Realm.getDefaultInstance() : realm);
    }
}
