/*
 * Provides UI helpers for activities, fragments and preference screens: they reach the
 * BillingManager owned by MainActivity, enable, hide or wire up preferences by key, launch system
 * screens, and show snackbars and toasts. The purchase helpers go through activityBillingManager
 * and substitute a fixed observable when no manager is found, so callers can subscribe without
 * checking for null.
 */
package com.taldezo.tyf.extensions;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.snackbar.Snackbar;
import com.taldezo.app.MainActivity;
import com.taldezo.tyf.billing.BillingManager;

import io.reactivex.Observable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class UiExtensionsKt {
    /**
     * Only a MainActivity has a billing manager here; any other activity yields null.
     */
    public static final BillingManager activityBillingManager(Activity $this$billingManager) {
        Intrinsics.checkParameterIsNotNull($this$billingManager, "$this$billingManager");
        MainActivity mainActivity = (MainActivity) (!($this$billingManager instanceof MainActivity) ? null : $this$billingManager);
        if (mainActivity != null) {
            return mainActivity.getBillingManager();
        }
        return null;
    }

    /**
     * Uses the fragment's host activity, so the result is null both when the fragment is detached
     * (getActivity gives null, which fails the instanceof test) and when the host is not a
     * MainActivity.
     */
    public static final BillingManager fragmentBillingManager(Fragment $this$billingManager) {
        Intrinsics.checkParameterIsNotNull($this$billingManager, "$this$billingManager");
        FragmentActivity activity = $this$billingManager.getActivity();
        MainActivity mainActivity = (MainActivity) (!(activity instanceof MainActivity) ? null : activity);
        if (mainActivity != null) {
            return mainActivity.getBillingManager();
        }
        return null;
    }

    /**
     * The key must name a preference in the fragment's hierarchy; otherwise findPreference gives
     * null and the following call throws. The same holds for the enable, hide, show and click
     * helpers.
     */
    public static final void disablePreference(PreferenceFragmentCompat fragment, String key) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Preference preference = fragment.findPreference(key);
        preference.setEnabled(false);
    }

    public static final void enablePreference(PreferenceFragmentCompat fragment, String key) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Preference preference = fragment.findPreference(key);
        preference.setEnabled(true);
    }

    /**
     * The chosen document comes back through the activity's onActivityResult under the given
     * requestCode.
     */
    public static final void openDocumentPicker(Activity activity, String mimeType, int requestCode) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(mimeType, "mimeType");
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType(mimeType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static final Activity findActivity(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Activity result = null;
        Context context = view.getContext();
        // Walks the whole wrapper chain; the last Activity met on the way wins.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                result = (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Stays null when no context in the chain is an Activity, such as an application context.
        return result;
    }

    public static final void hidePreference(PreferenceFragmentCompat fragment, String key) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Preference preference = fragment.findPreference(key);
        preference.setVisible(false);
    }

    /**
     * Replaces any click listener already set on that preference.
     */
    public static final void setOnPreferenceClick(PreferenceFragmentCompat fragment, String key, final Function0<Unit> block) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(block, "block");
        fragment.findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference it) {
                block.invoke();
                // Returning true tells the preference framework the click was handled.
                return true;
            }
        });
    }

    /**
     * Opens the system downloads screen as a new activity from the given context.
     */
    public static final void openDownloads(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    /**
     * Subscribers always get an answer: without a manager, or when it returns null, the result
     * emits a single false and completes.
     */
    public static final Observable<Boolean> restorePurchase(Activity $this$restorePurchase) {
        Intrinsics.checkParameterIsNotNull($this$restorePurchase, "$this$restorePurchase");
        BillingManager billingManager = activityBillingManager($this$restorePurchase);
        Observable<Boolean> observable;
        if (billingManager != null) {
            observable = billingManager.restorePurchases();
            if (observable != null) {
                return observable;
            }
        }
        observable = Observable.just(false);
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.just(false)");
        return observable;
    }

    public static final void showPreference(PreferenceFragmentCompat fragment, String key) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Preference preference = fragment.findPreference(key);
        preference.setVisible(true);
    }

    /**
     * text and action are string resource ids.
     */
    public static final void showSnackbar(View view, int text, int action, final Function0<Unit> onActionClicked) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(onActionClicked, "onActionClicked");
        // The text and action ids are resolved by Snackbar against the view's context.
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.setAction(action, new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onActionClicked.invoke();
            }
        });
        // Sets the action label color for every snackbar to white, whatever the theme.
        snackbar.setActionTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Without a manager, or when it returns null, an empty observable is returned, which completes
     * at once without emitting, so subscribers see only completion.
     */
    public static final Observable<Unit> startPurchaseFlow(Activity $this$startPurchaseFlow) {
        Intrinsics.checkParameterIsNotNull($this$startPurchaseFlow, "$this$startPurchaseFlow");
        BillingManager billingManager = activityBillingManager($this$startPurchaseFlow);
        Observable<Unit> observable;
        if (billingManager != null) {
            observable = billingManager.startPurchaseFlow($this$startPurchaseFlow);
            if (observable != null) {
                return observable;
            }
        }
        observable = Observable.empty();
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.empty()");
        return observable;
    }

    /**
     * text is a string resource id.
     */
    public static final void showToast(Context context, int text) {
        // Shows the toast for the short duration; the text version below does the same with a
        // literal string.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static final void showToastText(Context context, String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
