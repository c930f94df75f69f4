/*
 * Runs the weight statistics screen: a list of weight entries plus dialogs for adding an entry and
 * editing a weight goal, driven by WeightStatsPresenter through the WeightStatsView calls.
 * onCreate builds one WeightStatsState that the adapter and the presenter share, so the presenter
 * can subscribe to that state's entry and goal relays. Input from the dialogs leaves through two
 * PublishRelays, which the presenter listens to between onResume and onPause. The add-weight click
 * stream and the add button's visibility belong to the parent StatsFragment. The dialog field
 * holds the most recently shown dialog, and a new dialog or onPause first dismisses it if it is
 * still showing.
 */
package com.taldezo.tyf.features.stats.weight;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.appsbybrent.trackyourfast.R;
import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxrelay2.PublishRelay;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.common.adapter.SmoothScrollLinearLayoutManager;
import com.taldezo.tyf.features.stats.StatsFragment;
import com.taldezo.tyf.model.ProfileSettings;
import com.taldezo.tyf.model.TrackingEntry;
import com.taldezo.tyf.settings.SettingsFragment;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import kotlin.Unit;

public final class WeightStatsFragment extends Fragment implements WeightStatsView {
    /**
     * Created in onCreate and closed in onDestroy; it is bound in onResume and unbound in onPause.
     */
    private WeightStatsPresenter presenter;
    /**
     * Created once in onCreate, so it outlives view recreation and is attached again to each new
     * RecyclerView in onViewCreated.
     */
    private WeightStatsAdapter weightAdapter;
    /**
     * Raw map from Integer id to View, created lazily by findCachedView and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;
    /**
     * Emits an entry from the add dialog only when its weight is above zero; the presenter stores
     * what arrives here.
     */
    private final PublishRelay<TrackingEntry> entryRelay;
    /**
     * Emits the goal from the update dialog, with no validation.
     */
    private final PublishRelay<ProfileSettings> goalRelay;
    /**
     * Read by the positive-button listeners so they can close the dialog after a submit.
     */
    private AlertDialog dialog;

    /**
     * Dismisses the stored dialog and clears the field, but only while it is showing; an already
     * closed dialog stays in the field until the next show replaces it.
     */
    private final void dismissDialog() {
        if (this.dialog != null) {
            AlertDialog shownDialog = this.dialog;
            if (shownDialog.isShowing()) {
                AlertDialog alertDialog = this.dialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                this.dialog = null;
            }
        }
    }

    /**
     * Caches lookups by id. Returns null without caching while getView() gives null. A cached null
     * is looked up again on the next call.
     */
    public View findCachedView(int id) {
        View view;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cachedView = (View) this.viewCache.get(Integer.valueOf(id));
        if (cachedView == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        } else {
            view = cachedView;
        }
        return view;
    }

    /**
     * Run from onDestroyView so later lookups go through getView() again instead of returning views
     * cached earlier.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onResume() {
        // Binds on every onResume, so the presenter re-subscribes each time. Its one-time initial
        // load is guarded separately.
        super.onResume();
        WeightStatsPresenter weightStatsPresenter = this.presenter;
        if (weightStatsPresenter != null) {
            weightStatsPresenter.bind(this);
        }
    }

    /**
     * Taps on the parent StatsFragment's action button serve as the add-weight clicks.
     */
    @Override
    public Observable<Unit> getAddWeightClicks() {
        Fragment parent = getParentFragment();
        if (!(parent instanceof StatsFragment)) {
            parent = null;
        }
        StatsFragment statsFragment = (StatsFragment) parent;
        return statsFragment.getFabClicks();
    }

    /**
     * Returned typed as Observable, so the presenter sees a stream to subscribe to rather than a
     * relay to push into.
     */
    @Override
    public Observable<ProfileSettings> getWeightGoalUpdated() {
        return this.goalRelay;
    }

    @Override
    public Observable<TrackingEntry> getWeightEntryAdded() {
        return this.entryRelay;
    }

    /**
     * Called by the presenter after an entry is deleted from Realm, before the presenter sends the
     * reloaded list.
     */
    @Override
    public void onWeightEntryRemoved(int position) {
        WeightStatsAdapter weightStatsAdapter = this.weightAdapter;
        if (weightStatsAdapter != null) {
            weightStatsAdapter.removeItem(position);
        }
    }

    /**
     * Does nothing without a context; otherwise replaces any showing dialog with one holding an
     * AddWeightView.
     */
    @Override
    public void showAddWeightDialog() {
        Context context = getContext();
        if (context != null) {
            dismissDialog();
            final AddWeightView addWeightView = new AddWeightView(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(addWeightView);
            // The positive button gets its own listener below, so the dialog stays open on invalid input
            builder.setPositiveButton(R.string.add, (dialogInterface, which) -> {
            });
            // The empty listener leaves cancel to AlertDialog's default handling, which closes the
            // dialog after the click.
            builder.setNegativeButton(R.string.cancel, (dialogInterface, which) -> {
            });
            // show() has to run before getButton, because the dialog's buttons exist only once it
            // has been shown.
            this.dialog = builder.show();
            AlertDialog alertDialog = this.dialog;
            if (alertDialog != null) {
                Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positiveButton != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // A weight of 0 or below counts as missing: nothing is emitted, the
                            // dialog stays open and a toast asks for a weight; a weight of 72.5 is
                            // emitted and the dialog closes.
                            if (addWeightView.getWeightEntry().getWeight() > 0) {
                                // The relay delivers on this thread, so the presenter stores and
                                // reloads the entry before the dismiss below runs.
                                entryRelay.accept(addWeightView.getWeightEntry());
                                AlertDialog shownDialog = dialog;
                                if (shownDialog != null) {
                                    shownDialog.dismiss();
                                    return;
                                }
                                return;
                            }
                            Toast.makeText(WeightStatsFragment.this.getContext(), R.string.please_enter_weight, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void showSetWeightFirstMessage() {
        View rootView = getView();
        if (rootView != null) {
            // Shown when a goal is requested before any weight entry exists. Does nothing while
            // getView() is null.
            Snackbar snackbar = Snackbar.make(rootView, R.string.set_weight_first, Snackbar.LENGTH_LONG);
            // The Set action asks the parent StatsFragment to emit an action-button click; with
            // any other parent the tap does nothing.
            snackbar.setAction(R.string.set, new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Fragment parent = WeightStatsFragment.this.getParentFragment();
                    if (!(parent instanceof StatsFragment)) {
                        parent = null;
                    }
                    StatsFragment statsFragment = (StatsFragment) parent;
                    if (statsFragment != null) {
                        statsFragment.emitFabClick();
                    }
                }
            });
            snackbar.setActionTextColor(SettingsFragment.Companion.getAccentColor());
            snackbar.show();
        }
    }

    /**
     * Uses the same dialog pattern as showAddWeightDialog, but every submitted goal is accepted.
     */
    @Override
    public void showUpdateGoalDialog(ProfileSettings profileSettings) {
        Context context = getContext();
        if (context != null) {
            dismissDialog();
            // profileSettings comes from loadWeightGoal, so it is either the stored goal or a new
            // ProfileSettings.
            final UpdateWeightGoalView updateWeightGoalView = new UpdateWeightGoalView(context, profileSettings);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(updateWeightGoalView);
            // The positive button gets its own listener below
            builder.setPositiveButton(R.string.update, (dialogInterface, which) -> {
            });
            builder.setNegativeButton(R.string.cancel, (dialogInterface, which) -> {
            });
            this.dialog = builder.show();
            AlertDialog alertDialog = this.dialog;
            if (alertDialog != null) {
                Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positiveButton != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Reaches bindGoalUpdated, which writes the goal and reloads the list
                            // before the dismiss below.
                            goalRelay.accept(updateWeightGoalView.getWeightGoal());
                            AlertDialog shownDialog = dialog;
                            if (shownDialog != null) {
                                shownDialog.dismiss();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The adapter was created in onCreate, so it already exists when it is attached here.
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.rv_weight_stats);
        // Set on every view creation, because a recreated view brings a new RecyclerView while the
        // adapter is kept.
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // This second lookup is served from viewCache, which the line above filled.
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(ViewIds.rv_weight_stats);
        recyclerView2.setAdapter(this.weightAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The parent's add button follows isVisibleToUser, so it is shown only while that is true.
        Fragment parent = getParentFragment();
        // Without a StatsFragment parent, only this fragment's own hint is updated.
        if (!(parent instanceof StatsFragment)) {
            parent = null;
        }
        StatsFragment statsFragment = (StatsFragment) parent;
        if (statsFragment != null) {
            statsFragment.setFabVisible(isVisibleToUser);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_weight_stats, viewGroup, false);
        return inflate;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The presenter subscribes to this shared state's entry, goal and unit relays whenever it
        // is bound.
        WeightStatsState weightStatsState = new WeightStatsState();
        this.weightAdapter = new WeightStatsAdapter(weightStatsState);
        // Selects the fallback constructor, which opens the default Realm instead of using the
        // null argument.
        this.presenter = new WeightStatsPresenter(weightStatsState, null, 2, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onDestroy() {
        // The presenter's Realm, opened in onCreate, is closed with the fragment.
        this.presenter.close();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The dialog is closed before unbinding; a PublishRelay with no subscribers drops what it
        // receives, so an input emitted after unbind would be lost.
        dismissDialog();
        WeightStatsPresenter weightStatsPresenter = this.presenter;
        if (weightStatsPresenter != null) {
            // Unbinding only removes the subscriptions, so the next onResume can bind the same
            // presenter again.
            weightStatsPresenter.unbind();
        }
        super.onPause();
    }

    @Override
    public void showWeightEntries(ProfileSettings profileSettings, List<? extends TrackingEntry> list) {
        WeightStatsAdapter weightStatsAdapter = this.weightAdapter;
        if (weightStatsAdapter != null) {
            weightStatsAdapter.setData(profileSettings, list);
        }
    }

    /**
     * The relays are made at construction, before onCreate, so the getters never return null.
     */
    public WeightStatsFragment() {
        this.entryRelay = PublishRelay.create();
        this.goalRelay = PublishRelay.create();
    }
}
