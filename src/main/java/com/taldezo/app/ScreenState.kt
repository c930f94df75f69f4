/*
 * Declares the two-way surface between a screen and the code that drives it. Consumer members take
 * values pushed into the screen, such as date and time parts, fasting status and goal ranges.
 * Observable members emit what the user does, such as taps, picks and entered weights. The driving
 * code subscribes to the Observables and answers through the Consumers, so every exchange crosses
 * this interface in both directions.
 */
package com.taldezo.app

import com.taldezo.tyf.common.VoidValue
import com.taldezo.tyf.model.FastingGoal
import com.taldezo.tyf.model.Quartet
import com.taldezo.tyf.model.TrackingEntry

import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * Contract for screen state. Each member is a Consumer or an Observable typed to one piece of
 * state, and showAddWeightDialog is the only plain call. Changing a generic argument affects every
 * implementer and caller.
 */
interface ScreenState {
    val showAd: Consumer<VoidValue>
    val dateParts: Consumer<Triple<Int, Int, Int>>
    val timeParts: Consumer<Pair<Int, Int>>
    val fastingStatus: Consumer<Boolean>
    val fastStarted: Consumer<VoidValue>
    val setGoalTap: Observable<Boolean>
    val customGoalTap: Observable<VoidValue>
    val goalSelection: Consumer<Pair<Boolean, FastingGoal>>
    val timeFasted: Consumer<Long>
    val startTime: Consumer<Long>
    val weightEntries: Observable<TrackingEntry>
    val goalEnabled: Consumer<Boolean>
    val customGoalHours: Consumer<Int>
    /**
     * Emits Kotlin's Unit while the other tap streams emit VoidValue, so one handler shared with
     * them must accept both item types.
     */
    val addWeightClicks: Observable<Unit>
    fun showAddWeightDialog()

    val showCustomGoalPicker: Consumer<Int>
    val customGoalSelections: Observable<Int>
    val goalSegmentClicks: Observable<FastingGoal>
    val timeSets: Observable<Pair<Int, Int>>
    val toggleFastingClicks: Observable<VoidValue>
    val fastStopped: Consumer<VoidValue>
    val dateSets: Observable<Quartet<Int, Int, Int, Boolean>>
    val startTimeClicks: Observable<VoidValue>
    val updateNotification: Consumer<Pair<Long, Int>>

    val goalRange: Consumer<Pair<Long, Long>>
}
