/*
 * Gives ListView adapters a ViewHolder pattern. getView asks the subclass for a holder only when
 * ListView has no view to recycle, keeps it in the item view's tag and binds the row on every
 * call. The rows live in one internal list: addList appends, clear empties it, and neither calls
 * notifyDataSetChanged, so the caller must.
 */
package com.galnelix.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView-style adapter for ListView: subclasses create a ViewHolder and bind it, and the
 * holder is kept in the item view's tag for reuse.
 */
public abstract class BaseListAdapter<T, H extends BaseListAdapter.ViewHolder> extends BaseAdapter {
	public static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	private List<T> mList = new ArrayList<T>();

	protected abstract H onCreateViewHolder(ViewGroup parent, int viewType);

	protected abstract void onBindViewHolder(H holder, int position);

	public void addList(List<T> list) {
		// A null list is ignored; items are appended after the existing ones, never deduplicated.
		if (list != null)
			mList.addAll(list);
	}

	public void clear() {
		mList.clear();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when rows are added in front.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			holder = onCreateViewHolder(parent, getItemViewType(position));
			holder.itemView.setTag(holder);
		} else {
			// Assumes every recycled view came from this getView, where its tag was set to a
			// holder.
			holder = (H) convertView.getTag();
		}
		onBindViewHolder(holder, position);
		return holder.itemView;
	}
}
