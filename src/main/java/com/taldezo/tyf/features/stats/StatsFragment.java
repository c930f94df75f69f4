/*
 * Hosts the stats screen: a pager with fasting and weight tabs linked to a tab bar, a lock view
 * that is configured unless ads are disabled, and an add button whose clicks are published as a
 * stream. Views are looked up through a lazily filled cache that is valid for one view lifetime,
 * so onDestroyView releases the lock and then clears the cache. onCreate must get the
 * activity-scoped view model before onViewCreated observes its scrolling flag, which locks pager
 * swipes.
 */
package com.taldezo.tyf.features.stats;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.appsbybrent.trackyourfast.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.jakewharton.rxrelay2.PublishRelay;
import com.taldezo.app.FlagViewModel;
import com.taldezo.app.MainActivity;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.common.CustomViewPager;
import com.taldezo.tyf.extensions.AdsKt;
import com.taldezo.tyf.extensions.UiExtensionsKt;
import com.taldezo.tyf.features.stats.history.FastingHistoryFragment;
import com.taldezo.tyf.features.stats.weight.WeightStatsFragment;
import com.taldezo.tyf.view.LockableView;

import io.reactivex.Observable;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;

public final class StatsFragment extends Fragment {
	/**
	 * The relay lets clicks come from either the button or emitFabClick. Subscribers see only the
	 * clicks that happen after they subscribe.
	 */
	private final PublishRelay<Unit> fabClickRelay;
	
	private FlagViewModel viewModel;
	/**
	 * Maps view IDs to found views. It is created on the first lookup and cleared when the view is
	 * destroyed.
	 */
	private HashMap viewCache;
	
	public StatsFragment() {
		this.fabClickRelay = PublishRelay.create();
	}
	
	
	private final void observeScrolling() {
		// The fragment is the lifecycle owner here. While scrolling is true the pager ignores
		// touches, so a swipe can't change tabs mid-scroll.
		this.viewModel.getScrolling().observe(StatsFragment.this, new Observer<Boolean>() {
			@Override
			public final void onChanged(Boolean scrolling) {
				CustomViewPager pager = (CustomViewPager)StatsFragment.this.findCachedView(ViewIds.pager_stats_tabs);
				pager.setTouchDisabled(scrolling.booleanValue());
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (!AdsKt.isAdsDisabled()) {
			((LockableView)this.findCachedView(ViewIds.lock_stats)).configure("key_settings_lock", UiExtensionsKt.fragmentBillingManager(this));
		} else {
			FrameLayout lockView = (LockableView)this.findCachedView(ViewIds.lock_stats);
			// 8 is View.GONE, so the lock view takes up no space.
			lockView.setVisibility(8);
		}
		
		FragmentActivity activity = this.getActivity();
		// Any other host activity is skipped, and its action bar is left untouched.
		MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity)activity : null;
		if (mainActivity != null) {
			ActionBar actionBar = mainActivity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.colorAccent)));
			}
		}
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.observeScrolling();
		CustomViewPager pager = (CustomViewPager)this.findCachedView(ViewIds.pager_stats_tabs);
		FragmentManager fm = this.getChildFragmentManager();
		// Titles come from the first element of each pair and pages from the second, so this order
		// sets both the tab order and the page order.
		Pair[] tabs = {TuplesKt.to(this.getString(R.string.fasting), new FastingHistoryFragment()),
				TuplesKt.to(this.getString(R.string.weight), new WeightStatsFragment())};
		// Uses the child fragment manager, so the tab fragments live inside this fragment.
		pager.setAdapter(new StatsPagerAdapter(fm, tabs));
		((TabLayout)this.findCachedView(ViewIds.tablayout_stats_tabs)).setupWithViewPager((CustomViewPager)this.findCachedView(ViewIds.pager_stats_tabs));
		((FloatingActionButton)this.findCachedView(ViewIds.fab_stats_add)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View clicked) {
				fabClickRelay.accept(Unit.INSTANCE);
			}
		});
	}
	
	public void clearViewCache() {
		if (this.viewCache != null) {
			this.viewCache.clear();
		}
		
	}
	
	public View findCachedView(int viewId) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		
		View view = (View)this.viewCache.get(viewId);
		// A miss retries findViewById, and so does a cached null from an earlier failed lookup.
		// With no root view, the miss returns null without caching anything.
		if (view == null) {
			View root = this.getView();
			if (root == null) {
				return null;
			}

			view = root.findViewById(viewId);
			this.viewCache.put(viewId, view);
		}
		
		return view;
	}
	
	public final Observable<Unit> getFabClicks() {
		return this.fabClickRelay;
	}
	
	public final void emitFabClick() {
		this.fabClickRelay.accept(Unit.INSTANCE);
	}
	
	public final void setFabVisible(boolean visible) {
		// Call this only while the fragment has a view; otherwise the lookup returns null.
		FloatingActionButton button = (FloatingActionButton)this.findCachedView(ViewIds.fab_stats_add);
		button.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		FragmentActivity activity = this.getActivity();
		if (activity != null) {
			// Scoped to the activity, so other fragments of the same activity share this view
			// model and its scrolling flag.
			ViewModel model = ViewModelProviders.of(activity).get(FlagViewModel.class);
			this.viewModel = (FlagViewModel)model;
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_stats, container, false);
	}
	
	@Override
	public void onDestroyView() {
		// Null when there is no root view. Released before the super call, while the view can
		// still be found; onResume configures the next view's lock.
		LockableView lockView = (LockableView)this.findCachedView(ViewIds.lock_stats);
		if (lockView != null) {
			lockView.release();
		}
		
		super.onDestroyView();
		// Cleared so that the next view's lookups don't return views from the destroyed one.
		this.clearViewCache();
	}
	
	
}
