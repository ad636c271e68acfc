/*
 * Renders one of six kinds of history records as a table, with a header row in frameLayout above a
 * ListView of rows. The caller passes a type code "1" to "6" and a JSON array string to setDatas.
 * setDatas then chooses the record class, the header layout and the row binding for that code. It
 * can only work after onCreateView has run and while the fragment is attached, because it uses
 * frameLayout, listView and getActivity. Any other type code changes nothing, so the previous
 * table stays on screen.
 */
package com.mivozo.zhny.fragment.NengXiao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.mivozo.common.adapter.CommonAdapter;
import com.mivozo.common.adapter.ViewHolder;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.R;
import com.mivozo.zhny.bean.Fertilize;
import com.mivozo.zhny.bean.FlowMeterHistory;
import com.mivozo.zhny.bean.PressureHistory;
import com.mivozo.zhny.bean.SoilMoisture;
import com.mivozo.zhny.bean.VoltageHistory;
import com.mivozo.zhny.bean.WeatherStation;
import com.mivozo.zhny.utils.GsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ReportListFragment extends Fragment {

	// 定义变量
	private ListView listView;
	/**
	 * Holds one header view at a time. setDatas empties it before adding the header for the
	 * current type.
	 */
	private FrameLayout frameLayout;

	// adpter 相关
	private List<VoltageHistory> datas1 = new ArrayList<VoltageHistory>();
	/**
	 * Like the five pairs below, datas1 and adapter1 are replaced on each setDatas call for their
	 * own type, so they hold only the latest records. A call for another type leaves them as they
	 * are but detaches adapter1 from listView.
	 */
	private CommonAdapter<VoltageHistory> adapter1;

	private List<FlowMeterHistory> datas2 = new ArrayList<FlowMeterHistory>();
	private CommonAdapter<FlowMeterHistory> adapter2;

	private List<PressureHistory> datas3 = new ArrayList<PressureHistory>();
	private CommonAdapter<PressureHistory> adapter3;

	private List<SoilMoisture> datas4 = new ArrayList<SoilMoisture>();
	private CommonAdapter<SoilMoisture> adapter4;

	private List<WeatherStation> datas5 = new ArrayList<WeatherStation>();
	private CommonAdapter<WeatherStation> adapter5;

	private List<Fertilize> datas6 = new ArrayList<Fertilize>();
	private CommonAdapter<Fertilize> adapter6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so layout attributes on the root of fragment_report_list are
		// not turned into layout params here.
		View view = inflater.inflate(R.layout.fragment_report_list, null);

		// Both views are kept for setDatas, which swaps the header inside frameLayout and the
		// adapter on listView.
		frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
		listView = (ListView) view.findViewById(R.id.listView);

		return view;
	}

	/**
	 * Each branch follows the same order. It replaces the column header layout in frameLayout,
	 * parses the JSON, sorts it newest first, then attaches a fresh adapter and fills it. Every
	 * call replaces the previous header view and adapter.
	 */
	public void setDatas(String type, String datas) {

		// Type "1" is three-phase electrical history with seven columns: time, then A, B and C
		// voltage, then A, B and C current. The header is inflated from the same layout as the
		// rows, so it has the same arrangement of cells as each row.
		if ("1".equals(type)) {
			View flowLayout = getActivity().getLayoutInflater().inflate(R.layout.adpter_voltage_list, null);
			// Removing first keeps a single header. Without it, each call would add another header
			// on top of the old one inside the FrameLayout.
			frameLayout.removeAllViews();
			frameLayout.addView(flowLayout);

			// datas1 now refers to the freshly parsed list, and the sort below reorders that list
			// in place.
			datas1 = GsonUtils.getListFromJSON(datas, new TypeToken<ArrayList<VoltageHistory>>() {
			}.getType());

			Collections.sort(datas1, new Comparator<VoltageHistory>() {

				@Override
				public int compare(VoltageHistory o1, VoltageHistory o2) {

					int ret = 0;
					// Each time goes through CommonMethod.getFormatDate and is parsed back with
					// this pattern, and a new formatter is built for every comparison.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						// Comparing o2 against o1 reverses the order. For o1 at 10:00:00 and o2 at
						// 11:00:00, dt1 is 11:00:00 and is greater than dt2, so ret is 1 and o1 is
						// placed after o2.
						Date dt1 = sdf.parse(CommonMethod.getFormatDate(o2.getTime()));
						Date dt2 = sdf.parse(CommonMethod.getFormatDate(o1.getTime()));
						// Times are compared to the whole second after the round trip through the
						// pattern. Two records in the same second count as equal, and
						// Collections.sort, being stable, keeps them in their JSON order.
						if (dt1.getTime() > dt2.getTime()) {
							ret = 1;
						} else if (dt1.getTime() < dt2.getTime()) {
							ret = -1;
						} else {
							ret = 0;
						}
					} catch (Exception e) {
						// If either time fails to parse, ret stays 0 and the pair counts as equal.
						// The stack trace is only printed.
						e.printStackTrace();
					}
					return ret;
				}
			});

			// Rows fill textView1 to textView7 in the same column order as the header.
			adapter1 = new CommonAdapter<VoltageHistory>(getActivity(), R.layout.adpter_voltage_list) {

				@Override
				protected void convert(ViewHolder viewHolder, VoltageHistory item, int position) {

					TextView textView1 = (TextView) viewHolder.findViewById(R.id.textView1);
					// The time cell shows the same formatted string that the sort parsed, so what
					// is displayed matches the order used.
					textView1.setText(CommonMethod.getFormatDate(item.getTime()));

					TextView textView2 = (TextView) viewHolder.findViewById(R.id.textView2);
					textView2.setText(item.getAPhaseVoltage());

					TextView textView3 = (TextView) viewHolder.findViewById(R.id.textView3);
					textView3.setText(item.getBPhaseVoltage());

					TextView textView4 = (TextView) viewHolder.findViewById(R.id.textView4);
					textView4.setText(item.getCPhaseVoltage());

					TextView textView5 = (TextView) viewHolder.findViewById(R.id.textView5);
					textView5.setText(item.getAPhaseCurrent());

					TextView textView6 = (TextView) viewHolder.findViewById(R.id.textView6);
					textView6.setText(item.getBPhaseCurrent());

					TextView textView7 = (TextView) viewHolder.findViewById(R.id.textView7);
					textView7.setText(item.getCPhaseCurrent());

				}
			};

			// The new adapter is attached while still empty and then filled, so the list shows
			// only this call's records.
			listView.setAdapter(adapter1);
			adapter1.addAll(datas1);

		} else if ("2".equals(type)) {

			// Type "2" is flow meter history with six columns: time, flow, velocity, percentage,
			// conductance ratio and cumulative water. The header and rows again share one layout.
			View flowLayout = getActivity().getLayoutInflater().inflate(R.layout.adpter_flow_list, null);
			frameLayout.removeAllViews();
			frameLayout.addView(flowLayout);

			datas2 = GsonUtils.getListFromJSON(datas, new TypeToken<ArrayList<FlowMeterHistory>>() {
			}.getType());

			// This uses the same reversed, whole-second time comparison as type "1", and
			// unparsable times count as equal here too.
			Collections.sort(datas2, new Comparator<FlowMeterHistory>() {

				@Override
				public int compare(FlowMeterHistory o1, FlowMeterHistory o2) {

					int ret = 0;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date dt1 = sdf.parse(CommonMethod.getFormatDate(o2.getTime()));
						Date dt2 = sdf.parse(CommonMethod.getFormatDate(o1.getTime()));
						if (dt1.getTime() > dt2.getTime()) {
							ret = 1;
						} else if (dt1.getTime() < dt2.getTime()) {
							ret = -1;
						} else {
							ret = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return ret;
				}
			});

			adapter2 = new CommonAdapter<FlowMeterHistory>(getActivity(), R.layout.adpter_flow_list) {

				@Override
				protected void convert(ViewHolder viewHolder, FlowMeterHistory item, int position) {

					TextView textView1 = (TextView) viewHolder.findViewById(R.id.textView1);
					textView1.setText(CommonMethod.getFormatDate(item.getTime()));

					TextView textView2 = (TextView) viewHolder.findViewById(R.id.textView2);
					textView2.setText(item.getFlow());

					TextView textView3 = (TextView) viewHolder.findViewById(R.id.textView3);
					textView3.setText(item.getVelocity());

					TextView textView4 = (TextView) viewHolder.findViewById(R.id.textView4);
					textView4.setText(item.getPercentage());

					TextView textView5 = (TextView) viewHolder.findViewById(R.id.textView5);
					textView5.setText(item.getConductanceRatio());

					TextView textView6 = (TextView) viewHolder.findViewById(R.id.textView6);
					textView6.setText(item.getCumulativeWater());

				}
			};

			listView.setAdapter(adapter2);
			adapter2.addAll(datas2);

		} else if ("3".equals(type)) {

			// Type "3" is pressure history with five columns: time plus four channel pressures.
			// The header and rows come from one layout.
			View flowLayout = getActivity().getLayoutInflater().inflate(R.layout.adpter_pressure_list, null);
			frameLayout.removeAllViews();
			frameLayout.addView(flowLayout);

			datas3 = GsonUtils.getListFromJSON(datas, new TypeToken<ArrayList<PressureHistory>>() {
			}.getType());

			// Sorted newest first by the same time round trip as the other branches.
			Collections.sort(datas3, new Comparator<PressureHistory>() {

				@Override
				public int compare(PressureHistory o1, PressureHistory o2) {

					int ret = 0;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date dt1 = sdf.parse(CommonMethod.getFormatDate(o2.getTime()));
						Date dt2 = sdf.parse(CommonMethod.getFormatDate(o1.getTime()));
						if (dt1.getTime() > dt2.getTime()) {
							ret = 1;
						} else if (dt1.getTime() < dt2.getTime()) {
							ret = -1;
						} else {
							ret = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return ret;
				}
			});

			adapter3 = new CommonAdapter<PressureHistory>(getActivity(), R.layout.adpter_pressure_list) {

				@Override
				protected void convert(ViewHolder viewHolder, PressureHistory item, int position) {

					TextView textView1 = (TextView) viewHolder.findViewById(R.id.textView1);
					textView1.setText(CommonMethod.getFormatDate(item.getTime()));

					TextView textView2 = (TextView) viewHolder.findViewById(R.id.textView2);
					textView2.setText(item.getChannel_1_Pressure());

					TextView textView3 = (TextView) viewHolder.findViewById(R.id.textView3);
					textView3.setText(item.getChannel_2_Pressure());

					TextView textView4 = (TextView) viewHolder.findViewById(R.id.textView4);
					textView4.setText(item.getChannel_3_Pressure());

					TextView textView5 = (TextView) viewHolder.findViewById(R.id.textView5);
					textView5.setText(item.getChannel_4_Pressure());

				}
			};

			listView.setAdapter(adapter3);
			adapter3.addAll(datas3);

		} else if ("4".equals(type)) {

			// Type "4" is the only branch whose header uses a separate layout,
			// adpter_soilmoisture_list_header, while rows use adpter_soilmoisture_list. The two
			// must keep the same seven columns: time, then temperature and humidity at 10, 20 and
			// 30 cm.
			View flowLayout = getActivity().getLayoutInflater().inflate(R.layout.adpter_soilmoisture_list_header, null);
			frameLayout.removeAllViews();
			frameLayout.addView(flowLayout);

			datas4 = GsonUtils.getListFromJSON(datas, new TypeToken<ArrayList<SoilMoisture>>() {
			}.getType());

			// Same reversed time comparison; records that fall in the same second keep their JSON
			// order.
			Collections.sort(datas4, new Comparator<SoilMoisture>() {

				@Override
				public int compare(SoilMoisture o1, SoilMoisture o2) {

					int ret = 0;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date dt1 = sdf.parse(CommonMethod.getFormatDate(o2.getTime()));
						Date dt2 = sdf.parse(CommonMethod.getFormatDate(o1.getTime()));
						if (dt1.getTime() > dt2.getTime()) {
							ret = 1;
						} else if (dt1.getTime() < dt2.getTime()) {
							ret = -1;
						} else {
							ret = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return ret;
				}
			});

			adapter4 = new CommonAdapter<SoilMoisture>(getActivity(), R.layout.adpter_soilmoisture_list) {

				@Override
				protected void convert(ViewHolder viewHolder, SoilMoisture item, int position) {

					// textView2 to textView4 carry the three temperatures, and textView5 to
					// textView7 the three humidities, matching the separate header layout.
					TextView textView1 = (TextView) viewHolder.findViewById(R.id.textView1);
					textView1.setText(CommonMethod.getFormatDate(item.getTime()));

					TextView textView2 = (TextView) viewHolder.findViewById(R.id.textView2);
					textView2.setText(item.getTemperature_10cm());

					TextView textView3 = (TextView) viewHolder.findViewById(R.id.textView3);
					textView3.setText(item.getTemperature_20cm());

					TextView textView4 = (TextView) viewHolder.findViewById(R.id.textView4);
					textView4.setText(item.getTemperature_30cm());

					TextView textView5 = (TextView) viewHolder.findViewById(R.id.textView5);
					textView5.setText(item.getHumidity_10cm());

					TextView textView6 = (TextView) viewHolder.findViewById(R.id.textView6);
					textView6.setText(item.getHumidity_20cm());

					TextView textView7 = (TextView) viewHolder.findViewById(R.id.textView7);
					textView7.setText(item.getHumidity_30cm());

				}
			};

			listView.setAdapter(adapter4);
			adapter4.addAll(datas4);

		} else if ("5".equals(type)) {

			// Type "5" is weather station history with eight columns: time, air temperature and
			// humidity, wind speed and direction, carbon, rainfall and evaporation.
			View flowLayout = getActivity().getLayoutInflater().inflate(R.layout.adpter_weatherstation_list, null);
			frameLayout.removeAllViews();
			frameLayout.addView(flowLayout);

			datas5 = GsonUtils.getListFromJSON(datas, new TypeToken<ArrayList<WeatherStation>>() {
			}.getType());

			// Sorted newest first in the same way as every other type.
			Collections.sort(datas5, new Comparator<WeatherStation>() {

				@Override
				public int compare(WeatherStation o1, WeatherStation o2) {

					int ret = 0;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date dt1 = sdf.parse(CommonMethod.getFormatDate(o2.getTime()));
						Date dt2 = sdf.parse(CommonMethod.getFormatDate(o1.getTime()));
						if (dt1.getTime() > dt2.getTime()) {
							ret = 1;
						} else if (dt1.getTime() < dt2.getTime()) {
							ret = -1;
						} else {
							ret = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return ret;
				}
			});

			adapter5 = new CommonAdapter<WeatherStation>(getActivity(), R.layout.adpter_weatherstation_list) {

				@Override
				protected void convert(ViewHolder viewHolder, WeatherStation item, int position) {

					TextView textView1 = (TextView) viewHolder.findViewById(R.id.textView1);
					textView1.setText(CommonMethod.getFormatDate(item.getTime()));

					TextView textView2 = (TextView) viewHolder.findViewById(R.id.textView2);
					textView2.setText(item.getAtmosphericTemperature());

					TextView textView3 = (TextView) viewHolder.findViewById(R.id.textView3);
					textView3.setText(item.getAtmosphericHumidity());

					TextView textView4 = (TextView) viewHolder.findViewById(R.id.textView4);
					textView4.setText(item.getWindSpeed());

					TextView textView5 = (TextView) viewHolder.findViewById(R.id.textView5);
					textView5.setText(item.getWindDirection());

					TextView textView6 = (TextView) viewHolder.findViewById(R.id.textView6);
					textView6.setText(item.getCarbon());

					TextView textView7 = (TextView) viewHolder.findViewById(R.id.textView7);
					textView7.setText(item.getRainfall());

					TextView textView8 = (TextView) viewHolder.findViewById(R.id.textView8);
					textView8.setText(item.getEvaporation());

				}
			};

			listView.setAdapter(adapter5);
			adapter5.addAll(datas5);

		} else if ("6".equals(type)) {

			// Type "6" is fertilizing records, the widest table, with nine columns: time,
			// fertilize count, land name and six manure values in textView4 to textView9.
			View flowLayout = getActivity().getLayoutInflater().inflate(R.layout.adpter_fertilize_list, null);
			frameLayout.removeAllViews();
			frameLayout.addView(flowLayout);

			datas6 = GsonUtils.getListFromJSON(datas, new TypeToken<ArrayList<Fertilize>>() {
			}.getType());

			// Same reversed time comparison; times that cannot be parsed count as equal.
			Collections.sort(datas6, new Comparator<Fertilize>() {

				@Override
				public int compare(Fertilize o1, Fertilize o2) {

					int ret = 0;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date dt1 = sdf.parse(CommonMethod.getFormatDate(o2.getTime()));
						Date dt2 = sdf.parse(CommonMethod.getFormatDate(o1.getTime()));
						if (dt1.getTime() > dt2.getTime()) {
							ret = 1;
						} else if (dt1.getTime() < dt2.getTime()) {
							ret = -1;
						} else {
							ret = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return ret;
				}
			});

			adapter6 = new CommonAdapter<Fertilize>(getActivity(), R.layout.adpter_fertilize_list) {

				@Override
				protected void convert(ViewHolder viewHolder, Fertilize item, int position) {

					TextView textView1 = (TextView) viewHolder.findViewById(R.id.textView1);
					textView1.setText(CommonMethod.getFormatDate(item.getTime()));

					TextView textView2 = (TextView) viewHolder.findViewById(R.id.textView2);
					textView2.setText(item.getFertilizeCount());

					TextView textView3 = (TextView) viewHolder.findViewById(R.id.textView3);
					textView3.setText(item.getLandName());

					TextView textView4 = (TextView) viewHolder.findViewById(R.id.textView4);
					textView4.setText(item.getManure1());

					TextView textView5 = (TextView) viewHolder.findViewById(R.id.textView5);
					textView5.setText(item.getManure2());

					TextView textView6 = (TextView) viewHolder.findViewById(R.id.textView6);
					textView6.setText(item.getManure3());

					TextView textView7 = (TextView) viewHolder.findViewById(R.id.textView7);
					textView7.setText(item.getManure4());

					TextView textView8 = (TextView) viewHolder.findViewById(R.id.textView8);
					textView8.setText(item.getManure5());

					TextView textView9 = (TextView) viewHolder.findViewById(R.id.textView9);
					textView9.setText(item.getManure6());

				}
			};

			// As in every branch, setAdapter replaces whichever adapter the previous call
			// attached, so only one type's rows show at a time.
			listView.setAdapter(adapter6);
			adapter6.addAll(datas6);

		}

	}

}
