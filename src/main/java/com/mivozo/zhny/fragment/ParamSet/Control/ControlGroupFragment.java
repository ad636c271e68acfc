/*
 * Lists the current user's control device groups in a two-column grid and lets the user add,
 * modify or delete them. Each cell shows name, GPRS number and coordinator ID. initData fetches
 * the list by user ID into the adapter. A long press offers modify, which opens
 * ControlGroupAddFragment with the group as "bean", or delete; the action bar's add button opens
 * that form empty. Only long presses are handled on cells here. The grid reloads after a
 * successful delete and whenever the back stack changes, so changes saved on the form appear on
 * return.
 */
package com.mivozo.zhny.fragment.ParamSet.Control;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.mivozo.common.ListRow;
import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.adapter.CommonAdapter;
import com.mivozo.common.adapter.ViewHolder;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.common.listrow.CommonSingleDialogListRow;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.bean.ControlGroupBean;
import com.mivozo.zhny.utils.GsonUtils;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ControlGroupFragment extends BaseFragment {

    private GridView gridView;
    private CommonAdapter<ControlGroupBean> adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gridview;
    }

    @Override
    public void initView() {
        super.initView();
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        adapter = new CommonAdapter<ControlGroupBean>(getActivity(), R.layout.adpter_control_group) {
            @Override
            protected void convert(ViewHolder viewHolder, ControlGroupBean item, int position) {
                TextView textView1Txt = (TextView) viewHolder.findViewById(R.id.textView1);
                textView1Txt.setText("名称: " + item.getGroupName());
                TextView textView2Txt = (TextView) viewHolder.findViewById(R.id.textView2);
                textView2Txt.setText("GPRS: " + item.getGPRSNumber());
                TextView textView3Txt = (TextView) viewHolder.findViewById(R.id.textView3);
                textView3Txt.setText("协调器ID: " + item.getCoorNumber());
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                ListRow listRow1 = new ListRow();
                listRow1.setTitle("修改");
                ListRow listRow2 = new ListRow();
                listRow2.setTitle("删除");
                List<ListRow> list = new ArrayList<>();
                list.add(listRow1);
                list.add(listRow2);
                CommonMethod.showOptionDialog(getContext(), list, new
                        CommonSingleDialogListRow.OnSelectedSingleListener() {
                            @Override
                            public void onSelectedSingle(int index) {
                                // Index 0 is modify, the first row added; any other index deletes.
                                if (index == 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bean", adapter.getItem(position));
                                    ControlGroupAddFragment fragment = new ControlGroupAddFragment();
                                    fragment.setArguments(bundle);
                                    addFragment(fragment);
                                } else {
                                    delete(adapter.getItem(position).getID());
                                }
                            }
                        });
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        String UserID = CommonMethod.getUserId(getActivity());
        OkHttpUtils.requestGet(getActivity(), Constants.
                ControlDeviceGetList + "?UserID=" + UserID, new OkHttpUtils.ICallback() {
            @Override
            public void onSuccess(String content) {
                List<ControlGroupBean> tempList = GsonUtils.getListFromJSON(content, new
                        TypeToken<ArrayList<ControlGroupBean>>() {
                        }.getType());
                // A null result from getListFromJSON leaves the grid showing its previous
                // contents.
                if (tempList != null) {
                    adapter.replaceAll(tempList);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar commonActionBar = getCommonActionBar();
        commonActionBar.setBgColor(getResources().getColor(R.color.blue_item_bg));
        commonActionBar.setTitle("控制设备组设置");
        commonActionBar.setSettingTxt("添加");
        commonActionBar.setOnSettingListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlGroupAddFragment fragment = new ControlGroupAddFragment();
                // No arguments are set, so the form opens in add mode with bean null.
                addFragment(fragment);
            }
        });
    }

    // Reload the list when coming back from another page
    @Override
    public void onBackStackChanged(String fromTagBack) {
        super.onBackStackChanged(fromTagBack);
        // Whatever fromTagBack is, the list is fetched again.
        initData(null);
    }

    /**
     * Sends the group ID as a query parameter on a GET request. Any successful reply, regardless
     * of its text, refreshes the whole list from the server.
     */
    public void delete(String ID) {
        OkHttpUtils.requestGet(getActivity(), Constants.
                ControlDeviceDelete + "?ID=" + ID, new OkHttpUtils.ICallback() {
            @Override
            public void onSuccess(String content) {
                initData(null);
            }

            @Override
            public void onError() {

            }
        });
    }
}
