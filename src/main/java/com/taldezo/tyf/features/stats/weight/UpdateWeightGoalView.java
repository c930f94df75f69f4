/*
 * Builds the edit-goal dialog body. The unit setting is read once into weightUnit, which titles
 * the dialog, is the target unit for converting the existing goal that prefills the field, and is
 * stored with the goal that getWeightGoal returns. Reading it once keeps all three consistent for
 * as long as the dialog lives.
 */
package com.taldezo.tyf.features.stats.weight;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.common.UnitConverter;
import com.taldezo.tyf.extensions.WeightUnitsKt;
import com.taldezo.tyf.model.ProfileSettings;
import com.taldezo.tyf.settings.SettingsFragment;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateWeightGoalView extends LinearLayout {
    private HashMap viewCache;
    /**
     * Field initialisers run after super(context) and before the rest of the constructor body, so
     * this is set by the time the constructor reads it.
     */
    private final int weightUnit = SettingsFragment.Companion.getWeightUnit();

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    /**
     * Empty text gives 0.0. Any other text goes to Double.parseDouble, which throws
     * NumberFormatException for non-numeric input.
     */
    private final double parseGoalText(EditText editText) {
        String text = editText.getText().toString();
        boolean hasText = true;
        Double value;
        if (text.length() <= 0) {
            hasText = false;
        }
        if (hasText) {
            value = Double.valueOf(Double.parseDouble(text));
        } else {
            value = Double.valueOf(0.0d);
        }
        return value.doubleValue();
    }

    public final ProfileSettings getWeightGoal() {
        ProfileSettings profileSettings = new ProfileSettings();
        // The unit goes in through updateUnit, matching how getUnit() is read back for
        // conversion.
        profileSettings.updateUnit(this.weightUnit);
        EditText editText = (EditText) findCachedView(ViewIds.edit_update_goal_target);
        profileSettings.updateWeight(parseGoalText(editText));
        return profileSettings;
    }

    public UpdateWeightGoalView(Context context, ProfileSettings profileSettings) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(profileSettings, "weightGoal");
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_weight_goal, this, true);
        TextView textView = (TextView) findCachedView(ViewIds.text_update_goal_title);
        Resources resources = getResources();
        int unit = this.weightUnit;
        Resources labelResources = getResources();
        textView.setText(resources.getString(R.string.update_goal, new Object[]{WeightUnitsKt.weightUnitLabel(unit, labelResources)}));
        // Converts the stored goal from its own unit into weightUnit. A zero or negative result
        // leaves the field as the layout defines it.
        double goalWeight = UnitConverter.convert(profileSettings.getWeight(), profileSettings.getUnit(), this.weightUnit);
        if (goalWeight > 0) {
            ((EditText) findCachedView(ViewIds.edit_update_goal_target)).setText(WeightUnitsKt.formatWeight(goalWeight));
        }
    }
}
