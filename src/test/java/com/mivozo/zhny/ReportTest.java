/*
 * Exercises the energy, weather-station and soil screens and their ChartActivity under Robolectric
 * against the FarmServer. Each test logs in, creates collect devices with post calls, pushes timed
 * readings with server.report, then opens a screen and checks its tabs, series labels, list rows,
 * toasts or intent extras. device creates one collect group lazily and keeps its ID in group, so a
 * test's devices share that group. The chart makes its first request 1 s after onCreate, so load
 * idles the main looper that long before polling the tab bar. The last test calls ParseXml
 * directly with no screen.
 */
package com.mivozo.zhny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.mivozo.zhny.activity.ChartActivity;
import com.mivozo.zhny.activity.MainActivity;
import com.mivozo.zhny.utils.ParseXml;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The energy, weather-station and soil reports, and the rules under them. */
public class ReportTest extends AppTest {
	/**
	 * Built once when the class loads. Reading times append " HH:mm:ss" to it, and pickDate splits
	 * it on '-' as year, month and day.
	 */
	private static final String TODAY = CommonMethod.formatDate(0);
	/**
	 * Null until the first device call. JUnit 4 makes a new instance for each test method, so each
	 * test gets its own group.
	 */
	private String group;

	/**
	 * The ftype-1 chart opened from menu row 1 gets tabs for the meter and the flow meter but not
	 * the type-4 soil device. The test expects a negative voltage to be drawn as 0 on the chart
	 * but listed as read.
	 */
	@Test
	public void energyReportTabsChartListAndDateCheck() throws Exception {
		MainActivity main = loginToMain();
		String meter = device("电表", "1"), flow = device("流量计", "2");
		device("墒情仪", "4");
		server.report(meter, reading(TODAY + " 08:00:00", "APhaseVoltage", "220", "BPhaseVoltage", "221",
				"CPhaseVoltage", "222", "APhaseCurrent", "5", "BPhaseCurrent", "6", "CPhaseCurrent", "7"));
		server.report(meter, reading(CommonMethod.formatDate(-1) + " 20:00:00", "APhaseVoltage", "-3",
				"BPhaseVoltage", "1", "CPhaseVoltage", "1", "APhaseCurrent", "1", "BPhaseCurrent", "1", "CPhaseCurrent", "1"));
		String[] flowKeys = {"Flow", "1.5", "Velocity", "2", "Percentage", "30", "ConductanceRatio", "4", "CumulativeWater", "99"};
		server.report(flow, reading(TODAY + " 09:00:00", flowKeys));
		server.report(flow, reading(CommonMethod.formatDate(-10) + " 09:00:00", flowKeys));

		Activity chart = openFromMenu(main, 1);
		load(chart, 2);
		assertEquals("电表|流量计|", texts(chart.findViewById(R.id.scrollLayout)));
		assertEquals(List.of("A相电压", "B相电压", "C相电压", "A相电流", "B相电流", "C相电流"), labels(chart));
		// X values are reading times, expected newest first: today 08:00, then yesterday 20:00.
		assertEquals(List.of(TODAY + " 08:00:00", CommonMethod.formatDate(-1) + " 20:00:00"), chartData(chart).getXVals());
		// Data set 0 is A相电压 and index 1 is yesterday's reading, so the -3 sent is expected on the
		// chart as 0.
		assertEquals(0f, chartData(chart).getDataSets().get(0).getYVals().get(1).getVal(), 0f);
		((CheckBox) chart.findViewById(R.id.checkBox1)).setChecked(false);
		// Unchecking checkBox1 removes the first series and leaves the other five in order.
		assertEquals(List.of("B相电压", "C相电压", "A相电流", "B相电流", "C相电流"), labels(chart));

		// a later tab, then the list: that tab's rows, then another tab's under one header
		ViewGroup tabs = chart.findViewById(R.id.scrollLayout);
		tabs.getChildAt(1).performClick();
		// radioButton2 switches to the list. The one-second idle lets the list's request run
		// before rows are read.
		click(chart, R.id.radioButton2);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// A row is the time and then each value in key order, each followed by a bar: 1.5, 2, 30,
		// 4, 99.
		assertEquals(List.of(TODAY + " 09:00:00|1.5|2|30|4|99|"), rows(chart));
		tabs.getChildAt(0).performClick();
		// Going back to the meter tab fills the list with no extra idle. Here yesterday's -3
		// appears as sent, unlike the 0 on the chart.
		assertEquals(List.of(TODAY + " 08:00:00|220|221|222|5|6|7|", CommonMethod.formatDate(-1) + " 20:00:00|-3|1|1|1|1|1|"),
				rows(chart));
		// The list header sits in frameLayout and names the time column and then the six series.
		assertEquals("时间|A相电压|B相电压|C相电压|A相电流|B相电流|C相电流|", texts(chart.findViewById(R.id.frameLayout)));

		// a start after the end: toast, and no request (the new device would add a tab)
		device("压力变送器", "3");
		// Start is set to tomorrow, which is later than the end date, so the screen toasts and
		// does not request.
		pickDate(chart, R.id.startTime, CommonMethod.formatDate(1));
		assertEquals("开始日期大于结束日期", ShadowToast.getTextOfLatestToast());
		// The 300 ms and the idle give any request time to land. The tab count staying at 2 shows
		// none was made, since the pressure device added above would bring a third tab.
		Thread.sleep(300);
		idle();
		assertEquals(2, ((ViewGroup) chart.findViewById(R.id.scrollLayout)).getChildCount());
		// A start ten days back is valid, so the screen reloads and now shows three tabs.
		pickDate(chart, R.id.startTime, CommonMethod.formatDate(-10));
		load(chart, 3);
		assertEquals("电表|流量计|压力变送器|", texts(chart.findViewById(R.id.scrollLayout)));
		assertEquals(2, rows(chart).size());
	}

	/**
	 * With no station the screen toasts 未找到气象监测数据. After a station reports twice, it shows the
	 * newest reading, and its common_tv_setting button opens the chart with ftype 3.
	 */
	@Test
	public void weatherStationShowsLatestThenHistory() throws Exception {
		MainActivity main = loginToMain();
		openFromMenu(main, 2);
		// The toast comes after an asynchronous request, so it is polled rather than read once.
		waitUntil(() -> "未找到气象监测数据".equals(ShadowToast.getTextOfLatestToast()));

		String station = device("气象站", "6");
		server.report(station, weather(TODAY + " 07:00:00", "-2"));
		server.report(station, weather(TODAY + " 08:00:00", "18"));
		Activity screen = openFromMenu(main, 2);
		waitUntil(() -> "18".equals(text(screen, R.id.textView8)));
		assertEquals(station, text(screen, R.id.textView1));
		assertEquals(TODAY + " 08:00:00", text(screen, R.id.textView2));
		// textView3 holds the Carbon value, which weather fixes at 400.
		assertEquals("400", text(screen, R.id.textView3));

		click(screen, R.id.common_tv_setting);
		Activity chart = next(screen);
		assertEquals(3, chart.getIntent().getIntExtra("ftype", 0));
		load(chart, 1);
		assertEquals("气象站|", texts(chart.findViewById(R.id.scrollLayout)));
		assertEquals(List.of("空气温度", "空气湿度", "风速", "风向", "CO2浓度", "降雨量", "蒸发量"), labels(chart));
		assertEquals(2, chartData(chart).getXVals().size());
		// Index 1 is the older 07:00 reading, so its -2 is expected on the chart unchanged.
		assertEquals(-2f, chartData(chart).getDataSets().get(0).getYVals().get(1).getVal(), 0f);
	}

	/**
	 * Same flow for the soil screen with ftype 2. It also checks that the chart survives recreate
	 * with one fragment.
	 */
	@Test
	public void soilMoistureShowsLatestThenHistory() throws Exception {
		MainActivity main = loginToMain();
		openFromMenu(main, 3);
		waitUntil(() -> "未找到土壤墒情数据".equals(ShadowToast.getTextOfLatestToast()));

		String soil = device("墒情仪", "4");
		server.report(soil, soil(CommonMethod.formatDate(-1) + " 07:00:00", "-3.5"));
		server.report(soil, soil(TODAY + " 07:00:00", "15"));
		Activity screen = openFromMenu(main, 3);
		waitUntil(() -> "15".equals(text(screen, R.id.textView2)));
		assertEquals(TODAY + " 07:00:00", text(screen, R.id.textView1));
		// textView7 shows Humidity_30cm, which soil fixes at 31.
		assertEquals("31", text(screen, R.id.textView7));

		click(screen, R.id.common_tv_setting);
		Activity chart = next(screen);
		assertEquals(2, chart.getIntent().getIntExtra("ftype", 0));
		load(chart, 1);
		assertEquals("墒情仪|", texts(chart.findViewById(R.id.scrollLayout)));
		assertEquals(List.of("温度10cm", "温度20cm", "温度30cm", "湿度10cm", "湿度20cm", "湿度30cm"), labels(chart));
		// below freezing is drawn as read
		assertEquals(-3.5f, chartData(chart).getDataSets().get(0).getYVals().get(1).getVal(), 0f);
		// turned: one chart, the restored one, fed again
		Activity turned = Robolectric.buildActivity(ChartActivity.class, chart.getIntent()).setup().recreate().get();
		load(turned, 1);
		// One fragment after recreation means the rebuilt activity did not add another chart.
		assertEquals(1, turned.getFragmentManager().getFragments().size());
		assertEquals(labels(chart), labels(turned));
	}

	@Test
	public void chartKeepsOnlyTheReportTypesOfItsFtype() throws Exception {
		loginToMain();
		for (String[] d : new String[][] {{"电表", "1"}, {"流量计", "2"}, {"压力", "3"}, {"墒情", "4"}, {"气象", "6"}})
			device(d[0], d[1]);
		assertEquals("电表|流量计|压力|", tabsFor(1, 3));
		assertEquals("墒情|", tabsFor(2, 1));
		assertEquals("气象|", tabsFor(3, 1));
		ShadowToast.reset();
		assertEquals("施肥管理|", tabsFor(4, 1));
		assertEquals("未找到相应数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weatherXmlReadsTheFirstOfEachTagAndNothingWithoutWeather() {
		// Values come from the first Weather element only: the second block's city is ignored.
		Map<String, String> map = ParseXml.parseWeatherResponse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<Profiles><Weather><city>石河子</city><status1> 晴 </status1><temperature1>25</temperature1>"
				+ "<temperature2>12</temperature2><direction1>北风</direction1><zwx_s>较强</zwx_s><yd_s></yd_s>"
				+ "<savedate_zhishu>2024-05-01</savedate_zhishu><unknown>x</unknown></Weather>"
				+ "<Weather><city>北京</city></Weather></Profiles>");
		assertEquals("石河子", map.get("city"));
		// The surrounding spaces of status1 are trimmed.
		assertEquals("晴", map.get("status1"));
		assertEquals("25", map.get("temperature1"));
		assertEquals("12", map.get("temperature2"));
		assertEquals("北风", map.get("direction1"));
		assertEquals("较强", map.get("zwx_s"));
		// An empty tag is kept as "" rather than left out.
		assertEquals("", map.get("yd_s"));
		assertEquals("2024-05-01", map.get("savedate_zhishu"));
		// Eight entries: the unknown tag is not kept.
		assertEquals(8, map.size());

		// With no Weather element, and with text that is not XML at all, the result is an empty
		// map rather than an exception.
		assertTrue(ParseXml.parseWeatherResponse("<?xml version=\"1.0\"?><Profiles></Profiles>").isEmpty());
		assertTrue(ParseXml.parseWeatherResponse("no xml at all").isEmpty());
	}

	/** A collect device of this test's user (one collect group per test), by its ID. */
	private String device(String name, String type) throws Exception {
		// The first call adds a group for the user and takes element 0 of the user's list as its
		// ID. Later calls reuse group.
		String userId = CommonMethod.getUserId(app);
		if (group == null) {
			post("CollectDevice/Add", "GroupName", "采集组", "GPRSNumber", "12345678", "UserID", userId, "GroupType", "1");
			group = new JSONArray(post("CollectDevice/GetList", "UserID", userId)).getJSONObject(0).getString("ID");
		}
		post("DeviceTable/Add", "CollectDeviceID", group, "Name", name, "Type", type, "Address", "1", "Timespan", "10");
		JSONArray all = new JSONArray(post("DeviceTable/GetAll", "CollectDeviceId", group));
		// The new device is taken to be the last entry GetAll returns for the group.
		return all.getJSONObject(all.length() - 1).getString("ID");
	}

	/**
	 * keyValues holds alternating keys and values, stored next to "Time". An odd count makes
	 * keyValues[i + 1] throw ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> reading(String time, String... keyValues) {
		Map<String, String> r = new HashMap<>();
		r.put("Time", time);
		for (int i = 0; i < keyValues.length; i += 2)
			r.put(keyValues[i], keyValues[i + 1]);
		return r;
	}

	/**
	 * Only the air temperature varies. The other six weather fields are fixed so that screens can
	 * be checked against known values.
	 */
	private static Map<String, String> weather(String time, String temperature) {
		return reading(time, "AtmosphericTemperature", temperature, "AtmosphericHumidity", "40",
				"WindSpeed", "3", "WindDirection", "90", "Carbon", "400", "Rainfall", "0", "Evaporation", "2");
	}

	private static Map<String, String> soil(String time, String temperature) {
		return reading(time, "Temperature_10cm", temperature, "Temperature_20cm", "14", "Temperature_30cm", "13",
				"Humidity_10cm", "33", "Humidity_20cm", "32", "Humidity_30cm", "31");
	}

	/**
	 * Builds ChartActivity straight from an intent with the given ftype, skipping the menu, and
	 * returns its tab captions.
	 */
	private String tabsFor(int ftype, int tabs) {
		Intent intent = new Intent(app, ChartActivity.class).putExtra("ftype", ftype);
		Activity chart = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
		load(chart, tabs);
		return texts(chart.findViewById(R.id.scrollLayout));
	}

	/** The first request goes 1 s after onCreate; waits until the tab bar has its buttons. */
	private static void load(Activity chart, int tabs) {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		waitUntil(() -> ((ViewGroup) chart.findViewById(R.id.scrollLayout)).getChildCount() == tabs);
	}

	/**
	 * date must be yyyy-MM-dd. The month is lowered by one because DatePickerDialog counts months
	 * from zero, so "2024-05-01" becomes updateDate(2024, 4, 1).
	 */
	private static void pickDate(Activity activity, int viewId, String date) {
		click(activity, viewId);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] ymd = date.split("-");
		dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(date, text(activity, viewId));
	}

	/** The line chart's data. */
	private static LineData chartData(Activity chart) {
		return ((LineChart) chart.findViewById(R.id.lineChart)).getData();
	}

	/**
	 * One label for each data set, in the chart's series order.
	 */
	private static List<String> labels(Activity chart) {
		List<String> labels = new ArrayList<>();
		for (LineDataSet set : chartData(chart).getDataSets())
			labels.add(set.getLabel());
		return labels;
	}

	/** The report list's rows, each as its texts. */
	private static List<String> rows(Activity activity) {
		ListView list = activity.findViewById(R.id.listView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}
}
