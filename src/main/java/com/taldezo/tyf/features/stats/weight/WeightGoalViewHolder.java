/*
 * Renders the goal summary row. setState finds the shared WeightStatsState and wires the edit
 * button and the three unit segments to its relays. bind converts the goal, current and starting
 * weights into the unit setting read at bind time, fills the texts and the donut, and checks the
 * segment for that unit. A unit change therefore shows once the row is bound again.
 */
package com.taldezo.tyf.features.stats.weight;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.common.UnitConverter;
import com.taldezo.tyf.common.adapter.StateContainer;
import com.taldezo.tyf.common.adapter.StatefulViewHolder;
import com.taldezo.tyf.extensions.WeightUnitsKt;
import com.taldezo.tyf.settings.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class WeightGoalViewHolder extends StatefulViewHolder<WeightGoalState> {

    @Override
    public void bind(WeightGoalState weightGoalState) {
        RadioButton radioButton;
        Intrinsics.checkParameterIsNotNull(weightGoalState, "model");
        super.bind(weightGoalState);
        // Without a positive goal the content is hidden.
        if (weightGoalState.getWeightGoal().getWeight() <= 0) {
            LinearLayout contentLayout = itemView.findViewById(ViewIds.container_weight_goal_content);
            contentLayout.setVisibility(View.GONE);
            return;
        }
        LinearLayout contentLayout = itemView.findViewById(ViewIds.container_weight_goal_content);
        // Set back to View.VISIBLE, because a recycled holder may have been hidden by an
        // earlier bind.
        contentLayout.setVisibility(View.VISIBLE);
        int weightUnit = SettingsFragment.Companion.getWeightUnit();
        Resources resources = itemView.getResources();
        String weightUnitLabel = WeightUnitsKt.weightUnitLabel(weightUnit, resources);
        // All three weights are converted into weightUnit, so the sums below combine like units.
        double targetWeight = UnitConverter.convert(weightGoalState.getWeightGoal().getWeight(), weightGoalState.getWeightGoal().getUnit(), weightUnit);
        double currentWeight = UnitConverter.convert(weightGoalState.getCurrentWeight().getWeight(), weightGoalState.getCurrentWeight().getUnit(), weightUnit);
        double startWeight = UnitConverter.convert(weightGoalState.getStartingWeight().getWeight(), weightGoalState.getStartingWeight().getUnit(), weightUnit);
        // Worked example: start 90, target 70 and current 80 give totalToLose 20, remaining 10,
        // lost 10 and progress 50.
        double totalToLose = startWeight - targetWeight;
        // remaining is clamped at zero. For start 90, target 70 and current 65, remaining is 0,
        // lost is 20 and progress is 100.
        double remaining = Math.max(0.0d, currentWeight - targetWeight);
        double lost = Math.max(0.0d, totalToLose - remaining);
        // When start equals target, lost is 0 and 0/0 is NaN, which Math.round turns into 0. When
        // the target is above the start, the total is negative, lost clamps to 0 and progress
        // rounds to 0.
        float progress = (float) Math.round((lost / totalToLose) * ((double) 100));
        TextView startText = itemView.findViewById(ViewIds.text_weight_goal_start);
        startText.setText(WeightUnitsKt.formatWeight(startWeight) + ' ' + weightUnitLabel);
        TextView currentText = itemView.findViewById(ViewIds.text_weight_goal_current);
        currentText.setText(WeightUnitsKt.formatWeight(currentWeight) + ' ' + weightUnitLabel);
        TextView targetText = itemView.findViewById(ViewIds.text_weight_goal_target);
        targetText.setText(WeightUnitsKt.formatWeight(targetWeight) + ' ' + weightUnitLabel);
        TextView remainingText = itemView.findViewById(ViewIds.text_weight_goal_remaining);
        remainingText.setText(WeightUnitsKt.formatWeight(remaining) + ' ' + weightUnitLabel);
        TextView lostText = itemView.findViewById(ViewIds.text_weight_goal_lost);
        lostText.setText(WeightUnitsKt.formatWeight(lost) + ' ' + weightUnitLabel);
        DonutProgress donutProgress = itemView.findViewById(ViewIds.donut_weight_goal);
        donutProgress.setProgress(progress);
        // Codes 1, 2 and 3 match what the SelectKg, SelectLbs and SelectStone listeners send. Any
        // other code returns early, leaving the texts and donut filled but no segment checked.
        if (weightUnit == 1) {
            radioButton = itemView.findViewById(ViewIds.segment_kg);
        } else if (weightUnit == 2) {
            radioButton = itemView.findViewById(ViewIds.segment_lbs);
        } else if (weightUnit != 3) {
            return;
        } else {
            radioButton = itemView.findViewById(ViewIds.segment_stone);
        }
        radioButton.setChecked(true);
    }

    @Override
    public void setState(StateContainer stateContainer) {
        Intrinsics.checkParameterIsNotNull(stateContainer, "stateMap");
        super.setState(stateContainer);
        // Listeners are attached only when the container holds a WeightStatsState.
        WeightStatsState weightStatsState = stateContainer.get(WeightStatsState.class);
        if (weightStatsState != null) {
            itemView.findViewById(ViewIds.btn_weight_goal_edit).setOnClickListener(new EditGoalClickListener(weightStatsState));
            itemView.findViewById(ViewIds.segment_kg).setOnClickListener(new SelectKgClickListener(weightStatsState));
            itemView.findViewById(ViewIds.segment_lbs).setOnClickListener(new SelectLbsClickListener(weightStatsState));
            itemView.findViewById(ViewIds.segment_stone).setOnClickListener(new SelectStoneClickListener(weightStatsState));
        }
    }

    public WeightGoalViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
    }
}
