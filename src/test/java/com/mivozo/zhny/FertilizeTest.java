/*
 * Tests recording a fertilizing from the 施肥管理 form and listing the records in the report screen.
 * Each test logs in and creates plots through openForm. The form test saves one record and reads
 * it back with Fertilize/GetFertilize. It then deletes the chosen plot on the server and checks
 * that the next save fails and keeps the typed entries. The report test posts three records at
 * different day offsets, checks which of them the report lists, and checks the list again after
 * the activity is recreated.
 */
package com.mivozo.zhny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.mivozo.common.listrow.CommonEditListRow;
import com.mivozo.common.listrow.CommonSpinnerListRow;
import com.mivozo.zhny.activity.FertilizeActivity;
import com.mivozo.zhny.activity.MainActivity;
import com.mivozo.zhny.fragment.ShiFei.FertilizeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recording a fertilizing, and the report of the records. */
public class FertilizeTest extends AppTest {
	/**
	 * Records are compared as TODAY + " HH:mm:ss". The report test uses the same formatDate
	 * offsets (0, -2, -9), so expected dates follow the test's run day.
	 */
	private static final String TODAY = CommonMethod.formatDate(0);
	/**
	 * The order matters because entry i is saved as Manure(i+1). The six values typed in the first
	 * test come back joined in this order as "1.5|2.5|3.5|4.5|5.5|0".
	 */
	private static final int[] AMOUNTS = {R.id.widget1, R.id.widget2, R.id.widget3, R.id.widget4, R.id.widget5, R.id.widget6};

	@Test
	public void fertilizeChecksEachFieldThenSavesAndClears() throws Exception {
		Activity form = openForm("一号田", "二号田");
		assertTrue(top(form) instanceof FertilizeFragment);
		// Index 1 on the plot wheel selects the second plot that openForm added, so the record
		// must carry 二号田 and not the default first plot.
		pick(top(form).getView(), R.id.land, 1);
		assertEquals("二号田", ((CommonSpinnerListRow) form.findViewById(R.id.land)).getCurentName());
		click(form, R.id.time);
		// updateTime(9, 5) followed by the positive button sets the time to 09:05. The saved
		// record then reads TODAY + " 09:05:00", and the idle lets the dialog's callback reach the
		// form.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		type(form, R.id.cnt, "2");
		// Only the first five amounts are filled, with i = 0..4 giving "1.5" through "5.5". The
		// sixth stays empty so that the first save stops on its check.
		for (int i = 0; i < 5; i++)
			((CommonEditListRow) form.findViewById(AMOUNTS[i])).setEditText(String.valueOf(i + 1) + ".5");
		click(form, R.id.save);
		// This toast shows that the form checks every amount, up to the last field, before sending
		// anything.
		assertEquals("其他不能为空", ShadowToast.getTextOfLatestToast());
		((CommonEditListRow) form.findViewById(R.id.widget6)).setEditText("0");
		click(form, R.id.save);
		waitUntil(() -> "施肥添加成功".equals(ShadowToast.getTextOfLatestToast()));

		// After a successful save, the count field and all six amount rows are emptied.
		assertEquals("", ((EditText) form.findViewById(R.id.cnt)).getText().toString());
		for (int id : AMOUNTS)
			assertEquals("", ((CommonEditListRow) form.findViewById(id)).getEditValue());
		// Exactly one record on the server means the rejected first save posted nothing.
		JSONArray saved = new JSONArray(post("Fertilize/GetFertilize", "UserID", CommonMethod.getUserId(app)));
		assertEquals(1, saved.length());
		JSONObject r = saved.getJSONObject(0);
		assertEquals(TODAY + " 09:05:00", r.getString("Time"));
		assertEquals("二号田", r.getString("LandName"));
		assertEquals("2", r.getString("FertilizeCount"));
		assertEquals("1.5|2.5|3.5|4.5|5.5|0", r.getString("Manure1") + "|" + r.getString("Manure2") + "|"
				+ r.getString("Manure3") + "|" + r.getString("Manure4") + "|" + r.getString("Manure5") + "|" + r.getString("Manure6"));

		// the plot is deleted meanwhile: the server refuses the record and the entries stay
		post("Land/Delete", "ID", idOf(post("Land/GetAllByUserID", "UserID", CommonMethod.getUserId(app)), "Name", "二号田"));
		// The plot wheel still shows 二号田, but that plot no longer exists on the server, so this
		// save must fail.
		type(form, R.id.cnt, "3");
		for (int id : AMOUNTS)
			((CommonEditListRow) form.findViewById(id)).setEditText("1");
		click(form, R.id.save);
		waitUntil(() -> "施肥添加失败".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the typed count stays, unlike the clearing after success. The server still
		// holds only the first record.
		assertEquals("3", ((EditText) form.findViewById(R.id.cnt)).getText().toString());
		assertEquals(1, new JSONArray(post("Fertilize/GetFertilize", "UserID", CommonMethod.getUserId(app))).length());
	}

	@Test
	public void reportListsTheRecordsOfTheDateRange() {
		Activity form = openForm("一号田", "二号田", "三号田");
		String userId = CommonMethod.getUserId(app);
		// The records are dated today, two days ago and nine days ago. Only the first two should
		// fall inside the report's default date range.
		add(userId, TODAY + " 08:00:00", "一号田", "1");
		add(userId, CommonMethod.formatDate(-2) + " 18:30:00", "二号田", "3");
		add(userId, CommonMethod.formatDate(-9) + " 08:00:00", "三号田", "5");

		click(form, R.id.common_tv_setting);
		Activity report = next(form);
		assertTrue(report instanceof FertilizeActivity);
		ListView list = report.findViewById(R.id.listView);
		// A count of 2 means the record from nine days ago is left out. The adapter fills
		// asynchronously, so the test waits instead of asserting at once.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Each row reads time, count, plot name, then the six manures. add always sends 1..6 for
		// these, so the row shows "|1|2|3|4|5|6|".
		assertEquals(TODAY + " 08:00:00|1|一号田|1|2|3|4|5|6|", texts(list.getAdapter().getView(0, null, list)));
		assertEquals(CommonMethod.formatDate(-2) + " 18:30:00|3|二号田|1|2|3|4|5|6|",
				texts(list.getAdapter().getView(1, null, list)));

		// turned: one list, the restored one, filled again
		Activity turned = Robolectric.buildActivity(FertilizeActivity.class, report.getIntent()).setup().recreate().get();
		// A single fragment after recreate shows that the restored fragment is reused rather than
		// a second one being stacked on top of it.
		assertEquals(1, turned.getFragmentManager().getFragments().size());
		ListView again = turned.findViewById(R.id.listView);
		waitUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
	}

	/** Logs in, gives the user a control group with these plots, and opens 施肥管理 from the menu. */
	private Activity openForm(String... plots) {
		MainActivity main = loginToMain();
		String group = addGroup("控制组", "23333112");
		for (String plot : plots)
			post("Land/Add", "ControlDeviceID", group, "Name", plot, "Type", "1");
		Activity form = openFromMenu(main, 5);
		// The wheel is filled from the server, so the form is returned only once it shows the
		// first plot. Callers can then pick by index.
		waitUntil(() -> plots[0].equals(((CommonSpinnerListRow) form.findViewById(R.id.land)).getCurentName()));
		return form;
	}

	/**
	 * Posts a record straight to Fertilize/Add with the manures fixed at 1 to 6, bypassing the
	 * form.
	 */
	private static void add(String userId, String time, String land, String count) {
		post("Fertilize/Add", "UserID", userId, "LandName", land, "Time", time, "fertilizeCount", count,
				"manure1", "1", "manure2", "2", "manure3", "3", "manure4", "4", "manure5", "5", "manure6", "6");
	}
}
