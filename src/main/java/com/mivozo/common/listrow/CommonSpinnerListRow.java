/*
 * Shows a read-only row whose chosen value appears as right-hand text and which opens a wheel
 * dialog of choices when tapped anywhere. As in the editable spinner row, doubleItem picks between
 * plain strings and Type entries, and curentItem indexes the active array. A click turns the
 * choices into names, shows a toast instead of a dialog when there are none, and otherwise opens
 * CommonWheelDialog at curentItem. A choice updates the index and right text first, then the
 * outside listener. resetStartselected sets a flag that makes later openings ask the dialog to
 * reset its start selection.
 */
package com.mivozo.common.listrow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mivozo.common.Type;
import com.mivozo.common.dialog.CommonWheelDialog;
import com.mivozo.common.utils.CommonToastUtils;
import com.mivozo.zhny.R;

import java.util.List;

/**
 * 文字居左+右侧文本数据
 *
 */
public class CommonSpinnerListRow extends CommonTextListRow {

	/**
	 * Index into the active array; a new, shorter list sets it back to the first item.
	 */
	private int curentItem = 0;

	/**
	 * Read only while doubleItem is false; setTypeItems leaves it untouched.
	 */
	protected String[] mItems;
	protected Type[] mTypeItems;
	/**
	 * Set by the last setItems or setTypeItems call and checked by every read.
	 */
	private boolean doubleItem = false;

	private CommonWheelDialog.OnSelectedListener listener;

	public CommonSpinnerListRow(Context context) {
		super(context);
		initView();
	}

	public CommonSpinnerListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView(){
		ImageView rightView = new ImageView(getContext());
		rightView.setImageResource(R.drawable.spinner_orange_down);
		setRightView(rightView);
		// The whole root layout takes the click, so tapping anywhere in the row opens the chooser.
		mLLRoot.setOnClickListener(mClickListener);
	}

	public void setItems(String[] items) {
		doubleItem = false;
		// A clone keeps later writes to the caller's array out of the choices; null keeps the old
		// array but still switches to string mode.
		if(items!=null)this.mItems = items.clone();
		if(mItems!=null&&curentItem>=mItems.length)curentItem = 0;
	}

	public void setItems(List<String> items) {
		doubleItem = false;
		if(items!=null){
			String[] strings = new String[items.size()];
			this.mItems = items.toArray(strings);
		}
		if(mItems!=null&&curentItem>=mItems.length)curentItem = 0;
	}
	public void setTypeItems(Type[] mTypeItems) {
		doubleItem = true;
		if(mTypeItems!=null)this.mTypeItems = mTypeItems.clone();
		if(this.mTypeItems!=null&&curentItem>=this.mTypeItems.length)curentItem = 0;
	}

	public void setTypeItems(List<Type> items) {
		doubleItem = true;
		if(items!=null){
			Type[] types = new Type[items.size()];
			this.mTypeItems = items.toArray(types);
		}
		if(mTypeItems!=null&&curentItem>=mTypeItems.length)curentItem = 0;
	}

	public void setOnSelectedListener(CommonWheelDialog.OnSelectedListener listener) {
		this.listener = listener;
	}

	public int getCurentItem() {
		return curentItem;
	}


	/**
	 * Type mode returns the code; string mode returns the string; no active array gives an empty
	 * string.
	 */
	public String getCurentValue() {
		String value;
		if (doubleItem) {
			if (mTypeItems == null) {
				value = "";
			} else {
				Type type = mTypeItems[curentItem];
				value = type.getType_code();
			}
		} else {
			if (mItems == null) {
				value = "";
			} else {
				value = mItems[curentItem];
			}
		}
		return value;
	}
	/**
	 * Same as getCurentValue in string mode; in Type mode it returns the name shown to the user.
	 */
	public String getCurentName() {
		String value;
		if (doubleItem) {
			if (mTypeItems == null) {
				value = "";
			} else {
				Type type = mTypeItems[curentItem];
				value = type.getType_name();
			}
		} else {
			if (mItems == null) {
				value = "";
			} else {
				value = mItems[curentItem];
			}
		}
		return value;
	}

	/**
	 * The name goes through setRightText, so an empty name clears the right text.
	 */
	public void setCurentItem(int curentItem) {
		this.curentItem = curentItem;

		if (doubleItem) {
			if (mTypeItems != null) {
				Type type = mTypeItems[curentItem];
				setRightText(type.getType_name());
			}
		} else {
			if (mItems != null) {
				String item = mItems[curentItem];
				setRightText(item);
			}
		}

	}

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String[] tempItems;
			if (doubleItem) {
				// Type mode chosen with a null list counts as empty, for the check below.
				int size = mTypeItems == null ? 0 : mTypeItems.length;
				tempItems = new String[size];
				for (int i = 0; i < size; i++) {
					tempItems[i] = mTypeItems[i].getType_name();
				}
			} else {
				tempItems = mItems;
			}
			// With nothing to choose, a centred toast shows for 1000 and no dialog opens.
			if(tempItems==null||tempItems.length==0){
				CommonToastUtils.showInCenterToast(getContext(),getResources().getString(R.string.common_data_empty),1000);
			}else {
				CommonWheelDialog wheelDialog = new CommonWheelDialog(getContext(), tempItems);
				wheelDialog.setCurentItem(curentItem);
				wheelDialog.setOnSelectedListener(new CommonWheelDialog.OnSelectedListener() {
					@Override
					public void onSelected(int position, String name, String value) {
						// Set before setCurentItem, which assigns it again and shows the name.
						curentItem = position;
						setCurentItem(curentItem);
						if (listener != null) {
							if (doubleItem) {
								Type type = mTypeItems[position];

								listener.onSelected(position, type.getType_name(), type.getType_code());
							} else {
								listener.onSelected(position, name, value);
							}
						}
					}
				});
				wheelDialog.show();
				if(resetStartselected){
					// The flag stays set while the index read here is 0 and clears once a nonzero
					// item is current, so resets repeat on each opening until then.
					wheelDialog.resetStartselected();
					if(curentItem!=0)resetStartselected=false;
				}

			}
		}
	};
	/**
	 * Set by resetStartselected and read only in the click handler.
	 */
	private boolean resetStartselected=false;
	public void resetStartselected(){
		resetStartselected=true;
	}
}
