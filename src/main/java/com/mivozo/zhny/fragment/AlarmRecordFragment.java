/*
 * Shows the signed-in user's alarm records from the local DBHelper database in a one-column grid,
 * with one line per record giving its time and message. initView builds the adapter, and both
 * initData and the query dialog fill it, so initView has to run first. initData loads every record
 * for the user id. The action bar's query button opens a dialog of five time ranges, and each
 * choice runs a narrower query and replaces the grid content.
 */
package com.mivozo.zhny.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.adapter.CommonAdapter;
import com.mivozo.common.adapter.ViewHolder;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.R;
import com.mivozo.zhny.bean.AlarmRecord;
import com.mivozo.zhny.utils.DBHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class AlarmRecordFragment extends BaseFragment {

    private GridView bj_gridview;

    private CommonAdapter<AlarmRecord> adapter;
    private List<AlarmRecord> datas = new ArrayList<AlarmRecord>();
    /**
     * Stays empty until initData reads the user id; the dialog queries reuse this value, so a
     * query made before initData would pass an empty id.
     */
    String _userid="";

    @Override
    public void initView() {
        super.initView();
        bj_gridview = (GridView) findViewById(R.id.bj_gridview);
        // One column makes the grid behave like a vertical list.
        bj_gridview.setNumColumns(1);
        adapter = new CommonAdapter<AlarmRecord>(getActivity(), R.layout.adpter_alarm_item) {
            @Override
            protected void convert(ViewHolder viewHolder, AlarmRecord item, int position) {
                TextView title = (TextView) viewHolder.findViewById(R.id.context_message);
                // Tab characters separate the record time from its message text on the same line.
                title.setText(item.getCz_time()+"\t\t\t"+item.getText_message());

            }
        };
        bj_gridview.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        _userid= CommonMethod.getUserId(getActivity());
        // Any failure while loading is printed and the grid keeps whatever it showed before. This
        // includes a null adapter if initView has not run.
        try {
            DBHelper dbhelper = DBHelper.getInstance(getActivity());
            datas = dbhelper.getAllRecord(_userid);
            adapter.replaceAll(datas);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBgColor(getResources().getColor(R.color.blue_item_bg));
        actionBar.setTitle("报警记录");
        actionBar.setSettingTxt("查询");

        // The dialog's item index matches this array: 0 month, 1 week, 2 today, 3 one hour, 4
        // fifteen minutes. The branches below test which against these positions, so reordering
        // the array needs matching branch changes.
        final String[] itemsOk = { "近一月", "近一周","今天","一小时内","15分钟内"};
        actionBar.setOnSettingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("请选择")
                        .setItems(itemsOk,new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The two shortest ranges have their own DBHelper queries. The
                                // other three share getAllRecordSince with a computed start time.
                                if(which==4){
                                    datas.clear();
                                    DBHelper dbhelper = DBHelper.getInstance(getActivity());
                                    datas = dbhelper.getFifteenMinuteAllRecord(_userid);
                                    adapter.replaceAll(datas);
                                }else if(which==3){
                                    datas.clear();
                                    DBHelper dbhelper = DBHelper.getInstance(getActivity());
                                    datas = dbhelper.getOneHourAllRecord(_userid);
                                    adapter.replaceAll(datas);
                                }else {
                                    // Empties the current list before the variable is pointed at
                                    // the fresh query result.
                                    datas.clear();
                                    DBHelper dbhelper = DBHelper.getInstance(getActivity());
                                    // 近一月, 近一周 and 今天: the records since a month, a week ago or midnight
                                    Calendar since = Calendar.getInstance();
                                    if (which == 0) {
                                        // Calendar clamps the day when it subtracts a month. For
                                        // example, on 31 March one month back gives the last day
                                        // of February.
                                        since.add(Calendar.MONTH, -1);
                                    } else if (which == 1) {
                                        since.add(Calendar.DAY_OF_MONTH, -7);
                                    } else {
                                        // For today the date is kept and the hour, minute and
                                        // second are zeroed, so the range starts at midnight.
                                        since.set(Calendar.HOUR_OF_DAY, 0);
                                        since.set(Calendar.MINUTE, 0);
                                        since.set(Calendar.SECOND, 0);
                                    }
                                    datas = dbhelper.getAllRecordSince(_userid, since.getTime());
                                    adapter.replaceAll(datas);
                                }

                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.alarm_layout;
    }

}
