/*
 * Creates and binds the view holders for one view type, so an adapter can hand each type to its
 * own delegate.
 */
package com.taldezo.tyf.common.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface AdapterDelegate<T> {
	RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

	void bind(RecyclerView.ViewHolder viewHolder, T item);
}
