/*
 * Shows the about screen: the version label reads "V " followed by the app's version name, and the
 * action bar gets the blue background and its title.
 */
package com.mivozo.zhny.fragment.Setting;

import android.widget.TextView;

import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.common.utils.StringUtils;
import com.mivozo.zhny.R;

public class AboutFragment extends BaseFragment {

    public int getLayoutResId() {
        return R.layout.fragment_about;
    }

    public void initView() {
        super.initView();
        TextView version = (TextView) findViewById(R.id.version);
        // For a version name of 1.2 the label reads "V 1.2".
        version.setText("V " + StringUtils.getVersionName(getActivity()));
    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBgColor(getResources().getColor(R.color.blue_item_bg));
        actionBar.setTitle("联系我们");
    }
}
