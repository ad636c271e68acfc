/*
 * Lists the current user's collect device groups in a two-column grid and routes to the pages that
 * act on them. initData fetches the list by user ID and replaces the adapter contents. A tap opens
 * CollectDeviceFragment for the group. A long press offers modify (CollectGroupAddFragment with
 * the bean) or delete, and the action bar's add button opens the same form empty. The list is
 * fetched again after a delete succeeds and whenever the back stack changes, so edits saved on the
 * form show up on return.
 */
package com.mivozo.zhny.fragment.ParamSet.Collect;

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
import com.mivozo.zhny.bean.CollectGroupBean;
import com.mivozo.zhny.utils.GsonUtils;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectGroupFragment extends BaseFragment {

    private GridView gridView;
    private CommonAdapter<CollectGroupBean> adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gridview;
    }

    @Override
    public void initView() {
        super.initView();
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        // Each cell shows only the group name and GPRS number, each after a fixed label prefix.
        adapter = new CommonAdapter<CollectGroupBean>(getActivity(), R.layout.adpter_collect_group) {
            @Override
            protected void convert(ViewHolder viewHolder, CollectGroupBean item, int position) {
                TextView textView1Txt = (TextView) viewHolder.findViewById(R.id.textView1);
                textView1Txt.setText("名称: " + item.getGroupName());
                TextView textView2Txt = (TextView) viewHolder.findViewById(R.id.textView2);
                textView2Txt.setText("GPRS: " + item.getGPRSNumber());
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped group travels as a Serializable under "bean", the key the next page
                // reads.
                bundle.putSerializable("bean", adapter.getItem(position));
                CollectDeviceFragment framgent = new CollectDeviceFragment();
                framgent.setArguments(bundle);
                addFragment(framgent);
            }
        });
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
                                // Index 0 is the first row added, modify; any other index, here
                                // the second row, deletes.
                                if (index == 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bean", adapter.getItem(position));
                                    CollectGroupAddFragment fragment = new CollectGroupAddFragment();
                                    fragment.setArguments(bundle);
                                    addFragment(fragment);
                                } else {
                                    delete(adapter.getItem(position).getID());
                                }
                            }
                        });
                // Returning true consumes the long press, so the tap handler that opens the device
                // page does not also fire.
                return true;
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        String UserID = CommonMethod.getUserId(getActivity());
        OkHttpUtils.requestGet(getActivity(), Constants.
                CollectDeviceGetList + "?UserID=" + UserID, new OkHttpUtils.ICallback() {
            @Override
            public void onSuccess(String content) {
                List<CollectGroupBean> tempList = GsonUtils.getListFromJSON(content, new
                        TypeToken<ArrayList<CollectGroupBean>>() {
                        }.getType());
                // If getListFromJSON returns null, the grid keeps its previous contents rather
                // than being emptied.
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
        commonActionBar.setTitle("采集设备组设置");
        commonActionBar.setSettingTxt("添加");
        commonActionBar.setOnSettingListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollectGroupAddFragment fragment = new CollectGroupAddFragment();
                // Opened with no arguments, so the form starts in add mode.
                addFragment(fragment);
            }
        });
    }

    // Reload the list when coming back from another page
    @Override
    public void onBackStackChanged(String fromTagBack) {
        super.onBackStackChanged(fromTagBack);
        initData(null);
    }

    /**
     * Deletes by appending the ID as a query parameter to a GET request. Any successful reply,
     * whatever its text, triggers a reload, so the grid shows the server's list rather than
     * dropping the cell locally.
     */
    public void delete(String ID) {
        OkHttpUtils.requestGet(getActivity(), Constants.
                CollectDeviceDelete + "?ID=" + ID, new OkHttpUtils.ICallback() {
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
