/*
 * Edits the server address kept in the shared preferences file "service_set", using four boxes for
 * the IP parts and one row for the port. initData splits the current address from
 * CommonMethod.getIp across the boxes and shows the current port. The save button checks the
 * input, stores "ip" as the parts joined with dots and "port" as an int, then returns to the
 * previous screen.
 */
package com.mivozo.zhny.fragment.ParamSet;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.common.listrow.CommonEditListRow;
import com.mivozo.common.utils.CommonToastUtils;
import com.mivozo.common.utils.SharedPrefUtils;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.R;

/**
 * 服务器配置
 */
public class ServiceSetFragment extends BaseFragment {

    private EditText et1;
    private EditText et2;
    private EditText et3;
    private EditText et4;
    private CommonEditListRow listRow1;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_service_set;
    }


    @Override
    public void initView() {
        super.initView();
        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);
        et3 = (EditText) findViewById(R.id.et3);
        et4 = (EditText) findViewById(R.id.et4);
        listRow1 = (CommonEditListRow) findViewById(R.id.listRow1);

        Button save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip1 = et1.getText().toString();
                String ip2 = et2.getText().toString();
                String ip3 = et3.getText().toString();
                String ip4 = et4.getText().toString();
                // Each of the four address parts only has to be non-empty; their contents are not
                // checked further here.
                if (TextUtils.isEmpty(ip1) || TextUtils.isEmpty(ip2) || TextUtils.isEmpty(ip3) || TextUtils.isEmpty(ip4)) {
                    CommonToastUtils.showToast(getActivity(), "IP地址不正确");
                    return;
                }

                // For example, "8080" passes both checks below. "70000" matches the five-digit
                // pattern but fails the 65535 bound, and "123456" fails the pattern.
                String port = listRow1.getEditValue();
                if (TextUtils.isEmpty(port)) {
                    CommonToastUtils.showToast(getActivity(), "端口不能为空");
                    return;
                }
                // The number input type keeps out letters but not length: a port is 0 to 65535.
                if (!port.matches("\\d{1,5}") || Integer.parseInt(port) > 65535) {
                    CommonToastUtils.showToast(getActivity(), "端口不正确");
                    return;
                }

                SharedPrefUtils spUtils = new SharedPrefUtils(getContext(), "service_set");
                String ips = ip1 + "." + ip2 + "." + ip3 + "." + ip4;
                spUtils.put("ip", ips);
                // parseInt cannot throw here because the pattern above allows only one to five
                // digits, at most 99999.
                spUtils.putInt("port", Integer.parseInt(port));

                CommonToastUtils.showToast(getActivity(), "服务器设置已保存");

                backStackFragment();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The port row accepts numeric input.
        listRow1.setInputType(InputType.TYPE_CLASS_NUMBER);

        String ips = CommonMethod.getIp(getActivity());
        // The dot is escaped because split takes a regular expression, where "." alone matches any
        // character. The address must have at least four parts, or the indexing below throws
        // ArrayIndexOutOfBoundsException.
        String[] split = ips.split("\\.");
        et1.setText(split[0]);
        et2.setText(split[1]);
        et3.setText(split[2]);
        et4.setText(split[3]);
        int port = CommonMethod.getPort(getActivity());
        // Shows the stored int port as text, for example 8080 becomes "8080".
        listRow1.setEditText(port + "");
    }
}
