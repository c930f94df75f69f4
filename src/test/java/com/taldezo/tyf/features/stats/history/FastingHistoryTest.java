/*
 * Drives the fasting-history tab through the real UI. Each test stores FastSession objects in the
 * default Realm, opens MainActivity and selects the history menu item. It then takes
 * FastingHistoryFragment as the first child of the shown stats fragment, clicks rows, menu items
 * and dialog buttons, and checks both Realm and the RecyclerView. Adapter position 0 is always the
 * stats header, with fasts below it newest first. The last two tests build StatsViewHolder and
 * HistoryAdapter directly, without an activity.
 */
package com.taldezo.tyf.features.stats.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.appsbybrent.trackyourfast.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.taldezo.app.AppTesting;
import com.taldezo.app.MainActivity;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.common.CustomViewPager;
import com.taldezo.tyf.common.adapter.StateContainer;
import com.taldezo.tyf.model.FastSession;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The fasting tab of the stats screen, opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FastingHistoryTest {
    /**
     * Set by open(); tests that never call it leave these null.
     */
    private MainActivity activity;
    private FastingHistoryFragment history;
    /**
     * The tall h2000dp screen set on the class lets every row be laid out, so
     * findViewHolderForAdapterPosition finds a holder for each position these tests read.
     */
    private RecyclerView list;

    /**
     * Local-time timestamp for a day in one fixed month; clear() first zeroes seconds and
     * milliseconds, so equal arguments give equal values and stored times compare exactly.
     */
    static long at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2020, Calendar.MARCH, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    static FastSession session(long start, long end) {
        FastSession session = new FastSession();
        session.setStartTime(start);
        session.setEndTime(end);
        return session;
    }

    /** Stores 26h10m, 12h45m and 16h fasts, in that order. */
    private static void storeThree() {
        // Insertion order (day 1, day 5, day 3) differs from start order, so newest-first rows
        // show the list sorts. stored().get(0) is the day-1 fast, which the edit test expects.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insert(Arrays.asList(
                session(at(1, 8, 0), at(2, 10, 10)),
                session(at(5, 19, 0), at(6, 7, 45)),
                session(at(3, 20, 0), at(4, 12, 0)))));
    }

    private static List<FastSession> stored() {
        return Realm.getDefaultInstance().where(FastSession.class).findAll();
    }

    /**
     * Starts the activity, opens the stats screen through the options menu, then collects the
     * history fragment and its list. The idle call lets the fragment transaction finish before the
     * child fragment is looked up.
     */
    private void open() {
        activity = AppTesting.start().get();
        AppTesting.shown(activity).onOptionsItemSelected(
                shadowOf(activity).getOptionsMenu().findItem(R.id.item_view_history));
        AppTesting.idle();
        Fragment stats = AppTesting.shown(activity);
        history = (FastingHistoryFragment) stats.getChildFragmentManager().getFragments().get(0);
        list = activity.findViewById(ViewIds.rv_fasting_history);
    }

    /**
     * Sends a menu item straight to the history fragment, then idles so the resulting dialog or
     * list update appears.
     */
    private void menu(int id) {
        history.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(id));
        AppTesting.idle();
    }

    /**
     * Reads a TextView in the row at an adapter position; it fails with a NullPointerException if
     * that position has no laid-out holder.
     */
    private String text(int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    private void click(int position, int id) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        AppTesting.idle();
    }

    /** Clicks a dialog's real button: android.R.id.button1 is positive, button2 negative. */
    private static void press(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        AppTesting.idle();
    }

    /** Taps a date button of the edit dialog, then picks a date and a time as the user does. */
    private static void pick(View dialogBody, int buttonId, int day, int hour, int minute) {
        // The date dialog must be confirmed first: its positive button opens the time dialog,
        // which then becomes the latest dialog.
        dialogBody.findViewById(buttonId).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2020, Calendar.MARCH, day);
        press(date, android.R.id.button1);
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        press(time, android.R.id.button1);
    }

    /**
     * Depth-first search for a TextView with exactly this text that is shown, meaning it and every
     * ancestor are visible.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showsStatsAndRowsNewestFirst() {
        storeThree();
        open();

        assertEquals(View.GONE, activity.findViewById(ViewIds.view_no_fasts).getVisibility());
        // One header plus three rows.
        assertEquals(4, list.getAdapter().getItemCount());
        // Average: (26.17 + 12.75 + 16) / 3 = 18.31 hours, shown as 18.3. The total of 54 h 55 min
        // shows as 54, so whole hours are cut, not rounded.
        assertEquals("18.3", text(0, ViewIds.text_stats_item_avg_fast_time));
        assertEquals("54", text(0, ViewIds.text_stats_item_total_hours_fasted));
        assertEquals("3", text(0, ViewIds.text_stats_item_total_fasts));
        // The first fast is the one with the earliest start, the day-1 fast, even though it shows
        // last.
        assertEquals("Sunday, March 1, 2020", text(0, ViewIds.text_stats_item_first_fast_date));
        List<BarEntry> bars = ((BarChart) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(ViewIds.chart_stats_item)).getData().getDataSet().getValues();
        // One bar per fast in list order, newest first, so bar 0 is the 12 h 45 min fast at 12.75
        // hours.
        assertEquals(3, bars.size());
        assertEquals(12.75f, bars.get(0).getY(), 0.001f);

        // Rows 1 to 3 run newest to oldest by start; the from and to fields show start and end
        // with the weekday.
        assertEquals("12 hours 45 mins", text(1, ViewIds.text_history_item_time_fasted));
        assertEquals("Thu, 05 Mar, 2020 19:00", text(1, ViewIds.text_history_item_from));
        assertEquals("Fri, 06 Mar, 2020 07:45", text(1, ViewIds.text_history_item_to));
        assertEquals("16 hours 0 mins", text(2, ViewIds.text_history_item_time_fasted));
        assertEquals("1 days 2 hours 10 mins", text(3, ViewIds.text_history_item_time_fasted));
    }

    @Test
    public void deleteRemovesTheRowAndRecomputesTheHeader() {
        storeThree();
        open();

        // Row 2 is the 16-hour fast.
        click(2, ViewIds.btn_history_item_delete);

        assertEquals(2, stored().size());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("1 days 2 hours 10 mins", text(2, ViewIds.text_history_item_time_fasted));
        assertEquals("2", text(0, ViewIds.text_stats_item_total_fasts));
        // The remaining two give (26.17 + 12.75) / 2 = 19.46, shown as 19.5, so the average rounds
        // while the total truncates.
        assertEquals("19.5", text(0, ViewIds.text_stats_item_avg_fast_time));
    }

    @Test
    public void editStoresTheNewTimesAndRefreshesTheRow() {
        storeThree();
        open();

        // Row 3 is the oldest fast, the day-1 one stored first.
        click(3, ViewIds.btn_history_item_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picker buttons are looked up from the root of the dialog's content view.
        View body = dialog.findViewById(ViewIds.text_fasting_item_start_date).getRootView();
        assertEquals("Edit fast", ((TextView) dialog.findViewById(ViewIds.text_edit_dialog_title)).getText().toString());
        pick(body, ViewIds.text_fasting_item_start_date, 1, 20, 0);
        pick(body, ViewIds.text_fasting_item_end_date, 2, 9, 30);
        press(dialog, android.R.id.button1);

        assertFalse(dialog.isShowing());
        // The edited session keeps its place in storage, now with the picked times.
        assertEquals(at(1, 20, 0), stored().get(0).getStartTime());
        assertEquals(at(2, 9, 30), stored().get(0).getEndTime());
        // Day 1 20:00 to day 2 09:30 is 13 h 30 min; the row stays at position 3 because it still
        // starts first.
        assertEquals("13 hours 30 mins", text(3, ViewIds.text_history_item_time_fasted));
        assertEquals("Sun, 01 Mar, 2020 20:00", text(3, ViewIds.text_history_item_from));
    }

    @Test
    public void addStoresAPreviousFastAndSaysSo() {
        open();
        // With nothing stored, the empty-state view shows.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.view_no_fasts).getVisibility());

        menu(R.id.item_add_previous_fast);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View body = dialog.findViewById(ViewIds.text_fasting_item_start_date).getRootView();
        pick(body, ViewIds.text_fasting_item_start_date, 6, 18, 0);
        // Day 6 18:00 to day 7 10:00 is 16 hours.
        pick(body, ViewIds.text_fasting_item_end_date, 7, 10, 0);
        press(dialog, android.R.id.button1);

        assertEquals(1, stored().size());
        assertEquals(at(6, 18, 0), stored().get(0).getStartTime());
        assertEquals(View.GONE, activity.findViewById(ViewIds.view_no_fasts).getVisibility());
        assertEquals("16 hours 0 mins", text(1, ViewIds.text_history_item_time_fasted));
        // The confirmation text must be on a shown view somewhere in the activity's window.
        assertTrue(showsText(activity.getWindow().getDecorView(), "Previous fast added"));
    }

    @Test
    public void clearHistoryAsksFirst() {
        storeThree();
        open();

        menu(R.id.item_clear_history);
        // button2, the negative choice, must leave storage and the list untouched.
        press(ShadowDialog.getLatestDialog(), android.R.id.button2);
        assertEquals(3, stored().size());
        assertEquals(4, list.getAdapter().getItemCount());

        menu(R.id.item_clear_history);
        press(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertEquals(0, stored().size());
        // After clearing, only the header item remains, and it is hidden behind the empty-state
        // view.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.view_no_fasts).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.getVisibility());
    }

    @Test
    public void touchingTheChartStopsThePagerSwiping() {
        storeThree();
        open();
        View chart = list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.chart_stats_item);
        CustomViewPager pager = activity.findViewById(ViewIds.pager_stats_tabs);

        long now = SystemClock.uptimeMillis();
        // A down event on the chart sets the pager's touchDisabled flag so drags stay with the
        // chart; the up event clears it again.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppTesting.idle();
        assertTrue(pager.getTouchDisabled());
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        AppTesting.idle();
        assertFalse(pager.getTouchDisabled());
    }

    @Test
    public void headerAveragesTotalsAndFindsTheFirstFast() {
        // Inflated without a parent or activity, so the holder is driven only through setState and
        // setModel.
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.list_item_fasting_stats, null);
        StatsViewHolder header = new StatsViewHolder(view);
        header.setState(new StateContainer(new HistoryEvents()));

        // The first fast is not the last item; a zero-length fast counts as 0 hours.
        header.setModel(Arrays.asList(session(at(5, 8, 0), at(5, 18, 20)),
                session(at(1, 8, 0), at(1, 8, 0) + TimeUnit.HOURS.toMillis(1000)),
                session(at(3, 8, 0), at(3, 8, 0))));
        // Average: (10.33 + 1000 + 0) / 3 = 336.78, shown as 336.8. The total of 1010.33 hours
        // goes through the compact format as 1k.
        assertEquals("336.8", ((TextView) view.findViewById(ViewIds.text_stats_item_avg_fast_time)).getText().toString());
        assertEquals("1k", ((TextView) view.findViewById(ViewIds.text_stats_item_total_hours_fasted)).getText().toString());
        assertEquals("Sunday, March 1, 2020", ((TextView) view.findViewById(ViewIds.text_stats_item_first_fast_date)).getText().toString());
        List<BarEntry> bars = ((BarChart) view.findViewById(ViewIds.chart_stats_item)).getData().getDataSet().getValues();
        // Bar x values start at 1, so the third session sits at x = 3 with height 0.
        assertEquals(3f, bars.get(2).getX(), 0f);
        assertEquals(0f, bars.get(2).getY(), 0f);

        // With no sessions the header hides and resets: average 0.0, first date Never and no chart
        // data.
        header.setModel(Collections.<FastSession>emptyList());
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("0.0", ((TextView) view.findViewById(ViewIds.text_stats_item_avg_fast_time)).getText().toString());
        assertEquals("Never", ((TextView) view.findViewById(ViewIds.text_stats_item_first_fast_date)).getText().toString());
        assertNull(((BarChart) view.findViewById(ViewIds.chart_stats_item)).getData());
    }

    @Test
    public void adapterPutsTheHeaderBeforeTheRows() {
        HistoryAdapter adapter = new HistoryAdapter(new HistoryEvents());
        // Timestamps of a few milliseconds suffice, since only positions and identity are checked.
        List<FastSession> sessions = Arrays.asList(session(3, 4), session(1, 2));
        adapter.setItems(sessions);
        assertEquals(3, adapter.getItemCount());
        // View type 1 is the header and 0 a fast row.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(2));

        // Removing position 1 removes the first session; the second moves up to position 1.
        adapter.removeItem(1);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        HistoryViewHolder row = (HistoryViewHolder) adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(row, 1);
        assertSame(sessions.get(1), HistoryViewHolder.modelOf(row));

        adapter.setItems(Collections.<FastSession>emptyList());
        // The header item stays even with no sessions.
        assertEquals(1, adapter.getItemCount());
    }
}
