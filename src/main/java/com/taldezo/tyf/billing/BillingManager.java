package com.taldezo.tyf.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.taldezo.tyf.billing.SkuDetailsResponseListener;

import d.a.l;

import f.j;
import f.k.h_2;

import java.io.IOException;
import java.util.List;

/**
 * Owns one BillingClient and reports purchases through an unlock stream and a response-code
 * stream; call destroy() when finished with it.
 */
public final class BillingManager implements PurchasesUpdatedListener {

    private final b.b.a.b_2<Boolean> unlockEverythingRelay;
    private final b.b.a.c_2<Integer> billingResponseRelay;
    private final BillingClient billingClient;
    private final d.a.o.a_2 disposables;
    static final String TAG = BillingManager.class.getSimpleName();

    public BillingManager(Context c) {
        BillingClient.Builder builder = BillingClient.newBuilder(c);
        // The billing library refuses to build a client unless pending purchases are enabled.
        builder.enablePendingPurchases();
        // Purchase results from launchBillingFlow come back through onPurchasesUpdated, not
        // through the stream that started the flow.
        builder.setListener(this);
        billingClient = builder.build();
        disposables = new d.a.o.a_2();
        b.b.a.b_2<Boolean> behaviorRelay = b.b.a.b_2.Z();
        unlockEverythingRelay = behaviorRelay;
        b.b.a.c_2<Integer> publishRelay = b.b.a.c_2.Z();
        billingResponseRelay = publishRelay;
        // Seeds the unlock stream from the same key that handlePurchases and handlePurchaseHistory
        // write.
        unlockEverythingRelay.g(b.c.a.a.a_2.b("pref_ads_disabled_forever_purchased", false));
    }

    public final d.a.d_2<Integer> getBillingResponseUpdates() {
        d.a.d_2<Integer> updates = billingResponseRelay
                .I(d.a.n.b.a_2.a());
        return updates;
    }

    /**
     * Subscriptions are dropped before the connection ends. endConnection is only called when the
     * client reports it is ready.
     */
    public final void destroy() {
        disposables.d();
        BillingClient client = billingClient;
        if (client.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Emits once a connection exists. A client that is already ready skips startConnection. The
     * caller name only prefixes the error message.
     */
    private final d.a.d_2<j> connectBilling(final String caller) {
        d.a.d_2<j> connection = d.a.d_2
                .E(new i.a.a_2() {
                    @Override
                    public final void a(final i.a.b_2 emitter) {
                        BillingClient client = billingClient;
                        if (client.isReady()) {
                            emitter.f(j.a);
                            emitter.c();
                        } else {
                            billingClient.startConnection(new BillingClientStateListener() {
                                @Override
                                public void onBillingSetupFinished(BillingResult result) {
                                    // Response code 0 is OK in the billing library.
                                    if (result.getResponseCode() == 0) {
                                        Log.d(TAG, "onBillingSetupFinished() response: " + result.getResponseCode());
                                        emitter.f(j.a);
                                        emitter.c();
                                    } else {
                                        Log.d(TAG, "onBillingSetupFinished() error code: " + result.getResponseCode());
                                        // A setup failure also goes to the response stream, so
                                        // observers see it even though only the caller receives
                                        // the error.
                                        billingResponseRelay.g(result.getResponseCode());
                                        emitter.b(new IllegalStateException(caller + " Error setting up billing " + result.getResponseCode()));
                                    }
                                }

                                @Override
                                public void onBillingServiceDisconnected() {
                                    Log.d(TAG, "onBillingServiceDisconnected()");
                                }
                            });
                        }
                    }
                }).L(3L).U(1L);
        return connection;
    }

    private final d.a.d_2<List<SkuDetails>> querySkuDetails() {
        d.a.d_2<List<SkuDetails>> skuDetails = d.a.d_2
                .E(new i.a.a_2() {

                    @Override
                    public final void a(final i.a.b_2 emitter) {
                        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                        List<String> skus = h_2.b("com.example.fasttracker.remove_ads");
                        SkuDetailsParams params = builder.setSkusList(skus)
                                .setType("inapp")
                                .build();

                        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                            @Override
                            public final void onSkuDetailsResponse(BillingResult response, List<SkuDetails> list) {
                                if (response.getResponseCode() == 0) {
                                    emitter.f(list);
                                    emitter.c();
                                } else {
                                    // A failed SKU lookup is not pushed to billingResponseRelay,
                                    // unlike a failed connection.
                                    emitter.b(new PurchaseResponseException(response.getResponseCode()));
                                }
                            }
                        });
                    }
                });
        return skuDetails;
    }

    public final d.a.d_2<Boolean> getUnlockEverythingUpdates() {
        d.a.d_2<Boolean> updates = unlockEverythingRelay
                .I(d.a.n.b.a_2.a());
        return updates;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        // Every code, including non-OK ones, is forwarded before the check. On a non-OK code the
        // unlock state is left unchanged.
        billingResponseRelay.g(result.getResponseCode());
        if (result.getResponseCode() == 0) {
            Log.d(TAG, "onPurchasesUpdated result OK");
            handlePurchases(list);
        } else {
            Log.d(TAG, "onPurchasesUpdated result not OK: Code " + result.getResponseCode());
        }
    }

    /**
     * The stream only covers launching the flow. launchBillingFlow's own result is ignored, and
     * the outcome arrives in onPurchasesUpdated.
     */
    public final d.a.d_2<j> startPurchaseFlow(final Activity activity) {
        d.a.d_2<j> purchaseFlow = connectBilling("startPurchaseFlow")
                .x(new d.a.q.d_2() {
                    public final d.a.d_2 e(j it) {
                        return querySkuDetails();
                    }

                    @Override
                    public Object e(Object o) {
                        return e((j) o);
                    }
                })
                .G(SkuDetailsMapper.INSTANCE)
                .I(d.a.n.b.a_2.a())
                .s(new d.a.q.c_2<BillingFlowParams>() {
                    @Override
                    public final void g(BillingFlowParams billingFlowParams) {
                        billingClient.launchBillingFlow(activity, billingFlowParams);
                    }
                })
                .G(UnitMapper.INSTANCE);
        return purchaseFlow;
    }

    /**
     * Answers from purchase history rather than current purchases, and emits the unlock flag that
     * handlePurchaseHistory computes.
     */
    public final d.a.d_2<Boolean> restorePurchases() {
        d.a.d_2<Boolean> restored = connectBilling("restorePurchases")
                .x(new d.a.q.d_2() {
                    public final d.a.d_2 e(j it) {
                        return d.a.i_2.c(new l() {
                            @Override
                            public final void a(final d.a.j emitter) {
                                billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
                                    @Override
                                    public final void onPurchaseHistoryResponse(BillingResult response, List<PurchaseHistoryRecord> list) {
                                        if (response.getResponseCode() != 0) {
                                            Log.d(TAG, "queryPurchases result not OK: Code " + response.getResponseCode());
                                            emitter.b(new PurchaseFailedException(response.getResponseCode()));
                                            return;
                                        }

                                        Log.d(TAG, "queryPurchases result OK");
                                        emitter.a(handlePurchaseHistory(list));
                                    }
                                });
                            }
                        }).h();
                    }

                    @Override
                    public Object e(Object o) {
                        return e((j) o);
                    }
                })
                .T(d.a.v.a_2.b())
                .O()
                .h();
        return restored;
    }

    /**
     * queryPurchases on the client is a synchronous call. handlePurchases runs before the result
     * is emitted, so the unlock state is updated before any subscriber sees the result.
     */
    private final d.a.i_2<Purchase.PurchasesResult> queryPurchases() {
        d.a.i_2<Purchase.PurchasesResult> purchases = connectBilling("queryPurchases")
                .x(new d.a.q.d_2() {
                    public final d.a.d_2 e(j it) {
                        return d.a.i_2.c(new l() {
                            @Override
                            public final void a(d.a.j emitter) {
                                Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
                                if (result.getResponseCode() != 0) {
                                    Log.d(TAG, "queryPurchases result not OK: Code " + result.getResponseCode());
                                    emitter.b(new PurchaseFailedException(result.getResponseCode()));
                                    return;
                                }

                                Log.d(TAG, "queryPurchases result OK");
                                handlePurchases(result.getPurchasesList());
                                emitter.a(result);
                            }
                        }).h();
                    }

                    @Override
                    public Object e(Object o) {
                        return e((j) o);
                    }
                })
                .T(d.a.v.a_2.b())
                .O();
        return purchases;
    }

    public final void onResume() {
        Log.d("BillingManager", "BillingManager onResume");
        // Clears the previous query first, so repeated resumes do not pile up subscriptions.
        disposables.d();
        disposables.c(queryPurchases().d(NoOpConsumer.INSTANCE, ErrorLogConsumer.INSTANCE));
    }

    /**
     * The first record with the remove_ads SKU and a valid signature unlocks. Only the SKU and the
     * signature decide this.
     */
    private final boolean handlePurchaseHistory(List<PurchaseHistoryRecord> list) {
        Log.d(TAG, "handlePurchaseHistoryRecords " + list);
        PurchaseHistoryRecord unlockingRecord = null;
        // A null or empty list yields false, which overwrites any stored unlock.
        if (list != null) {
            for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                if ("com.example.fasttracker.remove_ads".equals(purchaseHistoryRecord.getSku())
                        && verifySignature(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature())) {
                    unlockingRecord = purchaseHistoryRecord;
                    break;
                }
            }
        }
        boolean unlocked = unlockingRecord != null;
        Log.d(TAG, "unlock Ads forever " + unlocked);
        unlockEverythingRelay.g(unlocked);
        b.c.a.a.a_2.h("pref_ads_disabled_forever_purchased", unlocked);
        return unlocked;
    }

    /**
     * Same rule as handlePurchaseHistory, applied to current purchases: null or empty means
     * locked, and the result is stored and emitted every time.
     */
    private final boolean handlePurchases(List<Purchase> list) {
        Log.d(TAG, "handlePurchases " + list);
        Purchase unlockingPurchase = null;
        if (list != null) {
            for (Purchase purchase : list) {
                if ("com.example.fasttracker.remove_ads".equals(purchase.getSku())
                        && verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    unlockingPurchase = purchase;
                    break;
                }
            }
        }
        boolean unlocked = unlockingPurchase != null;
        Log.d(TAG, "unlock Ads forever " + unlocked);
        unlockEverythingRelay.g(unlocked);
        b.c.a.a.a_2.h("pref_ads_disabled_forever_purchased", unlocked);
        return unlocked;
    }

    private final boolean verifySignature(String signedData, String signature) {
        f.n.a.b_2<String, String> decoder = CharShiftDecoder.INSTANCE;
        try {
            return Security.Companion.verifyPurchase(decoder.c("NJJCJkBOChlriljH:x1CBRFGBBPDBR9BNJJCDhLDBRFBjRWuiNOoWGZGNo0fbSojIYUHRH8t1NOsJ4gfsVqOB0g[S3pMgo2cz8dZ63[j7JYQumXeT568PrsxHO,QZe7LrsFSlQmg{XW9ZuC[d8UtCg{sPerX4h62YPJvhNFiK042XTmpPbNs{eKszlorQ7{OTrXuRTdKJnQfprFid2GU,6sgOKpw[jWN7u{Drd,sHn{CCZFmCUoSxOVTqvoRVOVovXCMxqigBJlrDVsR84g772{Vlxk5f8rNEEcUS3Vehm,tLuYsZy9NViQOrVQDbpQmXppHH:BPq7lmn1ccwEYc4tp2UkOUsowe1gnzgF5E[pBh6HKf,riGqsuZJUByG9dLixJEBRBC"),
                    signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "verifyValidSignature()", e);
            return false;
        }
    }
}
