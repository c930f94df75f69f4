/*
 * Wraps the Play Billing client for one in-app product, turning its callbacks into RxJava streams
 * and keeping an ads-removed flag in a relay that is mirrored to Prefs. Each public operation
 * starts with connectBilling, which reuses a ready connection or opens one, then chains a query:
 * startPurchaseFlow fetches product details and launches the purchase screen, restorePurchases
 * reads purchase history, and onResume reads owned purchases. Successful results go to
 * handlePurchases or handlePurchaseHistory, which check product ID and signature before publishing
 * and persisting the flag. Response codes from failed setup and from purchase updates go out on a
 * separate relay, and destroy disposes the onResume query and ends the connection.
 */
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
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.pixplicity.easyprefs.library.Prefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.io.IOException;
import java.util.List;

public final class BillingManager implements PurchasesUpdatedListener {

    /**
     * Latest unlock state; as a BehaviorRelay it replays the current value to each new subscriber,
     * and the constructor seeds it from Prefs so the UI has a value before any billing query
     * returns.
     */
    private final BehaviorRelay<Boolean> unlockEverythingRelay;
    /**
     * Raw billing response codes from purchase updates and failed setup; a PublishRelay, so
     * subscribers only see codes emitted after they subscribe.
     */
    private final PublishRelay<Integer> billingResponseRelay;
    private final BillingClient billingClient;
    /**
     * Holds only the purchase query started by onResume; it is cleared there and in destroy.
     */
    private final CompositeDisposable disposables;
    static final String TAG = BillingManager.class.getSimpleName();

    public BillingManager(Context c) {
        BillingClient.Builder builder = BillingClient.newBuilder(c);
        builder.enablePendingPurchases();
        // Registers this instance as the purchases listener, so every purchase result arrives in
        // onPurchasesUpdated.
        builder.setListener(this);
        billingClient = builder.build();
        disposables = new CompositeDisposable();
        BehaviorRelay<Boolean> behaviorRelay = BehaviorRelay.create();
        unlockEverythingRelay = behaviorRelay;
        PublishRelay<Integer> publishRelay = PublishRelay.create();
        billingResponseRelay = publishRelay;
        // Restores the persisted unlock flag, false on first run, so the relay is never empty.
        unlockEverythingRelay.accept(Prefs.getBoolean("pref_ads_disabled_forever_purchased", false));
    }

    /**
     * Codes are delivered on the main thread, so subscribers can touch views directly.
     */
    public final Observable<Integer> getBillingResponseUpdates() {
        Observable<Integer> updates = billingResponseRelay
                .observeOn(AndroidSchedulers.mainThread());
        return updates;
    }

    /**
     * Disposes the pending onResume query first, then ends the connection only if it is ready.
     */
    public final void destroy() {
        disposables.clear();
        BillingClient client = billingClient;
        if (client.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Emits one Unit once the client is ready: at once if already connected, otherwise after
     * startConnection reports code 0. Any other setup code is published on billingResponseRelay
     * and raised as an error naming the caller; retry(3) resubscribes, calling startConnection
     * again, so there are up to four attempts and each failure publishes its code. take(1) caps
     * the output at one Unit, and a later disconnect only logs, so the next call finds isReady
     * false and reconnects.
     */
    private final Observable<Unit> connectBilling(final String caller) {
        Observable<Unit> connection = Observable
                .create(new ObservableOnSubscribe<Unit>() {
                    @Override
                    public final void subscribe(final ObservableEmitter<Unit> emitter) {
                        BillingClient client = billingClient;
                        if (client.isReady()) {
                            emitter.onNext(Unit.INSTANCE);
                            emitter.onComplete();
                        } else {
                            billingClient.startConnection(new BillingClientStateListener() {
                                @Override
                                public void onBillingSetupFinished(BillingResult result) {
                                    // 0 is the billing library's OK response code.
                                    if (result.getResponseCode() == 0) {
                                        Log.d(TAG, "onBillingSetupFinished() response: " + result.getResponseCode());
                                        emitter.onNext(Unit.INSTANCE);
                                        emitter.onComplete();
                                    } else {
                                        Log.d(TAG, "onBillingSetupFinished() error code: " + result.getResponseCode());
                                        billingResponseRelay.accept(result.getResponseCode());
                                        emitter.onError(new IllegalStateException(caller + " Error setting up billing " + result.getResponseCode()));
                                    }
                                }

                                @Override
                                public void onBillingServiceDisconnected() {
                                    Log.d(TAG, "onBillingServiceDisconnected()");
                                }
                            });
                        }
                    }
                }).retry(3L).take(1L);
        return connection;
    }

    /**
     * Requests details for one in-app product and emits the returned list once, or fails with
     * PurchaseResponseException carrying the code. It needs a ready client, so it runs only after
     * connectBilling, as in startPurchaseFlow.
     */
    private final Observable<List<SkuDetails>> querySkuDetails() {
        Observable<List<SkuDetails>> skuDetails = Observable
                .create(new ObservableOnSubscribe<List<SkuDetails>>() {

                    @Override
                    public final void subscribe(final ObservableEmitter<List<SkuDetails>> emitter) {
                        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                        // This product ID is also matched in handlePurchases and
                        // handlePurchaseHistory; changing it means changing all three.
                        List<String> skus = CollectionsKt.listOf("com.example.fasttracker.remove_ads");
                        SkuDetailsParams params = builder.setSkusList(skus)
                                .setType("inapp")
                                .build();

                        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                            @Override
                            public final void onSkuDetailsResponse(BillingResult response, List<SkuDetails> list) {
                                if (response.getResponseCode() == 0) {
                                    emitter.onNext(list);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new PurchaseResponseException(response.getResponseCode()));
                                }
                            }
                        });
                    }
                });
        return skuDetails;
    }

    public final Observable<Boolean> getUnlockEverythingUpdates() {
        Observable<Boolean> updates = unlockEverythingRelay
                .observeOn(AndroidSchedulers.mainThread());
        return updates;
    }

    /**
     * Every result code is published first, cancellations included, so observers see failures.
     * Only code 0 passes the list to handlePurchases, which sets the flag from this list alone, so
     * a successful update without the product sets it to false.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        billingResponseRelay.accept(result.getResponseCode());
        if (result.getResponseCode() == 0) {
            Log.d(TAG, "onPurchasesUpdated result OK");
            handlePurchases(list);
        } else {
            Log.d(TAG, "onPurchasesUpdated result not OK: Code " + result.getResponseCode());
        }
    }

    /**
     * Chain: connect, query product details, build flow params from the first entry, switch to the
     * main thread, launch the billing screen on the given activity, then map to Unit. The Unit
     * only means the screen was launched; the outcome arrives later through onPurchasesUpdated and
     * the relays. Nothing runs until the result is subscribed, and an empty details list makes the
     * mapper throw, ending the stream in error.
     */
    public final Observable<Unit> startPurchaseFlow(final Activity activity) {
        Observable<Unit> purchaseFlow = connectBilling("startPurchaseFlow")
                .flatMap(new Function() {
                    public final Observable e(Unit it) {
                        return querySkuDetails();
                    }

                    @Override
                    public Object apply(Object o) {
                        return e((Unit) o);
                    }
                })
                .map(SkuDetailsMapper.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<BillingFlowParams>() {
                    @Override
                    public final void accept(BillingFlowParams billingFlowParams) {
                        billingClient.launchBillingFlow(activity, billingFlowParams);
                    }
                })
                .map(UnitMapper.INSTANCE);
        return purchaseFlow;
    }

    /**
     * Connects, then reads in-app purchase history on the io scheduler. On code 0,
     * handlePurchaseHistory updates and persists the flag and the Boolean it returns is emitted;
     * any other code fails with PurchaseFailedException. singleOrError guarantees exactly one
     * Boolean or an error to the caller.
     */
    public final Observable<Boolean> restorePurchases() {
        Observable<Boolean> restored = connectBilling("restorePurchases")
                .flatMap(new Function() {
                    public final Observable e(Unit it) {
                        return Single.create(new SingleOnSubscribe() {
                            @Override
                            public final void subscribe(final SingleEmitter emitter) {
                                billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
                                    @Override
                                    public final void onPurchaseHistoryResponse(BillingResult response, List<PurchaseHistoryRecord> list) {
                                        if (response.getResponseCode() != 0) {
                                            Log.d(TAG, "queryPurchases result not OK: Code " + response.getResponseCode());
                                            emitter.onError(new PurchaseFailedException(response.getResponseCode()));
                                            return;
                                        }

                                        Log.d(TAG, "queryPurchases result OK");
                                        emitter.onSuccess(handlePurchaseHistory(list));
                                    }
                                });
                            }
                        }).toObservable();
                    }

                    @Override
                    public Object apply(Object o) {
                        return e((Unit) o);
                    }
                })
                .subscribeOn(Schedulers.io())
                .singleOrError()
                .toObservable();
        return restored;
    }

    /**
     * Connects, then calls the blocking queryPurchases with subscription moved to the io
     * scheduler. On code 0 the owned purchases go to handlePurchases before the raw result is
     * emitted, so subscribers can ignore the value; any other code fails with
     * PurchaseFailedException.
     */
    private final Single<Purchase.PurchasesResult> queryPurchases() {
        Single<Purchase.PurchasesResult> purchases = connectBilling("queryPurchases")
                .flatMap(new Function() {
                    public final Observable e(Unit it) {
                        return Single.create(new SingleOnSubscribe() {
                            @Override
                            public final void subscribe(SingleEmitter emitter) {
                                Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
                                if (result.getResponseCode() != 0) {
                                    Log.d(TAG, "queryPurchases result not OK: Code " + result.getResponseCode());
                                    emitter.onError(new PurchaseFailedException(result.getResponseCode()));
                                    return;
                                }

                                Log.d(TAG, "queryPurchases result OK");
                                handlePurchases(result.getPurchasesList());
                                emitter.onSuccess(result);
                            }
                        }).toObservable();
                    }

                    @Override
                    public Object apply(Object o) {
                        return e((Unit) o);
                    }
                })
                .subscribeOn(Schedulers.io())
                .singleOrError();
        return purchases;
    }

    /**
     * Clearing first drops any earlier query still in flight, so repeated resumes never stack
     * refreshes. The success value is discarded because handlePurchases already updated the flag,
     * and errors are only logged.
     */
    public final void onResume() {
        Log.d("BillingManager", "BillingManager onResume");
        disposables.clear();
        disposables.add(queryPurchases().subscribe(NoOpConsumer.INSTANCE, ErrorLogConsumer.INSTANCE));
    }

    /**
     * The first record whose product ID matches and whose signature verifies unlocks; a null or
     * empty list, or no match, gives false. Either result is published and persisted, so false
     * overwrites an earlier true. Example: [other product, matching product with a bad signature]
     * gives false.
     */
    private final boolean handlePurchaseHistory(List<PurchaseHistoryRecord> list) {
        Log.d(TAG, "handlePurchaseHistoryRecords " + list);
        PurchaseHistoryRecord unlockingRecord = null;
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
        unlockEverythingRelay.accept(unlocked);
        Prefs.putBoolean("pref_ads_disabled_forever_purchased", unlocked);
        return unlocked;
    }

    /**
     * Same rule as handlePurchaseHistory applied to owned purchases: first matching, verified
     * purchase gives true, otherwise false, published and persisted either way.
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
        unlockEverythingRelay.accept(unlocked);
        Prefs.putBoolean("pref_ads_disabled_forever_purchased", unlocked);
        return unlocked;
    }

    /**
     * Decodes the key constant with CharShiftDecoder and passes it with the signed JSON and
     * signature to Security.Companion.verifyPurchase; an IOException is logged and treated as an
     * invalid signature.
     */
    private final boolean verifySignature(String signedData, String signature) {
        Function1<String, String> decoder = CharShiftDecoder.INSTANCE;
        try {
            return Security.Companion.verifyPurchase(decoder.invoke("NJJCJkBOChlriljH:x1CBRFGBBPDBR9BNJJCDhLDBRFBjRWuiNOoWGZGNo0fbSojIYUHRH8t1NOsJ4gfsVqOB0g[S3pMgo2cz8dZ63[j7JYQumXeT568PrsxHO,QZe7LrsFSlQmg{XW9ZuC[d8UtCg{sPerX4h62YPJvhNFiK042XTmpPbNs{eKszlorQ7{OTrXuRTdKJnQfprFid2GU,6sgOKpw[jWN7u{Drd,sHn{CCZFmCUoSxOVTqvoRVOVovXCMxqigBJlrDVsR84g772{Vlxk5f8rNEEcUS3Vehm,tLuYsZy9NViQOrVQDbpQmXppHH:BPq7lmn1ccwEYc4tp2UkOUsowe1gnzgF5E[pBh6HKf,riGqsuZJUByG9dLixJEBRBC"),
                    signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "verifyValidSignature()", e);
            return false;
        }
    }
}
