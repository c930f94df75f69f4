/*
 * Drives MainActivity's BillingManager through a purchase flow and a restore while BillingClient
 * is told which purchases the store owns. It checks that the remove-ads unlock, kept under PAID
 * and read through AdsKt.isAdsDisabled, stays off when no purchase verifies. Owned purchases and
 * Rx hooks are reset after each test so none carry into the next.
 */
package com.taldezo.tyf.billing;

import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.pixplicity.easyprefs.library.Prefs;
import com.taldezo.app.AppTesting;
import com.taldezo.app.MainActivity;
import com.taldezo.tyf.extensions.AdsKt;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The store: MainActivity's BillingManager against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Preference key holding the unlock; a test writes it directly to check that a later purchase
     * query overrides it.
     */
    private static final String PAID = "pref_ads_disabled_forever_purchased";

    @After
    public void resetStandIns() {
        BillingClient.setOwnedPurchasesForTest(List.of());
        RxJavaPlugins.reset();
    }

    /** Runs a purchase flow and a restore; returns the response codes and unlock values seen. */
    private static List<Object> purchaseAndRestore(MainActivity activity) {
        BillingManager billing = activity.getBillingManager();
        List<Object> seen = new ArrayList<>();
        // Both streams add to one list, so the result holds response codes and unlock values in
        // arrival order. skip(1) drops the first unlock value, so only later emissions are
        // counted.
        billing.getBillingResponseUpdates().subscribe(seen::add);
        billing.getUnlockEverythingUpdates().skip(1).subscribe(seen::add);
        billing.startPurchaseFlow(activity).subscribe();
        AppTesting.idle();
        // The restore's own result is appended after whatever the flow emitted.
        billing.restorePurchases().subscribe(seen::add);
        AppTesting.idle();
        return seen;
    }

    @Test
    public void theStoreAnswersUnpaidAndNothingUnlocks() {
        ActivityController<MainActivity> controller = AppTesting.start();
        // The purchase flow ends cancelled (code 1), leaving the lock as it is; the history is empty.
        assertEquals(List.of(1, false, false), purchaseAndRestore(controller.get()));
        // An unlock stored without a verified purchase is revoked by the query on resume.
        Prefs.putBoolean(PAID, true);
        // A pause followed by a resume drives the activity back through its resume path, where the
        // query runs.
        controller.pause().resume();
        AppTesting.idle();
        assertFalse(AdsKt.isAdsDisabled());
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyDoesNotUnlock() throws Exception {
        BillingClient.setOwnedPurchasesForTest(List.of(new Purchase(
                "{\"productId\":\"com.example.fasttracker.remove_ads\"}", "bm90IGEgc2lnbmF0dXJl")));
        MainActivity activity = AppTesting.start().get();
        assertFalse(AdsKt.isAdsDisabled());
        // The store reports the remove-ads purchase made (code 0), yet the unlock stays off.
        assertEquals(List.of(0, false, false, false), purchaseAndRestore(activity));
        // Reading with a default of true shows the key was written false rather than left absent.
        assertFalse(Prefs.getBoolean(PAID, true));
    }
}
