/*
 * Tests two things. The first is how GsonUtils.getStateParam turns a control reply (device type,
 * command, code, success, and an optional explain or status list) into a MostBean, or into null.
 * The second is how the pump-house and valve control screens react when their socket is refused,
 * reset by the peer, or left idle. Those screens are opened directly through ZFrameActivity with a
 * controller bean fetched from the server. Their port comes from the service_set preferences,
 * which the test rewrites between cases, and the alarm records in the app database serve as the
 * evidence of each failure.
 */
package com.mivozo.zhny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonStreamParser;
import com.mivozo.common.activity.ZFrameActivity;
import com.mivozo.zhny.bean.ControlDeviceBean;
import com.mivozo.zhny.bean.MostBean;
import com.mivozo.zhny.fragment.FamenControlFragment;
import com.mivozo.zhny.fragment.PumpMngFragment;
import com.mivozo.zhny.utils.GsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

public class ControlRulesTest extends AppTest {

	/**
	 * Builds the reply text by concatenation: type and cmd go in unquoted as numbers, and the
	 * explain key is left out when explain is null.
	 */
	private static MostBean reply(String type, String cmd, int success, String explain) {
		return GsonUtils.getStateParam("{\"device_type\":" + type + ",\"device_cmd\":" + cmd
				+ ",\"device_code\":\"0\",\"success\":" + success
				+ (explain == null ? "" : ",\"explain\":\"" + explain + "\"") + "}");
	}

	@Test
	public void stateRepliesNameTheirDeviceReportClosingAsZeroAndCarryErrors() {
		// Each row holds a device type, its open command and the expected name. The close command
		// is the open command plus one, for example 9 and 10.
		String[][] names = {{"4", "7", "闸阀"}, {"4", "9", "原井泵"}, {"4", "11", "增压泵"},
				{"1", "49", "阀门一"}, {"1", "51", "阀门二"}, {"1", "53", "阀门三"}, {"1", "55", "阀门四"}};
		for (String[] n : names) {
			MostBean open = reply(n[0], n[1], 1, null);
			MostBean close = reply(n[0], String.valueOf(Integer.parseInt(n[1]) + 1), 1, null);
			assertEquals(n[1], n[2], open.getDevice_name());
			assertEquals(n[1], n[2], close.getDevice_name());
			// The success field is reported as "1" for an open command but as "0" for its close
			// command, even though both replies carry success 1.
			assertEquals(n[1], "1", open.getSuccess());
			assertEquals(n[1], "0", close.getSuccess());
			assertNull(close.getError());
		}
		MostBean failed = reply("1", "50", 0, "设备离线");
		assertEquals("0", failed.getSuccess());
		assertEquals("设备离线", failed.getError());
		assertNull(reply("4", "9", 0, null).getError());
		// For type 10, the error is prefixed with the type and command in brackets. With success
		// 1, explain is ignored and the error stays null.
		assertEquals("[device_type:10 device_cmd:3]未注册", reply("10", "3", 0, "未注册").getError());
		assertNull(reply("10", "3", 1, "ok").getError());

		MostBean pumps = GsonUtils.getStateParam(
				"{\"device_type\":4,\"device_cmd\":13,\"device_code\":\"0\",\"success\":1,\"list\":[1,\"0\",\"1\",0]}");
		assertEquals("检测泵房状态", pumps.getDevice_name());
		// The status list mixes numbers and strings, and both come back as strings in the same
		// order.
		assertArrayEquals(new String[] {"1", "0", "1", "0"}, pumps.getStats());
		MostBean valves = GsonUtils.getStateParam(
				"{\"device_type\":1,\"device_cmd\":57,\"device_code\":\"0\",\"success\":1,\"list\":[\"0\",1]}");
		assertEquals("检测阀门状态", valves.getDevice_name());
		assertArrayEquals(new String[] {"0", "1"}, valves.getStats());

		// ignored: a missing key, a pair of another device type, a status without its list, no JSON
		assertNull(GsonUtils.getStateParam("{\"device_type\":4,\"device_cmd\":9,\"device_code\":\"0\"}"));
		// The device_code key is missing here.
		assertNull(GsonUtils.getStateParam("{\"device_type\":4,\"device_cmd\":9,\"success\":1}"));
		// Type 4 paired with a valve command gives null, and so does type 1 with a pump command.
		assertNull(reply("4", "49", 1, null));
		assertNull(reply("1", "9", 1, null));
		assertNull(reply("4", "13", 1, null));
		assertNull(reply("1", "57", 1, null));
		assertNull(GsonUtils.getStateParam("{}"));
		assertNull(GsonUtils.getStateParam("网络"));
	}

	/**
	 * Only the port changes. The IP set for every test stays in place.
	 */
	private void usePort(int port) {
		app.getSharedPreferences("service_set", Context.MODE_PRIVATE).edit().putInt("port", port).commit();
	}

	/** The control screen for the controller, as the list screens push it. */
	private static Activity open(Class<?> screen, ControlDeviceBean bean) {
		// ZFrameActivity.CLASS_NAME names the fragment class to host, and top(a) later retrieves
		// that fragment through common_fl_content.
		Intent intent = new Intent().putExtra(ZFrameActivity.CLASS_NAME, screen.getName())
				.putExtra("bean", bean).putExtra("mCoor_code", "01").putExtra("LandName", "一号地");
		Activity a = Robolectric.buildActivity(ZFrameActivity.class, intent).setup().get();
		idle();
		return a;
	}

	@Test
	public void controlScreensReportAFailedOrDroppedConnectionButKeepAnIdleOne() throws Exception {
		loginToMain();
		// A GPRS number built from System.nanoTime differs on every run. Device type "4" adds a
		// pump-house controller with no land.
		addController(addGroup("泵站组", "2" + System.nanoTime()), "", "1", "一号泵房", "4");
		ControlDeviceBean bean = new Gson().fromJson(JsonParser.parseString(
				post("ControlType/GetPumpDevice", "UserID", CommonMethod.getUserId(app))).getAsJsonArray().get(0),
				ControlDeviceBean.class);

		// Binding port 0 and closing the socket again yields a free port with nothing listening on
		// it, so the screen's connection is refused.
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		usePort(closed);
		open(PumpMngFragment.class, bean);
		waitUntil(() -> "无法连接到服务器".equals(ShadowToast.getTextOfLatestToast()));
		// the progress dialog 处理中... goes away
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// A refused connection shows a toast but stores no alarm.
		assertEquals("", alarms());

		// a server that takes what the screen sends on connecting, then resets the connection
		for (Class<?> screen : new Class<?>[] {PumpMngFragment.class, FamenControlFragment.class}) {
			try (ServerSocket dropping = new ServerSocket(0)) {
				usePort(dropping.getLocalPort());
				new Thread(() -> {
					try (Socket s = dropping.accept()) {
						// the registration and the status query, then nothing more is sent
						JsonStreamParser sent = new JsonStreamParser(new InputStreamReader(s.getInputStream(), "GBK"));
						sent.next();
						sent.next();
						// A zero linger timeout makes close send a reset rather than a normal end
						// of stream, so the screen's read fails with an error.
						s.setSoLinger(true, 0);
					} catch (IOException | RuntimeException e) {
						// the test fails on its own
					}
				}).start();
				// Clearing the toasts stops the "网络异常" shown by the previous screen from
				// satisfying the wait below.
				ShadowToast.reset();
				Activity a = open(screen, bean);
				waitUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
				Thread reader = screen == PumpMngFragment.class ? ((PumpMngFragment) top(a)).receiveHandleThread
						: ((FamenControlFragment) top(a)).receiveHandleThread;
				// the reader stops after storing the alarm
				waitUntil(() -> reader.getState() == Thread.State.WAITING);
			}
		}
		// Alarms are listed newest first, so the valve screen's alarm, which was stored second,
		// comes first.
		assertEquals("阀门操作网络异常,无法获取到服务器那边的数据|网络异常,无法获取到服务器那边的数据|", alarms());

		// an idle connection stays open: the timeout bounds the connecting only
		int timeout = Constants.socketConnTimeout;
		Constants.socketConnTimeout = 300;
		usePort(control.getPort());
		try {
			for (Class<?> screen : new Class<?>[] {PumpMngFragment.class, FamenControlFragment.class}) {
				Activity a = open(screen, bean);
				// The wait ends once the screen has set lamp pum_state_img4 to red.
				waitUntil(() -> lamp(top(a).getView(), R.id.pum_state_img4) == R.drawable.red);
				// Sleeping 800 ms, well past the 300 ms timeout, would break the connection if the
				// timeout also applied to reads. The unchanged alarm list below shows that it did
				// not.
				Thread.sleep(800);
				idle();
				a.onBackPressed();
			}
		} finally {
			Constants.socketConnTimeout = timeout;
		}
		assertEquals("阀门操作网络异常,无法获取到服务器那边的数据|网络异常,无法获取到服务器那边的数据|", alarms());
	}
}
