/*
 * Drives a fasting screen. bind restores saved preferences and any stored current fast into four
 * BehaviorRelays, then subscribes to the ScreenState streams. User input flows into the relays,
 * and derived streams push the start display, the goal end range, the fasting status,
 * notifications and goal alarms back out. Realm keeps the running fast as a FastRecord, finished
 * fasts as FastSession objects, and weight entries. Every subscription goes into one
 * CompositeDisposable, which dispose clears.
 */
package com.taldezo.app;

import com.taldezo.tyf.common.DateUtils;
import com.taldezo.tyf.common.Predicates;
import com.taldezo.tyf.common.VoidValue;
import com.taldezo.tyf.job.FastingUpdateJob;
import com.taldezo.tyf.job.GoalReachedJob;
import com.taldezo.tyf.model.FastRecord;
import com.taldezo.tyf.model.FastSession;
import com.taldezo.tyf.model.FastingGoal;
import com.taldezo.tyf.model.Quartet;
import com.taldezo.tyf.model.TrackingEntry;

import com.pixplicity.easyprefs.library.Prefs;
import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.realm.Realm;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Relays hold the screen state. bind seeds them before subscribing, because handlers read
 * getValue() and expect a value. An hours value of -1 means no goal.
 */
class GoalController {
    /**
     * Holds every binding made in bind; clear in dispose ends them but keeps the container usable,
     * so bind can run again afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Day of month, Calendar month (zero-based) and year, in that order, as read back by
     * bindStartTime.
     */
    private final BehaviorRelay<Triple<Integer, Integer, Integer>> dateRelay = BehaviorRelay.create();
    /**
     * Start of the current or planned fast in epoch milliseconds; each change reaches the start
     * display, the end range and, while fasting, the alarm.
     */
    private final BehaviorRelay<Long> fastStartRelay = BehaviorRelay.create();
    private final BehaviorRelay<Integer> hoursRelay = BehaviorRelay.create();
    /**
     * True exactly when bind found a FastRecord, or after a start toggle; the toggle handler reads
     * it to choose between stopping and starting.
     */
    private final BehaviorRelay<Boolean> fastingRelay = BehaviorRelay.create();
    /**
     * Replaced in bind by the stored preference, which defaults to 18, so -1 remains only when
     * that preference holds -1.
     */
    private int customGoalHours = -1;
    private FastingGoal goalType = FastingGoal.NO_GOAL;
    private boolean goalEnabled = false;
    private final Realm realm;

    GoalController(Realm realm) {
        this.realm = realm;
    }

    private Disposable bindDateSet(final ScreenState screen) {
        return screen.getDateSets().subscribe(new Consumer<Quartet<Integer, Integer, Integer, Boolean>>() {
            @Override
            public void accept(Quartet<Integer, Integer, Integer, Boolean> values) throws Exception {
                dateRelay.accept(new Triple<>(values.getFirst(), values.getSecond(), values.getThird()));
                // The fourth value decides whether the hour and minute of the current start are
                // also sent to getTimeParts.
                if (values.getFourth().booleanValue()) {
                    screen.getTimeParts().accept(toTime(fastStartRelay.getValue()));
                }
            }
        });
    }

    /**
     * Each picked (hour, minute) pair is applied to the stored date. For example, (20, 30) gives
     * 20:30:00.000 on that day, and the result is written into fastStartRelay.
     */
    private Disposable bindStartTime(final ScreenState screen) {
        // Combines the selected date with the picked hour and minute
        return screen.getTimeSets().map(new Function<Pair<Integer, Integer>, Long>() {
            @Override
            public Long apply(Pair<Integer, Integer> time) {
                Calendar calendar = Calendar.getInstance();
                // Needs a date from bindDateSet first, because dateRelay holds nothing
                // until dateSets emits.
                int day = dateRelay.getValue().getFirst();
                int month = dateRelay.getValue().getSecond();
                int year = dateRelay.getValue().getThird();
                calendar.set(Calendar.DAY_OF_MONTH, day);
                // Same zero-based Calendar month that toDate produces, so a date sent out by
                // bindDateSync comes back unchanged.
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.HOUR_OF_DAY, time.getFirst().intValue());
                calendar.set(Calendar.MINUTE, time.getSecond().intValue());
                // Zeroing seconds and milliseconds puts the start on a whole minute, so equal
                // picks give equal millis.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return calendar.getTimeInMillis();
            }
        }).subscribe(fastStartRelay);
    }

    private Disposable bindStartDisplay(ScreenState screen) {
        // Each start value goes to getTimeFasted first and then to getStartTime, including the
        // value seeded in bind.
        return fastStartRelay.doOnNext(screen.getTimeFasted()).subscribe(screen.getStartTime());
    }

    private Disposable bindToggleFast(final ScreenState screen) {
        return screen.getToggleFastingClicks().subscribe(new Consumer<VoidValue>() {
            @Override
            public void accept(VoidValue value) throws Exception {
                // The current flag picks the branch: true stops the running fast, false starts
                // one.
                if (fastingRelay.getValue()) {
                    // The session is saved before the record is deleted, and both read the relays,
                    // which still hold the running fast's start and goal at this point.
                    savePreviousFast();
                    clearCurrentFast();
                    // Clearing the flag makes bindFastStatus send -1 to getTimeFasted; the
                    // bindAlarmOnTimeChange filter then drops this change.
                    fastingRelay.accept(Boolean.FALSE);
                    screen.getFastStopped().accept(VoidValue.INSTANCE);
                    FastingUpdateJob.cancelUpdate();
                    GoalReachedJob.cancelAlarm();
                } else {
                    // The record is inserted before the flag turns true, so the alarm handler
                    // fired by that flag finds the record.
                    startCurrentFast();
                    // This emission passes the alarm filter, which schedules or cancels
                    // GoalReachedJob for the new fast.
                    fastingRelay.accept(Boolean.TRUE);
                    screen.getUpdateNotification().accept(new Pair<>(fastStartRelay.getValue(), hoursRelay.getValue()));
                    FastingUpdateJob.schedule();
                    screen.getFastStarted().accept(VoidValue.INSTANCE);
                    screen.getShowAd().accept(VoidValue.INSTANCE);
                }
            }
        });
    }

    private Disposable bindGoalEnabled(final ScreenState screen) {
        return screen.getSetGoalTap().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean enabled) throws Exception {
                // The flag is also written to preferences; bind reads it back on the next start.
                goalEnabled = enabled;
                Prefs.putBoolean("prefSetGoalEnabled", enabled);
                int hours;
                if (enabled) {
                    // Re-sends the stored goal type so the selection shows again when the goal is
                    // switched on.
                    screen.getGoalSelection().accept(new Pair<>(Boolean.TRUE, goalType));
                    // GOAL_CUSTOM uses the user's custom hours (for example 20); other types use
                    // their own hours field.
                    hours = goalType == FastingGoal.GOAL_CUSTOM ? customGoalHours : goalType.hours;
                } else {
                    hours = -1;
                }
                // Drives the end range and, during a fast, a new alarm; -1 turns both off.
                hoursRelay.accept(hours);
                screen.getGoalEnabled().accept(enabled);
            }
        });
    }

    private Disposable bindSaveWeight(ScreenState screen) {
        return screen.getWeightEntries().subscribe(new Consumer<TrackingEntry>() {
            @Override
            public void accept(final TrackingEntry entry) {
                // executeTransaction commits when execute returns and cancels the transaction if
                // it throws.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm transactionRealm) {
                        transactionRealm.insertOrUpdate(entry);
                    }
                });
            }
        });
    }

    /**
     * Appends a finished fast that ends at the current time; the goal may be -1 when none was set.
     */
    private void savePreviousFast() {
        realm.beginTransaction();
        FastSession session = realm.createObject(FastSession.class);
        session.setStartTime(fastStartRelay.getValue().longValue());
        session.setEndTime(DateUtils.now().getTimeInMillis());
        session.setGoalHours(hoursRelay.getValue().intValue());
        realm.commitTransaction();
    }

    /**
     * Stores the running fast so bind can restore its start, goal and fasting state after a
     * restart.
     */
    private void startCurrentFast() {
        realm.beginTransaction();
        FastRecord record = new FastRecord();
        record.setStartTime(fastStartRelay.getValue().longValue());
        record.setGoalHours(hoursRelay.getValue().intValue());
        realm.insertOrUpdate(record);
        realm.commitTransaction();
    }

    private Disposable bindAlarmOnTimeChange(final ScreenState screen) {
        // Reschedules the goal alarm when the start time or goal changes during a running fast
        // (and sets it when a fast starts)
        return Observable.merge(fastStartRelay.map(toUnit()), hoursRelay.map(toUnit()), fastingRelay.map(toUnit())).filter(new Predicate<VoidValue>() {
            @Override
            public boolean test(VoidValue value) {
                // hasValue keeps getValue from being unboxed as null before the flag has been
                // seeded.
                return fastingRelay.hasValue() && fastingRelay.getValue();
            }
        }).subscribe(new Consumer<VoidValue>() {
            @Override
            public void accept(VoidValue value) throws Exception {
                screen.getUpdateNotification().accept(new Pair<>(fastStartRelay.getValue(), hoursRelay.getValue()));
                if (hoursRelay.getValue().intValue() == -1) {
                    GoalReachedJob.cancelAlarm();
                } else {
                    // Alarm time is the start plus the goal. For example, a start of 08:00 with 16
                    // hours adds 57,600,000 ms, giving 00:00 the next day.
                    GoalReachedJob.schedule(fastStartRelay.getValue()
                            + TimeUnit.HOURS.toMillis(hoursRelay.getValue().intValue()));
                }
                // Only the first FastRecord is updated; saving edits here means a later bind
                // restores the changed start and goal.
                FastRecord record = realm.where(FastRecord.class).findFirst();
                if (record != null) {
                    realm.beginTransaction();
                    record.setStartTime(fastStartRelay.getValue());
                    record.setGoalHours(hoursRelay.getValue());
                    realm.commitTransaction();
                }
            }
        });
    }

    /**
     * A generic helper, so one method serves the Long, Integer and Boolean relays.
     */
    private static <T> Function<T, VoidValue> toUnit() {
        return new Function<T, VoidValue>() {
            @Override
            public VoidValue apply(T item) {
                return VoidValue.INSTANCE;
            }
        };
    }

    private void setGoalType(FastingGoal goal) {
        goalType = goal;
        // The goal's hours value is what gets stored; bind turns it back into a goal with
        // FastingGoal.fromHours.
        Prefs.putInt("prefLastChosenGoal", goal.hours);
    }

    private void clearCurrentFast() {
        realm.beginTransaction();
        // Deletes every FastRecord, not just the first one.
        realm.delete(FastRecord.class);
        realm.commitTransaction();
    }

    /**
     * Returns (day, month, year) in the order bindStartTime reads, with the month zero-based as
     * Calendar gives it.
     */
    private static Triple<Integer, Integer, Integer> toDate(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return new Triple<>(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
    }

    private static Pair<Integer, Integer> toTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // The 24-hour hour, matching what bindStartTime writes back.
        return new Pair<>(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    private Disposable bindAddWeight(final ScreenState screen) {
        return screen.getAddWeightClicks().subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) {
                screen.showAddWeightDialog();
            }
        });
    }

    private Disposable bindCustomGoal(ScreenState screen) {
        // The chosen hours go first to hoursRelay, then to the display, and then into the field
        // and preferences, whether or not the goal is enabled.
        return screen.getCustomGoalSelections().doOnNext(hoursRelay).doOnNext(screen.getCustomGoalHours()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer hours) {
                customGoalHours = hours;
                Prefs.putInt("prefCustomGoal", customGoalHours);
            }
        });
    }

    private Disposable bindCustomGoalEdit(ScreenState screen) {
        return screen.getCustomGoalTap().map(new Function<VoidValue, Integer>() {
            @Override
            public Integer apply(VoidValue value) {
                // Opens the picker with the current custom hours as its starting value.
                return customGoalHours;
            }
        }).subscribe(screen.getShowCustomGoalPicker());
    }

    private Disposable bindDateSync(ScreenState screen) {
        return screen.getStartTimeClicks().map(new Function<VoidValue, Triple<Integer, Integer, Integer>>() {
            @Override
            public Triple<Integer, Integer, Integer> apply(VoidValue value) {
                // Sends the date of the current start to the date picker, so editing begins from
                // the existing date.
                return toDate(fastStartRelay.getValue());
            }
        }).subscribe(screen.getDateParts());
    }

    private Disposable bindGoalSelection(final ScreenState screen) {
        // share gives the three subscribers below one upstream subscription, and they receive each
        // click in the order they subscribe.
        Observable<FastingGoal> goals = screen.getGoalSegmentClicks().share();
        Disposable typeDisposable = goals.subscribe(new Consumer<FastingGoal>() {
            @Override
            public void accept(FastingGoal goal) {
                // Subscribed first, so goalType and its preference are updated before the hours
                // change.
                setGoalType(goal);
            }
        });
        Disposable customDisposable = goals.filter(Predicates.equalTo(FastingGoal.GOAL_CUSTOM))
                .subscribe(new Consumer<FastingGoal>() {
            @Override
            public void accept(FastingGoal goal) throws Exception {
                // With no custom hours yet, the picker opens instead, and hoursRelay stays
                // unchanged until bindCustomGoal receives a pick.
                if (customGoalHours == -1) {
                    screen.getShowCustomGoalPicker().accept(customGoalHours);
                } else {
                    hoursRelay.accept(customGoalHours);
                }
            }
        });
        Disposable presetDisposable = goals.filter(Predicates.notEqualTo(FastingGoal.GOAL_CUSTOM))
                .map(new Function<FastingGoal, Integer>() {
            @Override
            public Integer apply(FastingGoal goal) {
                return goal.hours;
            }
        }).subscribe(hoursRelay);
        // Combined so that one dispose from the outer composite ends all three subscriptions.
        return new CompositeDisposable(typeDisposable, customDisposable, presetDisposable);
    }

    private Disposable bindEndTime(ScreenState screen) {
        // Emits (start, end) of the fast, or (-1, -1) when no goal is set
        return Observable.merge(fastStartRelay, hoursRelay).map(new Function<Number, Pair<Long, Long>>() {
            @Override
            public Pair<Long, Long> apply(Number value) {
                int hours = hoursRelay.getValue();
                // Zero hours also yields (-1, -1), not only -1. For example, 16 hours with start S
                // gives (S, S + 57,600,000).
                if (hours <= 0) {
                    return new Pair<>(-1L, -1L);
                }
                long end = fastStartRelay.getValue() + TimeUnit.HOURS.toMillis(hours);
                return new Pair<>(fastStartRelay.getValue(), end);
            }
        }).subscribe(screen.getGoalRange());
    }

    private Disposable bindFastStatus(ScreenState screen) {
        return fastingRelay.doOnNext(screen.getFastingStatus()).map(new Function<Boolean, Long>() {
            @Override
            public Long apply(Boolean enabled) {
                // While fasting, the start time is sent; otherwise -1.
                return enabled.booleanValue() ? fastStartRelay.getValue().longValue() : -1L;
            }
        }).subscribe(screen.getTimeFasted());
    }

    void dispose() {
        disposables.clear();
    }

    void bind(ScreenState screen) throws Exception {
        // Preferences load first because the seed values below depend on them.
        customGoalHours = Prefs.getInt("prefCustomGoal", 18);
        screen.getCustomGoalHours().accept(customGoalHours);
        goalType = FastingGoal.fromHours(Prefs.getInt("prefLastChosenGoal", FastingGoal.GOAL_16.hours));
        goalEnabled = Prefs.getBoolean("prefSetGoalEnabled", false);
        FastRecord record = realm.where(FastRecord.class).findFirst();
        fastStartRelay.accept(record != null ? record.getStartTime() : DateUtils.now().getTimeInMillis());
        int defaultHours = goalEnabled ? (goalType == FastingGoal.GOAL_CUSTOM ? customGoalHours : goalType.hours) : -1;
        // A stored positive goal on the record wins over the preference-based default; a stored 0
        // or -1 falls back to that default.
        hoursRelay.accept(record != null && record.getGoalHours() > 0 ? record.getGoalHours() : defaultHours);
        fastingRelay.accept(record != null);
        // The relays are seeded before any subscription, so each binding below fires immediately
        // with the current values, and every getValue call in a handler is non-null except for
        // dateRelay.
        disposables.add(bindDateSync(screen));
        disposables.add(bindDateSet(screen));
        disposables.add(bindStartTime(screen));
        disposables.add(bindStartDisplay(screen));
        disposables.add(bindToggleFast(screen));
        disposables.add(bindFastStatus(screen));
        disposables.add(bindAlarmOnTimeChange(screen));
        // Sent before bindGoalEnabled subscribes, so the screen shows the restored goal without an
        // enable tap.
        screen.getGoalSelection().accept(new Pair<>(goalEnabled, goalType));
        disposables.add(bindGoalEnabled(screen));
        disposables.add(bindGoalSelection(screen));
        disposables.add(bindCustomGoal(screen));
        disposables.add(bindCustomGoalEdit(screen));
        disposables.add(bindEndTime(screen));
        disposables.add(bindAddWeight(screen));
        disposables.add(bindSaveWeight(screen));
    }
}
