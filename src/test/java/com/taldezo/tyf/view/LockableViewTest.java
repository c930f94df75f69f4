/*
 * Tests the lock overlay on the stats screen. While ads are on, the overlay covers the screen
 * until a rewarded ad is watched, then stays off for a day through a reset time stored in
 * preferences. openStats and reopenStats navigate from the main menu and back, so the fragment
 * reads the lock state afresh, and click taps a button inside the overlay and idles. The other
 * tests send the overlay's purchase buttons and each billing response code through the activity's
 * billing manager and read the toasts that result.
 */
package com.taldezo.tyf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.appsbybrent.trackyourfast.R;
import com.google.android.gms.ads.MobileAds;
import com.pixplicity.easyprefs.library.Prefs;
import com.taldezo.app.AppTesting;
import com.taldezo.app.MainActivity;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.extensions.AdsKt;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The stats screen's lock overlay while ads are on, and its reset time. */
@RunWith(RobolectricTestRunner.class)
public class LockableViewTest {
    /**
     * One day in milliseconds, the length of an unlock.
     */
    private static final long DAY = 86400000L;

    @After
    public void resetStandIns() {
        MobileAds.setFillForTest(false);
        RxJavaPlugins.reset();
    }

    /** Opens the stats screen from the main menu; returns its lock overlay. */
    private static View openStats(MainActivity activity) {
        AppTesting.shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.item_view_history));
        AppTesting.idle();
        // The overlay is looked up in the view of whichever fragment is shown after navigating.
        return AppTesting.shown(activity).getView().findViewById(ViewIds.lock_stats);
    }

    private static View reopenStats(MainActivity activity) {
        // Leaving and reopening builds the screen again, which is when it reads the stored reset
        // time.
        activity.onSupportNavigateUp();
        AppTesting.idle();
        return openStats(activity);
    }

    private static int visibility(View lock, int id) {
        return lock.findViewById(id).getVisibility();
    }

    private static void click(View lock, int id) {
        lock.findViewById(id).performClick();
        AppTesting.idle();
    }

    @Test
    public void unlockWaitsFiveSecondsForAnAdThenAsksToConnect() {
        TestScheduler clock = new TestScheduler();
        // Computation schedulers run on the test clock, so the five-second wait passes only as the
        // clock is advanced.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        View lock = openStats(AppTesting.start().get());
        assertEquals(View.VISIBLE, lock.getVisibility());
        String connect = lock.getContext().getString(R.string.connect_to_internet);

        // The first ad load has failed already: the tap asks to connect and loads again.
        View unlock = lock.findViewById(ViewIds.btn_lockable_unlock);
        // Not idled: the prompt toast is shown on the click itself.
        unlock.performClick();
        assertEquals(connect, ShadowToast.getTextOfLatestToast());

        // A tap while that load is pending waits for it behind the spinner.
        unlock.performClick();
        // One millisecond short of five seconds, the button stays hidden behind the spinner and no
        // second toast appears.
        clock.advanceTimeBy(4999, TimeUnit.MILLISECONDS);
        AppTesting.idle();
        assertEquals(View.GONE, unlock.getVisibility());
        assertEquals(View.VISIBLE, visibility(lock, ViewIds.progress_lockable1));
        assertEquals(1, ShadowToast.shownToastCount());
        // The last millisecond ends the wait with no ad: the prompt shows again, the button
        // returns and the overlay stays.
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        AppTesting.idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(connect, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, unlock.getVisibility());
        assertEquals(View.GONE, visibility(lock, ViewIds.progress_lockable1));
        assertEquals(View.VISIBLE, lock.getVisibility());
    }

    @Test
    public void aRewardedAdUnlocksForADay() {
        // Fill is on from the start, so an ad is ready for the first tap.
        MobileAds.setFillForTest(true);
        ActivityController<MainActivity> controller = AppTesting.start();
        View lock = openStats(controller.get());
        // Taken before the reward, as the lower bound for the reset time checked below.
        long before = System.currentTimeMillis();
        // An ad closed before its end earns nothing; the next one loads for the next tap.
        click(lock, ViewIds.btn_lockable_unlock);
        // Closing without the reward leaves the overlay up and stores no reset time, so the
        // default 0 is read back.
        MobileAds.getRewardedVideoAdInstance(lock.getContext()).closeForTest();
        AppTesting.idle();
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(0, Prefs.getLong("key_settings_lock", 0));
        click(lock, ViewIds.btn_lockable_unlock);
        // Granting the reward hides the overlay and stores a reset time.
        MobileAds.getRewardedVideoAdInstance(lock.getContext()).rewardForTest();
        AppTesting.idle();
        assertEquals(View.GONE, lock.getVisibility());
        long resetTime = Prefs.getLong("key_settings_lock", 0);
        // The reset time must lie a day after the reward: no earlier than a day after before, less
        // a minute of slack, and no later than a day after now.
        assertTrue(resetTime > before - 60000 + DAY && resetTime <= System.currentTimeMillis() + DAY);

        // Back on the screen within the day it stays unlocked; once the day is over it locks again.
        assertEquals(View.GONE, reopenStats(controller.get()).getVisibility());
        // A reset time one minute in the past means the day is over.
        Prefs.putLong("key_settings_lock", System.currentTimeMillis() - 60000);
        assertEquals(View.VISIBLE, reopenStats(controller.get()).getVisibility());
    }

    @Test
    public void removeAdsAndRestoreAnswerUnpaid() {
        View lock = openStats(AppTesting.start().get());
        // Under test billing, the purchase flow comes back cancelled.
        click(lock, ViewIds.btn_remove_ads);
        assertEquals(lock.getContext().getString(R.string.purchase_cancelled), ShadowToast.getTextOfLatestToast());

        click(lock, ViewIds.btn_already_purchased);
        assertEquals(lock.getContext().getString(R.string.no_purchases), ShadowToast.getTextOfLatestToast());
        // Neither button found a purchase, so the remove-ads button is back, the spinner is
        // hidden, the overlay stays and ads stay on.
        assertEquals(View.VISIBLE, visibility(lock, ViewIds.btn_remove_ads));
        assertEquals(View.GONE, visibility(lock, ViewIds.progress_lockable2));
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertTrue(AdsKt.areAdsEnabled());
    }

    @Test
    public void eachBillingResponseCodeShowsItsMessage() {
        MainActivity activity = AppTesting.start().get();
        openStats(activity);
        List<String> shown = new ArrayList<>();
        // Billing response codes, in order: OK, user cancelled, service unavailable, billing
        // unavailable, service disconnected, item unavailable, already owned, not owned and
        // developer error; 2, 3 and -1 share one message.
        for (int code : new int[] {0, 1, 2, 3, -1, 4, 7, 8, 5}) {
            // The purchase list is null, so only the response code decides the toast.
            activity.getBillingManager().onPurchasesUpdated(new BillingResult(code), null);
            AppTesting.idle();
            shown.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Arrays.asList("Purchase successful", "Purchase cancelled", "Billing is unavailable", "Billing is unavailable",
                "Billing is unavailable", "Item unavailable", "Item already owned", "Item not owned", "Something went wrong"), shown);
        // Once the screen is left, its lock no longer answers.
        activity.onSupportNavigateUp();
        AppTesting.idle();
        // After the screen is left, this response must add no toast, so the count stays at the
        // nine shown above.
        activity.getBillingManager().onPurchasesUpdated(new BillingResult(1), null);
        AppTesting.idle();
        assertEquals(shown.size(), ShadowToast.shownToastCount());
    }
}
