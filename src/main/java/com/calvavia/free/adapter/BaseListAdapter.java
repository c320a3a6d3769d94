/*
 * Backs a list view with a list the caller supplies, answering count, item and id straight from
 * it. A row's id is just its position, so ids shift whenever items are inserted or removed.
 * Subclasses build rows with getLayout, which inflates the stored layout with no parent.
 */
package com.calvavia.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list whose rows are inflated from one layout; subclasses write getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds the caller's list itself, so the caller's later changes show up on the next getCount.
	 */
	private List<T> mItems;
	private int mLayoutRes;

	public BaseListAdapter(Context context, List<T> items, int layoutRes) {
		mContext = context;
		mItems = items;
		mLayoutRes = layoutRes;
	}

	protected View getLayout() {
		return LayoutInflater.from(mContext).inflate(mLayoutRes, null);
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
