package com.taldezo.tyf.features.stats.weight;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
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

/**
 * Top row of the weight list. It shows start, current, target, remaining and lost weight, a
 * progress donut and the unit selector.
 */
public final class WeightGoalViewHolder extends StatefulViewHolder<WeightGoalState> {

    @Override
    public void bind(WeightGoalState weightGoalState) {
        RadioButton radioButton;
        String message;
        Intrinsics.checkParameterIsNotNull(weightGoalState, "model");
        super.bind(weightGoalState);
        // Without a positive goal the content is hidden; 8 is View.GONE.
        if (weightGoalState.getWeightGoal().getWeight() <= 0) {
            View view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            LinearLayout linearLayout = (LinearLayout) view.findViewById(ViewIds.container_weight_goal_content);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout, "itemView.container_weight_goal_content");
            linearLayout.setVisibility(8);
            return;
        }
        View contentView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(contentView, "itemView");
        LinearLayout contentLayout = (LinearLayout) contentView.findViewById(ViewIds.container_weight_goal_content);
        Intrinsics.checkExpressionValueIsNotNull(contentLayout, "itemView.container_weight_goal_content");
        // Set back to View.VISIBLE (0), because a recycled holder may have been hidden by an
        // earlier bind.
        contentLayout.setVisibility(0);
        int weightUnit = SettingsFragment.Companion.getWeightUnit();
        View labelView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(labelView, "itemView");
        Resources resources = labelView.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "itemView.resources");
        String weightUnitLabel = WeightUnitsKt.weightUnitLabel(weightUnit, resources);
        // All three weights are converted into the current unit before any arithmetic, so entries
        // stored in different units compare correctly.
        double targetWeight = UnitConverter.convert(weightGoalState.getWeightGoal().getWeight(), weightGoalState.getWeightGoal().getGoalHours(), weightUnit);
        double currentWeight = UnitConverter.convert(weightGoalState.getCurrentWeight().getWeight(), weightGoalState.getCurrentWeight().getGoalHours(), weightUnit);
        double startWeight = UnitConverter.convert(weightGoalState.getStartingWeight().getWeight(), weightGoalState.getStartingWeight().getGoalHours(), weightUnit);
        double totalToLose = startWeight - targetWeight;
        // Remaining weight, never below zero. Example: start 90, target 80 and current 85 give
        // totalToLose 10, remaining 5, lost 5 and progress 50.
        double max = Math.max(0.0d, currentWeight - targetWeight);
        // Also floored at zero. With current 92, above a start of 90, remaining is 12 and lost is
        // 0. With current 78, below the target, remaining is 0, lost is the full 10 and progress
        // is 100.
        double lost = Math.max(0.0d, totalToLose - max);
        // Share of totalToLose already lost, as a whole percentage.
        float round = (float) Math.round((lost / totalToLose) * ((double) 100));
        View view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        TextView startText = (TextView) view.findViewById(ViewIds.text_weight_goal_start);
        Intrinsics.checkExpressionValueIsNotNull(startText, "itemView.text_weight_goal_start");
        startText.setText(WeightUnitsKt.formatWeight(startWeight) + ' ' + weightUnitLabel);
        view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        TextView currentText = (TextView) view.findViewById(ViewIds.text_weight_goal_current);
        Intrinsics.checkExpressionValueIsNotNull(currentText, "itemView.text_weight_goal_current");
        currentText.setText(WeightUnitsKt.formatWeight(currentWeight) + ' ' + weightUnitLabel);
        view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        TextView targetText = (TextView) view.findViewById(ViewIds.text_weight_goal_target);
        Intrinsics.checkExpressionValueIsNotNull(targetText, "itemView.text_weight_goal_target");
        targetText.setText(WeightUnitsKt.formatWeight(targetWeight) + ' ' + weightUnitLabel);
        view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        TextView remainingText = (TextView) view.findViewById(ViewIds.text_weight_goal_remaining);
        Intrinsics.checkExpressionValueIsNotNull(remainingText, "itemView.text_weight_goal_remaining");
        remainingText.setText(WeightUnitsKt.formatWeight(max) + ' ' + weightUnitLabel);
        view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        TextView lostText = (TextView) view.findViewById(ViewIds.text_weight_goal_lost);
        Intrinsics.checkExpressionValueIsNotNull(lostText, "itemView.text_weight_goal_lost");
        lostText.setText(WeightUnitsKt.formatWeight(lost) + ' ' + weightUnitLabel);
        view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        DonutProgress donutProgress = (DonutProgress) view.findViewById(ViewIds.donut_weight_goal);
        Intrinsics.checkExpressionValueIsNotNull(donutProgress, "itemView.donut_weight_goal");
        donutProgress.setProgress(round);
        // Units 1, 2 and 3 check the kg, lbs and stone segments. Any other value returns and
        // leaves the segments as they were.
        if (weightUnit == 1) {
            view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            radioButton = (RadioButton) view.findViewById(ViewIds.segment_kg);
            message = "itemView.segment_kg";
        } else if (weightUnit == 2) {
            view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            radioButton = (RadioButton) view.findViewById(ViewIds.segment_lbs);
            message = "itemView.segment_lbs";
        } else if (weightUnit != 3) {
            return;
        } else {
            view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            radioButton = (RadioButton) view.findViewById(ViewIds.segment_stone);
            message = "itemView.segment_stone";
        }
        Intrinsics.checkExpressionValueIsNotNull(radioButton, message);
        radioButton.setChecked(true);
    }

    @Override
    public void setState(StateContainer stateContainer) {
        Intrinsics.checkParameterIsNotNull(stateContainer, "stateMap");
        super.setState(stateContainer);
        WeightStatsState weightStatsState = stateContainer.get(WeightStatsState.class);
        if (weightStatsState != null) {
            View view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            ((ImageButton) view.findViewById(ViewIds.btn_weight_goal_edit)).setOnClickListener(new EditGoalClickListener(weightStatsState));
            view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            ((RadioButton) view.findViewById(ViewIds.segment_kg)).setOnClickListener(new SelectKgClickListener(weightStatsState));
            view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            ((RadioButton) view.findViewById(ViewIds.segment_lbs)).setOnClickListener(new SelectLbsClickListener(weightStatsState));
            view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            ((RadioButton) view.findViewById(ViewIds.segment_stone)).setOnClickListener(new SelectStoneClickListener(weightStatsState));
        }
    }

    public WeightGoalViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
    }
}
