/*
 * Drives MainActivity through Robolectric as a user would, with taps, menus and dialogs. It then
 * checks what the screen shows and what lands in Realm, in notifications, in the job queue and on
 * the widget. A test may store a fast first with storeFast, as an earlier run would have, then
 * calls start. clock replaces the computation scheduler, so timed work advances only when a test
 * moves it. Real time passes between storing, binding and asserting, so time checks allow one
 * minute through assertNear, shownStart or alternative texts.
 */
package com.taldezo.app;

import static org.hamcrest.CoreMatchers.anyOf;
import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.appsbybrent.trackyourfast.R;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.pixplicity.easyprefs.library.Prefs;
import com.taldezo.tyf.common.DateUtils;
import com.taldezo.tyf.common.EmptyMarker;
import com.taldezo.tyf.features.stats.StatsFragment;
import com.taldezo.tyf.job.FastingUpdateJob;
import com.taldezo.tyf.model.FastRecord;
import com.taldezo.tyf.model.FastSession;
import com.taldezo.tyf.model.TrackingEntry;
import com.taldezo.tyf.settings.SettingsFragment;
import com.taldezo.tyf.widget.FastingMonitorAppWidgetProvider;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The main screen's jobs and the GoalController rules under them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * 3,600,000 ms. An int count times this long yields a long, so 16 * HOUR does not overflow.
     */
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);
    /**
     * Tags under which the job manager files requests. queued counts requests per tag, and alarm
     * reads the first request with the goal-alarm tag.
     */
    private static final String UPDATE = "job_update_fasting_notif";
    private static final String ALARM = "job_goal_reached_notif";
    /**
     * Time on it moves only through advanceTimeBy, so half-second waits never pass by themselves.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Shares the default Realm with the app, so records stored here are what the app reads at
     * start.
     */
    private final Realm realm = Realm.getDefaultInstance();
    private final NotificationManager notifications = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The pulses and the ad wait run on the computation scheduler; the test moves its time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void tearDown() {
        // Every test calls start, so controller is set here. The activity is torn down before
        // reset removes the scheduler handlers installed by AppTesting and setUp, and the ad fill
        // flag goes back to off.
        controller.pause().stop().destroy();
        RxJavaPlugins.reset();
        MobileAds.setFillForTest(false);
    }

    private void start() {
        controller = AppTesting.start();
        activity = controller.get();
    }

    /** A fast stored by an earlier start, begun hoursAgo hours ago, with goalHours as its goal. */
    private long storeFast(int hoursAgo, int goalHours) {
        // With hoursAgo 2, start is now minus 7,200,000 ms. The goal preference follows the
        // record, so a goalHours of -1 also turns the goal off.
        long start = DateUtils.now().getTimeInMillis() - hoursAgo * HOUR;
        Prefs.putBoolean("prefSetGoalEnabled", goalHours > 0);
        FastRecord record = new FastRecord();
        record.setStartTime(start);
        record.setGoalHours(goalHours);
        // Realm accepts writes only inside a transaction.
        realm.beginTransaction();
        realm.insertOrUpdate(record);
        realm.commitTransaction();
        return start;
    }

    /** The start the screen took as "now" when it bound (it may have been the minute before). */
    private long shownStart() {
        long now = DateUtils.now().getTimeInMillis();
        // Say the screen bound at 10:59:59 and this runs at 11:00:00: the shown text no longer
        // matches now, so the start is taken as one minute earlier. A longer gap is not covered.
        return DateUtils.formatTime(now, true).equals(text(ViewIds.text_fasting_start_time)) ? now : now - 60_000;
    }

    /**
     * Idles after the click so that work the click posts runs before the test checks.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        AppTesting.idle();
    }

    /**
     * DatePickerDialog and TimePickerDialog extend AlertDialog, so the picker dialogs pass through
     * this cast too.
     */
    private void click(Object dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        AppTesting.idle();
    }

    /** Picks an item of the menu the screen inflates, as the action bar does. */
    private void menu(int id) {
        // The screen fills a fresh RoboMenu, then the item with the given id goes through
        // onMenuItemSelected, the same path an action bar tap takes.
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        AppTesting.idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private String percent() {
        return ((DonutProgress) activity.findViewById(ViewIds.donut_goal_percent_complete)).getText();
    }

    private boolean shows(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int queued(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag).size();
    }

    private static void assertNear(long expected, long actual) {
        // Allows 60,000 ms either way, since the app and the test read the clock at different
        // moments.
        assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) <= 60_000);
    }

    private FastRecord record() {
        return realm.where(FastRecord.class).findFirst();
    }

    private static JobRequest alarm() {
        // next throws NoSuchElementException when no alarm is queued. getStartMs is a delay from
        // scheduling, so tests compare it with spans such as 16 * HOUR, not with clock times.
        return JobManager.instance().getAllJobRequestsForTag(ALARM).iterator().next();
    }

    @Test
    public void toggleStartsAFast() {
        // Lets the interstitial load, so the half-second wait below ends in a shown ad.
        MobileAds.setFillForTest(true);
        Prefs.putBoolean("prefSetGoalEnabled", true);
        // Read before start, so only ads shown by this test count.
        int adsShown = InterstitialAd.shownForTest();
        start();
        click(ViewIds.btn_toggle_fasting);

        assertNear(System.currentTimeMillis(), record().getStartTime());
        assertEquals(activity.getString(R.string.stop_fasting), text(ViewIds.text_toggle_fasting));
        assertTrue(shows(ViewIds.container_fasting_in_progress));
        assertEquals(DateUtils.formatTime(record().getStartTime(), true), text(ViewIds.text_fasting_start_time));
        assertNotNull(shadowOf(notifications).getNotification(1827));
        // Starting a fast queues exactly one notification update job.
        assertEquals(1, queued(UPDATE));
        // The saved 16-hour goal sets the goal alarm.
        assertNear(16 * HOUR, alarm().getStartMs());
        assertEquals(activity.getString(R.string.fast_started), ShadowToast.getTextOfLatestToast());
        // The interstitial waits half a second for the loaded ad, then shows it.
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        AppTesting.idle();
        assertEquals(adsShown + 1, InterstitialAd.shownForTest());
    }

    @Test
    public void stopAsksThenSavesTheFast() {
        long start = storeFast(2, 16);
        // Queued before start, as an earlier run would have left it, so the stop below has a job
        // to cancel.
        FastingUpdateJob.schedule();
        start();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        // Creating the widget runs its provider's onUpdate, which reads the stored fast.
        int widget = widgets.createWidget(FastingMonitorAppWidgetProvider.class, R.layout.widget_fasting_monitor);
        TextView widgetText = widgets.getViewFor(widget).findViewById(ViewIds.text_widget_fasting);
        // The stored fast comes back with its goal progress, notification and alarm.
        assertEquals("02", text(ViewIds.text_hours));
        // Two hours into a 16-hour goal leaves 14 hours and gives 2 / 16 = 12.5%. If a minute
        // passes before the screen binds, the second choice appears instead.
        assertThat(text(ViewIds.text_time_until_goal), anyOf(is("14 hours 0 mins"), is("13 hours 59 mins")));
        assertThat(percent(), anyOf(is("12.5%"), is("12.6%")));
        // The widget counts up from the start, so a passing minute adds one here instead.
        assertThat(widgetText.getText().toString(), anyOf(is("2 hours 0 mins"), is("2 hours 1 mins")));
        assertNotNull(shadowOf(notifications).getNotification(1827));
        assertEquals(1, queued(ALARM));

        click(ViewIds.btn_toggle_fasting);
        // Dismissing the confirmation with the negative button leaves the stored fast unchanged.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(start, record().getStartTime());
        click(ViewIds.btn_toggle_fasting);
        // Confirming moves the fast into a FastSession with the same start and goal, deletes the
        // record, removes the notification, cancels both jobs and refreshes the widget, as the
        // checks below show.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        FastSession session = realm.where(FastSession.class).findFirst();
        assertEquals(start, session.getStartTime());
        assertNear(System.currentTimeMillis(), session.getEndTime());
        assertEquals(16, session.goalHours);
        assertNull(record());
        assertEquals(activity.getString(R.string.start_fasting), text(ViewIds.text_toggle_fasting));
        assertNull(shadowOf(notifications).getNotification(1827));
        assertEquals(0, queued(UPDATE) + queued(ALARM));
        assertEquals(activity.getString(R.string.not_fasting), widgetText.getText().toString());
    }

    @Test
    public void startTimeIsPickedThenReset() {
        storeFast(2, 16);
        start();
        // Tapping the start time opens a date picker; the edit button then opens another, which
        // the rest of the test uses.
        click(ViewIds.text_fasting_start_time);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        click(ViewIds.btn_edit_start_time);
        Calendar picked = DateUtils.now();
        // Going three hours back may cross midnight, so the date is taken from picked as well as
        // the time.
        picked.add(Calendar.HOUR_OF_DAY, -3);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        click(date, DialogInterface.BUTTON_POSITIVE);
        // Confirming the date opens the time picker.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE));
        click(time, DialogInterface.BUTTON_POSITIVE);

        long start = picked.getTimeInMillis();
        assertEquals(DateUtils.formatTime(start, true), text(ViewIds.text_fasting_start_time));
        assertEquals("03", text(ViewIds.text_hours));
        assertEquals(start, record().getStartTime());
        // Three of the 16 hours have passed, so the alarm is due in about 13 hours.
        assertNear(start + 16 * HOUR - System.currentTimeMillis(), alarm().getStartMs());

        // Reset sets the start to now, so the hours drop to 00 and the alarm returns to the full
        // 16 hours.
        click(ViewIds.btn_reset_start_time);
        assertNear(System.currentTimeMillis(), record().getStartTime());
        assertEquals("00", text(ViewIds.text_hours));
        assertNear(16 * HOUR, alarm().getStartMs());
    }

    @Test
    public void goalChoicesShowAndComeBack() {
        // No fast is stored, so the screen shows the present as the start, and shownStart recovers
        // it.
        start();
        long start = shownStart();
        // Turning the goal on selects 16 hours first. Each later segment moves the end time, and
        // the custom segment starts at 18.
        click(ViewIds.checkbox_set_goal);
        assertTrue(checked(ViewIds.segment_16));
        assertTrue(shows(ViewIds.container_goal_progress));
        assertEquals(DateUtils.formatTime(start + 16 * HOUR, true), text(ViewIds.text_fasting_end_time));
        click(ViewIds.segment_20);
        assertEquals(DateUtils.formatTime(start + 20 * HOUR, true), text(ViewIds.text_fasting_end_time));
        click(ViewIds.segment_custom);
        assertEquals(DateUtils.formatTime(start + 18 * HOUR, true), text(ViewIds.text_fasting_end_time));

        click(ViewIds.btn_edit_custom_goal);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText hours = dialog.findViewById(ViewIds.edit_pick_goal);
        assertEquals("18", hours.getText().toString());
        // An empty or zero entry brings the validation toast and keeps the dialog open.
        for (String invalid : new String[] {"", "0"}) {
            hours.setText(invalid);
            click(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(activity.getString(R.string.custom_goal_validation), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        hours.setText("30");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals(DateUtils.formatTime(start + 30 * HOUR, true), text(ViewIds.text_fasting_end_time));

        // After recreate, the goal checkbox, the custom segment and its 30 hours come back. The
        // end time follows the new screen's start.
        controller.recreate();
        AppTesting.idle();
        activity = controller.get();
        assertTrue(checked(ViewIds.checkbox_set_goal));
        assertTrue(checked(ViewIds.segment_custom));
        assertEquals("Custom (30)", text(ViewIds.segment_custom));
        assertEquals(DateUtils.formatTime(shownStart() + 30 * HOUR, true), text(ViewIds.text_fasting_end_time));
    }

    @Test
    public void clearingTheGoalDuringAFastCancelsItsAlarm() {
        storeFast(2, 16);
        start();
        assertEquals(1, queued(ALARM));
        // Clearing the goal mid-fast cancels the alarm and stores -1 as the record's goal.
        click(ViewIds.checkbox_set_goal);
        assertEquals(0, queued(ALARM));
        assertEquals(-1, record().getGoalHours());
        assertFalse(shows(ViewIds.container_goal_progress));
        assertEquals("0.0%", percent());
    }

    @Test
    public void weightFromTheMenu() {
        start();
        menu(R.id.item_add_weight);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText weight = dialog.findViewById(ViewIds.edit_add_weight);
        // A weight of 0 is refused with a toast, and the dialog stays open.
        weight.setText("0");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.please_enter_weight), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        weight.setText("72.5");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertFalse(dialog.isShowing());
        // A delta of 0 demands the exact stored value.
        assertEquals(72.5, realm.where(TrackingEntry.class).findFirst().getWeight(), 0);
        // The snackbar shown after saving opens the stats screen.
        click(R.id.snackbar_action);
        assertTrue(AppTesting.shown(activity) instanceof StatsFragment);
    }

    private void handles(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.View";
        // Resolves the intent to a store activity, so starting it succeeds.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void menuRatesAndOpensScreens() {
        start();
        String id = activity.getPackageName();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id));
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        // With checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With no store app the market: link fails and the web link opens; then the store app.
        for (Intent expected : new Intent[] {web, market}) {
            // Registrations add up, so the second pass resolves both links and the market link is
            // the one opened.
            handles(expected);
            menu(R.id.item_rate_us);
            click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            // getNextStartedActivity returns the oldest started intent not yet read.
            assertEquals(expected.getData(), shadowOf(activity).getNextStartedActivity().getData());
        }

        menu(R.id.item_view_history);
        assertTrue(AppTesting.shown(activity) instanceof StatsFragment);
        // Returns to the main screen, whose menu the next pick needs.
        activity.onSupportNavigateUp();
        AppTesting.idle();
        menu(R.id.item_view_settings);
        assertTrue(AppTesting.shown(activity) instanceof SettingsFragment);
    }

    @Test
    public void emptyMarkerRebuildsTheScreen() {
        start();
        // A restore writes the stored data behind the screen's back, then posts the marker.
        storeFast(2, -1);
        // The marker makes the screen reload from storage, so it now shows the fast stored after
        // it bound.
        EventBus.getDefault().post(new EmptyMarker());
        AppTesting.idle();
        assertEquals(activity.getString(R.string.stop_fasting), text(ViewIds.text_toggle_fasting));
        assertEquals("02", text(ViewIds.text_hours));
        click(ViewIds.btn_toggle_fasting);
        // Confirming the stop on the reloaded fast deletes the record, so the screen works on the
        // restored data.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(record());
    }
}
