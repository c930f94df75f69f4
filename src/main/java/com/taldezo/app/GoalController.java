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

import f.j;

import io.realm.o;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Relays hold the screen state. bind seeds them before subscribing, because handlers read a0() and
 * expect a value. An hours value of -1 means no goal.
 */
class GoalController {
    private final d.a.o.a_2 disposables = new d.a.o.a_2();
    private final b.b.a.b_2<f.f_2<Integer, Integer, Integer>> goalDateRelay = b.b.a.b_2.Z();
    private final b.b.a.b_2<Long> fastStartRelay = b.b.a.b_2.Z();
    private final b.b.a.b_2<Integer> hoursRelay = b.b.a.b_2.Z();
    private final b.b.a.b_2<Boolean> enabledRelay = b.b.a.b_2.Z();
    /**
     * -1 means no custom goal yet; bind replaces it with the saved value, default 18.
     */
    private int customGoalHours = -1;
    private FastingGoal goalType = FastingGoal.NO_GOAL;
    private boolean goalEnabled = false;
    private final o realm;

    GoalController(o realm) {
        this.realm = realm;
    }

    private d.a.o.b_2 bindFastingTimer(final ScreenState screen) {
        return screen.getFilterChanges().P(new d.a.q.c_2<Quartet<Integer, Integer, Integer, Boolean>>() {
            @Override
            public void g(Quartet<Integer, Integer, Integer, Boolean> values) {
                goalDateRelay.g(new f.f_2<>(values.getFirst(), values.getSecond(), values.getThird()));
                if (values.getFourth().booleanValue()) {
                    screen.getTimeParts().g(toTime(fastStartRelay.a0()));
                }
            }
        });
    }

    private d.a.o.b_2 bindStartTime(final ScreenState screen) {
        // Combines the selected date with the picked hour and minute
        return screen.getSizes().G(new d.a.q.d_2<f.e_2<Integer, Integer>, Long>() {
            @Override
            public Long e(f.e_2<Integer, Integer> time) {
                Calendar calendar = Calendar.getInstance();
                // Needs a date from bindFastingTimer first, because goalDateRelay holds nothing
                // until filter changes emit.
                int day = goalDateRelay.a0().a();
                int month = goalDateRelay.a0().b();
                int year = goalDateRelay.a0().c();
                // Calendar fields 5, 2 and 1 are day of month, zero-based month and year. Fields
                // 11 to 14 are 24-hour hour, minute, second and millisecond.
                calendar.set(5, day);
                calendar.set(2, month);
                calendar.set(1, year);
                calendar.set(11, time.c().intValue());
                calendar.set(12, time.d().intValue());
                calendar.set(13, 0);
                calendar.set(14, 0);
                return calendar.getTimeInMillis();
            }
        }).P(fastStartRelay);
    }

    private d.a.o.b_2 bindStartAlarm(ScreenState screen) {
        return fastStartRelay.s(screen.getStartTime()).P(screen.getEndTime());
    }

    private d.a.o.b_2 bindToggleFast(final ScreenState screen) {
        return screen.getClicks().P(new d.a.q.c_2<VoidValue>() {
            @Override
            public void g(VoidValue value) {
                if (enabledRelay.a0()) {
                    // Must run before clearCurrentFast and the relay changes, since it copies the
                    // running fast's start time and goal.
                    savePreviousFast();
                    clearCurrentFast();
                    enabledRelay.g(Boolean.FALSE);
                    screen.getConfirm().g(VoidValue.INSTANCE);
                    FastingUpdateJob.cancelUpdate();
                    GoalReachedJob.cancel();
                } else {
                    // A new fast starts from whatever start time and goal hours the relays hold
                    // now.
                    startCurrentFast();
                    enabledRelay.g(Boolean.TRUE);
                    screen.getDurations().g(new f.e_2<>(fastStartRelay.a0(), hoursRelay.a0()));
                    FastingUpdateJob.schedule();
                    screen.getReset().g(VoidValue.INSTANCE);
                    screen.getRefresh().g(VoidValue.INSTANCE);
                }
            }
        });
    }

    private d.a.o.b_2 bindGoalEnabled(final ScreenState screen) {
        return screen.getVisible().P(new d.a.q.c_2<Boolean>() {
            @Override
            public void g(Boolean enabled) {
                goalEnabled = enabled;
                // Persisted so that bind restores the toggle on the next start.
                b.c.a.a.a_2.h("prefSetGoalEnabled", enabled);
                int hours;
                if (enabled) {
                    screen.getToggleState().g(new f.e_2<>(Boolean.TRUE, goalType));
                    // A custom goal passes customGoalHours through as-is, which may still be -1,
                    // meaning no goal.
                    hours = goalType == FastingGoal.GOAL_CUSTOM ? customGoalHours : goalType.hours;
                } else {
                    hours = -1;
                }
                hoursRelay.g(hours);
                screen.isRunning().g(enabled);
            }
        });
    }

    private d.a.o.b_2 bindSaveGoal(ScreenState screen) {
        return screen.getEvents().P(new d.a.q.c_2<TrackingEntry>() {
            @Override
            public void g(final TrackingEntry entry) {
                realm.l0(new o.a_2() {
                    @Override
                    public void a(o transactionRealm) {
                        transactionRealm.t0(entry);
                    }
                });
            }
        });
    }

    private void savePreviousFast() {
        realm.h();
        FastSession session = realm.i0(FastSession.class);
        session.setStartTime(fastStartRelay.a0().longValue());
        // The end time is always now, not the goal end.
        session.setEndTime(DateUtils.now().getTimeInMillis());
        session.setGoalHours(hoursRelay.a0().intValue());
        realm.r();
    }

    private void startCurrentFast() {
        realm.h();
        FastRecord record = new FastRecord();
        record.setStartTime(fastStartRelay.a0().longValue());
        record.setGoalHours(hoursRelay.a0().intValue());
        realm.t0(record);
        realm.r();
    }

    private d.a.o.b_2 bindAlarmOnTimeChange(final ScreenState screen) {
        // Reschedules the goal alarm when the start time or goal changes during a running fast
        return d.a.d_2.H(fastStartRelay.G(toUnit()), hoursRelay.G(toUnit())).v(new d.a.q.e_2<VoidValue>() {
            @Override
            public boolean a(VoidValue value) {
                // Rescheduling happens only while a fast is running.
                return enabledRelay.b0() && enabledRelay.a0();
            }
        }).P(new d.a.q.c_2<VoidValue>() {
            @Override
            public void g(VoidValue value) {
                screen.getDurations().g(new f.e_2<>(fastStartRelay.a0(), hoursRelay.a0()));
                // -1 means no goal, so the alarm is cancelled. Otherwise a 16-hour goal fires at
                // start + 57,600,000 ms.
                if (hoursRelay.a0().intValue() == -1) {
                    GoalReachedJob.cancel();
                } else {
                    GoalReachedJob.schedule(fastStartRelay.a0()
                            + TimeUnit.HOURS.toMillis(hoursRelay.a0().intValue()));
                }
                // Only the first stored record is updated; when none exists, only the alarm
                // changes.
                FastRecord record = realm.v0(FastRecord.class).e();
                if (record != null) {
                    realm.h();
                    record.setStartTime(fastStartRelay.a0());
                    record.setGoalHours(hoursRelay.a0());
                    realm.r();
                }
            }
        });
    }

    private static <T> d.a.q.d_2<T, VoidValue> toUnit() {
        return new d.a.q.d_2<T, VoidValue>() {
            @Override
            public VoidValue e(T item) {
                return VoidValue.INSTANCE;
            }
        };
    }

    private void setGoalType(FastingGoal goal) {
        goalType = goal;
        // Stored as hours, and bind maps it back with FastingGoal.fromHours, so each goal must
        // have distinct hours.
        b.c.a.a.a_2.i("prefLastChosenGoal", goal.hours);
    }

    private void clearCurrentFast() {
        realm.h();
        realm.k0(FastRecord.class);
        realm.r();
    }

    private static f.f_2<Integer, Integer, Integer> toDate(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return new f.f_2<>(calendar.get(5), calendar.get(2), calendar.get(1));
    }

    private static f.e_2<Integer, Integer> toTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Field 11 is the 24-hour hour, matching what bindStartTime writes back.
        return new f.e_2<>(calendar.get(11), calendar.get(12));
    }

    private d.a.o.b_2 bindFastCompletion(final ScreenState screen) {
        return screen.getDone().P(new d.a.q.c_2<j>() {
            @Override
            public void g(j unit) {
                screen.refresh();
            }
        });
    }

    private d.a.o.b_2 bindCustomGoal(ScreenState screen) {
        return screen.getCurrentIndex().s(hoursRelay).s(screen.getProgress()).P(new d.a.q.c_2<Integer>() {
            @Override
            public void g(Integer hours) {
                customGoalHours = hours;
                // Every custom value is saved at once and read back in bind.
                b.c.a.a.a_2.i("prefCustomGoal", customGoalHours);
            }
        });
    }

    private d.a.o.b_2 bindGoalReset(ScreenState screen) {
        return screen.getTick().G(new d.a.q.d_2<VoidValue, Integer>() {
            @Override
            public Integer e(VoidValue value) {
                // Restores the picker to the last saved custom hours.
                return customGoalHours;
            }
        }).P(screen.getIndex());
    }

    private d.a.o.b_2 bindDateSync(ScreenState screen) {
        return screen.getCancel().G(new d.a.q.d_2<VoidValue, f.f_2<Integer, Integer, Integer>>() {
            @Override
            public f.f_2<Integer, Integer, Integer> e(VoidValue value) {
                return toDate(fastStartRelay.a0());
            }
        }).P(screen.getDateParts());
    }

    private d.a.o.b_2 bindGoalSelection(final ScreenState screen) {
        d.a.d_2<FastingGoal> goals = screen.getPageChanges().N();
        d.a.o.b_2 typeDisposable = goals.P(new d.a.q.c_2<FastingGoal>() {
            @Override
            public void g(FastingGoal goal) {
                setGoalType(goal);
            }
        });
        d.a.o.b_2 customDisposable = goals.v(Predicates.equalTo(FastingGoal.GOAL_CUSTOM))
                .P(new d.a.q.c_2<FastingGoal>() {
            @Override
            public void g(FastingGoal goal) {
                // With no custom value yet, the picker is sent -1 and hoursRelay keeps its
                // previous goal.
                if (customGoalHours == -1) {
                    screen.getIndex().g(customGoalHours);
                } else {
                    hoursRelay.g(customGoalHours);
                }
            }
        });
        d.a.o.b_2 presetDisposable = goals.v(Predicates.notEqualTo(FastingGoal.GOAL_CUSTOM))
                .G(new d.a.q.d_2<FastingGoal, Integer>() {
            @Override
            public Integer e(FastingGoal goal) {
                return goal.hours;
            }
        }).P(hoursRelay);
        // Grouped so that dispose releases all three subscriptions together.
        return new d.a.o.a_2(typeDisposable, customDisposable, presetDisposable);
    }

    private d.a.o.b_2 bindEndTime(ScreenState screen) {
        // Emits (start, end) of the fast, or (-1, -1) when no goal is set
        return d.a.d_2.H(fastStartRelay, hoursRelay).G(new d.a.q.d_2<Number, f.e_2<Long, Long>>() {
            @Override
            public f.e_2<Long, Long> e(Number value) {
                int hours = hoursRelay.a0();
                // Catches both -1 (no goal) and 0. For 16 hours, the end is start + 57,600,000 ms.
                if (hours <= 0) {
                    return new f.e_2<>(-1L, -1L);
                }
                long end = fastStartRelay.a0() + TimeUnit.HOURS.toMillis(hours);
                return new f.e_2<>(fastStartRelay.a0(), end);
            }
        }).P(screen.getRanges());
    }

    private d.a.o.b_2 bindFastStatus(ScreenState screen) {
        return enabledRelay.s(screen.getEnabled()).G(new d.a.q.d_2<Boolean, Long>() {
            @Override
            public Long e(Boolean enabled) {
                // -1 signals that no fast is running.
                return enabled.booleanValue() ? fastStartRelay.a0().longValue() : -1L;
            }
        }).P(screen.getStartTime());
    }

    void dispose() {
        disposables.d();
    }

    void bind(ScreenState screen) {
        // Defaults are 18 custom hours and the 16-hour preset.
        customGoalHours = b.c.a.a.a_2.c("prefCustomGoal", 18);
        screen.getProgress().g(customGoalHours);
        goalType = FastingGoal.fromHours(b.c.a.a.a_2.c("prefLastChosenGoal", FastingGoal.GOAL_16.hours));
        goalEnabled = b.c.a.a.a_2.b("prefSetGoalEnabled", false);
        FastRecord record = realm.v0(FastRecord.class).e();
        // A stored record means a fast is running, so its start time wins; otherwise the start is
        // now.
        fastStartRelay.g(record != null ? record.getStartTime() : DateUtils.now().getTimeInMillis());
        int defaultHours = goalEnabled ? goalType.hours : -1;
        // A stored goal is used only if it is positive; otherwise the preference-based goal or -1
        // applies.
        hoursRelay.g(record != null && record.getGoalHours() > 0 ? record.getGoalHours() : defaultHours);
        enabledRelay.g(record != null);
        // All relays are seeded above, before any subscription reads them.
        disposables.c(bindDateSync(screen));
        disposables.c(bindFastingTimer(screen));
        disposables.c(bindStartTime(screen));
        disposables.c(bindStartAlarm(screen));
        disposables.c(bindToggleFast(screen));
        disposables.c(bindFastStatus(screen));
        disposables.c(bindAlarmOnTimeChange(screen));
        // Pushed before bindGoalEnabled subscribes, so the saved toggle shows without writing the
        // preference back.
        screen.getToggleState().g(new f.e_2<>(goalEnabled, goalType));
        disposables.c(bindGoalEnabled(screen));
        disposables.c(bindGoalSelection(screen));
        disposables.c(bindCustomGoal(screen));
        disposables.c(bindGoalReset(screen));
        disposables.c(bindEndTime(screen));
        disposables.c(bindFastCompletion(screen));
        disposables.c(bindSaveGoal(screen));
    }
}
