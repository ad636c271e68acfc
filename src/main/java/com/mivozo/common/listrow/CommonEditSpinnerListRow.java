/*
 * Builds an editable row whose right-hand arrow opens a wheel dialog of choices and writes the
 * chosen item's text into the row's edit field. The row holds either plain strings or Type
 * entries, and the doubleItem flag, set by whichever of setItems or setTypeItems ran last, decides
 * which array every read uses. A click on the arrow turns the active array into display names,
 * opens CommonWheelDialog at curentItem, and on a choice updates curentItem and the edit text
 * before calling the outside listener. For Type entries that listener gets the Type's name and
 * code instead of the dialog's own name and value.
 */
package com.mivozo.common.listrow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mivozo.common.Type;
import com.mivozo.common.dialog.CommonWheelDialog;
import com.mivozo.zhny.R;

import java.util.List;

/**
 * 可编辑的Spinner
 */
public class CommonEditSpinnerListRow extends CommonEditListRow {

    /**
     * Index into mItems or mTypeItems, whichever is active; a new, shorter list sets it back to the
     * first item, and setCurentItem must keep it below the active array's length.
     */
    private int curentItem = 0;

    /**
     * Plain-string choices, read only while doubleItem is false; switching to Type mode leaves
     * this array in place.
     */
    protected String[] mItems;
    protected Type[] mTypeItems;
    /**
     * True after a setTypeItems call and false after a setItems call.
     */
    private boolean doubleItem = false;

    /**
     * Outside listener, called only after the row has updated itself.
     */
    private CommonWheelDialog.OnSelectedListener listener;

    public CommonEditSpinnerListRow(Context context) {
        super(context);
        initView();
    }

    public CommonEditSpinnerListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        ImageView rightView = new ImageView(getContext());
        rightView.setImageResource(R.drawable.spinner_orange_down);
        setRightView(rightView);
        // mClickListener is a field initializer, which runs once super() returns, so it is already
        // set here; only the arrow gets it, not the edit field.
        rightView.setOnClickListener(mClickListener);
    }

    public void setSpinnerVisibility(int visibility) {
        // the spinner arrow set in initView is the row's right view
        findViewById(R.id.common_ll_right).setVisibility(visibility);
    }

    public void setItems(String[] items) {
        doubleItem = false;
        // Cloning means later writes to the caller's array don't change the choices; a null
        // argument keeps the previous array but still switches the mode.
        if (items != null) this.mItems = items.clone();
        // Example: with curentItem 4 and a new 3-item list the index becomes 0; the edit text is
        // not changed here.
        if (mItems != null && curentItem >= mItems.length) curentItem = 0;
    }

    public void setItems(List<String> items) {
        doubleItem = false;
        if (items != null) {
            String[] strings = new String[items.size()];
            // toArray fills the presized array, so the row holds its own array apart from the
            // list.
            this.mItems = items.toArray(strings);
        }
        if (mItems != null && curentItem >= mItems.length) curentItem = 0;
    }

    public void setTypeItems(Type[] mTypeItems) {
        doubleItem = true;
        if (mTypeItems != null) this.mTypeItems = mTypeItems.clone();
        if (this.mTypeItems != null && curentItem >= this.mTypeItems.length) curentItem = 0;
    }

    public void setTypeItems(List<Type> items) {
        doubleItem = true;
        if (items != null) {
            Type[] types = new Type[items.size()];
            this.mTypeItems = items.toArray(types);
        }
        if (mTypeItems != null && curentItem >= mTypeItems.length) curentItem = 0;
    }

    public void setOnSelectedListener(CommonWheelDialog.OnSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurentItem() {
        return curentItem;
    }


    /**
     * In Type mode this is the type code, not the name the user sees; with no active array it is
     * an empty string.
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
     * Stores the index and shows that item's text; with no active array only the index changes.
     */
    public void setCurentItem(int curentItem) {
        this.curentItem = curentItem;

        if (doubleItem) {
            if (mTypeItems != null) {
                Type type = mTypeItems[curentItem];
                mEditText.setText(type.getType_name());
            }
        } else {
            if (mItems != null) {
                String item = mItems[curentItem];
                mEditText.setText(item);
            }
        }

    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The wheel dialog takes strings, so Type entries are reduced to their names.
            String[] tempItems;
            if (doubleItem) {
                int size = mTypeItems.length;
                tempItems = new String[size];
                for (int i = 0; i < size; i++) {
                    tempItems[i] = mTypeItems[i].getType_name();
                }
            } else {
                tempItems = mItems;
            }
            CommonWheelDialog wheelDialog = new CommonWheelDialog(getContext(), tempItems);
            wheelDialog.setCurentItem(curentItem);
            wheelDialog.setOnSelectedListener(new CommonWheelDialog.OnSelectedListener() {
                @Override
                public void onSelected(int position, String name, String value) {
                    curentItem = position;
                    // The row is updated before the listener runs, so getCurentItem already
                    // returns the new position inside the callback.
                    setCurentItem(curentItem);
                    if (listener != null) {
                        if (doubleItem){
                            Type type = mTypeItems[position];

                            listener.onSelected(position, type.getType_name(), type.getType_code());
                        }else {
                            listener.onSelected(position, name, value);
                        }
                    }
                }
            });
            wheelDialog.show();
        }
    };

    public View.OnClickListener getmClickListener() {
        return mClickListener;
    }

    public void setmClickListener(View.OnClickListener mClickListener) {
        // Only the field changes; the arrow keeps the listener attached to it in initView.
        this.mClickListener = mClickListener;
    }

}
