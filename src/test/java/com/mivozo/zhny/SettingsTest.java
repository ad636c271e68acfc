/*
 * Drives the settings screens inside the activity opened from the drawer. Each screen is a
 * fragment, and the helpers act on whichever one top(a) returns. Helpers tap a row, fill a field,
 * press save and idle the looper, then the test reads the new top fragment or the latest toast.
 * Records are seeded through post against the FarmServer, and lists are awaited with waitUntil
 * because their loads finish later. field reaches the EditText inside a CommonEditListRow or takes
 * a plain EditText, so set and value work on both. The last test calls CommonMethod lookups with
 * no screen.
 */
package com.mivozo.zhny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivozo.common.Type;
import com.mivozo.common.listrow.CommonEditListRow;
import com.mivozo.common.listrow.CommonSpinnerListRow;
import com.mivozo.zhny.fragment.ParamSet.Collect.CollectDeviceFragment;
import com.mivozo.zhny.fragment.ParamSet.Collect.CollectGroupFragment;
import com.mivozo.zhny.fragment.ParamSet.Control.ControlGroupFragment;
import com.mivozo.zhny.fragment.ParamSet.ParamSetFragment;
import com.mivozo.zhny.fragment.ParamSet.ServiceSetFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The settings menu, the socket server's address and the control and collect groups. */
public class SettingsTest extends AppTest {

	/**
	 * The menu has three rows. back returns to it between opens, so positions 0 to 2 stay valid.
	 */
	@Test
	public void settingsMenuOpensServerControlAndCollectScreens() {
		Activity a = openSettings();
		assertTrue(top(a) instanceof ParamSetFragment);
		assertEquals("参数设置", title(a));
		// replaceAll merges runs of bars left by views with no text, leaving one bar after each
		// caption.
		assertEquals("服务器设置|控制设备组设置|采集设备组设置|", texts(top(a).getView()).replaceAll("\\|+", "|"));
		assertTrue(open(a, 0) instanceof ServiceSetFragment);
		back(a);
		assertTrue(open(a, 1) instanceof ControlGroupFragment);
		assertEquals("控制设备组设置", title(a));
		back(a);
		assertTrue(open(a, 2) instanceof CollectGroupFragment);
		assertEquals("采集设备组设置", title(a));
	}

	@Test
	public void serverSettingsNeedEveryPartAndKeepWhereTheControlScreensConnect() {
		Activity a = openSettings();
		Fragment f = open(a, 0);
		// The IP is split over et1 to et4 and the port is in listRow1. They start from the saved
		// settings, which point at the control socket's port.
		assertEquals("127.0.0.1:" + control.getPort(), value(f, R.id.et1) + "." + value(f, R.id.et2) + "."
				+ value(f, R.id.et3) + "." + value(f, R.id.et4) + ":" + value(f, R.id.listRow1));
		set(f, R.id.et4, "");
		save(f);
		assertEquals("IP地址不正确", ShadowToast.getTextOfLatestToast());
		set(f, R.id.et4, "2");
		set(f, R.id.listRow1, "");
		save(f);
		assertEquals("端口不能为空", ShadowToast.getTextOfLatestToast());
		set(f, R.id.listRow1, "99999999999");
		save(f);
		assertEquals("端口不正确", ShadowToast.getTextOfLatestToast());
		set(f, R.id.listRow1, "70000");
		save(f);
		assertEquals("端口不正确", ShadowToast.getTextOfLatestToast());
		// After the rejected saves the stored port is still the first one.
		assertEquals(control.getPort(), CommonMethod.getPort(app));
		set(f, R.id.listRow1, "6001");
		// A valid save stores the IP and port, toasts, and pops back to the menu.
		save(f);
		assertEquals("服务器设置已保存", ShadowToast.getTextOfLatestToast());
		assertTrue(top(a) instanceof ParamSetFragment);
		assertEquals("127.0.0.2", CommonMethod.getIp(app));
		assertEquals(6001, CommonMethod.getPort(app));
	}

	@Test
	public void controlGroupsAreListedAddedEditedAndDeleted() {
		Activity a = openSettings();
		String userId = CommonMethod.getUserId(app);
		post("ControlDevice/Add", "GroupName", "一号组", "GPRSNumber", "23333112", "CoorNumber", "C1",
				"UserID", userId, "GroupType", "1");
		Fragment list = open(a, 1);
		AdapterView<?> grid = list.getView().findViewById(R.id.gridView);
		waitUntil(() -> grid.getCount() == 1);
		// Each grid cell shows name, GPRS and coordinator ID.
		assertEquals("名称: 一号组|GPRS: 23333112|协调器ID: C1|", row(grid, 0));

		click(a, R.id.common_tv_setting);
		Fragment form = top(a);
		assertEquals("控制设备组添加", title(a));
		set(form, R.id.listRow1, "二号组");
		set(form, R.id.listRow2, "1234567");
		set(form, R.id.listRow3, "C2");
		// Position 1 of the group-type spinner is saved as GroupType "2" and shown as 节点 when
		// editing.
		pick(form.getView(), R.id.listRow4, 1);
		// A seven-digit GPRS number is rejected: it must be present and at least eight digits.
		save(form);
		assertEquals("GPRS不能为空且不小于8位", ShadowToast.getTextOfLatestToast());
		set(form, R.id.listRow2, "12345678");
		save(form);
		// A successful add returns to the same list fragment and reloads it, so the wait checks
		// both.
		waitUntil(() -> top(a) == list && grid.getCount() == 2);
		assertEquals("控制设备组添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("名称: 二号组|GPRS: 12345678|协调器ID: C2|", row(grid, 1));
		assertTrue(post("ControlDevice/GetList", "UserID", userId).contains("\"GroupType\":\"2\""));

		longPressAndPick(grid, 1, 0);
		Fragment edit = top(a);
		assertEquals("控制设备组修改", title(a));
		assertEquals("二号组|12345678|C2|节点", value(edit, R.id.listRow1) + "|" + value(edit, R.id.listRow2)
				+ "|" + value(edit, R.id.listRow3) + "|" + spinner(edit, R.id.listRow4).getCurentName());
		set(edit, R.id.listRow3, "C9");
		save(edit);
		waitUntil(() -> top(a) == list && row(grid, 1).endsWith("C9|"));
		assertEquals("名称: 二号组|GPRS: 12345678|协调器ID: C9|", row(grid, 1));

		// Deleting row 0 leaves the group added here as the only cell.
		longPressAndPick(grid, 0, 1);
		waitUntil(() -> grid.getCount() == 1);
		assertTrue(row(grid, 0).startsWith("名称: 二号组|"));
	}

	@Test
	public void collectGroupsAreListedAddedEditedDeletedAndOpenTheirDevices() {
		Activity a = openSettings();
		String userId = CommonMethod.getUserId(app);
		post("CollectDevice/Add", "GroupName", "东区", "GPRSNumber", "11112222", "CreateTime",
				"2024-05-01 08:00:00", "UserID", userId, "GroupType", "1");
		String east = idOf(post("CollectDevice/GetList", "UserID", userId), "GroupName", "东区");
		post("DeviceTable/Add", "CollectDeviceID", east, "Name", "1号电表", "Type", "1", "Address", "3",
				"Timespan", "10");
		Fragment list = open(a, 2);
		AdapterView<?> grid = list.getView().findViewById(R.id.gridView);
		waitUntil(() -> grid.getCount() == 1);

		click(a, R.id.common_tv_setting);
		Fragment form = top(a);
		assertEquals("采集设备组添加", title(a));
		set(form, R.id.listRow1, "西区");
		// Only the name is filled, so an empty GPRS is rejected first.
		save(form);
		assertEquals("GPRS不能为空", ShadowToast.getTextOfLatestToast());
		set(form, R.id.listRow2, "33334444");
		save(form);
		waitUntil(() -> top(a) == list && grid.getCount() == 2);
		assertEquals("名称: 东区|GPRS: 11112222|名称: 西区|GPRS: 33334444|", row(grid, 0) + row(grid, 1));

		longPressAndPick(grid, 1, 0);
		Fragment edit = top(a);
		assertEquals("采集设备组修改", title(a));
		assertEquals("西区", value(edit, R.id.listRow1));
		set(edit, R.id.listRow2, "55556666");
		save(edit);
		waitUntil(() -> top(a) == list && row(grid, 1).equals("名称: 西区|GPRS: 55556666|"));

		// A tap on row 0 opens the devices of 东区, which holds the one meter seeded above.
		grid.performItemClick(null, 0, 0);
		idle();
		Fragment devices = top(a);
		assertTrue(devices instanceof CollectDeviceFragment);
		assertEquals("采集设备", title(a));
		AdapterView<?> rows = devices.getView().findViewById(R.id.listView);
		waitUntil(() -> rows.getCount() == 1);
		assertTrue(row(rows, 0).startsWith("名称: 1号电表|采集设备组: 东区|"));
		back(a);

		// Deleting 东区 leaves only 西区.
		longPressAndPick(grid, 0, 1);
		waitUntil(() -> grid.getCount() == 1);
		assertEquals("名称: 西区|GPRS: 55556666|", row(grid, 0));
	}

	@Test
	public void collectDevicesAreListedAddedEditedAndDeleted() {
		Activity a = openSettings();
		String userId = CommonMethod.getUserId(app);
		post("CollectDevice/Add", "GroupName", "南区", "GPRSNumber", "11112222", "UserID", userId, "GroupType", "1");
		String group = idOf(post("CollectDevice/GetList", "UserID", userId), "GroupName", "南区");
		post("DeviceTable/Add", "CollectDeviceID", group, "Name", "1号流量计", "Type", "2", "Address", "3",
				"Timespan", "10", "CreateTime", "2024-05-01T08:30:00.000");
		AdapterView<?> grid = open(a, 2).getView().findViewById(R.id.gridView);
		waitUntil(() -> grid.getCount() == 1);
		grid.performItemClick(null, 0, 0);
		idle();
		Fragment list = top(a);
		AdapterView<?> rows = list.getView().findViewById(R.id.listView);
		waitUntil(() -> rows.getCount() == 1);
		assertEquals("名称: 1号流量计|采集设备组: 南区|设备类型: 流量计设备|设备地址: 3|起始地址: |寄存器个数: |"
				+ "采集频率: 10|创建时间: 2024-05-01 08:30:00|", row(rows, 0));

		click(a, R.id.common_tv_setting);
		Fragment form = top(a);
		assertEquals("采集设备添加", title(a));
		set(form, R.id.listRow3, "5");
		// Type position 4 is the weather-station device, saved as Type "6". Frequency position 2
		// is shown as 30.
		pick(form.getView(), R.id.listRow2, 4);
		pick(form.getView(), R.id.listRow4, 2);
		// Address and both spinners are set, but an empty name is rejected.
		save(form);
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		set(form, R.id.listRow1, "气象站");
		save(form);
		waitUntil(() -> top(a) == list && rows.getCount() == 2);
		assertTrue(row(rows, 1), row(rows, 1).startsWith("名称: 气象站|采集设备组: 南区|设备类型: 气象站设备|设备地址: 5|"));
		assertTrue(row(rows, 1).contains("|采集频率: 30|"));
		assertTrue(post("DeviceTable/GetAll", "CollectDeviceId", group).contains("\"Type\":\"6\""));

		longPressAndPick(rows, 1, 0);
		Fragment edit = top(a);
		assertEquals("采集设备修改", title(a));
		assertEquals("气象站|气象站设备|5|30", value(edit, R.id.listRow1) + "|" + spinner(edit, R.id.listRow2)
				.getCurentName() + "|" + value(edit, R.id.listRow3) + "|" + spinner(edit, R.id.listRow4).getCurentName());
		set(edit, R.id.listRow3, "9");
		save(edit);
		waitUntil(() -> top(a) == list && row(rows, 1).contains("|设备地址: 9|"));
		assertTrue(row(rows, 1).contains("|设备类型: 气象站设备|"));

		// Deleting row 0, the seeded flow meter, leaves the device added here.
		longPressAndPick(rows, 0, 1);
		waitUntil(() -> rows.getCount() == 1);
		assertTrue(row(rows, 0).startsWith("名称: 气象站|"));
	}

	@Test
	public void lookupsFindPositionsAndNamesByCodeAndDatesLoseTheirTAndFraction() {
		List<Type> collect = CommonMethod.getCollectTypeList();
		assertEquals(4, CommonMethod.getItemPositionForValue(collect, "6"));
		assertEquals(1, CommonMethod.getItemPositionForValue(CommonMethod.getControlTypeList(), "2"));
		assertEquals(0, CommonMethod.getItemPositionForValue(collect, "5"));
		assertEquals("压力变送器设备", CommonMethod.getNameForValue(collect, "3"));
		assertEquals("", CommonMethod.getNameForValue(collect, "5"));
		assertEquals("", CommonMethod.getNameForValue(collect, null));
		assertEquals("2024-05-01 08:30:00", CommonMethod.getFormatDate("2024-05-01T08:30:00.123"));
		assertEquals("2024-05-01 08:30:00", CommonMethod.getFormatDate("2024-05-01T08:30:00"));
		assertEquals("2024-05-01 08:30:00", CommonMethod.getFormatDate("2024-05-01 08:30:00"));
	}

	/** The drawer's 参数设置 row, as the user opens it. */
	private Activity openSettings() {
		// widget2 is the drawer row that opens settings. next returns the activity that tap
		// started.
		Activity main = loginToMain();
		click(main, R.id.widget2);
		return next(main);
	}

	/** Taps a row of the settings menu and gives the screen it opens. */
	private static Fragment open(Activity a, int pos) {
		((ListView) top(a).getView().findViewById(R.id.listView)).performItemClick(null, pos, pos);
		// Idling lets the fragment transaction run, so top returns the new screen.
		idle();
		return top(a);
	}

	private static void back(Activity a) {
		a.onBackPressed();
		idle();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.common_tv_actionbar_title)).getText().toString();
	}

	private static EditText field(Fragment f, int id) {
		View v = f.getView().findViewById(id);
		// Edit list rows wrap their EditText. Any other id is cast straight to EditText.
		return v instanceof CommonEditListRow ? ((CommonEditListRow) v).getEditText() : (EditText) v;
	}

	private static void set(Fragment f, int id, String text) {
		field(f, id).setText(text);
	}

	private static String value(Fragment f, int id) {
		return field(f, id).getText().toString();
	}

	private static CommonSpinnerListRow spinner(Fragment f, int id) {
		// The generic findViewById casts to CommonSpinnerListRow, so a wrong id fails only when
		// the result is used.
		return f.getView().findViewById(id);
	}

	private static void save(Fragment f) {
		// save is looked up in the fragment's own view, so it presses that form's button.
		f.getView().findViewById(R.id.save).performClick();
		idle();
	}

	/** The texts of one item of a list as its adapter draws it. */
	private static String row(AdapterView<?> list, int pos) {
		// A position past the end gives "" rather than throwing, so waitUntil can poll a row that
		// is not loaded yet.
		return pos < list.getCount() ? texts(list.getAdapter().getView(pos, null, list)) : "";
	}
}
