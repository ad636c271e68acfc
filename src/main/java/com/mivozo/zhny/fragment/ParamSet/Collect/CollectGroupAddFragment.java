/*
 * Shows a form for a collect device group with a name row and a GPRS row, and posts it to the
 * server as a new group or as a change to an existing one. When the arguments carry a
 * CollectGroupBean under "bean", initData stores it and fills the rows. That stored bean then
 * switches both the action bar title and save() into edit mode. The page closes only when the
 * server answers true.
 */
package com.mivozo.zhny.fragment.ParamSet.Collect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.common.listrow.CommonEditListRow;
import com.mivozo.common.utils.CommonToastUtils;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.bean.CollectGroupBean;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class CollectGroupAddFragment extends BaseFragment {

    private CommonEditListRow listRow1;
    private CommonEditListRow listRow2;
    private Button save;
    /**
     * Null in add mode; set by initData when editing, and its ID is what the update request
     * targets.
     */
    private CollectGroupBean bean;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_collect_add;
    }

    @Override
    public void initView() {
        super.initView();
        listRow1 = (CommonEditListRow) findViewById(R.id.listRow1);
        listRow2 = (CommonEditListRow) findViewById(R.id.listRow2);
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first empty row, so only one toast shows; a blank name is
                // reported even when the GPRS row is also blank.
                if (TextUtils.isEmpty(listRow1.getEditValue())) {
                    CommonToastUtils.showToast(getActivity(), "名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(listRow2.getEditValue())) {
                    CommonToastUtils.showToast(getActivity(), "GPRS不能为空");
                    return;
                }
                save();
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        Bundle arg = getArguments();
        // Without arguments or without the "bean" key, the rows stay empty and bean stays null,
        // which leaves the page in add mode.
        if (arg != null && arg.containsKey("bean")) {
            bean = (CollectGroupBean) arg.getSerializable("bean");
            listRow1.setEditText(bean.getGroupName());
            listRow2.setEditText(bean.getGPRSNumber());
        }
    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar commonActionBar = getCommonActionBar();
        commonActionBar.setBgColor(getResources().getColor(R.color.blue_item_bg));
        // The title reads the modify text only if initData has already set bean by the time this
        // runs.
        if (bean != null) {
            commonActionBar.setTitle("采集设备组修改");
        } else {
            commonActionBar.setTitle("采集设备组添加");
        }
    }

    public void save() {
        if (bean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("ID", bean.getID());
            params.put("GroupName", listRow1.getEditValue());
            params.put("GPRSNumber", listRow2.getEditValue());
            // An update keeps the group's own creation time; only a list without one sends now.
            params.put("CreateTime", bean.getCreateTime() != null ? bean.getCreateTime() : CommonMethod.getCurrentDate());
            params.put("UserID", CommonMethod.getUserId(getActivity()));
            // Group type is fixed at 1 for every collect group, in both the update and the add
            // request.
            params.put("GroupType", "1");
            OkHttpUtils.requestPost(getActivity(), Constants.
                    CollectDeviceUpdate, params, new OkHttpUtils.ICallback() {
                @Override
                public void onSuccess(String content) {
                    // The reply is compared as text, ignoring case: "TRUE" closes the page, while
                    // "false" or an empty body keeps the form open with the failure toast.
                    if ("true".equalsIgnoreCase(content)) {
                        CommonToastUtils.showToast(getActivity(), "采集设备组修改成功");
                        backStackFragment();
                    } else {
                        CommonToastUtils.showToast(getActivity(), "采集设备组修改失败");
                    }
                }

                @Override
                public void onError() {
                }
            });
        } else {
            // Add request: no ID is sent, and the creation time is always the current date.
            Map<String, String> params = new HashMap<>();
            params.put("GroupName", listRow1.getEditValue());
            params.put("GPRSNumber", listRow2.getEditValue());
            params.put("CreateTime", CommonMethod.getCurrentDate());
            params.put("UserID", CommonMethod.getUserId(getActivity()));
            params.put("GroupType", "1");
            OkHttpUtils.requestPost(getActivity(), Constants.
                    CollectDeviceAdd, params, new OkHttpUtils.ICallback() {
                @Override
                public void onSuccess(String content) {
                    if ("true".equalsIgnoreCase(content)) {
                        CommonToastUtils.showToast(getActivity(), "采集设备组添加成功");
                        backStackFragment();
                    } else {
                        CommonToastUtils.showToast(getActivity(), "采集设备组添加失败");
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }
}
