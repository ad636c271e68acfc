/*
 * Inflates a list row once and stores itself as the row's tag, so a recycled row gives back the
 * same holder.
 */
package com.mivozo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项的View持有者, 随convertView复用
 */
public class ViewHolder {

	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Reuse ignores layoutId and relies on the tag set in the constructor, so convertView must
		// have been made here.
		return (ViewHolder) convertView.getTag();
	}

	public View findViewById(int viewId) {
		return mConvertView.findViewById(viewId);
	}

	public View getConvertView() {
		return mConvertView;
	}
}
