/*
 * Shows the latest reading of the user's weather station. initData requests the user's device list
 * and picks the first entry whose Type is "5". It takes the first element of that entry's History
 * array, converts it into a WeatherStation and writes nine of its values into the labels bound in
 * initView. An empty list, an empty history, a null conversion result or malformed JSON each end
 * with the same centred "not found" toast. The action bar's history button opens ChartActivity
 * with the int extra ftype set to 3.
 */
package com.mivozo.zhny.fragment.QiXiang;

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
import com.mivozo.zhny.bean.WeatherStation;
import com.mivozo.zhny.utils.GsonUtils;
import com.mivozo.zhny.utils.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiXiangManageFragment extends BaseFragment {

    public int getLayoutResId() {
        return R.layout.fragment_qixiang_manage;
    }

    /**
     * Nine labels filled in this order: device ID, formatted time, carbon, wind direction, wind
     * speed, rainfall, evaporation, air temperature and air humidity.
     */
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private TextView textView7;
    private TextView textView8;
    private TextView textView9;

    public void initView() {
        super.initView();
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView5 = (TextView) findViewById(R.id.textView5);
        textView6 = (TextView) findViewById(R.id.textView6);
        textView7 = (TextView) findViewById(R.id.textView7);
        textView8 = (TextView) findViewById(R.id.textView8);
        textView9 = (TextView) findViewById(R.id.textView9);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String userId = CommonMethod.getUserId(getActivity());
        // The user ID is added to the URL as the userID query parameter, and the callback receives
        // the raw response body as a string.
        OkHttpUtils.requestGet(getActivity(), Constants.DeviceTableWeatherStation + "?userID=" + userId, new OkHttpUtils.ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONArray allDatas;
                try {
                    allDatas = new JSONArray(response);
                    // An empty array such as "[]" stops here before any device entry is examined.
                    if (allDatas == null || allDatas.length() == 0) {
                        CommonToastUtils.showInCenterToast(getActivity(), "未找到气象监测数据");
                        return;
                    }
                    // take the first history record of the weather station device (Type 5)
                    for (int i = 0; i < allDatas.length(); i++) {
                        JSONObject data = allDatas.getJSONObject(i);
                        // optString does not throw when Type is absent, so such entries are
                        // skipped like any other non-5 type instead of ending in the catch.
                        if (!data.optString("Type").equals("5")) continue;
                        // getJSONArray throws JSONException when History is missing or not an
                        // array. The catch below then shows the same "not found" toast.
                        JSONArray history = data.getJSONArray("History");
                        if (history == null || history.length() <= 0) {
                            CommonToastUtils.showInCenterToast(getActivity(), "未找到气象监测数据");
                            return;
                        }
                        JSONObject record = history.getJSONObject(0);
                        // Writes the field, so the null check and the setText calls below read the
                        // same instance.
                        weatherStation = GsonUtils.getObjFromJSON(record.toString(), WeatherStation.class);
                        // Only the first matching device is used; any later Type 5 entries are
                        // never read.
                        break;
                    }
                    // A null field here means nothing was converted, so no label is touched.
                    if (weatherStation == null) {
                        CommonToastUtils.showInCenterToast(getActivity(), "未找到气象监测数据");
                        return;
                    }
                    textView1.setText(weatherStation.getDeviceTableID());
                    // The time goes through CommonMethod.getFormatDate rather than being shown as
                    // received.
                    textView2.setText(CommonMethod.getFormatDate(weatherStation.getTime()));
                    textView3.setText(weatherStation.getCarbon());
                    textView4.setText(weatherStation.getWindDirection());
                    textView5.setText(weatherStation.getWindSpeed());
                    textView6.setText(weatherStation.getRainfall());
                    textView7.setText(weatherStation.getEvaporation());
                    textView8.setText(weatherStation.getAtmosphericTemperature());
                    textView9.setText(weatherStation.getAtmosphericHumidity());

                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonToastUtils.showInCenterToast(getActivity(), "未找到气象监测数据");
                }
            }

            // A failed request leaves the labels as the layout set them and shows no message.
            @Override
            public void onError() {

            }
        });
    }

    /**
     * Holds the record from the response; it is declared after initData but only written inside
     * that method's callback.
     */
    private WeatherStation weatherStation;

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBgColor(getResources().getColor(R.color.blue_item_bg));
        actionBar.setTitle("气象监测");
        actionBar.setSettingTxt("历史");
        actionBar.setOnSettingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChartActivity.class);
                intent.putExtra("ftype", 3);
                startActivity(intent);
            }
        });
    }
}
