/*
 * Loads report data for a date range from one of four endpoints chosen by the "ftype" intent
 * extra, keeps the items whose Type matches that ftype, and shows one button per item in a
 * horizontal bar. Clicking a button sends that item's History array to the chart fragment or the
 * list fragment, whichever the radio group selects. currentDatas, listBtn and currentIndex are
 * shared state: a button's tag, its position in listBtn and its item's index in currentDatas are
 * the same number. initView must run before initData because the request reads the date texts and
 * rebuilds views that initView looks up.
 */
package com.mivozo.zhny.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.mivozo.common.utils.CommonToastUtils;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.fragment.NengXiao.ReportChartFragment;
import com.mivozo.zhny.fragment.NengXiao.ReportListFragment;
import com.mivozo.zhny.utils.OkHttpUtils;
import com.mivozo.zhny.utils.OkHttpUtils.ICallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChartActivity extends FragmentActivity {
	/**
	 * Both fragments are created once and reused across radio switches; initView swaps in the
	 * instance the fragment manager restored, if there is one.
	 */
	private ReportChartFragment chartFragment = new ReportChartFragment();
	private ReportListFragment listFragment = new ReportListFragment();
	private RadioGroup radioGroup;
	
	private HorizontalScrollView scrollView;
	private LinearLayout scrollLayout ;
	private ImageView scrollLeftImage, scrollRightImage;
	
	private TextView startView, endView;
	/**
	 * Items kept from the last successful response, or a single placeholder item with Type "-1"
	 * when none matched.
	 */
	private JSONArray currentDatas;
	private List<Button> listBtn = new ArrayList<Button>();
	/**
	 * Index of the selected button, kept across reloads while it still fits the new data.
	 */
	private int currentIndex = 0;
	private Handler mHander= new Handler();
	/**
	 * Read again from the intent on every initData call, defaulting to 1 when the extra is absent.
	 */
	private int ftype = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chart);
		initView();
		// The first request waits 1000 ms, and it is posted on mHander so that onDestroy can
		// remove it.
		mHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();				
			}
		}, 1000);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the first request and the re-sends after a switch are not to run on a closed screen
		mHander.removeCallbacksAndMessages(null);
	}

	public void initView(){
		startView = (TextView) findViewById(R.id.startTime);
		endView = (TextView) findViewById(R.id.endTime);
		
		String startTime = CommonMethod.formatDate(-3);
		String endTime = CommonMethod.formatDate(0);
		
		startView.setText(startTime);
		endView.setText(endTime);
		startView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog((TextView)v);
			}
		});
		endView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog((TextView)v);
				
			}
		});
		
		// add is used only when no fragment is in the container yet, so a recreate does not stack
		// a second fragment on the restored one.
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// after a recreate the chart or list restored with the saved state is the one shown and fed
		Fragment restored = manager.findFragmentById(R.id.middle_layout);
		if (restored instanceof ReportListFragment)
			listFragment = (ReportListFragment) restored;
		else if (restored != null)
			chartFragment = (ReportChartFragment) restored;
		else
			ft.add(R.id.middle_layout,chartFragment );
		ft.commit();
		
		View leftImage = this.findViewById(R.id.leftImage);
		leftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				if(checkedId == R.id.radioButton1){
					ft.replace(R.id.middle_layout,chartFragment );
				}else{
					ft.replace(R.id.middle_layout,listFragment );
				}
				ft.commit();
				// commit() carries out the replace asynchronously, so the current item is re-sent
				// after a 1000 ms delay rather than at once.
				mHander.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// Re-sends the item whose button is selected; any failure is ignored.
							if(currentDatas!=null)
								setDatas(currentDatas.getJSONObject(currentIndex));
						} catch (Exception e) {}
					}
				}, 1000);
			}
		});
		//左滚动图标
		scrollLeftImage = (ImageView) this.findViewById(R.id.scrollLeftImage);
		// The listener reads scrollView only when clicked, and by then initView has assigned it
		// further down.
		scrollLeftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each arrow scrolls the bar 120 pixels sideways.
				scrollView.scrollBy(-120, 0);
			}
		});
		//初始化滚动区域
		scrollView = (HorizontalScrollView) this
				.findViewById(R.id.horizontalScrollView);
		scrollLayout = (LinearLayout) this.findViewById(R.id.scrollLayout);
		
		//右滚动图标
		scrollRightImage = (ImageView) this.findViewById(R.id.scrollRightImage);
		scrollRightImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.scrollBy(120, 0);
			}
		});
	}
	
	
	public void initData(){
		final String startTime = startView.getText().toString();
		final String endTime = endView.getText().toString();
		
		// The start date is widened to the start of its day and the end date to the end of its
		// day, so the whole last day falls in the range.
		String newStartTime = startTime+" 00:00:00";
		String newEndTime = endTime+" 23:59:59";
		String userId = CommonMethod.getUserId(this);
		ftype = getIntent().getIntExtra("ftype", 1);
		String url = null;
		// ftype values 1 to 4 each pick one endpoint with the same query; any other value leaves
		// url null, and nothing is requested.
		if(ftype == 1){
			url=  Constants.DeviceTableGetEfficiency+"?userID="+userId+"&StartTime="+newStartTime+"&EndTime="+newEndTime;
		}else if(ftype == 2){
			url=  Constants.DeviceTableSoilMoisture+"?userID="+userId+"&StartTime="+newStartTime+"&EndTime="+newEndTime;
		}else if(ftype == 3){
			url=  Constants.DeviceTableWeatherStation+"?userID="+userId+"&StartTime="+newStartTime+"&EndTime="+newEndTime;
		}else if(ftype == 4){
			url=  Constants.FertilizeGetFertilize+"?userID="+userId+"&StartTime="+newStartTime+"&EndTime="+newEndTime;
		}
		if(!TextUtils.isEmpty(url)){
			Log.e("test",url);
			OkHttpUtils.requestGet(this, url, new ICallback() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONArray allDatas  = new JSONArray(response);
						// Filter by ftype: 1 keeps Types "1", "2" and "3", 2 keeps "4", and 3
						// keeps "5". No branch handles 4, so its array stays empty and
						// initButtomBar adds the placeholder.
						currentDatas = new JSONArray();
						for(int i =0; i< allDatas.length();i++){
							JSONObject item = allDatas.getJSONObject(i);
							String type = item.optString("Type");
							if(ftype == 1){
								if(type.equals("1")||type.equals("2")||type.equals("3")){
									currentDatas.put(item);
								}	
							}else if(ftype == 2){
								if(type.equals("4")){
									currentDatas.put(item);
								}	
							}else if(ftype == 3){
								if(type.equals("5")){
									currentDatas.put(item);
								}	
							}
						}
						// A JSONException from building the bar is caught below and only printed.
						initButtomBar();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError() {
					CommonToastUtils.showInCenterToast(ChartActivity.this, "网络异常");
				}
			});
		}
	}
	
	public void initButtomBar() throws JSONException{
		// With nothing to show, a toast appears and one placeholder item named for the ftype is
		// made. setDatas skips its Type "-1", so the fragment keeps whatever it showed before.
		if(currentDatas == null || currentDatas.length()== 0){
			CommonToastUtils.showInCenterToast(this, "未找到相应数据");
			currentDatas = new JSONArray();
			if(ftype == 1 ){
				JSONObject obj = new JSONObject();
				obj.put("Type", "-1");
				obj.put("Name", "能效管理");
				currentDatas.put(obj);
			}else if(ftype == 2){
				JSONObject obj = new JSONObject();
				obj.put("Type", "-1");
				obj.put("Name", "土壤墒情");
				currentDatas.put(obj);
			}else if(ftype == 3){
				JSONObject obj = new JSONObject();
				obj.put("Type", "-1");
				obj.put("Name", "气象监测");
				currentDatas.put(obj);
			}else if(ftype == 4){
				JSONObject obj = new JSONObject();
				obj.put("Type", "-1");
				obj.put("Name", "施肥管理");
				currentDatas.put(obj);
			}
		}
		listBtn.clear();
		scrollLayout.removeAllViews();
		//上次选中的下标超出新数据范围时回到第一项
		if(currentIndex >= currentDatas.length())
			currentIndex = 0;
		// The bar was cleared just above, so each button's tag equals both its listBtn position
		// and its currentDatas index.
		for(int i =0; i< currentDatas.length();i++){
			JSONObject item = currentDatas.getJSONObject(i);
			Log.i("test", "----====JSON TYPE: " + item.optString("Type"));
			Button btn = new Button(ChartActivity.this);
			btn.setTag(i);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn.setTextColor(getResources().getColor(R.color.black));
			btn.setBackgroundColor(getResources().getColor(R.color.grey_btn_default));
			btn.setText(currentDatas.getJSONObject(i).optString("Name"));
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 // The previous button is looked up before currentIndex changes. On the bar's
					 // initial simulated click both refer to the same button: it is set to default
					 // and then to selected, so it ends up highlighted.
					 Button beforeBtn  = listBtn.get(currentIndex);
					 currentIndex =  Integer.parseInt(v.getTag().toString());
					 beforeBtn.setBackgroundColor(getResources().getColor(R.color.grey_btn_default));
					 Button clickBtn = (Button)v;
					 clickBtn.setBackgroundColor(getResources().getColor(R.color.grey_btn_selected));
					 try {
						 setDatas(currentDatas.getJSONObject(currentIndex));
					} catch (JSONException e) {}
				}
			});
			listBtn.add(btn);
			scrollLayout.addView(btn);
		}
		// This simulated click highlights the kept index and sends its data. For example, with
		// index 4 and a new bar of 3 items, the index falls back to 0 and button 0 is clicked.
		listBtn.get(currentIndex).callOnClick();
	}
	
	
	/**
	 * 将该项的 History 数据交给当前显示的图表或列表，Type 为 -1 的占位项跳过
	 */
	public void setDatas(JSONObject obj){
		try {
			String type =  obj.optString("Type");
			if("-1".equals(type))
				return;
			// radioButton1 chooses the chart and any other selection chooses the list. An item
			// without a History array throws here, and the catch only prints it.
			if(radioGroup.getCheckedRadioButtonId() == R.id.radioButton1){
				chartFragment.setDatas(obj.optString("Type"), obj.getJSONArray("History").toString());
			}else{
				listFragment.setDatas(obj.optString("Type"), obj.getJSONArray("History").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	public void showDateDialog(final TextView date){
		Calendar now = Calendar.getInstance();
		// The picker opens on the date in the clicked text when it parses as yyyy-MM-dd, and on
		// today otherwise.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date myDate = formater.parse(date.getText().toString());
			now.setTime(myDate);
		} catch (ParseException e) {}
 
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePickerDialog reports months from 0, so 1 is added before formatting.
						String fDate = formatDate(year, monthOfYear+1, dayOfMonth);
						date.setText(fDate);
						String startTime = startView.getText().toString();
						String endTime = endView.getText().toString();
						// Both texts are zero-padded yyyy-MM-dd, so comparing the strings orders
						// them by date, e.g. "-03-09" sorts before "-03-10". Equal dates reload. A
						// reversed range keeps the new text shown but sends no request.
						if(endTime.compareTo(startTime)>=0){
							initData();						
						}else{
							CommonToastUtils.showInCenterToast(ChartActivity.this, "开始日期大于结束日期");
						}
					}
				}, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.setTitle(getString(R.string.common_date));
		datePickerDialog.show();
	}
	
	/**
	 * Expects a 1-based month. Month and day are padded to two digits and the year is not, so (Y,
	 * 7, 5) gives "Y-07-05", the same form showDateDialog parses.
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
