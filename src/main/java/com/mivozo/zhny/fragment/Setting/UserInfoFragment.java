/*
 * Displays the signed-in user's stored profile without any network request. initData reads the
 * JSON saved under key "User" in the "Login" preferences and converts it into a UserBean. It puts
 * the name, region, email and phone into the right-hand text of the four rows bound in initView,
 * so initView must run first.
 */
package com.mivozo.zhny.fragment.Setting;

import android.os.Bundle;

import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.common.listrow.CommonTextListRow;
import com.mivozo.common.utils.SharedPrefUtils;
import com.mivozo.zhny.R;
import com.mivozo.zhny.bean.UserBean;
import com.mivozo.zhny.utils.GsonUtils;

public class UserInfoFragment extends BaseFragment {

    public int getLayoutResId() {
        return R.layout.fragment_user_info;
    }

    private CommonTextListRow widget1;
    private CommonTextListRow widget2;
    private CommonTextListRow widget3;
    private CommonTextListRow widget4;

    public void initView() {
        super.initView();
        widget1 = (CommonTextListRow) findViewById(R.id.widget1);
        widget2 = (CommonTextListRow) findViewById(R.id.widget2);
        widget3 = (CommonTextListRow) findViewById(R.id.widget3);
        widget4 = (CommonTextListRow) findViewById(R.id.widget4);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        SharedPrefUtils sp = new SharedPrefUtils(getActivity(), "Login");
        // With no user saved, the default "{}" is parsed instead, which is a JSON object with no
        // fields.
        String userStr = sp.get("User", "{}");
        UserBean userBean = GsonUtils.getObjFromJSON(userStr, UserBean.class);
        widget1.setRightText(userBean.getUserName());
        widget2.setRightText(userBean.getRegion());
        widget3.setRightText(userBean.getEmail());
        widget4.setRightText(userBean.getPhone());
    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBgColor(getResources().getColor(R.color.blue_item_bg));
        actionBar.setTitle("用户信息");
    }
}
