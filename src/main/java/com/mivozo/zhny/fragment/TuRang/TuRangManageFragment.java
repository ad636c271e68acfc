/*
 * Fetches the current user's device list, finds the first entry of Type "4", and shows the newest
 * record of its History in seven text views. If no such record exists, it shows a toast instead.
 * The request is asynchronous, and OkHttpUtils delivers the success callback on the main thread,
 * so the callback writes straight into the views that initView has bound. Those views must
 * therefore be looked up before the reply is handled. The action bar's setting button starts
 * ChartActivity with the extra "ftype" set to 2.
 */
package com.mivozo.zhny.fragment.TuRang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.common.utils.CommonToastUtils;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.activity.ChartActivity;
import com.mivozo.zhny.bean.SoilMoisture;
import com.mivozo.zhny.utils.GsonUtils;
import com.mivozo.zhny.utils.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the latest soil-moisture record for the current user. The "历史" action opens the chart
 * screen with ftype 2.
 */
public class TuRangManageFragment extends BaseFragment {

    public int getLayoutResId() {
        return R.layout.fragment_turang_manage;
    }

    /**
     * Written only in the success callback of initData, in depth order. textView2 to textView4
     * take the temperatures and textView5 to textView7 the humidities.
     */
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private TextView textView7;

    /**
     * Time, then temperature and humidity at 10, 20 and 30 cm.
     */
    public void initView() {
        super.initView();
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView5 = (TextView) findViewById(R.id.textView5);
        textView6 = (TextView) findViewById(R.id.textView6);
        textView7 = (TextView) findViewById(R.id.textView7);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String userId = CommonMethod.getUserId(getActivity());
        // The reply is expected to be a JSON array of device entries, each with a "Type" and a
        // "History" array. The user ID is appended to the query string as it is.
        OkHttpUtils.requestGet(getActivity(), Constants.DeviceTableSoilMoisture + "?userID=" + userId, new OkHttpUtils.ICallback() {
            @Override
            public void onSuccess(String response) {
                // This stays null when no entry has Type "4", when that entry's History is empty,
                // or when parsing throws, and each of these cases ends in the toast below.
                SoilMoisture soilMoisture = null;
                try {
                    JSONArray allDatas = new JSONArray(response);
                    // take the first (newest) history record of the soil-moisture device (Type 4)
                    for (int i = 0; i < allDatas.length(); i++) {
                        JSONObject data = allDatas.getJSONObject(i);
                        // optString yields "" for a missing or null "Type", so such entries are
                        // skipped instead of throwing.
                        if (!data.optString("Type").equals("4")) continue;
                        // getJSONArray throws JSONException when "History" is absent or not an
                        // array. The catch below then leaves soilMoisture null.
                        JSONArray history = data.getJSONArray("History");
                        if (history.length() > 0) {
                            soilMoisture = GsonUtils.getObjFromJSON(history.getJSONObject(0).toString(), SoilMoisture.class);
                        }
                        // The loop stops at the first Type "4" entry even when its History is
                        // empty, so later Type "4" entries are never consulted.
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (soilMoisture == null) {
                    CommonToastUtils.showInCenterToast(getActivity(), "未找到土壤墒情数据");
                    return;
                }
                // The raw Time string goes through CommonMethod.getFormatDate, while the six
                // readings are shown exactly as the server sent them.
                textView1.setText(CommonMethod.getFormatDate(soilMoisture.getTime()));
                textView2.setText(soilMoisture.getTemperature_10cm());
                textView3.setText(soilMoisture.getTemperature_20cm());
                textView4.setText(soilMoisture.getTemperature_30cm());
                textView5.setText(soilMoisture.getHumidity_10cm());
                textView6.setText(soilMoisture.getHumidity_20cm());
                textView7.setText(soilMoisture.getHumidity_30cm());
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
        actionBar.setTitle("土壤墒情");
        actionBar.setSettingTxt("历史");
        actionBar.setOnSettingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChartActivity.class);
                intent.putExtra("ftype", 2);
                startActivity(intent);
            }
        });
    }
}
