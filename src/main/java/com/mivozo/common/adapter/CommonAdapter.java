/*
 * Backs a list view with its own list, inflating every row from one layout through ViewHolder and
 * leaving the binding of each item to a subclass's convert. replaceAll and addAll change that list
 * and then redraw.
 */
package com.mivozo.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器: 每项使用同一个布局, 子类在convert中填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas = new ArrayList<T>();
	private int mItemLayoutId;

	public CommonAdapter(Context context, int itemLayoutId) {
		this.mContext = context;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	protected abstract void convert(ViewHolder viewHolder, T item, int position);

	public void replaceAll(List<T> datas) {
		// The items are copied in rather than the caller's list being kept, so later changes to
		// that list do not show here.
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	public void addAll(List<T> datas) {
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
}
