/*
 * Shows the saved fasting sessions in a list and serves as the view side of HistoryPresenter
 * through the HistoryViewModel methods. The options menu and the dialogs push user actions into
 * three relays, which the presenter reads as clear, edit and save request streams. The presenter
 * drives the screen back through the Consumer sinks: list contents, row changes, the edit dialog,
 * a snackbar and the shared scrolling flag. onCreate builds the shared HistoryEvents, the adapter,
 * the Realm and the presenter. Each onResume binds the presenter, each onPause closes the dialogs
 * and disposes it, and onDestroy closes the Realm.
 */
package com.taldezo.tyf.features.stats.history;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.appsbybrent.trackyourfast.R;
import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxrelay2.PublishRelay;
import com.taldezo.app.FlagViewModel;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.common.DateUtils;
import com.taldezo.tyf.common.VoidValue;
import com.taldezo.tyf.common.adapter.SmoothScrollLinearLayoutManager;
import com.taldezo.tyf.model.FastSession;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.realm.Realm;

import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * Implements HistoryViewModel itself, so the presenter receives this fragment in bind and reads
 * its streams and sinks directly.
 */
public final class FastingHistoryFragment extends Fragment implements HistoryViewModel {
    private static final String TAG = FastingHistoryFragment.class.getSimpleName();
    /**
     * Carries a clear-all request when "yes" is pressed in the clear dialog and is exposed as
     * clearRequests. A PublishRelay hands each value only to the observers subscribed at that
     * moment.
     */
    private final PublishRelay<VoidValue> clearRelay = PublishRelay.create();
    /**
     * Carries (old session, edited session) pairs from the edit dialog and is exposed as
     * editRequests.
     */
    private final PublishRelay<Pair<FastSession, FastSession>> updateRelay = PublishRelay.create();
    /**
     * Carries new sessions built in the add dialog and is exposed as saveRequests.
     */
    private final PublishRelay<FastSession> addRelay = PublishRelay.create();
    /**
     * Activity-scoped model fetched in onCreate; it stays null if no activity is attached at that
     * point. toggleSink writes to its scrolling value.
     */
    private FlagViewModel viewModel;
    /**
     * The default Realm instance, opened in onCreate and handed to the presenter, then closed in
     * onDestroy.
     */
    private Realm realm;
    private HistoryAdapter adapter;
    private HistoryPresenter presenter;
    /**
     * The add or edit dialog that is open, if any. Both kinds share this field, so opening one
     * first dismisses the other.
     */
    private AlertDialog editDialog;
    private AlertDialog clearDialog;
    // Views looked up by id, kept until the view is destroyed
    private HashMap viewCache;

    /**
     * Closes the clear dialog if it is showing and always drops the reference.
     */
    private void dismissClearDialog() {
        if ((this.clearDialog != null) && clearDialog.isShowing()) {
            clearDialog.dismiss();
        }
        this.clearDialog = null;
    }

    /**
     * Closes the add or edit dialog if it is showing. The reference is cleared only in that case,
     * so a dialog that is already dismissed stays in the field until the next one replaces it.
     */
    private void dismissEditDialog() {
        if ((this.editDialog != null) && editDialog.isShowing()) {
            editDialog.dismiss();
            this.editDialog = null;
        }
    }

    /**
     * Opens the add dialog with both the start and the end preset to the current time.
     */
    private void showAddDialog() {
        this.dismissEditDialog();
        final FastingItemEditView editView =
                new FastingItemEditView(
                        this.requireContext(),
                        DateUtils.now().getTimeInMillis(),
                        DateUtils.now().getTimeInMillis(),
                        R.string.add_item);

        AlertDialog.Builder editDialogBuilder =
                new AlertDialog.Builder(this.requireContext());
        editDialogBuilder.setView(editView);
        editDialogBuilder.setPositiveButton(R.string.add, AddButtonNoOpListener.instance);
        editDialogBuilder.setNegativeButton(
                R.string.cancel, CancelButtonNoOpListener.instance);
        // show() must run first, because getButton returns the button only once the dialog is
        // shown. Setting a View.OnClickListener on it replaces the builder's listener and the
        // automatic dismiss, so the dialog closes only through the explicit dismiss below.
        editDialog = editDialogBuilder.show();
        editDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // A fresh session gets the picked times as epoch milliseconds and goes to
                        // the presenter through saveRequests.
                        FastSession fast = new FastSession();
                        fast.setStartTime(editView.getStartDate().getTime());
                        fast.setEndTime(editView.getEndDate().getTime());
                        addRelay.accept(fast);
                        editDialog.dismiss();
                    }
                });
    }

    private void showClearDialog() {
        this.dismissClearDialog();
        final AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(this.requireContext());
        dialogBuilder.setTitle(R.string.clear_history);
        dialogBuilder.setMessage(R.string.clear_history_desc);
        // The builder's default button handling dismisses the dialog after this listener runs, so
        // the listener only has to emit the clear request.
        dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                clearRelay.accept(VoidValue.INSTANCE);
            }
        });
        dialogBuilder.setNegativeButton(R.string.no, KeepHistoryListener.instance);
        this.clearDialog = dialogBuilder.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A failed bind is logged and the Activity from getActivity(), when there is one, is
        // finished instead of leaving the screen unbound.
        try {
            // Paired with presenter.dispose() in onPause, so every resume binds the presenter
            // again.
            presenter.bind(this);
        } catch (Exception e) {
            Log.e(TAG, "Unable to bind MainPresenter", e);
            Activity activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView)this.findCachedView(ViewIds.rv_fasting_history);
        // Vertical and not reversed, so the first adapter item sits at the top.
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this.requireContext(), RecyclerView.VERTICAL, false));
        recyclerView = (RecyclerView)this.findCachedView(ViewIds.rv_fasting_history);
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * Drops all cached views. onDestroyView calls it so that a new view hierarchy is not served
     * views from the old one.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Returns null without caching while getView() has no root. A null from findViewById is stored
     * but reads back as null, so that id is searched again next time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public Consumer<Integer> positionSink() {
        return new Consumer<Integer>() {
            @Override
            public void accept(Integer position) {
                RecyclerView.Adapter recyclerAdapter = adapter;
                if (recyclerAdapter != null) {
                    recyclerAdapter.notifyItemChanged(0);
                }

                recyclerAdapter = adapter;
                if (recyclerAdapter != null) {
                    recyclerAdapter.notifyItemChanged(position);
                }

            }
        };
    }

    @Override
    public Observable<VoidValue> clearRequests() {
        return this.clearRelay;
    }

    @Override
    public Observable<Pair<FastSession, FastSession>> editRequests() {
        return this.updateRelay;
    }

    @Override
    public Observable<FastSession> saveRequests() {
        return this.addRelay;
    }

    @Override
    public Consumer<Integer> selectionSink() {
        return new Consumer<Integer>() {
            @Override
            public void accept(Integer position) {
                HistoryAdapter historyAdapter = adapter;
                if (historyAdapter != null) {
                    historyAdapter.removeItem(position);
                }

            }
        };
    }

    @Override
    public Consumer<Boolean> toggleSink() {

        return new Consumer<Boolean>() {
            @Override
            public void accept(Boolean enabled) {
                viewModel.getScrolling().setValue(enabled);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter and presenter share one HistoryEvents instance. The Realm opened here is
        // closed in onDestroy.
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        this.setHasOptionsMenu(true);
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // The model is scoped to the activity, so every user that asks with the same activity
            // as owner gets this same FlagViewModel instance.
            viewModel = ViewModelProviders.of(activity).get(FlagViewModel.class);
        }
        HistoryEvents events = new HistoryEvents();
        adapter = new HistoryAdapter(events);
        realm = Realm.getDefaultInstance();
        presenter = new HistoryPresenter(realm, events);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the add-previous-fast and clear-history items that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_fasting_history, menu);
    }

    @Override
    public Consumer<List<FastSession>> listSink() {
        return new Consumer<List<FastSession>>() {
            @Override
            public void accept(List<FastSession> items) {
                View emptyView =
                        FastingHistoryFragment.this.findCachedView(ViewIds.view_no_fasts);
                // The no-fasts view shows only for an empty list.
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                HistoryAdapter historyAdapter = FastingHistoryFragment.this.adapter;
                if (historyAdapter != null) {
                    historyAdapter.setItems(items);
                }

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_fasting_history, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        // onPause has already disposed the presenter. Here its reference is dropped first, and
        // then the Realm it was given is closed.
        presenter = null;
        realm.close();
        realm = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public Consumer<FastSession> modelSink() {
        return new Consumer<FastSession>() {
            @Override
            public void accept(final FastSession previous) {
                dismissEditDialog();
                final FastingItemEditView editView =
                        new FastingItemEditView(requireContext(), previous.getStartTime(), previous.getEndTime(), 0, 8, null);
                AlertDialog.Builder editDialogBuilder =
                        new AlertDialog.Builder(requireContext());
                editDialogBuilder.setView(editView);
                editDialogBuilder.setPositiveButton(R.string.update, UpdateButtonNoOpListener.instance);
                editDialogBuilder.setNegativeButton(R
                        .string.cancel, CancelEditButtonNoOpListener.instance);
                editDialog = editDialogBuilder.show();

                // As in the add dialog, the positive handler is attached after show() and replaces
                // the automatic dismiss.
                editDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // A new session is built and previous is left unchanged, so the presenter
                        // receives both the old and the new times as one pair.
                        FastSession updated = new FastSession();
                        updated.setStartTime(editView.getStartDate().getTime());
                        updated.setEndTime(editView.getEndDate().getTime());
                        updateRelay.accept(TuplesKt.to(previous, updated));
                        editDialog.dismiss();
                    }
                });
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Returns false for unknown items so that the host can handle them.
        switch(item.getItemId()) {
            case R.id.item_add_previous_fast:
                this.showAddDialog();
                handled = true;
                break;
            case R.id.item_clear_history:
                this.showClearDialog();
                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    @Override
    public Consumer<VoidValue> refreshSink() {
        // Each value shows the previous-fast-added message for Snackbar.LENGTH_LONG; the value
        // itself is not read.
        return new Consumer<VoidValue>() {
            @Override
            public void accept(VoidValue value) {
                // The message is anchored on the history list.
                Snackbar.make(findCachedView(ViewIds.rv_fasting_history), R.string.previous_fast_added, Snackbar.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public void onPause() {
        this.dismissClearDialog();
        this.dismissEditDialog();
        presenter.dispose();
        super.onPause();
    }

}
