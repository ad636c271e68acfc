/*
 * Shows fertilizing records for a date range in one list fragment. It requests the
 * FertilizeGetFertilize endpoint as soon as the screen is created and again after every valid date
 * change, then passes the raw response to the list under type "6". The two date texts hold the
 * range, and picking a date that leaves the end before the start only shows a toast.
 */
package com.mivozo.zhny.activity;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.mivozo.common.utils.CommonToastUtils;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.fragment.NengXiao.ReportListFragment;
import com.mivozo.zhny.utils.OkHttpUtils;
import com.mivozo.zhny.utils.OkHttpUtils.ICallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FertilizeActivity extends FragmentActivity {
	/**
	 * Replaced in initView by the restored instance after a recreate, so the response always goes
	 * to the fragment actually shown.
	 */
	private ReportListFragment listFragment = new ReportListFragment();
	private TextView startView, endView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fertilize);
		initView();
		// The request is sent right after initView, which has already filled the date texts it
		// reads.
		initData();
	}

	public void initView() {
		startView = (TextView) findViewById(R.id.startTime);
		endView = (TextView) findViewById(R.id.endTime);

		String startTime = CommonMethod.formatDate(-3);
		String endTime = CommonMethod.formatDate(0);

		startView.setText(startTime);
		endView.setText(endTime);
		startView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog(startView);
			}
		});
		endView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog(endView);

			}
		});

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// after a recreate the list restored with the saved state is the one shown and filled
		if (manager.findFragmentById(R.id.middle_layout) != null)
			listFragment = (ReportListFragment) manager.findFragmentById(R.id.middle_layout);
		else
			ft.add(R.id.middle_layout, listFragment);
		ft.commit();

		View leftImage = this.findViewById(R.id.leftImage);
		leftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initData() {
		String startTime = startView.getText().toString();
		String endTime = endView.getText().toString();

		String userId = CommonMethod.getUserId(this);
		// The whole start and end days are covered by padding them with the first and last second
		// of the day.
		String newStartTime = startTime + " 00:00:00";
		String newEndTime = endTime + " 23:59:59";
		String url = Constants.FertilizeGetFertilize + "?userID=" + userId
				+ "&StartTime=" + newStartTime + "&EndTime=" + newEndTime;
		Log.e("FertilizeActivity", url);
		OkHttpUtils.requestGet(this, url, new ICallback() {
			@Override
			public void onSuccess(String response) {
				// The raw response goes straight to the list under type "6", without filtering by
				// Type. A network error only shows a toast.
				listFragment.setDatas("6", response);
			}

			@Override
			public void onError() {
				CommonToastUtils.showInCenterToast(FertilizeActivity.this, "网络异常");
			}
		});
	}

	/**
	 * The picker opens on the text's date when it parses as yyyy-MM-dd, and on today otherwise.
	 */
	public void showDateDialog(final TextView date) {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date myDate = formater.parse(date.getText().toString());
			now.setTime(myDate);
		} catch (ParseException e) {
		}

		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picker's month counts from 0, hence the +1.
						String fDate = formatDate(year, monthOfYear + 1,
								dayOfMonth);
						date.setText(fDate);
						String startTime = startView.getText().toString();
						String endTime = endView.getText().toString();
						// Zero-padded yyyy-MM-dd strings compare in date order, so an equal or
						// later end date reloads. Otherwise the new text stays shown and no
						// request is made.
						if (endTime.compareTo(startTime) >= 0) {
							initData();
						} else {
							CommonToastUtils.showInCenterToast(
									FertilizeActivity.this, "开始日期大于结束日期");
						}
					}
				}, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.setTitle(getString(R.string.common_date));
		datePickerDialog.show();
	}

	/**
	 * Month and day are padded to two digits, e.g. (Y, 3, 9) gives "Y-03-09".
	 */
	public String formatDate(int year, int month, int day) {
		StringBuffer buf = new StringBuffer();
		buf.append(year).append("-");
		if (month < 10)
			buf.append("0" + month);
		else
			buf.append(month);
		buf.append("-");
		if (day < 10)
			buf.append("0" + day);
		else
			buf.append(day);
		return buf.toString();
	}
}
