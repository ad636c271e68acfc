/*
 * Turns a list of ListRow items into CommonListRow views, with optional single or multiple row
 * selection. The selection is a list of row positions in selectIds. getView reads it to choose the
 * checked or unchecked icon, and each row's click handler changes it and then calls
 * notifyDataSetChanged to redraw. New data comes in through notifyDataSetChanged(List), and
 * callers can read or replace the selection list.
 */
package com.mivozo.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivozo.common.ListRow;
import com.mivozo.common.listrow.CommonListRow;
import com.mivozo.zhny.R;

import java.util.ArrayList;
import java.util.List;

public class CommonListRowAdapter extends BaseAdapter {

	private Context mContext;

	private List<ListRow> datas;

	/**
	 * Holds row positions, not item identities, and is not cleared when the data list is replaced.
	 */
	private ArrayList<Integer> selectIds = new ArrayList<Integer>();

	public enum RowType {
		TYPE_NONE, TYPE_SINGLE, TYPE_MUIL
	}

	/**
	 * With the default TYPE_NONE, getView sets no check icon and attaches no click listener.
	 */
	private CommonListRowAdapter.RowType rowType = CommonListRowAdapter.RowType.TYPE_NONE;

	public CommonListRowAdapter(Context mContext) {
		super();
		datas = new ArrayList<ListRow>();
		this.mContext = mContext;
	}

	public CommonListRowAdapter(Context mContext, CommonListRowAdapter.RowType rowType) {
		super();
		datas = new ArrayList<ListRow>();
		this.mContext = mContext;
		this.rowType = rowType;

	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return datas != null ? datas.hashCode() : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommonListRow listRow = null;

		// A recycled view is cast straight back, so the list must hold only CommonListRow views
		// created here.
		if (convertView == null) {
			listRow = new CommonListRow(mContext);
		} else {
			listRow = (CommonListRow) convertView;
		}

		ListRow base = datas.get(position);

		listRow.setTitleText(base.getTitle());
		listRow.setSummaryText(base.getSummary());
		listRow.setStatusText(base.getStatus());
		
		listRow.hideRightImg();
		
		// Both selection modes use the same icons; only the click handling below differs.
		if (selectIds.contains(position)) {
			if (rowType == CommonListRowAdapter.RowType.TYPE_SINGLE) {
				listRow.setImageIcon(R.drawable.icon_check_sel);
			} else if (rowType == CommonListRowAdapter.RowType.TYPE_MUIL) {
				listRow.setImageIcon(R.drawable.icon_check_sel);
			}
		} else {
			if (rowType == CommonListRowAdapter.RowType.TYPE_SINGLE) {
				listRow.setImageIcon(R.drawable.icon_check_def);
			} else if (rowType == CommonListRowAdapter.RowType.TYPE_MUIL) {
				listRow.setImageIcon(R.drawable.icon_check_def);
			}
		}

		// Boxing makes remove(tmpPos) remove by value: with selectIds [5, 2], clicking row 2
		// removes the value 2, not the element at index 2.
		final Integer tmpPos = position;
		if (rowType == CommonListRowAdapter.RowType.TYPE_SINGLE || rowType == CommonListRowAdapter.RowType.TYPE_MUIL) {
			listRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (rowType == CommonListRowAdapter.RowType.TYPE_SINGLE) {
						// Picking a new row clears the others first, and clicking the selected row
						// clears it, so at most one position is held.
						if (!selectIds.contains(tmpPos)) {
							selectIds.clear();
							selectIds.add(tmpPos);
						} else {
							selectIds.remove(tmpPos);
						}
						notifyDataSetChanged();
					} else if (rowType == CommonListRowAdapter.RowType.TYPE_MUIL) {
						if (!selectIds.contains(tmpPos)) {
							selectIds.add(tmpPos);
						} else {
							selectIds.remove(tmpPos);
						}
						notifyDataSetChanged();
					}
				}
			});
		}
		return listRow;
	}

	/**
	 * Stores the caller's list as is, without copying, and keeps the existing selection.
	 */
	public void notifyDataSetChanged(List<ListRow> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * The list passed in becomes the live selection, which row clicks then change in place.
	 */
	public void setSelectIds(ArrayList<Integer> selectIds) {
		this.selectIds = selectIds;
	}

	public ArrayList<Integer> getSelectIds() {
		return selectIds;
	}

}
