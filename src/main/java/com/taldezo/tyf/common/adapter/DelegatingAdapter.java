/*
 * Drives a RecyclerView from a list of tagged items. Each item's view type picks the delegate
 * registered under that key, and that delegate both creates and binds the holder. Subclasses fill
 * both items and delegates.
 */
package com.taldezo.tyf.common.adapter;

import androidx.collection.SparseArrayCompat;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class DelegatingAdapter extends RecyclerView.Adapter {
	protected final List<ListItem> items = new ArrayList<>();
	protected final SparseArrayCompat<AdapterDelegate> delegates = new SparseArrayCompat<>();
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int itemType) {
		// If no delegate is registered for this view type, get returns null and this call throws.
		return delegates.get(itemType).createViewHolder(container);
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		return items.get(position).viewType;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ListItem item = items.get(position);
		delegates.get(item.viewType).bind(holder, item.item);
	}
}
