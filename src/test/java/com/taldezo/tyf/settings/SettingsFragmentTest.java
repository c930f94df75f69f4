/*
 * Tests the settings screen as reached from the main menu. openSettings and tap drive it the way a
 * user would, idling after each step, and the backup tests reuse both. One test toggles several
 * preferences and checks that the main screen, the notification and the weight dialog follow them.
 * The other replaces the Rx computation scheduler with a test clock to step through the
 * rewarded-ad gate that keeps backup and restore disabled, and gate sums up that gate's state as a
 * six-letter string.
 */
package com.taldezo.tyf.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.appsbybrent.trackyourfast.R;
import com.google.android.gms.ads.MobileAds;
import com.taldezo.app.AppTesting;
import com.taldezo.app.MainActivity;
import com.taldezo.tyf.common.DateUtils;
import com.taldezo.tyf.model.FastRecord;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The settings screen and its backup/restore gate. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @After
    public void resetStandIns() {
        // Puts back the ad fill flag and the scheduler hook, so later tests start unaffected.
        MobileAds.setFillForTest(false);
        RxJavaPlugins.reset();
    }

    /** Main menu, settings item: the nav host then shows the settings screen. */
    static SettingsFragment openSettings(MainActivity activity) {
        // The settings item is sent to the fragment currently shown, as a menu tap would be.
        AppTesting.shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.item_view_settings));
        AppTesting.idle();
        // The nav host shows the settings screen only after idle, so the cast holds only once
        // navigation has run.
        return (SettingsFragment) AppTesting.shown(activity);
    }

    static void tap(SettingsFragment settings, String key) {
        // findPreference returns null for an unknown key, so a wrong key fails here with a
        // NullPointerException.
        settings.findPreference(key).performClick();
        AppTesting.idle();
    }

    /** The unlock items shown and every backup and restore item disabled, or the reverse. */
    private static String gate(SettingsFragment settings) {
        StringBuilder states = new StringBuilder();
        for (String key : new String[] {"unlock_backup", "unlock_restore", "backup_fasts", "backup_weight",
                "restore_fasts", "restore_weight"}) {
            Preference item = settings.findPreference("pref_" + key);
            // An unlock item counts as locked while it is visible and any other item while it is
            // disabled, so LLLLLL means fully locked and UUUUUU fully open.
            states.append((key.startsWith("unlock") ? item.isVisible() : !item.isEnabled()) ? "L" : "U");
        }
        return states.toString();
    }

    @Test
    public void theAppFollowsTheSettingsChangedOnTheScreen() {
        // 51 hours ago, a span checked below both as split into days and as plain hours.
        long start = DateUtils.now().getTimeInMillis() - TimeUnit.HOURS.toMillis(51);
        Realm.getDefaultInstance().executeTransaction(realm -> {
            FastRecord record = new FastRecord();
            record.setStartTime(start);
            realm.insertOrUpdate(record);
        });
        MainActivity activity = AppTesting.start().get();
        // With a fast already running, the app posts its notification on start.
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1827);
        assertNotNull(posted);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_time_fasted_days).getVisibility());

        SettingsFragment settings = openSettings(activity);
        for (String key : new String[] {"pref_24hr_time_format", "pref_show_fasted_time_in_days",
                "pref_show_sticky_notification", "pref_dark_mode_enabled", "pref_weight_unit"}) {
            // Each tap flips one setting; the weight unit tap opens a list dialog instead.
            tap(settings, key);
        }
        // Picks the first unit in that dialog, which the add-weight title later shows as
        // kilograms.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        AppTesting.idle();
        // Going back to the main screen makes it show the changed settings.
        activity.onSupportNavigateUp();
        AppTesting.idle();

        // With the time format switched, the start time is shown on the 12-hour clock.
        assertEquals(new SimpleDateFormat("dd MMM hh:mm a", Locale.UK).format(start),
                ((TextView) activity.findViewById(R.id.text_fasting_start_time)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.container_time_fasted_days).getVisibility());
        // Days are no longer split off, so all 51 hours are shown.
        assertEquals("51", ((TextView) activity.findViewById(R.id.text_hours)).getText().toString());
        // The very same notification object is still held: switching the setting on this screen
        // neither cancelled it nor posted it again.
        assertSame(posted, shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1827));
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.text_toggle_fasting)).getCurrentTextColor());
        AppTesting.shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.item_add_weight));
        AppTesting.idle();
        assertEquals("Add weight (kg)", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.text_add_weight_title)).getText().toString());
    }

    @Test
    public void backupAndRestoreStayLockedUntilARewardedAdIsWatched() {
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler becomes the test clock, so the five-second wait passes only
        // as the clock is advanced below.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        MainActivity activity = AppTesting.start().get();
        SettingsFragment settings = openSettings(activity);
        assertEquals("LLLLLL", gate(settings));

        // The ad failed to load: the tap shows the prompt and loads again.
        settings.findPreference("pref_unlock_backup").performClick();
        // The prompt is shown on the click itself, before any idle.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
        // A tap while that load runs waits five seconds for an ad; none fills, so it prompts.
        tap(settings, "pref_unlock_restore");
        // At 4999 ms the wait has not ended and no second toast is shown; the last millisecond
        // brings it.
        clock.advanceTimeBy(4999, TimeUnit.MILLISECONDS);
        AppTesting.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        AppTesting.idle();
        assertEquals(2, ShadowToast.shownToastCount());

        // Now an ad fills: it is shown on the tap after the prompt, and watching it unlocks.
        MobileAds.setFillForTest(true);
        tap(settings, "pref_unlock_backup");
        // The first of these taps still prompts and loads, giving the third toast; the second
        // shows the ad, which by itself unlocks nothing.
        tap(settings, "pref_unlock_backup");
        assertEquals("LLLLLL", gate(settings));
        MobileAds.getRewardedVideoAdInstance(activity).rewardForTest();
        AppTesting.idle();
        // With the reward granted, every unlock item is hidden and every backup and restore item
        // is enabled.
        assertEquals("UUUUUU", gate(settings));
        assertEquals(3, ShadowToast.shownToastCount());
        // The activity is resumed again after the ad.
        assertTrue(activity.getResumed());
    }
}
