package com.taldezo.app;

import com.taldezo.tyf.common.VoidValue;
import com.taldezo.tyf.model.FastingGoal;
import com.taldezo.tyf.model.Quartet;
import com.taldezo.tyf.model.TrackingEntry;

import f.j;

/**
 * Contract for screen state. Each getter returns a d.a.q.c_2 or d.a.d_2 typed to one piece of
 * state, and refresh is the only plain call. Changing a generic argument affects every implementer
 * and caller.
 */
public interface ScreenState {
    d.a.q.c_2<VoidValue> getRefresh();
    d.a.q.c_2<f.f_2<Integer, Integer, Integer>> getDateParts();
    d.a.q.c_2<f.e_2<Integer, Integer>> getTimeParts();
    d.a.q.c_2<Boolean> getEnabled();
    d.a.q.c_2<VoidValue> getReset();
    d.a.d_2<Boolean> getVisible();
    d.a.d_2<VoidValue> getTick();
    d.a.q.c_2<f.e_2<Boolean, FastingGoal>> getToggleState();
    d.a.q.c_2<Long> getStartTime();
    d.a.q.c_2<Long> getEndTime();
    d.a.d_2<TrackingEntry> getEvents();
    d.a.q.c_2<Boolean> isRunning();
    d.a.q.c_2<Integer> getProgress();
    d.a.d_2<j> getDone();
    void refresh();

    d.a.q.c_2<Integer> getIndex();
    d.a.d_2<Integer> getCurrentIndex();
    d.a.d_2<FastingGoal> getPageChanges();
    d.a.d_2<f.e_2<Integer, Integer>> getSizes();
    d.a.d_2<VoidValue> getClicks();
    d.a.q.c_2<VoidValue> getConfirm();
    d.a.d_2<Quartet<Integer, Integer, Integer, Boolean>> getFilterChanges();
    d.a.d_2<VoidValue> getCancel();
    d.a.q.c_2<f.e_2<Long, Integer>> getDurations();

    d.a.q.c_2<f.e_2<Long, Long>> getRanges();
}
