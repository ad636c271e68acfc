/*
 * Top-level settings menu with three text rows. Tapping one opens the server, control-group or
 * collect-group settings screen. The choice depends only on the row index, so the label order in
 * initData must match the branches in onItemClick.
 */
package com.mivozo.zhny.fragment.ParamSet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.adapter.CommonAdapter;
import com.mivozo.common.adapter.ViewHolder;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.zhny.R;
import com.mivozo.zhny.fragment.ParamSet.Collect.CollectGroupFragment;
import com.mivozo.zhny.fragment.ParamSet.Control.ControlGroupFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数设置
 */
public class ParamSetFragment extends BaseFragment {

    private ListView listView;
    private CommonAdapter<String> adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_listview;
    }

    @Override
    public void initView() {
        super.initView();
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CommonAdapter<String>(getActivity(), R.layout.common_list_row) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                TextView title = (TextView) viewHolder.findViewById(R.id.common_tv_title);
                title.setText(item);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the server settings, 1 is control groups and 2 is collect groups.
                // Any other position does nothing.
                if (position == 0) {
                    ServiceSetFragment fragment = new ServiceSetFragment();
                    addFragment(fragment);
                } else if (position == 1) {
                    ControlGroupFragment fragment = new ControlGroupFragment();
                    addFragment(fragment);
                } else if (position == 2) {
                    CollectGroupFragment fragment = new CollectGroupFragment();
                    addFragment(fragment);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        List<String> datas = new ArrayList<>();
        datas.add("服务器设置");
        datas.add("控制设备组设置");
        datas.add("采集设备组设置");
        // The labels are added in the same order that onItemClick expects.
        adapter.addAll(datas);
    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBgColor(getResources().getColor(R.color.blue_item_bg));
        actionBar.setTitle("参数设置");
    }
}
