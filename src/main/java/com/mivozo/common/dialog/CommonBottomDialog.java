/*
 * Shows a dialog as wide as the screen, listing text rows above a cancel button. Rows are appended
 * one at a time through addItemText, and each becomes a ListRow handed to a CommonListRowAdapter.
 * Tapping a row reports its position to the registered listener and closes the dialog, while
 * cancel only closes it. The views are looked up in initView, so every setter that touches
 * cancelBtn depends on the constructor having run it.
 */
package com.mivozo.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.mivozo.common.ListRow;
import com.mivozo.common.adapter.CommonListRowAdapter;
import com.mivozo.common.listrow.CommonSingleDialogListRow;
import com.mivozo.common.utils.DPUtils;
import com.mivozo.zhny.R;

import java.util.ArrayList;
import java.util.List;

public class CommonBottomDialog extends Dialog {

    private ListView listView;
    private Button cancelBtn;

    /**
     * Rows are only ever appended, so a list position equals the order of the addItemText calls.
     */
    private List<ListRow> datas = new ArrayList<ListRow>();
    private CommonListRowAdapter adapter;
    private CommonSingleDialogListRow.OnSelectedSingleListener listener;


    public CommonBottomDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.common_bottom_dialog);
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Sets the dialog window's width to the value DPUtils.getScreenW returns for this context.
        lp.width = DPUtils.getScreenW(getContext());
        win.setAttributes(lp);
        // This must follow setContentView, because initView finds its views in that layout.
        initView();
    }

    public CommonBottomDialog(Context context, CharSequence cancelText) {
        this(context);
        // This works here because this(context) has already run initView and set cancelBtn.
        cancelBtn.setText(cancelText);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.common_listview);
        cancelBtn = (Button) findViewById(R.id.common_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new CommonListRowAdapter(getContext(), CommonListRowAdapter.RowType.TYPE_NONE);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position is the row index; for example, the third addItemText call gives
                    // 2. With no listener set, the tap still dismisses.
                    listener.onSelectedSingle(position);
                }
                dismiss();
            }
        });
    }

    public void setCancelText(String cancelText) {
        cancelBtn.setText(cancelText);
    }

    public void setOnSelectedSingleListener(CommonSingleDialogListRow.OnSelectedSingleListener listener) {
        this.listener = listener;
    }

    public void addItemText(String itemText) {
        ListRow listRow = new ListRow();
        listRow.setTitle(itemText);
        datas.add(listRow);
        // The whole list is passed each time, so the adapter sees every row added so far.
        adapter.notifyDataSetChanged(datas);
    }

    @Override
    public void show() {
        try {
            // Exceptions from Dialog.show are printed rather than rethrown to the caller.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from Dialog.dismiss are printed rather than rethrown; clicks on a row and
            // on cancel both end up here.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
