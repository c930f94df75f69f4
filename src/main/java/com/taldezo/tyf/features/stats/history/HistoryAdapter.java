/*
 * Feeds the history list. setItems puts first one stats row that holds the whole session list,
 * then one row per session. Both row types share a state that carries the events handler.
 */
package com.taldezo.tyf.features.stats.history;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.tyf.common.adapter.DelegatingAdapter;
import com.taldezo.tyf.common.adapter.LayoutAdapterDelegate;
import com.taldezo.tyf.common.adapter.ListItem;
import com.taldezo.tyf.common.adapter.StateContainer;
import com.taldezo.tyf.model.FastSession;

import java.util.List;

/**
 * Shows a stats header for all sessions, followed by one row per {@link FastSession}
 */
public class HistoryAdapter extends DelegatingAdapter {
	HistoryAdapter(HistoryEvents events) {
		StateContainer state = new StateContainer(events);
		delegates.put(0, LayoutAdapterDelegate.create(R.layout.list_item_history_item, HistoryViewHolder.class, state));
		delegates.put(1, LayoutAdapterDelegate.create(R.layout.list_item_fasting_stats, StatsViewHolder.class, state));
	}
	
	void removeItem(int position) {
		// The position is an adapter index, and index 0 is the stats row. Removing a row does not
		// update the session list held by the stats row.
		items.remove(position);
		notifyItemRemoved(position);
	}
	
	void setItems(List<FastSession> sessions) {
		items.clear();
		items.add(new ListItem(1, sessions));
		for (FastSession session : sessions) {
			items.add(new ListItem(0, session));
		}
		notifyDataSetChanged();
	}
}
