/*
 * Inflates a layout and builds a view holder of a given class by reflection. Every holder it
 * builds gets the same shared state. Binding simply passes the item to the holder's setModel.
 */
package com.taldezo.tyf.common.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;

public class LayoutAdapterDelegate<I, VH extends StatefulViewHolder<I>> implements AdapterDelegate<I> {
	private final int layoutId;
	private final Class<VH> viewHolderClass;
	private final StateContainer state;
	
	private LayoutAdapterDelegate(int layoutId, Class<VH> viewHolderClass, StateContainer state) {
		this.layoutId = layoutId;
		this.viewHolderClass = viewHolderClass;
		// A null state is replaced by an empty container, so holders never receive a null state.
		this.state = state == null ? new StateContainer() : state;
	}
	
	public static <I> LayoutAdapterDelegate create(int layoutId, Class<? extends StatefulViewHolder<I>> viewHolderClass, StateContainer state) {
		return new LayoutAdapterDelegate(layoutId, viewHolderClass, state);
	}
	
	@Override
	public void bind(RecyclerView.ViewHolder viewHolder, I item) {
		((VH) viewHolder).setModel(item);
	}
	
	@Override
	public RecyclerView.ViewHolder createViewHolder(ViewGroup container) {
		View itemView = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
		
		try {
			// The holder class needs a public constructor that takes only a View. Otherwise
			// creation fails, is logged, and is rethrown as an unchecked exception.
			Constructor<VH> constructor = viewHolderClass.getConstructor(View.class);
			VH viewHolder = constructor.newInstance(itemView);
			viewHolder.setState(state);
			return viewHolder;
		} catch (Exception e) {
			Log.e("StatefulAdapterDelegate", "Could not instantiate ViewHolder class", e);
			throw new RuntimeException("Could not instantiate ViewHolder class " + e.getMessage());
		}
	}
}
