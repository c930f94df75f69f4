package com.taldezo.tyf.features.stats.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.appsbybrent.trackyourfast.R;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.MobileAds;
import com.pixplicity.easyprefs.library.Prefs;
import com.taldezo.app.AppTesting;
import com.taldezo.app.MainActivity;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.common.CustomViewPager;
import com.taldezo.tyf.extensions.DateExtensionsKt;
import com.taldezo.tyf.features.stats.StatsFragment;
import com.taldezo.tyf.model.LegacyProfile;
import com.taldezo.tyf.model.ProfileSettings;
import com.taldezo.tyf.model.TrackingEntry;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WeightStatsTest {
    private MainActivity activity;
    private StatsFragment stats;

    @After
    public void resetAds() {
        MobileAds.setFillForTest(false);
    }

    /** Opens the stats screen from the main menu, passes its lock with a rewarded ad, shows the weight tab. */
    private RecyclerView openWeightTab() {
        MobileAds.setFillForTest(true);
        AppTesting.shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.item_view_history));
        AppTesting.idle();
        stats = (StatsFragment) AppTesting.shown(activity);
        stats.getView().findViewById(ViewIds.btn_lockable_unlock).performClick();
        AppTesting.idle();
        MobileAds.a(activity).rewardForTest();
        AppTesting.idle();
        assertEquals(View.GONE, stats.getView().findViewById(ViewIds.lock_stats).getVisibility());
        ((CustomViewPager) stats.getView().findViewById(ViewIds.pager_stats_tabs)).setCurrentItem(1);
        AppTesting.idle();
        return stats.getView().findViewById(ViewIds.rv_weight_stats);
    }

    private static void store(double weight, int unit, int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        TrackingEntry entry = new TrackingEntry();
        entry.updateWeight(weight);
        entry.updateGoalHours(unit);
        entry.updateTimestamp(day.getTimeInMillis());
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(entry));
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppTesting.idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void storeGoal(double weight, int unit) {
        ProfileSettings goal = new ProfileSettings();
        goal.updateWeight(weight);
        goal.updateGoalHours(unit);
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(goal));
    }

    private static View row(RecyclerView list, int position) {
        return holder(list, position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void assertGoalRow(RecyclerView list, String unit, String start, String current, String target,
            String remaining, String lost, float percent) {
        assertEquals(start + " " + unit, text(list, 0, ViewIds.text_weight_goal_start));
        assertEquals(current + " " + unit, text(list, 0, ViewIds.text_weight_goal_current));
        assertEquals(target + " " + unit, text(list, 0, ViewIds.text_weight_goal_target));
        assertEquals(remaining + " " + unit, text(list, 0, ViewIds.text_weight_goal_remaining));
        assertEquals(lost + " " + unit, text(list, 0, ViewIds.text_weight_goal_lost));
        assertEquals(percent, ((DonutProgress) row(list, 0).findViewById(ViewIds.donut_weight_goal)).getProgress(), 0f);
    }

    @Test
    public void goalRowAndDayHeadersInTheChosenUnit() {
        activity = AppTesting.start().get();
        store(200, 2, 3);
        store(88, 1, 1);
        store(13, 3, 0);
        storeGoal(80, 1);
        RecyclerView list = openWeightTab();

        // Default unit lbs: start 200 lbs, current 13 st = 182 lbs, target 80 kg = 176.4 lbs.
        assertGoalRow(list, "lbs", "200.0", "182.0", "176.4", "5.6", "18.0", 76f);
        assertTrue(((RadioButton) row(list, 0).findViewById(ViewIds.segment_lbs)).isChecked());
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.today), text(list, 1, ViewIds.text_date_header));
        assertEquals("182.0", text(list, 2, ViewIds.text_weight_item_weight));
        assertEquals(activity.getString(R.string.yesterday), text(list, 3, ViewIds.text_date_header));
        assertEquals("194.0", text(list, 4, ViewIds.text_weight_item_weight));
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DAY_OF_MONTH, -3);
        assertEquals(DateExtensionsKt.formatMillis(threeDaysAgo.getTimeInMillis()), text(list, 5, ViewIds.text_date_header));
        assertEquals("200.0", text(list, 6, ViewIds.text_weight_item_weight));
        assertTrue(holder(list, 7) instanceof FooterViewHolder);

        row(list, 0).findViewById(ViewIds.segment_kg).performClick();
        AppTesting.idle();
        assertEquals("1", Prefs.getString("pref_weight_unit", null));
        assertGoalRow(list, "kg", "90.7", "82.6", "80.0", "2.6", "8.2", 76f);
        assertEquals("88.0", text(list, 4, ViewIds.text_weight_item_weight));
        assertEquals("kg", text(list, 4, ViewIds.text_weight_item_unit));

        row(list, 0).findViewById(ViewIds.segment_stone).performClick();
        AppTesting.idle();
        assertGoalRow(list, "stone", "14.3", "13.0", "12.6", "0.4", "1.3", 76f);
        assertEquals("13.9", text(list, 4, ViewIds.text_weight_item_weight));
    }

    @Test
    public void addButtonStoresAPositiveWeightOnThePickedDate() {
        activity = AppTesting.start().get();
        RecyclerView list = openWeightTab();
        stats.getView().findViewById(ViewIds.fab_stats_add).performClick();
        AppTesting.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Add weight (lbs)", ((TextView) dialog.findViewById(ViewIds.text_add_weight_title)).getText().toString());

        dialog.findViewById(ViewIds.btn_add_weight_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTesting.idle();
        assertEquals(DateExtensionsKt.formatMillis(day.getTimeInMillis()),
                ((Button) dialog.findViewById(ViewIds.btn_add_weight_date)).getText().toString());

        EditText weight = dialog.findViewById(ViewIds.edit_add_weight);
        weight.setText("0");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTesting.idle();
        assertEquals(activity.getString(R.string.please_enter_weight), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, Realm.getDefaultInstance().where(TrackingEntry.class).count());

        weight.setText("150.5");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTesting.idle();
        assertFalse(dialog.isShowing());
        TrackingEntry stored = Realm.getDefaultInstance().where(TrackingEntry.class).findFirst();
        assertEquals(150.5, stored.getWeight(), 0);
        assertEquals(2, stored.getGoalHours());
        assertTrue(DateExtensionsKt.isToday(DateExtensionsKt.calendarFromMillis(stored.getTimestamp() + 2 * 86400000L)));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(DateExtensionsKt.formatMillis(day.getTimeInMillis()), text(list, 1, ViewIds.text_date_header));
        assertEquals("150.5", text(list, 2, ViewIds.text_weight_item_weight));
    }

    @Test
    public void deletingTheLastEntryDeletesTheGoal() {
        activity = AppTesting.start().get();
        store(80, 1, 0);
        store(82, 1, 1);
        storeGoal(75, 1);
        RecyclerView list = openWeightTab();
        assertEquals(6, list.getAdapter().getItemCount());

        row(list, 2).findViewById(ViewIds.btn_weight_item_delete).performClick();
        AppTesting.idle();
        assertEquals(1, Realm.getDefaultInstance().where(TrackingEntry.class).count());
        assertEquals(1, Realm.getDefaultInstance().where(ProfileSettings.class).count());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.yesterday), text(list, 1, ViewIds.text_date_header));

        row(list, 2).findViewById(ViewIds.btn_weight_item_delete).performClick();
        AppTesting.idle();
        assertEquals(0, Realm.getDefaultInstance().where(TrackingEntry.class).count());
        assertEquals(0, Realm.getDefaultInstance().where(ProfileSettings.class).count());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(list, 0).findViewById(ViewIds.container_weight_goal_content).getVisibility());
    }

    @Test
    public void editGoalAsksForAWeightFirstThenUpdatesTheGoal() {
        activity = AppTesting.start().get();
        storeGoal(80, 1);
        RecyclerView list = openWeightTab();
        row(list, 0).findViewById(ViewIds.btn_weight_goal_edit).performClick();
        AppTesting.idle();
        assertEquals(activity.getString(R.string.set_weight_first),
                ((TextView) stats.getView().findViewById(R.id.snackbar_text)).getText().toString());

        stats.getView().findViewById(R.id.snackbar_action).performClick();
        AppTesting.idle();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(ViewIds.edit_add_weight)).setText("180");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTesting.idle();

        row(list, 0).findViewById(ViewIds.btn_weight_goal_edit).performClick();
        AppTesting.idle();
        AlertDialog goal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update goal (lbs)", ((TextView) goal.findViewById(ViewIds.text_update_goal_title)).getText().toString());
        EditText target = goal.findViewById(ViewIds.edit_update_goal_target);
        assertEquals("176.4", target.getText().toString());
        target.setText("170");
        goal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTesting.idle();
        assertFalse(goal.isShowing());
        ProfileSettings stored = Realm.getDefaultInstance().where(ProfileSettings.class).findFirst();
        assertEquals(1, Realm.getDefaultInstance().where(ProfileSettings.class).count());
        assertEquals(170, stored.getWeight(), 0);
        assertEquals(2, stored.getGoalHours());
        assertEquals("170.0 lbs", text(list, 0, ViewIds.text_weight_goal_target));
    }

    @Test
    public void legacyProfileBecomesGoalAndEntries() {
        activity = AppTesting.start().get();
        LegacyProfile legacy = new LegacyProfile();
        legacy.setUnitSystem(1);
        legacy.setHeight(95);
        legacy.setWeight(90);
        legacy.setTargetWeight(80);
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(legacy));
        RecyclerView list = openWeightTab();

        assertEquals(0, Realm.getDefaultInstance().where(LegacyProfile.class).count());
        assertEquals("1", Prefs.getString("pref_weight_unit", null));
        ProfileSettings goal = Realm.getDefaultInstance().where(ProfileSettings.class).findFirst();
        assertEquals(80, goal.getWeight(), 0);
        assertEquals(1, goal.getGoalHours());
        assertEquals(2, Realm.getDefaultInstance().where(TrackingEntry.class).count());
        assertEquals("95.0 kg", text(list, 0, ViewIds.text_weight_goal_start));
        assertEquals("90.0 kg", text(list, 0, ViewIds.text_weight_goal_current));
        assertEquals(activity.getString(R.string.yesterday), text(list, 3, ViewIds.text_date_header));
    }

    @Test
    public void legacyProfileWithoutAUnitTakesTheDefaultUnit() {
        activity = AppTesting.start().get();
        LegacyProfile legacy = new LegacyProfile();
        legacy.setWeight(180);
        legacy.setTargetWeight(170);
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(legacy));
        RecyclerView list = openWeightTab();

        assertEquals(2, Realm.getDefaultInstance().where(ProfileSettings.class).findFirst().getGoalHours());
        assertEquals(2, Realm.getDefaultInstance().where(TrackingEntry.class).findFirst().getGoalHours());
        assertEquals("170.0 lbs", text(list, 0, ViewIds.text_weight_goal_target));
        assertEquals("180.0", text(list, 2, ViewIds.text_weight_item_weight));
    }
}
