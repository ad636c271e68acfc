/*
 * Presents a list of strings on a WheelView inside a full-screen dialog with cancel and confirm
 * buttons. curentItem follows the wheel through its change listener, while startselected remembers
 * the item set through setCurentItem. Confirming, or clicking an item, calls OnSelectedListener
 * only when the chosen index differs from startselected, and every path then dismisses. Views are
 * built only when the items are non-null, and the listener must be registered before the user can
 * confirm, since the callbacks call it without a null check.
 */
package com.mivozo.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;

import com.mivozo.common.utils.FontUtils;
import com.mivozo.common.wheelview.ArrayWheelAdapter;
import com.mivozo.common.wheelview.OnWheelChangedListener;
import com.mivozo.common.wheelview.OnWheelClickedListener;
import com.mivozo.common.wheelview.WheelView;
import com.mivozo.zhny.R;

import java.util.List;

public class CommonWheelDialog extends Dialog {

    ArrayWheelAdapter<String> mAdapter;
    protected String[] mItems;
    private WheelView mWheelView;
    private int curentItem = 0;
    protected ListView mListView;

    private OnSelectedListener listener;
    private Button cancelBtn;
    private Button confirmBtn;

    /**
     * -1 matches no wheel index, so until setCurentItem runs, any confirmed or clicked item is
     * reported.
     */
    private int startselected = -1;

    private View.OnClickListener mDefaultDismiss = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both buttons share this listener, but only the confirm button can report a
            // selection; cancel just closes the dialog.
            if (v == confirmBtn) {
                if (startselected != mWheelView.getCurrentItem()) {
                    // The item string is passed as both the code argument and the item argument.
                    listener.onSelected(mWheelView.getCurrentItem(), mItems[mWheelView.getCurrentItem()], mItems[mWheelView.getCurrentItem()]);
                }
            }
            dismiss();
        }
    };

    public CommonWheelDialog(Context context, List<String> items) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.common_wheel_dialog);
        if (items != null) {
            String[] itemArray = new String[items.size()];
            // Copies the list into a new array, so later changes to the list do not reach the
            // wheel.
            mItems = items.toArray(itemArray);
            // Stretches the window to MATCH_PARENT in both directions.
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            initView();
        }
    }

    public CommonWheelDialog(Context context, String[] items) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.common_wheel_dialog);
        if (items != null) {
            // Cloned, so later writes to the caller's array leave the wheel's items unchanged.
            mItems = items.clone();
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            initView();
        }
    }

    private void initView() {
        mWheelView = (WheelView) findViewById(R.id.wheelView);
        mAdapter = new ArrayWheelAdapter<String>(getContext(), mItems);
        mAdapter.setItemResource(R.layout.common_item_wheel);
        mAdapter.setItemTextResource(R.id.text);
        mAdapter.setEmptyItemResource(R.layout.common_item_wheel);
        mWheelView.setViewAdapter(mAdapter);
        // curentItem is still 0 at this point, so the wheel opens on the first item.
        mWheelView.setCurrentItem(curentItem, false);
        mWheelView.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Clicking an item commits the clicked one at once, with the same unchanged-selection
                // check as confirm.
                curentItem = itemIndex;
                if (startselected != itemIndex) {
                    listener.onSelected(itemIndex, mItems[itemIndex], mItems[itemIndex]);
                }
                dismiss();
            }
        });

        mWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Keeps curentItem in step with scrolling, so getCurentItem reflects the wheel
                // even without a confirm.
                curentItem = newValue;
            }
        });

        cancelBtn = (Button) findViewById(R.id.common_btn_left);
        confirmBtn = (Button) findViewById(R.id.common_btn_right);
        confirmBtn.setOnClickListener(mDefaultDismiss);
        cancelBtn.setOnClickListener(mDefaultDismiss);
        // Hands the root view to FontUtils with the CN font type.
        FontUtils.applyFont(findViewById(R.id.root_view), FontUtils.FontType.CN);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurentItem() {
        return curentItem;
    }

    public void setCurentItem(int curentItem) {
        // Indices not below mItems.length are ignored; for example, with 5 items, 5 is dropped and
        // 4 is applied. A null array also leaves everything unchanged.
        if (mItems != null && mItems.length > curentItem) {
            this.curentItem = curentItem;
            // Recording the start item means that confirming without moving the wheel fires no
            // callback.
            startselected = curentItem;
            mWheelView.setCurrentItem(curentItem, false);
        }
    }

    public void resetStartselected() {
        // After this call, confirming the unchanged item fires the callback again.
        startselected = -1;
    }

    public CommonWheelDialog setBtnCancelListener(View.OnClickListener listener) {
        // Replaces mDefaultDismiss, so the cancel button no longer dismisses unless the new
        // listener does so.
        cancelBtn.setOnClickListener(listener);
        return this;
    }

    public CommonWheelDialog setBtnOkListener(View.OnClickListener listener) {
        // Replaces mDefaultDismiss on confirm, so neither the selection callback nor dismiss runs
        // unless the new listener does them.
        confirmBtn.setOnClickListener(listener);
        return this;
    }

    @Override
    public void show() {
        try {
            // Exceptions from Dialog.show are caught and not reported.
            super.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from Dialog.dismiss are caught and not reported; every button and
            // item-click path ends here.
            super.dismiss();
        } catch (Exception e) {

        }
    }

    public interface OnSelectedListener {
        void onSelected(int selectedId, String currItemCode, String item);
    }


}
