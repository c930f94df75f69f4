/*
 * Pairs a payload with the view type that chooses its delegate.
 */
package com.taldezo.tyf.common.adapter;

public final class ListItem {
	public final int viewType;
	public final Object item;
	
	public ListItem(int viewType, Object item) {
		this.viewType = viewType;
		this.item = item;
	}
}
