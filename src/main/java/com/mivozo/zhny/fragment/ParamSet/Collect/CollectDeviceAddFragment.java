/*
 * Shows a form that creates one collect device or edits an existing one, and posts it to the
 * server. initData reads the arguments: a "bean" argument fills the four rows and puts the form
 * into edit mode, and "deviceId" names the device group that owns the entry. The save button
 * checks all four rows, then save() posts either to the update endpoint or to the add endpoint. It
 * returns to the previous screen only when the server answers "true". setActionBar picks its title
 * from bean, which only initData sets.
 */
package com.mivozo.zhny.fragment.ParamSet.Collect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.common.listrow.CommonEditListRow;
import com.mivozo.common.listrow.CommonSpinnerListRow;
import com.mivozo.common.utils.CommonToastUtils;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.bean.CollectDeviceBean;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 采集设备添加
 */
public class CollectDeviceAddFragment extends BaseFragment {

    private CommonEditListRow listRow1;
    private Button save;
    private CommonSpinnerListRow listRow2;
    private CommonEditListRow listRow3;
    private CommonSpinnerListRow listRow4;
    /**
     * Non-null only when the fragment was opened with a "bean" argument. Its presence selects edit
     * mode in both setActionBar and save(), and its ID identifies the record to update.
     */
    private CollectDeviceBean bean;
    /**
     * Id of the owning group, taken from the "deviceId" argument and sent as CollectDeviceID. It
     * stays null if the argument is absent, and that null is then put into the request map.
     */
    private String deviceId;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_collect_device_add;
    }

    @Override
    public void initView() {
        super.initView();
        listRow1 = (CommonEditListRow) findViewById(R.id.listRow1);
        listRow2 = (CommonSpinnerListRow) findViewById(R.id.listRow2);
        listRow3 = (CommonEditListRow) findViewById(R.id.listRow3);
        listRow4 = (CommonSpinnerListRow) findViewById(R.id.listRow4);

        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rows are checked in order: name, type, address, frequency. The first empty
                // one shows its own toast and ends the click, so one click shows at most one
                // message and never reaches save().
                if (TextUtils.isEmpty(listRow1.getEditValue())) {
                    CommonToastUtils.showToast(getActivity(), "名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(listRow2.getCurentValue())) {
                    CommonToastUtils.showToast(getActivity(), "设备类型不能为空");
                    return;
                }
                if (TextUtils.isEmpty(listRow3.getEditValue())) {
                    CommonToastUtils.showToast(getActivity(), "设备地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(listRow4.getCurentValue())) {
                    CommonToastUtils.showToast(getActivity(), "采集频率不能为空");
                    return;
                }

                save();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle arguments = getArguments();
        // Both spinners get their item lists before any position is chosen, and the positions
        // below are computed against these same lists.
        listRow2.setTypeItems(CommonMethod.getCollectTypeList());
        listRow4.setTypeItems(CommonMethod.getTimespan());
        if (arguments != null && arguments.containsKey("bean")) {
            bean = (CollectDeviceBean) arguments.getSerializable("bean");
            listRow1.setEditText(bean.getName());
            // Maps the stored type value back to its index in the type list, so the spinner shows
            // the saved choice. Frequency is handled the same way two lines down.
            listRow2.setCurentItem(CommonMethod.getItemPositionForValue(
                    CommonMethod.getCollectTypeList(),
                    bean.getType()));
            listRow3.setEditText(bean.getAddress());
            listRow4.setCurentItem(CommonMethod.getItemPositionForValue(
                    CommonMethod.getTimespan(),
                    bean.getTimespan()));
        } else {
            // For a new device, both spinners start on their first entry.
            listRow2.setCurentItem(0);
            listRow4.setCurentItem(0);
        }
        // Read separately from the bean check, so add mode and edit mode both get the group id.
        if (arguments != null && arguments.containsKey("deviceId")) {
            deviceId = arguments.getString("deviceId");
        }
    }


    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBgColor(getResources().getColor(R.color.blue_item_bg));
        // The title follows the mode: a bean means editing, no bean means adding.
        if (bean != null) {
            actionBar.setTitle("采集设备修改");
        } else {
            actionBar.setTitle("采集设备添加");
        }
    }

    public void save() {
        // The edit request carries the record's own ID plus the same fields as an add.
        // StartAddress, Registers and Phone are always sent as empty strings.
        if (bean != null) {//修改采集设备
            Map<String, String> params = new HashMap<>();
            params.put("ID", bean.getID());
            params.put("CollectDeviceID", deviceId);
            params.put("Name", listRow1.getEditValue());
            params.put("Type", listRow2.getCurentValue());
            params.put("Address", listRow3.getEditValue());
            params.put("Timespan", listRow4.getCurentValue());
            params.put("StartAddress", "");
            params.put("Registers", "");
            params.put("Phone", "");
            OkHttpUtils.requestPost(getActivity(), Constants.DeviceTableUpdate, params, new OkHttpUtils.ICallback() {
                @Override
                public void onSuccess(String response) {
                    // The server reports success with the body "true", compared ignoring case. Any
                    // other body shows a failure toast and keeps the form open so the user can
                    // retry.
                    if ("true".equalsIgnoreCase(response)) {
                        CommonToastUtils.showToast(getActivity(), "采集设备修改成功");
                        backStackFragment();
                    } else {
                        CommonToastUtils.showToast(getActivity(), "采集设备修改失败");
                    }
                }

                // Network errors show nothing and leave the form as it is.
                @Override
                public void onError() {

                }
            });
        } else {//添加采集设备
            // The add request has the same fields as the edit branch but no ID, since the server
            // assigns one.
            Map<String, String> params = new HashMap<>();
            params.put("CollectDeviceID", deviceId);
            params.put("Name", listRow1.getEditValue());
            params.put("Type", listRow2.getCurentValue());
            params.put("Address", listRow3.getEditValue());
            params.put("Timespan", listRow4.getCurentValue());
            params.put("StartAddress", "");
            params.put("Registers", "");
            params.put("Phone", "");
            OkHttpUtils.requestPost(getActivity(), Constants.DeviceTableAdd, params, new OkHttpUtils.ICallback() {
                @Override
                public void onSuccess(String response) {
                    if ("true".equalsIgnoreCase(response)) {
                        CommonToastUtils.showToast(getActivity(), "采集设备添加成功");
                        backStackFragment();
                    } else {
                        CommonToastUtils.showToast(getActivity(), "采集设备添加失败");
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
    }
}
