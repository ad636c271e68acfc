/*
 * Tests the per-user alarm records of DBHelper. Rows are written straight into t_alarm_record with
 * timestamps shifted into the past, then read back two ways: through the alarm screen and its
 * time-filter menu, and through DBHelper's time-window queries. The expected lists pin both the
 * newest-first order and the exclusion of other users' rows.
 */
package com.mivozo.zhny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.mivozo.zhny.activity.MainActivity;
import com.mivozo.zhny.bean.AlarmRecord;
import com.mivozo.zhny.utils.DBHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlarmTest extends AppTest {

	/** Writes an alarm as addSqlData does, but stamped the given minutes ago. */
	private static void alarmAgo(String message, String userId, int minutes) {
		// The date pattern matches the cz_time text that the records carry. The factor 60_000L
		// forces long arithmetic: 40 days is 57,600 minutes, or 3,456,000,000 ms, which would
		// overflow an int.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - minutes * 60_000L));
		DBHelper.getInstance(null).getWritableDatabase().execSQL(
				"insert into t_alarm_record(text_message,userId,cz_time) values(?,?,?)",
				new Object[]{message, userId, time});
	}

	private static List<String> messages(List<AlarmRecord> records) {
		List<String> out = new ArrayList<>();
		for (AlarmRecord r : records)
			out.add(r.getText_message());
		return out;
	}

	/** The rows the alarm list shows, top to bottom. */
	private static List<String> rows(Activity records) {
		// Each entry is one row's visible texts joined with '|' by texts().
		GridView grid = records.findViewById(R.id.bj_gridview);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			out.add(texts(grid.getAdapter().getView(i, null, grid)));
		return out;
	}

	/**
	 * Opens the action-bar setting menu and picks the filter at the given index. The test's
	 * comments name each index.
	 */
	private static void query(Activity records, int item) {
		click(records, R.id.common_tv_setting);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	@Test
	public void alarmRecordsNewestFirstAndFilteredByTime() {
		// Logging in first gives CommonMethod.getUserId a value, so the rows below belong to the
		// signed-in user.
		MainActivity main = loginToMain();
		String me = CommonMethod.getUserId(app);
		alarmAgo("四十天前", me, 40 * 1440);
		alarmAgo("十天前", me, 10 * 1440);
		alarmAgo("三天前", me, 3 * 1440);
		alarmAgo("两小时前", me, 120);
		alarmAgo("四十分钟前", me, 40);
		alarmAgo("五分钟前", me, 5);
		// This row is the newest of all but belongs to another user, so the list must still show 6
		// rows, not 7.
		alarmAgo("别人的", "99999", 1);

		toggleDrawer(main);
		click(main, R.id.widget4);
		Activity records = next(main);
		assertTrue(screen(records).contains("报警记录"));
		List<String> all = rows(records);
		assertEquals(6, all.size());
		// A row ends with its message after three tabs, and the newest row comes first.
		assertTrue(all.get(0), all.get(0).endsWith("\t\t\t五分钟前|"));
		assertTrue(all.get(1).endsWith("四十分钟前|") && all.get(2).endsWith("两小时前|"));
		assertTrue(all.get(3).endsWith("三天前|") && all.get(5).endsWith("四十天前|"));

		query(records, 4); // 15分钟内
		assertEquals(1, rows(records).size());
		assertTrue(rows(records).get(0).endsWith("五分钟前|"));
		query(records, 3); // 一小时内
		assertEquals(2, rows(records).size());
		// The month filter drops only the 40-day-old row, and the week filter further down drops
		// the 10-day-old row.
		query(records, 0); // 近一月
		assertEquals(all.subList(0, 5), rows(records));
		query(records, 1); // 近一周
		assertEquals(all.subList(0, 4), rows(records));
		query(records, 2); // 今天
		// Whether the two-hour-old and older rows fall on today depends on the time of day the
		// test runs. The expectation is therefore rebuilt from the rows' date prefix rather than
		// fixed as a count.
		String today = CommonMethod.formatDate(0);
		List<String> sinceMidnight = new ArrayList<>();
		for (String row : all)
			if (row.startsWith(today))
				sinceMidnight.add(row);
		assertEquals(sinceMidnight, rows(records));
	}

	@Test
	public void timeWindowsKeepTheirBoundsAndTheUser() throws Exception {
		DBHelper db = DBHelper.getInstance(app);
		// The ages sit on either side of the 15, 30 and 60 minute bounds, one minute away each.
		alarmAgo("61", "7", 61);
		alarmAgo("59", "7", 59);
		alarmAgo("31", "7", 31);
		alarmAgo("29", "7", 29);
		alarmAgo("16", "7", 16);
		alarmAgo("14", "7", 14);
		alarmAgo("other", "8", 1);
		alarmAgo("blank", "", 1);

		// Every window query returns rows newest first. For example, the half-hour window keeps
		// the rows aged 29, 16 and 14 minutes.
		assertEquals(List.of("14"), messages(db.getFifteenMinuteAllRecord("7")));
		assertEquals(List.of("29", "16", "14"), messages(db.getHalfHourAllRecord("7")));
		assertEquals(List.of("59", "31", "29", "16", "14"), messages(db.getOneHourAllRecord("7")));
		assertEquals(List.of("14", "16", "29", "31", "59", "61"), messages(db.getAllRecord("7")));
		assertEquals(List.of("other"), messages(db.getOneHourAllRecord("8")));
		// Neither a blank user ID nor null matches the row stored under "".
		assertTrue(db.getAllRecord(" ").isEmpty());
		assertTrue(db.getHalfHourAllRecord(null).isEmpty());

		AlarmRecord now = new AlarmRecord();
		// A null message is stored and read back as the text "null", and addSqlData stamps cz_time
		// with the current time.
		now.setText_message(null);
		now.setUserId("7");
		assertTrue(db.addSqlData(now));
		AlarmRecord newest = db.getAllRecord("7").get(0);
		assertEquals("null", newest.getText_message());
		long stamped = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(newest.getCz_time()).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - stamped) < 5000);
	}
}
