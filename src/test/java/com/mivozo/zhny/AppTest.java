package com.mivozo.zhny;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.wheelview.WheelView;
import com.mivozo.zhny.activity.LoadingActivity;
import com.mivozo.zhny.activity.MainActivity;
import com.mivozo.zhny.server.ControlSocketServer;
import com.mivozo.zhny.server.FarmServer;
import com.mivozo.zhny.utils.DBHelper;
import com.mivozo.zhny.widget.CircleMenuLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user does, in Robolectric, against the stand-in servers of stubs/server,
 * which start once and to which the settings point before the app's Constants load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so both servers start once per JVM and are shared by every test.
	 */
	protected static FarmServer server;
	protected static ControlSocketServer control;
	/**
	 * The counter plus nanoTime keeps user names unique on a server that outlives each test.
	 */
	private static int users;

	static {
		try {
			server = new FarmServer();
			control = new ControlSocketServer();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Set before the app's Constants class loads, since that is when it reads them.
		System.setProperty("zhny.base_url", server.getBaseUrl());
		System.setProperty("zhny.weather_url", server.getWeatherUrl());
	}

	protected Context app;
	/** The name of this test's own user on the stand-in server. */
	protected String user;

	@Before
	public void setUpApp() {
		app = RuntimeEnvironment.getApplication();
		// each test has a fresh data folder: the helper made last is the one the app uses
		new DBHelper(app);
		// Points the app's control socket at the test control server. commit writes it before any
		// activity reads it.
		app.getSharedPreferences("service_set", Context.MODE_PRIVATE).edit()
				.putString("ip", "127.0.0.1").putInt("port", control.getPort()).commit();
		// Each test gets its own user name, so earlier tests' data on the shared server stays
		// separate.
		user = "farmer" + (++users) + "_" + System.nanoTime();
	}

	protected static void idle() {
		// Runs queued main-thread tasks, including HTTP callbacks already posted from other
		// threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds: replies arrive on other threads. */
	protected static void waitUntil(BooleanSupplier condition) {
		// 400 tries with 20 ms sleeps, about 8 s, before the test fails.
		for (int i = 0; i < 400; i++) {
			idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	/** The launcher's splash, then the login screen it opens. */
	protected Activity startApp() {
		Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Advances the main looper clock 2 s so delayed tasks of the splash run.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		return next(splash);
	}

	/** Builds the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		// This consumes the started intent, so a second call returns the next one. Only explicit
		// intents work, because the class comes from the component.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T started = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return started;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers this test's user with the server through its own API, as another phone would. */
	protected void registerOnServer() {
		// Only the user name varies. Every other field is fixed.
		post("user/Register", "userName", user, "password", "pw", "phone", "13800000000",
				"region", "石河子", "email", "a@b.c");
	}

	/** Logs in through the login screen and returns the MainActivity it opens. */
	protected MainActivity loginToMain() {
		registerOnServer();
		Activity login = startApp();
		type(login, R.id.userName, user);
		type(login, R.id.passWord, "pw");
		click(login, R.id.login);
		// peek leaves the intent in place for next to consume.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login);
	}

	/** Taps an item of the main screen's circle menu and builds the screen it opens. */
	protected <T extends Activity> T openFromMenu(MainActivity main, int pos) {
		CircleMenuLayout menu = main.findViewById(R.id.id_menulayout);
		// pos is the child index, in the order the menu items were set.
		menu.getChildAt(pos).performClick();
		return next(main);
	}

	protected static Fragment top(Activity activity) {
		// Null when no fragment sits in common_fl_content.
		return activity.getFragmentManager().findFragmentById(R.id.common_fl_content);
	}

	/** A view of the top fragment's screen. */
	protected static <V extends View> V on(Activity a, int id) {
		return top(a).getView().findViewById(id);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The main screen's action-bar button, which opens and closes the side menu. */
	protected static void toggleDrawer(MainActivity main) {
		((CommonActionBar) main.findViewById(R.id.action_bar)).getBackImageView().performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** All visible texts of a view tree, one after another. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Hidden and gone views are skipped along with their children. Each text ends in '|', so
		// two labels give "a|b|".
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			sb.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}

	protected static String screen(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** A form POST to the stand-in server's API, as another client would send it. */
	protected static String post(String path, String... keyValues) {
		try {
			StringBuilder form = new StringBuilder();
			// keyValues must come in key-value pairs. Keys are sent unencoded and values are
			// URL-encoded as UTF-8.
			for (int i = 0; i < keyValues.length; i += 2)
				form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
			// Enabling output turns the request into a POST.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
			// getInputStream throws on an HTTP error status, which surfaces here as a
			// RuntimeException.
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				in.transferTo(bytes);
				return bytes.toString("UTF-8");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A control group of this test's user, added through the server's API; returns its ID. */
	protected String addGroup(String name, String gprs) {
		String userId = CommonMethod.getUserId(app);
		post("ControlDevice/Add", "GroupName", name, "GPRSNumber", gprs, "CoorNumber", "01",
				"UserID", userId, "GroupType", "1");
		// Finds the group by name, and the first match wins, so names must differ within one user.
		return idOf(post("ControlDevice/GetList", "UserID", userId), "GroupName", name);
	}

	/** The ID of the item of a server's JSON list whose key has the value. */
	protected static String idOf(String json, String key, String value) {
		// Throws AssertionError when no item has that value.
		for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(json).getAsJsonArray())
			if (e.getAsJsonObject().get(key).getAsString().equals(value))
				return e.getAsJsonObject().get("ID").getAsString();
		throw new AssertionError(value + " not in " + json);
	}

	/** A controller (DeviceType "1" field, "4" pump house), added through the server's API. */
	protected static void addController(String group, String land, String number, String name, String deviceType) {
		post("ControlType/Add", "ControlDeviceID", group, "LandID", land, "Number", number, "Name", name,
				"DeviceType", deviceType, "Type", "0");
	}

	/** The texts of this user's alarm records in the app's database, newest first. */
	protected String alarms() {
		StringBuilder sb = new StringBuilder();
		for (com.mivozo.zhny.bean.AlarmRecord r : DBHelper.getInstance(app).getAllRecord(CommonMethod.getUserId(app)))
			sb.append(r.getText_message()).append('|');
		return sb.toString();
	}

	/** Long-presses a row of a list and picks an option of the menu it shows (0 修改, 1 删除). */
	protected static void longPressAndPick(AdapterView<?> list, int row, int option) {
		// Row serves as position and id. getChildAt(row) finds only rows currently laid out.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		idle();
		// The option menu is taken as the first ListView of the latest dialog.
		ListView options = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		options.performItemClick(options.getChildAt(option), option, option);
		idle();
	}

	/** Taps a spinner row, turns its wheel to the item and confirms. */
	protected static void pick(View root, int id, int item) {
		root.findViewById(id).findViewById(R.id.common_ll_root).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.wheelView)).setCurrentItem(item, false);
		wheel.findViewById(R.id.common_btn_right).performClick();
		idle();
	}

	/** The first view of the given class in a view tree. */
	protected static <V extends View> V find(View view, Class<V> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The drawable resource a status lamp shows (R.drawable.green / red), 0 for none. */
	protected static int lamp(View root, int id) {
		ImageView image = root.findViewById(id);
		// Returns 0 when nothing is drawn.
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}
}
