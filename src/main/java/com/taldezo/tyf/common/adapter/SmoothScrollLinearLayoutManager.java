/*
 * Makes smooth scrolling of a linear list slower and ends it with the target at the start of the
 * list. Each smooth scroll is handed to a custom scroller, which asks this layout manager for the
 * scroll direction.
 */
package com.taldezo.tyf.common.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {
	
	public SmoothScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}
	
	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		RecyclerView.SmoothScroller linearSmoothScroller = new SnappingSmoothScroller(recyclerView.getContext());
		linearSmoothScroller.setTargetPosition(position);
		startSmoothScroll(linearSmoothScroller);
	}
	
	/**
	 * It is an inner class, not a static one, so it can call the enclosing manager's
	 * computeScrollVectorForPosition.
	 */
	private class SnappingSmoothScroller extends LinearSmoothScroller {
		public SnappingSmoothScroller(Context context) {
			super(context);
		}
		
		@Override
		protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
			// Doubles the time spent per pixel
			return super.calculateSpeedPerPixel(displayMetrics) * 2;
		}
		
		// Align the target with the start of the list
		@Override
		protected int getVerticalSnapPreference() {
			// Only vertical snapping is overridden, so horizontal scrolls keep the base class's
			// default preference.
			return SNAP_TO_START;
		}
		
		@Override
		public PointF computeScrollVectorForPosition(int targetPosition) {
			//Compute the direction in which the layout should scroll
			return SmoothScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
		}
	}
}
