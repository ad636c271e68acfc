/*
 * Tests the pump house screens: the list of pump-house controllers, and the panel of one pump
 * house. The list test creates a pump-house controller (type "4") in a second group and a field
 * controller (type "1") in the first group. Only the pump house is listed, and it is then added
 * to, edited and deleted, with the result checked on the server. The panel test opens the pump
 * panel, drives its buttons and checkboxes, and compares the lamps with the states the control
 * server holds. It then switches the controller offline to raise an alarm, and checks that leaving
 * the panel raises no other.
 */
package com.mivozo.zhny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.HandlerThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.mivozo.common.listrow.CommonEditListRow;
import com.mivozo.common.listrow.CommonSpinnerListRow;
import com.mivozo.zhny.activity.MainActivity;
import com.mivozo.zhny.fragment.BengFang.BengFangDeviceAddFragment;
import com.mivozo.zhny.fragment.BengFang.BengFangDeviceFragment;
import com.mivozo.zhny.fragment.PumpMngFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PumpTest extends AppTest {

	/**
	 * Waits for the group wheel to load before typing. Otherwise the save could run with no group
	 * chosen.
	 */
	private static void save(Activity a, String number, String name) {
		CommonSpinnerListRow group = on(a, R.id.listRow3);
		waitUntil(() -> !group.getCurentValue().isEmpty());
		((CommonEditListRow) on(a, R.id.listRow1)).setEditText(number);
		((CommonEditListRow) on(a, R.id.listRow2)).setEditText(name);
		click(a, R.id.save);
	}

	@Test
	public void pumpHousesAreListedAddedEditedAndDeleted() {
		MainActivity main = loginToMain();
		String gprs = "2" + System.nanoTime();
		String group = addGroup("泵站组", gprs);
		String north = addGroup("北泵站组", "3" + System.nanoTime());
		// An empty land ID and type "4" make a pump house. The type "1" controller added next is
		// not listed, so the list starts with a count of 1.
		addController(north, "", "1", "一号泵房", "4");
		addController(group, "", "9", "田间控制器", "1");
		Activity a = openFromMenu(main, 4);
		GridView list = on(a, R.id.listView);
		waitUntil(() -> list.getCount() == 1);

		click(a, R.id.common_tv_setting);
		assertTrue(top(a) instanceof BengFangDeviceAddFragment);
		save(a, "", "二号泵房");
		assertEquals("编号不能为空", ShadowToast.getTextOfLatestToast());
		save(a, "2", "二号泵房");
		waitUntil(() -> top(a) instanceof BengFangDeviceFragment && list.getCount() == 2);
		assertEquals("控制设备添加成功", ShadowToast.getTextOfLatestToast());
		// The new pump house takes the default group, so it shows that group's GPRS code.
		assertTrue(texts(list), texts(list).contains("名称: 二号泵房|编号: 2|GPRS: " + gprs + "|"));

		// editing one of the second group keeps it there
		longPressAndPick(list, 0, 0);
		// Long-press and option 0 on row 0 open the edit form with the stored name.
		assertTrue(top(a) instanceof BengFangDeviceAddFragment);
		assertEquals("一号泵房", ((CommonEditListRow) on(a, R.id.listRow2)).getEditValue());
		save(a, "3", "东泵房");
		waitUntil(() -> top(a) instanceof BengFangDeviceFragment && texts(list).contains("东泵房"));
		assertEquals("控制设备修改成功", ShadowToast.getTextOfLatestToast());

		longPressAndPick(list, 1, 1);
		waitUntil(() -> list.getCount() == 1);
		String held = post("ControlType/GetPumpDevice", "UserID", CommonMethod.getUserId(app));
		assertFalse(held, held.contains("二号泵房"));
		// The edited pump house keeps the north group, an empty land ID and the new number "3".
		// Option 1 on row 1 has removed 二号泵房.
		assertTrue(held, held.contains("\"ControlDeviceID\":\"" + north + "\",\"LandID\":\"\",\"Name\":\"东泵房\",\"Number\":\"3\""));
	}

	@Test
	public void pumpLampsFollowCommandsAndDeviceErrorsBecomeAlarms() throws Exception {
		MainActivity main = loginToMain();
		String gprs = "2" + System.nanoTime();
		addController(addGroup("泵站组", gprs), "", "5", "五号泵房", "4");
		Activity a = openFromMenu(main, 4);
		GridView list = on(a, R.id.listView);
		waitUntil(() -> list.getCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitUntil(() -> top(a) instanceof PumpMngFragment);
		View v = top(a).getView();
		// the status query on connecting: all closed
		waitUntil(() -> lamp(v, R.id.pum_state_img4) == R.drawable.red);
		// Pump 1 also starts closed.
		assertEquals(R.drawable.red, lamp(v, R.id.pum_state_img1));

		click(a, R.id.btn_yjb_open);
		// btn_yjb_open opens pump 1 alone.
		waitUntil(() -> lamp(v, R.id.pum_state_img1) == R.drawable.green);
		((CheckBox) v.findViewById(R.id.checkBox2)).setChecked(true);
		((CheckBox) v.findViewById(R.id.checkBox3)).setChecked(true);
		click(a, R.id.btn_allwraper);
		waitUntil(() -> lamp(v, R.id.pum_state_img2) == R.drawable.green
				&& lamp(v, R.id.pum_state_img3) == R.drawable.green);
		// The control server's states for number 5, type 4, agree with the lamps: 1, 2 and 3 open,
		// 4 closed.
		assertArrayEquals(new boolean[] {true, true, true, false}, control.getState(gprs, 5, 4));

		((CheckBox) v.findViewById(R.id.checkBox2)).setChecked(false);
		click(a, R.id.btn_expianer);
		waitUntil(() -> lamp(v, R.id.pum_state_img3) == R.drawable.red);
		assertEquals(R.drawable.green, lamp(v, R.id.pum_state_img2));
		// With only box 3 ticked, btn_expianer closes 3 alone.
		assertArrayEquals(new boolean[] {true, true, false, false}, control.getState(gprs, 5, 4));

		control.setOffline(gprs, true);
		click(a, R.id.btn_cyb_close);
		waitUntil(() -> lamp(v, R.id.pum_state_img2) == R.drawable.red);
		control.setOffline(gprs, false);
		// The lamp went red from the offline reply, while the server still holds pump 2 open.
		assertTrue(control.getState(gprs, 5, 4)[1]);
		// the next reply comes through the same reader, after it stored the alarm
		click(a, R.id.btn_cyb_open);
		waitUntil(() -> lamp(v, R.id.pum_state_img2) == R.drawable.green);
		// One alarm is stored for the offline reply.
		assertEquals("设备离线|", alarms());

		// Back while connected: the reader ends with the socket, raising no alarm, and the pump houses show
		HandlerThread reader = ((PumpMngFragment) top(a)).receiveHandleThread;
		a.onBackPressed();
		// join waits up to 5 seconds for the reader thread to end before idle runs the queued UI
		// work.
		reader.join(5000);
		idle();
		assertTrue(top(a) instanceof BengFangDeviceFragment);
		assertEquals("设备离线|", alarms());
	}
}
