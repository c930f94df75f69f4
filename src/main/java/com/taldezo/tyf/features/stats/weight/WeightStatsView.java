/*
 * Contract between the weight screen and its presenter: three streams carry user actions to the
 * presenter, and five calls let the presenter update the list, open either dialog or show the
 * set-weight-first message.
 */
package com.taldezo.tyf.features.stats.weight;

import com.taldezo.tyf.model.ProfileSettings;
import com.taldezo.tyf.model.TrackingEntry;

import java.util.List;

import io.reactivex.Observable;
import kotlin.Unit;

public interface WeightStatsView {
    Observable<Unit> getAddWeightClicks();

    Observable<ProfileSettings> getWeightGoalUpdated();

    Observable<TrackingEntry> getWeightEntryAdded();

    void onWeightEntryRemoved(int position);

    void showAddWeightDialog();

    void showSetWeightFirstMessage();

    void showUpdateGoalDialog(ProfileSettings profileSettings);

    void showWeightEntries(ProfileSettings profileSettings, List<? extends TrackingEntry> list);
}
