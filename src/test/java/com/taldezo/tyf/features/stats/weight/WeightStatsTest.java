/*
 * Drives the stats screen's weight tab through MainActivity and checks Realm, preferences and
 * shown rows together. Each UI test stores TrackingEntry, ProfileSettings or LegacyProfile
 * objects, then opens the tab, which needs a rewarded ad to lift its lock; MobileAds is set to
 * fill for that and reset after each test. The list is the goal row, then per day a header with
 * that day's entries newest first, then a footer. Every weight shows in the unit saved under
 * pref_weight_unit, lbs by default. The last two tests drive WeightStatsAdapter and
 * WeightGoalViewHolder directly.
 */
package com.taldezo.tyf.features.stats.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import io.realm.RealmObject;
import io.realm.RealmQuery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The stats screen's weight tab and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class WeightStatsTest {
    /**
     * activity is set at the start of each UI test; stats is set by openWeightTab.
     */
    private MainActivity activity;
    private StatsFragment stats;

    @After
    public void resetAds() {
        MobileAds.setFillForTest(false);
    }

    /** Opens the stats screen from the main menu, passes its lock with a rewarded ad, shows the weight tab. */
    private RecyclerView openWeightTab() {
        // The fill flag is turned on before the unlock is clicked, and rewardForTest then grants
        // the reward that lifts the lock.
        MobileAds.setFillForTest(true);
        AppTesting.shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.item_view_history));
        AppTesting.idle();
        stats = (StatsFragment) AppTesting.shown(activity);
        click(stats.getView().findViewById(ViewIds.btn_lockable_unlock));
        MobileAds.getRewardedVideoAdInstance(activity).rewardForTest();
        AppTesting.idle();
        assertEquals(View.GONE, stats.getView().findViewById(ViewIds.lock_stats).getVisibility());
        ((CustomViewPager) stats.getView().findViewById(ViewIds.pager_stats_tabs)).setCurrentItem(1);
        // The pager was just moved to item 1, the weight tab; idling lets its list lay out before
        // it is returned.
        AppTesting.idle();
        return stats.getView().findViewById(ViewIds.rv_weight_stats);
    }

    private static void click(View view) {
        view.performClick();
        AppTesting.idle();
    }

    /**
     * An entry at the given hour a number of days back; minutes and seconds stay those of now, so
     * entries on one day order by hour.
     */
    private static TrackingEntry entry(double weight, int unit, int daysAgo, int hour) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        TrackingEntry entry = new TrackingEntry();
        entry.updateWeight(weight);
        entry.updateUnit(unit);
        entry.updateTimestamp(day.getTimeInMillis());
        return entry;
    }

    /**
     * ProfileSettings holds the goal weight and its unit.
     */
    private static ProfileSettings goal(double weight, int unit) {
        ProfileSettings goal = new ProfileSettings();
        goal.updateWeight(weight);
        goal.updateUnit(unit);
        return goal;
    }

    private static void store(RealmObject object) {
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(object));
    }

    private static <E extends RealmObject> RealmQuery<E> stored(Class<E> type) {
        return Realm.getDefaultInstance().where(type);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Rows off screen have no holder, so the list is scrolled to the position and idled before
        // the lookup.
        list.scrollToPosition(position);
        AppTesting.idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static View row(RecyclerView list, int position) {
        return holder(list, position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static String weight(RecyclerView list, int position) {
        return text(list, position, ViewIds.text_weight_item_weight);
    }

    private static String header(RecyclerView list, int position) {
        return text(list, position, ViewIds.text_date_header);
    }

    /** The goal row's start, current, target, remaining, lost and donut percent. */
    private static String goalRow(View row) {
        // Joined with " / " in screen order, ending with the donut's progress as a float.
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {ViewIds.text_weight_goal_start, ViewIds.text_weight_goal_current, ViewIds.text_weight_goal_target,
                ViewIds.text_weight_goal_remaining, ViewIds.text_weight_goal_lost}) {
            shown.append(((TextView) row.findViewById(id)).getText()).append(" / ");
        }
        return shown.append(((DonutProgress) row.findViewById(ViewIds.donut_weight_goal)).getProgress()).toString();
    }

    @Test
    public void goalRowAndDayHeadersInTheChosenUnit() {
        activity = AppTesting.start().get();
        store(entry(200, 2, 3, 12));
        store(entry(88, 1, 1, 12));
        store(entry(13, 3, 0, 12));
        store(goal(80, 1));
        // In lbs, 88 kg is 194.0, the remaining weight is 182 - 176.4 = 5.6 and the amount lost is
        // 200 - 182 = 18. The donut is 18 / (200 - 176.4) = 76.2%, shown as the whole percent
        // 76.0.
        RecyclerView list = openWeightTab();

        // Default unit lbs: start 200 lbs, current 13 st = 182 lbs, target 80 kg = 176.4 lbs.
        assertEquals("200.0 lbs / 182.0 lbs / 176.4 lbs / 5.6 lbs / 18.0 lbs / 76.0", goalRow(row(list, 0)));
        assertTrue(((RadioButton) row(list, 0).findViewById(ViewIds.segment_lbs)).isChecked());
        // Position 1 is today's header, 2 the 13-stone entry, then yesterday's pair, then the
        // entry three days back under its formatted date; 7 is the footer.
        assertEquals(activity.getString(R.string.today), header(list, 1));
        assertEquals("182.0", weight(list, 2));
        assertEquals(activity.getString(R.string.yesterday), header(list, 3));
        assertEquals("194.0", weight(list, 4));
        assertEquals(DateExtensionsKt.formatMillis(entry(0, 1, 3, 12).getTimestamp()), header(list, 5));
        assertEquals("200.0", weight(list, 6));
        assertTrue(holder(list, 7) instanceof FooterViewHolder);

        // Choosing kg saves code 1 as a string preference and redraws every row: 200 lbs is 90.7
        // kg, 13 stone is 82.6 kg, remaining 2.6, lost 8.2, and the donut stays at 76.
        click(row(list, 0).findViewById(ViewIds.segment_kg));
        assertEquals("1", Prefs.getString("pref_weight_unit", null));
        assertEquals("90.7 kg / 82.6 kg / 80.0 kg / 2.6 kg / 8.2 kg / 76.0", goalRow(row(list, 0)));
        assertEquals("88.0", weight(list, 4));
        assertEquals("kg", text(list, 4, ViewIds.text_weight_item_unit));
        // In stone, 200 lbs is 14.3, 80 kg is 12.6 and 88 kg is 13.9.
        click(row(list, 0).findViewById(ViewIds.segment_stone));
        assertEquals("14.3 stone / 13.0 stone / 12.6 stone / 0.4 stone / 1.3 stone / 76.0", goalRow(row(list, 0)));
        assertEquals("13.9", weight(list, 4));
    }

    @Test
    public void addButtonStoresAPositiveWeightOnThePickedDate() {
        activity = AppTesting.start().get();
        RecyclerView list = openWeightTab();
        click(stats.getView().findViewById(ViewIds.fab_stats_add));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The add dialog's title names the current default unit.
        assertEquals("Add weight (lbs)", ((TextView) dialog.findViewById(ViewIds.text_add_weight_title)).getText().toString());

        click(dialog.findViewById(ViewIds.btn_add_weight_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Two days back, built the same way as an entry, then fed to the picker and confirmed.
        Calendar day = DateExtensionsKt.calendarFromMillis(entry(0, 1, 2, 12).getTimestamp());
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        String date = DateExtensionsKt.formatMillis(day.getTimeInMillis());
        assertEquals(date, ((Button) dialog.findViewById(ViewIds.btn_add_weight_date)).getText().toString());

        EditText weight = dialog.findViewById(ViewIds.edit_add_weight);
        // A zero weight is refused: a toast shows, the dialog stays open and nothing is stored.
        weight.setText("0");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(activity.getString(R.string.please_enter_weight), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, stored(TrackingEntry.class).count());

        weight.setText("150.5");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        TrackingEntry added = stored(TrackingEntry.class).findFirst();
        assertEquals(150.5, added.getWeight(), 0);
        // Stored in lbs (code 2) on the picked day, compared through formatMillis.
        assertEquals(2, added.getUnit());
        assertEquals(date, DateExtensionsKt.formatMillis(added.getTimestamp()));
        // Goal row, one header, the entry and the footer.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(date, header(list, 1));
        assertEquals("150.5", weight(list, 2));
    }

    @Test
    public void deletingTheLastEntryDeletesTheGoal() {
        activity = AppTesting.start().get();
        store(entry(80, 1, 0, 12));
        store(entry(82, 1, 1, 12));
        store(goal(75, 1));
        RecyclerView list = openWeightTab();
        // Goal row, two headers, two entries and the footer.
        assertEquals(6, list.getAdapter().getItemCount());

        // Row 2 is today's entry.
        click(row(list, 2).findViewById(ViewIds.btn_weight_item_delete));
        assertEquals(1, stored(TrackingEntry.class).count());
        assertEquals(1, stored(ProfileSettings.class).count());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.yesterday), header(list, 1));

        // Deleting the last entry also deletes the goal, leaving the goal row and footer with the
        // goal content hidden.
        click(row(list, 2).findViewById(ViewIds.btn_weight_item_delete));
        assertEquals(0, stored(TrackingEntry.class).count());
        assertEquals(0, stored(ProfileSettings.class).count());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(list, 0).findViewById(ViewIds.container_weight_goal_content).getVisibility());
    }

    @Test
    public void editGoalAsksForAWeightFirstThenUpdatesTheGoal() {
        activity = AppTesting.start().get();
        store(goal(80, 1));
        RecyclerView list = openWeightTab();
        // With no entry the goal cannot be edited; a snackbar offers to add a weight first.
        click(row(list, 0).findViewById(ViewIds.btn_weight_goal_edit));
        assertEquals(activity.getString(R.string.set_weight_first),
                ((TextView) stats.getView().findViewById(R.id.snackbar_text)).getText().toString());

        // The snackbar action opens the add dialog, and 180 is stored in the default lbs.
        click(stats.getView().findViewById(R.id.snackbar_action));
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(ViewIds.edit_add_weight)).setText("180");
        click(add.getButton(DialogInterface.BUTTON_POSITIVE));

        click(row(list, 0).findViewById(ViewIds.btn_weight_goal_edit));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update goal (lbs)", ((TextView) dialog.findViewById(ViewIds.text_update_goal_title)).getText().toString());
        EditText target = dialog.findViewById(ViewIds.edit_update_goal_target);
        // The stored 80 kg goal is prefilled converted to lbs, 176.4.
        assertEquals("176.4", target.getText().toString());
        target.setText("170");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        // Still one goal, updated in place and now stored in lbs with the typed value.
        assertEquals(1, stored(ProfileSettings.class).count());
        assertEquals(170, stored(ProfileSettings.class).findFirst().getWeight(), 0);
        assertEquals(2, stored(ProfileSettings.class).findFirst().getUnit());
        assertEquals("170.0 lbs", text(list, 0, ViewIds.text_weight_goal_target));
    }

    @Test
    public void legacyProfileBecomesGoalAndEntries() {
        activity = AppTesting.start().get();
        LegacyProfile legacy = new LegacyProfile();
        legacy.setUnitSystem(1);
        legacy.setHeight(175);
        legacy.setWeight(92);
        legacy.setTargetWeight(80);
        // A legacy profile in kg with height 175, weight 92 and target 80; opening the tab
        // converts it.
        store(legacy);
        RecyclerView list = openWeightTab();

        // Conversion deletes the legacy profile and saves its unit system as the weight-unit
        // preference.
        assertEquals(0, stored(LegacyProfile.class).count());
        assertEquals("1", Prefs.getString("pref_weight_unit", null));
        // The height is no weight: the profile's one weight is both the start and the current entry
        assertEquals(2, stored(TrackingEntry.class).count());
        // Start equals current, so remaining is 92 - 80 = 12, lost is 0 and the donut is 0.
        assertEquals("92.0 kg / 92.0 kg / 80.0 kg / 12.0 kg / 0.0 kg / 0.0", goalRow(row(list, 0)));
        // The two copies sit under today and yesterday, one per header.
        assertEquals(activity.getString(R.string.today), header(list, 1));
        assertEquals("92.0", weight(list, 2));
        assertEquals(activity.getString(R.string.yesterday), header(list, 3));
        assertEquals("92.0", weight(list, 4));
    }

    @Test
    public void legacyProfileWithoutAUnitTakesTheDefaultUnit() {
        activity = AppTesting.start().get();
        LegacyProfile legacy = new LegacyProfile();
        legacy.setWeight(180);
        legacy.setTargetWeight(170);
        store(legacy);
        RecyclerView list = openWeightTab();

        // With no unit system set, the converted values are read as lbs, the default unit.
        assertEquals("170.0 lbs", text(list, 0, ViewIds.text_weight_goal_target));
        assertEquals("180.0", weight(list, 2));
    }

    @Test
    public void entriesGroupUnderOneHeaderPerDay() {
        // Built with no activity; an empty goal and no entries still give the goal row (type 0)
        // and the footer (type 3).
        WeightStatsAdapter adapter = new WeightStatsAdapter(new WeightStatsState());
        adapter.setData(new ProfileSettings(), Collections.emptyList());
        assertEquals(Arrays.asList(0, 3), types(adapter));
        // Newest first: two entries today, one late yesterday, one five days ago; an entry on a
        // later day than the header before it joins that header.
        adapter.setData(new ProfileSettings(), Arrays.asList(
                entry(1, 2, 0, 20), entry(1, 2, 0, 8), entry(1, 2, 1, 23), entry(1, 2, 5, 0), entry(1, 2, 0, 9)));
        // Type 2 is a day header and 1 an entry. The trace runs: header today, the 20:00 and 08:00
        // entries; header yesterday, its 23:00 entry; header five days back, its entry, and
        // today's 09:00 entry joining that same header; then the footer.
        assertEquals(Arrays.asList(0, 2, 1, 1, 2, 1, 2, 1, 1, 3), types(adapter));
    }

    /**
     * View types of every position, in order.
     */
    private static List<Integer> types(WeightStatsAdapter adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    @Test
    public void goalRowAtAndPastTheTarget() {
        ViewGroup parent = new FrameLayout(AppTesting.start().get());
        // View type 0 creates the goal-row holder.
        WeightGoalViewHolder holder = (WeightGoalViewHolder) new WeightStatsAdapter(new WeightStatsState()).onCreateViewHolder(parent, 0);
        List<String> shown = new ArrayList<>();
        for (double current : new double[] {180, 170, 205}) {
            // Goal 180 lbs, with today's entry as current and yesterday's 200 lbs as start;
            // current is set at the target, below it and above the start.
            holder.setModel(new WeightGoalState(goal(180, 2), entry(current, 2, 0, 12), entry(200, 2, 1, 12)));
            shown.add(goalRow(holder.itemView));
        }
        // Remaining and lost are clamped. At or past the target, remaining is 0, lost stays at
        // start minus target (20) and the donut is 100. Above the start, remaining is 205 - 180 =
        // 25 while lost and the donut are 0.
        assertEquals(Arrays.asList("200.0 lbs / 180.0 lbs / 180.0 lbs / 0.0 lbs / 20.0 lbs / 100.0",
                "200.0 lbs / 170.0 lbs / 180.0 lbs / 0.0 lbs / 20.0 lbs / 100.0",
                "200.0 lbs / 205.0 lbs / 180.0 lbs / 25.0 lbs / 0.0 lbs / 0.0"), shown);
    }
}
