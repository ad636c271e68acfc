/*
 * Lists the collect devices of one device group and lets the user add, edit or delete them.
 * initData takes the group from the "bean" argument, requests that group's devices, and replaces
 * the adapter contents when parsing succeeds. A long press offers edit or delete. Edit opens
 * CollectDeviceAddFragment with the group id and the chosen device, while delete calls the delete
 * endpoint and then reloads. The "添加" action-bar button opens the same form with only the group
 * id. onBackStackChanged reloads the list, so changes made in the form show up on return.
 */
package com.mivozo.zhny.fragment.ParamSet.Collect;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.mivozo.zhny.bean.CollectDeviceBean;
import com.mivozo.zhny.bean.CollectGroupBean;
import com.mivozo.zhny.utils.GsonUtils;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 采集设备
 */
public class CollectDeviceFragment extends BaseFragment {

    private ListView listView;
    private CommonAdapter<CollectDeviceBean> adapter;
    /**
     * The group whose devices are shown. initData and both click handlers call bean.getID()
     * without a null check, so the fragment must be opened with a "bean" argument.
     */
    private CollectGroupBean bean;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_listview;
    }

    @Override
    public void initView() {
        super.initView();
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CommonAdapter<CollectDeviceBean>(getActivity(), R.layout.adpter_collect_device) {
            @Override
            protected void convert(ViewHolder viewHolder, CollectDeviceBean item, int position) {
                TextView textView1 = (TextView) viewHolder.findViewById(R.id.textView1);
                TextView textView2 = (TextView) viewHolder.findViewById(R.id.textView2);
                TextView textView3 = (TextView) viewHolder.findViewById(R.id.textView3);
                TextView textView4 = (TextView) viewHolder.findViewById(R.id.textView4);
                TextView textView5 = (TextView) viewHolder.findViewById(R.id.textView5);
                TextView textView6 = (TextView) viewHolder.findViewById(R.id.textView6);
                TextView textView7 = (TextView) viewHolder.findViewById(R.id.textView7);
                TextView textView8 = (TextView) viewHolder.findViewById(R.id.textView8);

                textView1.setText("名称: " + item.getName());
                // The group name comes from the fragment's group, not the item, so it is the same
                // on every row.
                textView2.setText("采集设备组: " + bean.getGroupName());
                // The type is stored as a value and shown as its name by looking it up in the
                // collect type list.
                textView3.setText("设备类型: " + CommonMethod.getNameForValue(CommonMethod.getCollectTypeList(), item.getType()));
                textView4.setText("设备地址: " + item.getAddress());
                textView5.setText("起始地址: " + item.getStartAddress());
                textView6.setText("寄存器个数: " + item.getRegisters());
                textView7.setText("采集频率: " + item.getTimespan());
                textView8.setText("创建时间: " + CommonMethod.getFormatDate(item.getCreateTime()));
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The dialog reports the chosen index. Index 0 is "修改" (edit), and any other index
                // is treated as "删除" (delete), so the order of these rows must match
                // onSelectedSingle.
                ListRow row1 = new ListRow();
                row1.setTitle("修改");
                ListRow row2 = new ListRow();
                row2.setTitle("删除");
                List<ListRow> dialgDatas = new ArrayList<>();
                dialgDatas.add(row1);
                dialgDatas.add(row2);
                CommonMethod.showOptionDialog(getContext(), dialgDatas, new CommonSingleDialogListRow.OnSelectedSingleListener() {
                    @Override
                    public void onSelectedSingle(int pos) {
                        if (pos == 0) {
                            CollectDeviceAddFragment fragment = new CollectDeviceAddFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("deviceId", bean.getID());
                            // The device is read from the adapter when the option is picked, using
                            // the long-pressed position captured as final.
                            arguments.putSerializable("bean", adapter.getItem(position));
                            fragment.setArguments(arguments);
                            addFragment(fragment);
                        } else {
                            delete(adapter.getItem(position).getID());
                        }
                    }
                });
                // Returning true consumes the long press, so it does not also count as a normal
                // click.
                return true;
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("bean")) {
            bean = (CollectGroupBean) arguments.getSerializable("bean");
        }
        // Throws NullPointerException if no "bean" argument was given, because bean is
        // dereferenced here unconditionally.
        String deviceId = bean.getID();
        // The group id is appended as the CollectDeviceId query parameter without URL encoding.
        OkHttpUtils.requestGet(getActivity(), Constants.DeviceTableGetAll + "?CollectDeviceId=" + deviceId,
                new OkHttpUtils.ICallback() {
                    @Override
                    public void onSuccess(String response) {
                        Type type = new TypeToken<ArrayList<CollectDeviceBean>>() {
                        }.getType();
                        List<CollectDeviceBean> tempList = GsonUtils.getListFromJSON(response, type);
                        // A null parse result leaves the current list untouched. Otherwise
                        // replaceAll swaps the whole list, so the repeated reloads from back
                        // navigation and delete do not pile up rows.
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
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBgColor(getResources().getColor(R.color.blue_item_bg));
        actionBar.setTitle("采集设备");
        actionBar.setSettingTxt("添加");
        actionBar.setOnSettingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectDeviceAddFragment fragment = new CollectDeviceAddFragment();
                Bundle arguments = new Bundle();
                arguments.putString("deviceId", bean.getID());
                fragment.setArguments(arguments);
                addFragment(fragment);
            }
        });
    }

    @Override
    public void onBackStackChanged(String fromTagBack) {
        super.onBackStackChanged(fromTagBack);
        // Runs initData again when the back stack changes, for example after returning from the
        // add or edit form, so new or changed devices appear.
        initData(null);
    }

    public void delete(String id) {
        OkHttpUtils.requestGet(getActivity(), Constants.DeviceTableDelete + "?ID=" + id, new OkHttpUtils.ICallback() {
            @Override
            public void onSuccess(String response) {
                // Any successful response reloads the list, whatever the body says, so the list
                // shows the server's current state.
                initData(null);
            }

            @Override
            public void onError() {

            }
        });
    }
}
