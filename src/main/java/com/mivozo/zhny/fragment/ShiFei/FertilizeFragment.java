/*
 * Records a fertilizing entry for one of the user's plots. initView binds the inputs and the save
 * handler. initData fills the date and time rows with current values, sets the six amount fields
 * to take decimal numbers and loads the user's plots into the spinner from the server. Save checks
 * the plot, the count and the six amounts in that order, stops at the first empty one with its own
 * toast, and posts all values with the user ID to FertilizeAdd. Tapping the time row opens a
 * 24-hour picker, and the action bar's report button opens FertilizeActivity.
 */
package com.mivozo.zhny.fragment.ShiFei;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.google.gson.reflect.TypeToken;
import com.mivozo.common.Type;
import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.common.listrow.CommonDateListRow;
import com.mivozo.common.listrow.CommonEditListRow;
import com.mivozo.common.listrow.CommonSpinnerListRow;
import com.mivozo.common.listrow.CommonTextListRow;
import com.mivozo.common.utils.CommonToastUtils;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.activity.FertilizeActivity;
import com.mivozo.zhny.bean.GuanGaiBean;
import com.mivozo.zhny.utils.GsonUtils;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class FertilizeFragment extends BaseFragment {

    public int getLayoutResId() {
        return R.layout.fragment_fertilize;
    }

    private CommonDateListRow dateListRow;
    private CommonTextListRow timeListRow;
    private CommonSpinnerListRow landListRow;

    /**
     * Count of fertilizing times, read as a plain EditText rather than through a list row like the
     * amounts.
     */
    private EditText cntView;

    /**
     * Amount fields in order: urea, zinc nitrate, magnesium nitrate, potassium nitrate, calcium
     * nitrate and other; their values are sent as manure1 to manure6.
     */
    private CommonEditListRow widget1;
    private CommonEditListRow widget2;
    private CommonEditListRow widget3;
    private CommonEditListRow widget4;
    private CommonEditListRow widget5;
    private CommonEditListRow widget6;

    private Button save;

    public void initView() {
        super.initView();
        dateListRow = (CommonDateListRow) findViewById(R.id.date);
        timeListRow = (CommonTextListRow) findViewById(R.id.time);
        landListRow = (CommonSpinnerListRow) findViewById(R.id.land);
        cntView = (EditText) findViewById(R.id.cnt);
        widget1 = (CommonEditListRow) findViewById(R.id.widget1);
        widget2 = (CommonEditListRow) findViewById(R.id.widget2);
        widget3 = (CommonEditListRow) findViewById(R.id.widget3);
        widget4 = (CommonEditListRow) findViewById(R.id.widget4);
        widget5 = (CommonEditListRow) findViewById(R.id.widget5);
        widget6 = (CommonEditListRow) findViewById(R.id.widget6);
        save = (Button) findViewById(R.id.save);

        // The handler reads every row at the moment of the tap, so the date, time and plot it
        // sends are whatever the rows show then.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plot is checked first; without a plot name no other field is read.
                String landName = landListRow.getCurentName();
                if (TextUtils.isEmpty(landName)) {
                    CommonToastUtils.showInCenterToast(getActivity(), "条田不能为空");
                    return;
                }
                // Only emptiness is checked here and for each amount; the text is sent exactly as
                // typed.
                String cnt = cntView.getText().toString();
                if (TextUtils.isEmpty(cnt)) {
                    CommonToastUtils.showInCenterToast(getActivity(), "次数不能为空");
                    return;
                }
                String manure1 = widget1.getEditValue();
                if (TextUtils.isEmpty(manure1)) {
                    CommonToastUtils.showInCenterToast(getActivity(), "尿素不能为空");
                    return;
                }
                String manure2 = widget2.getEditValue();
                if (TextUtils.isEmpty(manure2)) {
                    CommonToastUtils.showInCenterToast(getActivity(), "硝酸锌不能为空");
                    return;
                }
                String manure3 = widget3.getEditValue();
                if (TextUtils.isEmpty(manure3)) {
                    CommonToastUtils.showInCenterToast(getActivity(), "硝酸镁不能为空");
                    return;
                }
                String manure4 = widget4.getEditValue();
                if (TextUtils.isEmpty(manure4)) {
                    CommonToastUtils.showInCenterToast(getActivity(), "硝酸钾不能为空");
                    return;
                }
                String manure5 = widget5.getEditValue();
                if (TextUtils.isEmpty(manure5)) {
                    CommonToastUtils.showInCenterToast(getActivity(), "硝酸钙不能为空");
                    return;
                }
                String manure6 = widget6.getEditValue();
                if (TextUtils.isEmpty(manure6)) {
                    CommonToastUtils.showInCenterToast(getActivity(), "其他不能为空");
                    return;
                }
                // All values, including the user ID, are sent as strings under the keys below.
                HashMap<String, String> params = new HashMap<>();
                params.put("UserID", CommonMethod.getUserId(getActivity()));
                params.put("LandName", landName);
                // Joins the two row texts with a space and appends seconds, so a time text of
                // 14:30 becomes "<date text> 14:30:00".
                params.put("Time", dateListRow.getRightText() + " " + timeListRow.getRightText() + ":00");
                params.put("fertilizeCount", cnt);
                params.put("manure1", manure1);
                params.put("manure2", manure2);
                params.put("manure3", manure3);
                params.put("manure4", manure4);
                params.put("manure5", manure5);
                params.put("manure6", manure6);

                OkHttpUtils.requestPost(getActivity(), Constants.FertilizeAdd, params, new OkHttpUtils.ICallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Inputs are cleared only after the server accepts the record (body
                        // "true"). Date, time and plot are kept so several entries can be added in
                        // a row. When refused nothing is cleared; on a network error no message is
                        // shown.
                        if (!"true".equalsIgnoreCase(response)) {
                            CommonToastUtils.showInCenterToast(getActivity(), "施肥添加失败");
                            return;
                        }
                        cntView.setText("");
                        widget1.setEditText("");
                        widget2.setEditText("");
                        widget3.setEditText("");
                        widget4.setEditText("");
                        widget5.setEditText("");
                        widget6.setEditText("");
                        CommonToastUtils.showInCenterToast(getActivity(), "施肥添加成功");
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The date row starts with CommonMethod.formatDate(0) and the time row with formatTime();
        // the save handler later joins these texts into the Time value.
        dateListRow.setRightText(CommonMethod.formatDate(0));
        // The arrow image is added on the right of the time row, which opens the picker when
        // tapped.
        ImageView rightView = new ImageView(getContext());
        rightView.setImageResource(R.drawable.spinner_orange_down);
        timeListRow.setRightView(rightView);
        timeListRow.setRightText(CommonMethod.formatTime());
        timeListRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog();
            }
        });
        // The keyboard accepts decimal numbers for the amounts.
        widget1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        widget2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        widget3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        widget4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        widget5.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        widget6.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Loads the user's plots, passing the user ID as the UserId query parameter, so the
        // spinner has names to offer.
        OkHttpUtils.requestGet(getActivity(), Constants.LandGetAllByUserID + "?UserId=" + CommonMethod.getUserId(getContext()), new OkHttpUtils.ICallback() {
            @Override
            public void onSuccess(String response) {
                // Each returned record becomes a Type holding its name and ID, kept in the order
                // the server sent them.
                List<GuanGaiBean> list = GsonUtils.getListFromJSON(response, new TypeToken<ArrayList<GuanGaiBean>>() {}.getType());
                List<Type> mItems = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (GuanGaiBean bean : list) {
                        Type item = new Type(bean.getName(), bean.getID());
                        mItems.add(item);
                    }
                    landListRow.setTypeItems(mItems);
                    // Preselects the first plot once the list arrives, so saving can proceed
                    // without the user opening the spinner.
                    landListRow.setCurentItem(0);
                } else {
                    // With no plots the spinner gets no items and the user is told to add plot
                    // data first.
                    CommonToastUtils.showInCenterToast(getActivity(), "您还未添加条田数据，请先添加条田数据!");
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
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBgColor(getResources().getColor(R.color.blue_item_bg));
        actionBar.setTitle("施肥管理");
        actionBar.setSettingTxt("报表展示");
        // Opens the report screen; the current form contents stay as they are.
        actionBar.setOnSettingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FertilizeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens a 24-hour picker that starts at the current hour and minute. The chosen value only
     * replaces the time row's text, which the save handler reads later.
     */
    public void showTimeDialog() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        TimePickerDialog timeDialog = new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                timeListRow.setRightText(hourOfDay + ":" + minute);
            }
        }, hour, minute, true);
        timeDialog.show();
    }
}
