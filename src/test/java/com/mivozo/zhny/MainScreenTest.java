/*
 * Tests the main screen and the screens it opens: registration, weather for the located city, the
 * alarm ticker, the camera-and-crop avatar, the drawer, the Back confirmation, video monitoring,
 * user info and about. CityGeocoder shadows Geocoder so that the located city comes from the
 * static list the weather test sets. MediaProvider answers the media provider's call by turning
 * the given path into a file URI, which the avatar test needs before login. Several tests build
 * MainActivity again to check what survives a restart: the cached weather and the kept avatar.
 */
package com.mivozo.zhny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dh.demo.TestDpsdkCoreActivity;
import com.mivozo.common.activity.ZFrameActivity;
import com.mivozo.zhny.activity.MainActivity;
import com.mivozo.zhny.bean.AlarmRecord;
import com.mivozo.zhny.fragment.AlarmRecordFragment;
import com.mivozo.zhny.fragment.ParamSet.ParamSetFragment;
import com.mivozo.zhny.fragment.RegisterFragment;
import com.mivozo.zhny.fragment.Setting.AboutFragment;
import com.mivozo.zhny.fragment.Setting.UserInfoFragment;
import com.mivozo.zhny.utils.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class MainScreenTest extends AppTest {

	/** The location stand-in makes its own Geocoder; Robolectric's keeps addresses per instance. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Static, so the test can replace it between starts, because each Geocoder instance reads
		 * the same list.
		 */
		static List<Address> addresses = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// The coordinates and max are ignored. Whatever list the test set is returned, and an
			// empty list means no city was found.
			return addresses;
		}
	}

	/** The media provider converts the camera's file output (targetSdk 22) into its own URI. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true lets setupContentProvider register the provider.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void registerChecksFieldsThenOpensMain() {
		Activity login = startApp();
		click(login, R.id.register);
		Activity reg = next(login);
		assertTrue(top(reg) instanceof RegisterFragment);
		click(reg, R.id.register);
		// The phone is checked first, so an all-empty form gives the phone toast.
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.phone, "13900000000");
		type(reg, R.id.userName, user);
		type(reg, R.id.passWord, "pw");
		type(reg, R.id.region, "石河子");
		type(reg, R.id.email, "r@b.c");
		click(reg, R.id.register);
		// Registration logs the user in directly. The new MainActivity is started, the register
		// screen finishes, and the name and password are stored.
		waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(next(reg) instanceof MainActivity);
		assertTrue(reg.isFinishing());
		assertEquals(user, CommonMethod.getUserName(app));
		assertEquals("pw", CommonMethod.getPassword(app));
		// Logging in on the server returns the stored account, which must contain the e-mail and
		// phone given in the form.
		String held = post("user/Login", "userName", user, "password", "pw");
		assertTrue(held, held.contains("\"Email\":\"r@b.c\"") && held.contains("13900000000"));
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void weatherForLocatedCityIsShownAndCachedForNextStart() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(44.3);
		fix.setLongitude(86.0);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("石河子市");
		address.setAdminArea("新疆");
		// The locality "石河子市" is shown as "石河子", which is also the key the weather was stored
		// under.
		CityGeocoder.addresses = List.of(address);
		server.putWeather("石河子", Map.of("status1", "晴", "temperature1", "25", "temperature2", "12",
				"direction1", "北风", "zwx_s", "紫外线较强"));

		MainActivity main = loginToMain();
		assertEquals("石河子", text(main, R.id.city));
		assertEquals("新疆", text(main, R.id.text_province));
		waitUntil(() -> text(main, R.id.text1).equals("天气: 晴"));
		// The temperature is shown as temperature2-temperature1, here 12-25.
		assertEquals("温度: 12-25", text(main, R.id.text3));
		assertEquals("风向: 北风", text(main, R.id.text2));
		assertEquals("紫外线: 紫外线较强", text(main, R.id.text4));

		// next start without a fix: the cached weather
		CityGeocoder.addresses = new ArrayList<>();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// With no address from the geocoder, the restarted activity still shows the weather stored
		// on the first start.
		assertEquals("天气: 晴", text(again, R.id.text1));
		assertEquals("温度: 12-25", text(again, R.id.text3));
		assertEquals("风向: 北风", text(again, R.id.text2));
		assertEquals("紫外线: 紫外线较强", text(again, R.id.text4));
	}

	@Test
	public void alarmTickerShowsThisUsersRecentAlarmsAndOpensRecords() throws Exception {
		MainActivity main = loginToMain();
		assertEquals("暂无报警信息", text(main, R.id.alarmText));

		DBHelper db = DBHelper.getInstance(app);
		db.addSqlData(alarm("设备离线", CommonMethod.getUserId(app)));
		db.addSqlData(alarm("网络异常", CommonMethod.getUserId(app)));
		// This alarm belongs to another user ID and must not appear in the ticker.
		db.addSqlData(alarm("别人的报警", "99999"));
		Thread.sleep(1100); // the window ends before the current second
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		// The ticker is refreshed by pause and resume. It joins this user's two messages, each
		// followed by a space.
		assertEquals("设备离线 网络异常 ", text(main, R.id.alarmText));

		click(main, R.id.alarmText);
		Activity records = next(main);
		assertTrue(top(records) instanceof AlarmRecordFragment);
		assertTrue(screen(records).contains("设备离线"));
	}

	static AlarmRecord alarm(String message, String userId) {
		AlarmRecord r = new AlarmRecord();
		r.setText_message(message);
		r.setUserId(userId);
		return r;
	}

	@Test
	public void avatarFromCameraAndCropIsShownUploadedAndKept() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		MainActivity main = loginToMain();
		ImageView image = main.findViewById(R.id.image1);
		// Before any avatar is set, the image comes from the resource pmyh.
		assertEquals(R.drawable.pmyh, shadowOf(image.getDrawable()).getCreatedFromResId());

		IntentForResult crop = null;
		for (int attempt = 0; attempt < 2; attempt++) { // the first crop is cancelled
			click(main, R.id.image1);
			IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
			// A successful camera result leads straight to the crop request.
			shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
			crop = shadowOf(main).getNextStartedActivityForResult();
			assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
			if (attempt == 0)
				shadowOf(main).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		}
		// A cancelled first crop leaves the default image in place.
		assertEquals(R.drawable.pmyh, shadowOf(image.getDrawable()).getCreatedFromResId());

		String userId = CommonMethod.getUserId(app);
		// The cropped image is read from temp_crop plus the user ID under the SD card path, so the
		// file is written there before the crop result is delivered.
		File cropped = new File(com.mivozo.common.utils.SdCardUtils.getSDCardPath() + "/temp_crop" + userId + ".jpg");
		cropped.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("rect", "0,0,200,200"));

		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		// A 200 by 200 image is shown as a bitmap, and the same bytes as the file reach the server
		// as this user's head image.
		assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		waitUntil(() -> server.getHead(userId) != null);
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.getHead(userId));

		// A fresh MainActivity shows the kept 200-pixel image instead of pmyh.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView kept = again.findViewById(R.id.image1);
		assertTrue(kept.getDrawable() instanceof BitmapDrawable);
		assertEquals(200, ((BitmapDrawable) kept.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void drawerOpensAndClosesAndItsRowsOpenTheirScreens() {
		MainActivity main = loginToMain();
		android.view.View pane = main.findViewById(R.id.left_pane);
		// The drawer starts closed, and each toggle flips it.
		assertFalse(pane.isShown());
		toggleDrawer(main);
		assertTrue(pane.isShown());
		toggleDrawer(main);
		assertFalse(pane.isShown());

		int[] rows = {R.id.widget1, R.id.widget2, R.id.widget3, R.id.widget4};
		Class<?>[] screens = {UserInfoFragment.class, ParamSetFragment.class, AboutFragment.class,
				AlarmRecordFragment.class};
		// Each row opens ZFrameActivity with the fragment's class name in CLASS_NAME: row 1 opens
		// user info, row 2 parameter settings, row 3 about, row 4 alarm records. Every click also
		// closes the drawer.
		for (int i = 0; i < rows.length; i++) {
			toggleDrawer(main);
			click(main, rows[i]);
			assertFalse(pane.isShown());
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getStringExtra(ZFrameActivity.CLASS_NAME));
		}
	}

	@Test
	public void backClosesDrawerThenAsksToConfirmLeaving() {
		MainActivity main = loginToMain();
		toggleDrawer(main);
		main.onBackPressed();
		idle();
		// The first Back only closes the open drawer and shows no dialog.
		assertFalse(main.findViewById(R.id.left_pane).isShown());
		assertNull(ShadowDialog.getLatestDialog());

		main.onBackPressed();
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		assertEquals("确定要退出吗?", shadowOf(confirm).getMessage().toString());
		// The second Back asks for confirmation and does not finish the activity on its own.
		assertFalse(main.isFinishing());
		confirm.dismiss();
	}

	@Test
	public void videoMonitoringOpensTheVideoScreen() {
		// Menu entry 0 opens the video activity directly, not through a fragment.
		Activity video = openFromMenu(loginToMain(), 0);
		assertTrue(video instanceof TestDpsdkCoreActivity);
		assertTrue(screen(video).contains("视频监控"));
	}

	@Test
	public void userInfoShowsTheLoggedInUser() {
		MainActivity main = loginToMain();
		toggleDrawer(main);
		click(main, R.id.widget1);
		Activity info = next(main);
		// The expected region, e-mail and phone are compared with the joined screen texts, each
		// followed by "|".
		assertTrue(screen(info), screen(info).contains(user + "|")
				&& screen(info).contains("石河子|") && screen(info).contains("a@b.c|")
				&& screen(info).contains("13800000000|") && screen(info).contains("用户信息"));
	}

	@Test
	public void aboutShowsTheVersion() {
		MainActivity main = loginToMain();
		toggleDrawer(main);
		click(main, R.id.widget3);
		Activity about = next(main);
		assertTrue(screen(about), screen(about).contains("V 1.0|") && screen(about).contains("联系我们"));
	}
}
