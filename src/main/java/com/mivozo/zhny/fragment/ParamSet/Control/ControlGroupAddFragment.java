/*
 * Shows a form for a control device group with name, GPRS number, coordinator ID and a group type
 * spinner, and posts it as a new group or as a change to an existing one. initData fills the
 * spinner choices. When the arguments carry a ControlGroupBean under "bean", it also stores the
 * bean and loads its values into the rows. That stored bean then selects the modify title and the
 * update request in save(). The save button validates all four rows first, and the page closes
 * only when the server replies true.
 */
package com.mivozo.zhny.fragment.ParamSet.Control;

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
import com.mivozo.zhny.bean.ControlGroupBean;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ControlGroupAddFragment extends BaseFragment {
    private CommonEditListRow listRow1;
    private CommonEditListRow listRow2;
    private CommonEditListRow listRow3;
    private CommonSpinnerListRow listRow4;
    private Button save;
    /**
     * Null in add mode; set in initData when editing, supplying the ID the update request targets.
     */
    private ControlGroupBean bean;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_control_add;
    }

    @Override
    public void initView() {
        super.initView();
        listRow1 = (CommonEditListRow) findViewById(R.id.listRow1);
        listRow2 = (CommonEditListRow) findViewById(R.id.listRow2);
        listRow3 = (CommonEditListRow) findViewById(R.id.listRow3);
        listRow4 = (CommonSpinnerListRow) findViewById(R.id.listRow4);
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(listRow1.getEditValue())) {
                    CommonToastUtils.showToast(getActivity(), "名称不能为空");
                    return;
                }
                // The GPRS number needs at least 8 characters: "1234567" is rejected with the same
                // toast as an empty value, and "12345678" passes. Only length is checked, not
                // content.
                if (TextUtils.isEmpty(listRow2.getEditValue()) || listRow2.getEditValue().length() < 8) {
                    CommonToastUtils.showToast(getActivity(), "GPRS不能为空且不小于8位");
                    return;
                }
                if (TextUtils.isEmpty(listRow3.getEditValue())) {
                    CommonToastUtils.showToast(getActivity(), "协调器ID不能为空");
                    return;
                }
                // The spinner is checked last, so earlier empty rows are reported first.
                if (TextUtils.isEmpty(listRow4.getCurentValue())) {
                    CommonToastUtils.showToast(getActivity(), "组类型不能为空");
                    return;
                }
                save();
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // The type choices are set before the edit branch, so the position computed below indexes
        // this same list.
        listRow4.setTypeItems(CommonMethod.getControlTypeList());
        Bundle arg = getArguments();
        if (arg != null && arg.containsKey("bean")) {
            bean = (ControlGroupBean) arg.getSerializable("bean");
            listRow1.setEditText(bean.getGroupName());
            listRow2.setEditText(bean.getGPRSNumber());
            listRow3.setEditText(bean.getCoorNumber());
            // The bean's stored group type is turned into its position in the control type list,
            // so the spinner selects the saved type.
            listRow4.setCurentItem(CommonMethod.getItemPositionForValue(CommonMethod.getControlTypeList(), bean.getGroupType()));
        }
    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar commonActionBar = getCommonActionBar();
        commonActionBar.setBgColor(getResources().getColor(R.color.blue_item_bg));
        // The modify title appears only if initData set bean before this runs.
        if (bean != null) {
            commonActionBar.setTitle("控制设备组修改");
        } else {
            commonActionBar.setTitle("控制设备组添加");
        }
    }

    public void save() {
        if (bean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("ID", bean.getID());
            params.put("GroupName", listRow1.getEditValue());
            params.put("GPRSNumber", listRow2.getEditValue());
            params.put("CoorNumber", listRow3.getEditValue());
            params.put("UserID", CommonMethod.getUserId(getActivity()));
            // Unlike the collect group form, the group type comes from the spinner's current
            // value, and no creation time is sent.
            params.put("GroupType", listRow4.getCurentValue());
            OkHttpUtils.requestPost(getActivity(), Constants.
                    ControlDeviceUpdate, params, new OkHttpUtils.ICallback() {
                @Override
                public void onSuccess(String content) {
                    // Only a reply equal to true, ignoring case, closes the page; anything else
                    // keeps the entered values on screen with the failure toast.
                    if ("true".equalsIgnoreCase(content)) {
                        CommonToastUtils.showToast(getActivity(), "控制设备组修改成功");
                        backStackFragment();
                    } else {
                        CommonToastUtils.showToast(getActivity(), "控制设备组修改失败");
                    }
                }

                @Override
                public void onError() {
                }
            });
        } else {
            // Add request: the same fields as the update, minus the ID.
            Map<String, String> params = new HashMap<>();
            params.put("GroupName", listRow1.getEditValue());
            params.put("GPRSNumber", listRow2.getEditValue());
            params.put("CoorNumber", listRow3.getEditValue());
            params.put("UserID", CommonMethod.getUserId(getActivity()));
            params.put("GroupType", listRow4.getCurentValue());
            OkHttpUtils.requestPost(getActivity(), Constants.
                    ControlDeviceAdd, params, new OkHttpUtils.ICallback() {
                @Override
                public void onSuccess(String content) {
                    if ("true".equalsIgnoreCase(content)) {
                        CommonToastUtils.showToast(getActivity(), "控制设备组添加成功");
                        backStackFragment();
                    } else {
                        CommonToastUtils.showToast(getActivity(), "控制设备组添加失败");
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }
}
