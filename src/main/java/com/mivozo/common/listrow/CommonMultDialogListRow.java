/*
 * Shows a text row that opens a dialog with a multiple-choice list and reports the chosen ids. One
 * ListView and adapter are built in initView and reused by every dialog the row opens. Each click
 * loads datas into the adapter, places the list in a new CommonDialog, and takes it out again on
 * dismiss so the next dialog can hold it. The selection lives in the adapter, so setSelectIds and
 * getSelectIds work on the same state the dialog shows, and the sure button hands it to the
 * listener.
 */
package com.mivozo.common.listrow;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivozo.common.ListRow;
import com.mivozo.common.adapter.CommonListRowAdapter;
import com.mivozo.common.dialog.CommonDialog;
import com.mivozo.zhny.R;

import java.util.ArrayList;
import java.util.List;

public class CommonMultDialogListRow extends CommonTextListRow {
    /**
     * Empty by default, so a dialog opened before setMultTitle has an empty title.
     */
    private String mTitle = "";

    private onSelectedMultListener onSelectedMultListener;

    public void setMultTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Kept by reference; the adapter reloads it on every click, so changes to the caller's list
     * show the next time the dialog opens.
     */
    private List<ListRow> datas =new ArrayList<>();
    public void setDatas(List<ListRow> datas) {
        this.datas = datas;

    }

    private ListView listview;
    private CommonListRowAdapter adapter;
    public CommonMultDialogListRow(Context context) {
        super(context);
        initView();
    }

    public CommonMultDialogListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        ImageView rightView = new ImageView(getContext());
        rightView.setImageResource(R.drawable.spinner_orange_down);
        setRightView(rightView);
        // Both the value text and the arrow open the dialog.
        mTxtValue.setOnClickListener(mClickListener);
        rightView.setOnClickListener(mClickListener);

        // Built once; every dialog borrows this same list view.
        listview = new ListView(getContext());
        adapter = new CommonListRowAdapter(getContext(), CommonListRowAdapter.RowType.TYPE_MUIL);
        listview.setAdapter(adapter);
    }
    public void setSelectIds(ArrayList<Integer> selectIds) {
        // Set on the adapter directly, so these ids show as selected when the dialog next opens.
        this.adapter.setSelectIds(selectIds);
    }
    public ArrayList<Integer>  getSelectIds() {
        return this.adapter.getSelectIds();
    }
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final CommonDialog dialog = new CommonDialog(getContext());
            dialog.setTitle(mTitle);
            // Reloaded on each opening so the list matches the current datas.
            adapter.notifyDataSetChanged(datas );
            dialog.setCenterView(listview);
            dialog.setOnSureListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onSelectedMultListener!=null){
                        // Reported only when the sure button is pressed, with the adapter's
                        // current selection.
                        onSelectedMultListener.onSelectedMult(adapter.getSelectIds());
                    }
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // A view can have only one parent, so the shared list view is detached here
                    // before a later dialog adds it again.
                    dialog.removeCenterView();
                }
            });
            dialog.show();
        }
    };
    public void setOnSelectedMultListener(CommonMultDialogListRow.onSelectedMultListener onSelectedMultListener) {
        this.onSelectedMultListener = onSelectedMultListener;
    }

    public interface onSelectedMultListener{
       void onSelectedMult(ArrayList<Integer> selectIds);
    }
}
