/*
 * Shows a text row that opens a dialog with a single-choice list and reports one chosen id. Like
 * the multiple-choice row, it builds one ListView and adapter in initView, in single mode here,
 * and every dialog borrows that list: a click loads datas, sets the list as the dialog's centre
 * view, and dismissal detaches it again. The adapter keeps the selected ids, which setSelectIds
 * and getSelectIds read and write. Confirming passes the first selected id to the listener.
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

public class CommonSingleDialogListRow  extends CommonTextListRow {
    /**
     * Empty by default; set through setMultTitle despite this row allowing only one choice.
     */
    private String mTitle = "";

    private OnSelectedSingleListener onSelectedSingleListener;

    public void setMultTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Kept by reference and reloaded into the adapter on every click.
     */
    private List<ListRow> datas =new ArrayList<>();
    public void setDatas(List<ListRow> datas) {
        this.datas = datas;

    }

    private ListView listview;
    private CommonListRowAdapter adapter;
    public CommonSingleDialogListRow(Context context) {
        super(context);
        initView();
    }

    public CommonSingleDialogListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        ImageView rightView = new ImageView(getContext());
        rightView.setImageResource(R.drawable.spinner_orange_down);
        setRightView(rightView);
        // The value text and the arrow share one click listener.
        mTxtValue.setOnClickListener(mClickListener);
        rightView.setOnClickListener(mClickListener);

        listview = new ListView(getContext());
        // Single mode in the adapter is what limits the list to one choice.
        adapter = new CommonListRowAdapter(getContext(), CommonListRowAdapter.RowType.TYPE_SINGLE);
        listview.setAdapter(adapter);
    }
    public void setSelectIds(ArrayList<Integer> selectIds) {
        // Ids given here show as selected the next time the dialog opens.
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
            // Reloads datas so each opening shows the current list.
            adapter.notifyDataSetChanged(datas );
            dialog.setCenterView(listview);
            dialog.setOnSureListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the first selected id; confirming with nothing selected reports nothing.
                    if(onSelectedSingleListener !=null && !adapter.getSelectIds().isEmpty()){
                        onSelectedSingleListener.onSelectedSingle(adapter.getSelectIds().get(0));
                    }
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The list view may have only one parent, so it is taken out of this dialog
                    // before the next one can use it.
                    dialog.removeCenterView();
                }
            });
            dialog.show();
        }
    };
    public void setOnSelectedSingleListener(OnSelectedSingleListener onSelectedSingleListener) {
        this.onSelectedSingleListener = onSelectedSingleListener;
    }

    public interface OnSelectedSingleListener {
        /**
         * Receives one id, the first entry of the adapter's selection.
         */
        void onSelectedSingle(int selectId);
    }
}
