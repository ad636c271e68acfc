/*
 * Tests the 灌溉管理 screens: the plot grid, the field controllers of a plot, and the valve panel of
 * one controller. Plots, groups and controllers are set up by posting to the test server, and each
 * result is checked both on screen and in what the server holds. The fields gprs and group hold
 * the east group's code and ID, which later lambdas and control-server queries read. The valve
 * test drives the panel while the control server records the valve states. A second phone is
 * simulated through a raw socket, an offline controller is switched on and off, and the stored
 * alarms are read back.
 */
package com.mivozo.zhny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.HandlerThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.mivozo.common.listrow.CommonEditListRow;
import com.mivozo.common.listrow.CommonSpinnerListRow;
import com.mivozo.zhny.activity.MainActivity;
import com.mivozo.zhny.fragment.FamenControlFragment;
import com.mivozo.zhny.fragment.GuanGai.GuanGaiDeviceAddFragment;
import com.mivozo.zhny.fragment.GuanGai.GuanGaiDeviceFragment;
import com.mivozo.zhny.fragment.GuanGai.GuanGaiManageAddFragment;
import com.mivozo.zhny.fragment.GuanGai.GuanGaiManageFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;

public class IrrigationTest extends AppTest {
	/**
	 * Set by openPlots, or at the start of the controller test, before any lambda or control query
	 * reads them.
	 */
	private String gprs;
	private String group;

	private static void edit(Activity a, int id, String text) {
		((CommonEditListRow) on(a, id)).setEditText(text);
	}

	/** Logs in, adds a group with the plot 一号地 and opens 灌溉管理. */
	private Activity openPlots(MainActivity main) {
		// The "2" and "3" prefixes plus nanoTime keep the east and west group codes different from
		// each other and from earlier tests.
		gprs = "2" + System.nanoTime();
		group = addGroup("东区", gprs);
		post("Land/Add", "ControlDeviceID", group, "Name", "一号地", "Type", "1");
		Activity a = openFromMenu(main, 6);
		GridView grid = on(a, R.id.gridView);
		// The grid fills asynchronously from the server, so the activity is returned only once at
		// least one plot is shown.
		waitUntil(() -> grid.getCount() > 0);
		return a;
	}

	private static void tap(Activity a, AdapterView<?> list, int row, Class<?> opens) {
		// The child at index row is passed both as position and as ID. The wait then holds until
		// the expected fragment is on top, because the switch is not immediate.
		list.performItemClick(list.getChildAt(row), row, row);
		waitUntil(() -> opens.isInstance(top(a)));
	}

	private String land(String name) {
		// Looks up a plot's ID by name from the user's plot list. Note that this query sends the
		// key "UserId", while the fertilizing tests send "UserID".
		return idOf(post("Land/GetAllByUserID", "UserId", CommonMethod.getUserId(app)), "Name", name);
	}

	@Test
	public void plotsAreListedAddedEditedAndDeleted() {
		MainActivity main = loginToMain();
		Activity a = openPlots(main);
		String west = addGroup("西区", "3" + System.nanoTime());
		GridView grid = on(a, R.id.gridView);

		click(a, R.id.add_layout);
		assertTrue(top(a) instanceof GuanGaiManageAddFragment);
		CommonSpinnerListRow groups = on(a, R.id.listRow1);
		// The group wheel of a new plot starts on the first group, the one from openPlots. The
		// empty-name check is tested only after the wheel is filled.
		waitUntil(() -> group.equals(groups.getCurentValue()));
		click(a, R.id.save);
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		edit(a, R.id.listRow2, "二号地");
		click(a, R.id.save);
		waitUntil(() -> top(a) instanceof GuanGaiManageFragment && grid.getCount() == 2);
		assertEquals("条田添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("一号地|二号地|", texts(grid));

		// Long-pressing grid position 1 and taking option 0 opens the edit form for 二号地. In this
		// test, option 1 deletes.
		longPressAndPick(grid, 1, 0);
		CommonEditListRow name = on(a, R.id.listRow2);
		waitUntil(() -> "二号地".equals(name.getEditValue()));
		// the user picks the second group on the wheel
		pick(top(a).getView(), R.id.listRow1, 1);
		edit(a, R.id.listRow2, "三号地");
		click(a, R.id.save);
		waitUntil(() -> top(a) instanceof GuanGaiManageFragment && texts(grid).equals("一号地|三号地|"));
		assertEquals("条田修改成功", ShadowToast.getTextOfLatestToast());
		// The server must have moved the renamed plot to the west group picked on the wheel. This
		// is checked by matching the plot's ID next to ControlDeviceID.
		assertTrue(post("Land/GetAllByUserID", "UserId", CommonMethod.getUserId(app))
				.contains("{\"ID\":\"" + land("三号地") + "\",\"ControlDeviceID\":\"" + west + "\""));
		// editing it again starts on its own group
		longPressAndPick(grid, 1, 0);
		CommonSpinnerListRow own = on(a, R.id.listRow1);
		// The edit form starts on the plot's saved group (west), not on the first group.
		waitUntil(() -> west.equals(own.getCurentValue()));
		a.onBackPressed();
		idle();

		// Option 1 on position 0 deletes 一号地, leaving only 三号地.
		longPressAndPick(grid, 0, 1);
		waitUntil(() -> texts(grid).equals("三号地|"));
	}

	@Test
	public void fieldControllersAreListedAddedEditedAndDeleted() {
		MainActivity main = loginToMain();
		gprs = "2" + System.nanoTime();
		group = addGroup("东区", gprs);
		post("Land/Add", "ControlDeviceID", group, "Name", "一号地", "Type", "1");
		String westGprs = "3" + System.nanoTime(), west = addGroup("西区", westGprs);
		// The controller belongs to the west group but sits on the east group's plot. The list
		// shows the west GPRS code yet the control group name 东区, the group of the plot.
		addController(west, land("一号地"), "1", "一号控制器", "1");
		Activity a = openFromMenu(main, 6);
		GridView grid = on(a, R.id.gridView);
		waitUntil(() -> grid.getCount() == 1);
		tap(a, grid, 0, GuanGaiDeviceFragment.class);
		ListView list = on(a, R.id.listView);
		waitUntil(() -> list.getCount() == 1);
		assertTrue(texts(list), texts(list).contains("设备名称:一号控制器|编号: 1|GPRS: " + westGprs + "|"));
		assertTrue(texts(list), texts(list).contains("控制组名:东区|"));

		click(a, R.id.common_tv_setting);
		assertTrue(top(a) instanceof GuanGaiDeviceAddFragment);
		edit(a, R.id.listRow2, "二号控制器");
		click(a, R.id.save);
		assertEquals("编号不能为空", ShadowToast.getTextOfLatestToast());
		CommonSpinnerListRow groups = on(a, R.id.listRow3);
		// The empty-number check is passed only after the group wheel has loaded and defaults to
		// the east group, so the new controller gets the east GPRS code.
		waitUntil(() -> group.equals(groups.getCurentValue()));
		edit(a, R.id.listRow1, "2");
		click(a, R.id.save);
		waitUntil(() -> top(a) instanceof GuanGaiDeviceFragment && list.getCount() == 2);
		assertEquals("控制设备添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(list), texts(list).contains("设备名称:二号控制器|编号: 2|GPRS: " + gprs + "|"));

		// editing one of the second group keeps it there
		longPressAndPick(list, 0, 0);
		// Row 0 is 一号控制器 with number "1". The wait for the wheel guards against saving before the
		// group list has loaded.
		assertEquals("1", ((CommonEditListRow) on(a, R.id.listRow1)).getEditValue());
		waitUntil(() -> !((CommonSpinnerListRow) on(a, R.id.listRow3)).getCurentValue().isEmpty());
		edit(a, R.id.listRow2, "北控制器");
		click(a, R.id.save);
		waitUntil(() -> top(a) instanceof GuanGaiDeviceFragment && texts(list).contains("设备名称:北控制器|"));
		assertEquals("控制设备修改成功", ShadowToast.getTextOfLatestToast());

		// Option 1 on row 1 deletes 二号控制器.
		longPressAndPick(list, 1, 1);
		waitUntil(() -> list.getCount() == 1);
		String held = post("ControlType/GetList", "LandID", land("一号地"));
		assertFalse(held, held.contains("二号控制器"));
		assertTrue(held, held.contains("\"ControlDeviceID\":\"" + west + "\""));
		// The edited controller kept its west group, number "1" and west GPRS code after the
		// rename.
		assertTrue(held, held.contains("\"Name\":\"北控制器\",\"Number\":\"1\",\"GPRSNumber\":\"" + westGprs + "\""));
	}

	/** Another phone commands a valve of the controller through the control server. */
	private static void otherPhone(String gprs, int number, int cmd) throws Exception {
		// Connects to the control server's port and sends one command in GBK for the given GPRS
		// code and wireless number. It then blocks on one read of up to 512 bytes, so the command
		// has been handled before the socket closes.
		try (Socket s = new Socket("127.0.0.1", control.getPort())) {
			s.getOutputStream().write(("{\"gprs_code\":\"" + gprs + "\",\"_list\":[{\"device_cmd\":" + cmd
					+ ",\"device_type\":1,\"wirless_code\":" + number + "}]}").getBytes("GBK"));
			s.getInputStream().read(new byte[512]);
		}
	}

	@Test
	public void valveLampsFollowCommandsRefreshAndErrors() throws Exception {
		MainActivity main = loginToMain();
		Activity a = openPlots(main);
		addController(group, land("一号地"), "7", "七号控制器", "1");
		tap(a, on(a, R.id.gridView), 0, GuanGaiDeviceFragment.class);
		ListView list = on(a, R.id.listView);
		waitUntil(() -> list.getCount() == 1);
		tap(a, list, 0, FamenControlFragment.class);
		View v = top(a).getView();
		assertTrue(texts(v), texts(v).contains("所属片区:一号地|"));
		// When the panel opens it queries the controller, and valve 4 starts closed (red).
		waitUntil(() -> lamp(v, R.id.pum_state_img4) == R.drawable.red);

		click(a, R.id.btn_allwraper);
		// Pressing the group button with no box ticked gives only a toast.
		assertEquals("没有选择", ShadowToast.getTextOfLatestToast());
		click(a, R.id.btn_fa1);
		waitUntil(() -> lamp(v, R.id.pum_state_img1) == R.drawable.green);
		((CheckBox) v.findViewById(R.id.checkBox3)).setChecked(true);
		((CheckBox) v.findViewById(R.id.checkBox4)).setChecked(true);
		click(a, R.id.btn_allwraper);
		// With boxes 3 and 4 ticked, the group button opens both, while valve 1 is already open
		// from btn_fa1.
		waitUntil(() -> lamp(v, R.id.pum_state_img3) == R.drawable.green
				&& lamp(v, R.id.pum_state_img4) == R.drawable.green);
		((CheckBox) v.findViewById(R.id.checkBox3)).setChecked(false);
		click(a, R.id.btn_expianer);
		// With only box 4 still ticked, the other group button closes valve 4 alone, so valve 3
		// stays green.
		waitUntil(() -> lamp(v, R.id.pum_state_img4) == R.drawable.red);
		assertEquals(R.drawable.green, lamp(v, R.id.pum_state_img3));
		// The server's valve states for controller 7, type 1, agree with the lamps: valves 1 and 3
		// open, 2 and 4 closed.
		assertArrayEquals(new boolean[] {true, false, true, false}, control.getState(gprs, 7, 1));

		otherPhone(gprs, 7, 51);
		// The other phone's command does not change lamp 2 by itself. The panel shows it only
		// after its own btn_fa20 request brings a reply.
		assertEquals(R.drawable.red, lamp(v, R.id.pum_state_img2));
		click(a, R.id.btn_fa20);
		waitUntil(() -> lamp(v, R.id.pum_state_img2) == R.drawable.green);

		control.setOffline(gprs, true);
		click(a, R.id.btn_fa4);
		// With the controller offline, the reply to btn_fa4 turns lamp 2 red.
		waitUntil(() -> lamp(v, R.id.pum_state_img2) == R.drawable.red);
		control.setOffline(gprs, false);
		// the next reply comes through the same reader, after it stored the alarm
		click(a, R.id.btn_fa3);
		waitUntil(() -> lamp(v, R.id.pum_state_img2) == R.drawable.green);
		// Exactly one alarm is stored, for the offline reply.
		assertEquals("设备离线|", alarms());

		// Back while connected: the reader ends with the socket, raising no alarm, and the controllers show
		HandlerThread reader = ((FamenControlFragment) top(a)).receiveHandleThread;
		a.onBackPressed();
		// join waits up to 5 seconds for the reader thread to end before idle runs the queued UI
		// work.
		reader.join(5000);
		idle();
		assertTrue(top(a) instanceof GuanGaiDeviceFragment);
		// Leaving the panel adds no second alarm.
		assertEquals("设备离线|", alarms());
	}
}
