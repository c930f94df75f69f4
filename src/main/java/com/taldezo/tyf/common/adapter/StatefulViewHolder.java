package com.taldezo.tyf.common.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives the shared state once at creation and a model on every bind.
 */
public abstract class StatefulViewHolder<M> extends RecyclerView.ViewHolder {
	protected M mModel;
	protected StateContainer state;
	
	public StatefulViewHolder(View itemView) {
		super(itemView);
	}
	
	public void setModel(M model) {
		this.mModel = model;
		bind(model);
	}
	
	/**
	 * Shows the model; subclasses override it, and setModel calls it on every bind.
	 */
	public void bind(M model) {
	}
	
	public void setState(StateContainer state) {
		this.state = state;
	}
}
