package com.norvavan.duola.meng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.entity.NoteUpLocalData;
import com.norvavan.duola.meng.linxi.view.PopWindowDateSelect;
import com.norvavan.duola.meng.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pregnancy diary screens and the case web page, started by intent as the host starts them. */
public class DiaryJobsTest extends AppTestBase {

	@Test
	public void noteWrittenUploadedListedDeletedShared() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		// the profile's due date is 100 days ahead, so the pregnancy began 180 days ago: 3 days ago is in its 26th week, 8 days ago in its 25th
		write(main, "今天第一次感觉到胎动", 3, 9, 30, 2);
		write(main, "晚上散步", 8, 22, 15, 1);
		DbUtils db = DbUtils.create(main);
		assertTrue(waitFor(() -> db.count(Selector.from(NoteUpLocalData.class).where("isUp", "=", 2)) == 2));
		List<NoteUpLocalData> notes = db.findAll(Selector.from(NoteUpLocalData.class));
		assertEquals(2, notes.get(0).getPhoto_count());
		assertEquals(2, notes.get(0).getPhoto_data_http().split(",http://").length - 1); // each photo's J-3 answered with its URL

		PregnancyDiaryActivity diary = launch(PregnancyDiaryActivity.class, new Intent(main, PregnancyDiaryActivity.class));
		ExpandableListView list = (ExpandableListView) diary.findViewById(R.id.ExpandablelistView);
		idle();
		assertEquals("怀孕第26周", texts(list.getChildAt(0)).get(0));
		assertEquals("怀孕第25周", texts(list.getChildAt(2)).get(0));
		for (int i = 0; i < 2; i++) { // each row: its note's text, time of day and photos
			View row = list.getChildAt(2 * i + 1);
			assertTrue(texts(row).contains(i == 0 ? "今天第一次感觉到胎动" : "晚上散步"));
			assertEquals(i == 0 ? "9:30" : "22:15", ((TextView) row.findViewById(R.id.pd_text_Bottom)).getText().toString());
			Adapter photos = ((AdapterView<?>) row.findViewById(R.id.pd_topicListCustomGridView)).getAdapter();
			List<String> shown = new ArrayList<String>();
			for (int j = 0; j < photos.getCount(); j++) shown.add((String) photos.getItem(j));
			assertEquals(StringUtils.str2Array(notes.get(i).getPhoto_data()), shown);
		}
		View row = list.getChildAt(1);
		row.findViewById(R.id.pd_pd_list_pic_layout).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		row.findViewById(R.id.pd_topicListDeleteBtn_layout).performClick();
		idle();
		popup().findViewById(R.id.ok).performClick();
		idle();
		assertFalse(texts(list).contains("今天第一次感觉到胎动"));
		assertEquals("晚上散步", StringUtils.decode64String(((NoteUpLocalData) db.findFirst(Selector.from(NoteUpLocalData.class))).getDiary()));
	}

	@Test
	public void noteWithEightPhotosKeepsEight() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		write(main, "八张照片", 1, 10, 0, 8);
		NoteUpLocalData note = DbUtils.create(main).findFirst(Selector.from(NoteUpLocalData.class));
		assertEquals(8, note.getPhoto_count());
		assertEquals(8, StringUtils.str2Array(note.getPhoto_data()).size());
		assertFalse(note.getPhoto_data().contains("add"));
	}

	@Test
	public void noteListOpensWithoutDiaries() throws Exception {
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		NoteListActivtiy list = launch(NoteListActivtiy.class, null); // no diary table yet
		assertFalse(list.isFinishing());
		db.save(new com.norvavan.duola.meng.bean.DiaryEntity());
		db.delete(com.norvavan.duola.meng.bean.DiaryEntity.class, null);
		list = launch(NoteListActivtiy.class, null); // the table, without rows
		assertFalse(list.isFinishing());
	}

	/** Writes a note on the edit screen at daysAgo, hour:min, picked by the wheels, with photos taken by the camera. */
	private void write(DuoLa_AMeng_Activity main, String text, int daysAgo, int hour, int min, int photos) throws Exception {
		NoteEditActivty edit = launch(NoteEditActivty.class, new Intent(main, NoteEditActivty.class));
		((TextView) edit.findViewById(R.id.editPost)).setText(text);
		edit.findViewById(R.id.timeOpen).performClick();
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DAY_OF_MONTH, -daysAgo);
		int[] wheels = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min };
		int[] values = { at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH), hour, min };
		for (int i = 0; i < wheels.length; i++) dragTo((WheelView) popup().findViewById(wheels[i]), values[i]);
		popup().findViewById(R.id.ok).performClick();
		assertEquals(String.format("%tF %02d:%02d", at, hour, min), ((TextView) edit.findViewById(R.id.time)).getText().toString());
		for (int i = 0; i < photos; i++) {
			idle();
			((ViewGroup) edit.findViewById(R.id.photoView)).getChildAt(i).performClick();
			idle();
			clickText(popup(), "拍照");
			camera(edit);
		}
		edit.findViewById(R.id.rightText).performClick();
		assertTrue(edit.isFinishing());
	}

	/** The account signed in on another phone: the note is refused (answered 4); it is sent again only after a while, not at once. */
	@Test
	public void refusedNoteNotResentAtOnce() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		signInElsewhere(main);
		int before = logged("孕期日记:");
		write(main, "今天去散步了", 1, 9, 0, 0);
		settle(3000);
		assertEquals(1, logged("孕期日记:") - before); // one answer, no resending at once
	}

	/** The note's time picker reports what its wheels show, within the days of the month shown and not after now. */
	@Test
	public void timePickerReportsWhatItShows() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		NoteEditActivty edit = launch(NoteEditActivty.class, new Intent(main, NoteEditActivty.class));
		TextView time = (TextView) edit.findViewById(R.id.time);
		int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
		// the 31st of October, then November: the day comes down to the 30th
		edit.findViewById(R.id.timeOpen).performClick();
		dragTo(wheel(R.id.year), year);
		dragTo(wheel(R.id.month), 10);
		dragTo(wheel(R.id.day), 31);
		dragTo(wheel(R.id.month), 11);
		assertEquals(30, wheel(R.id.day).getCurrentValue());
		String shown = shown();
		popup().findViewById(R.id.ok).performClick();
		assertEquals(shown, time.getText().toString());
		assertTrue(shown.startsWith(year + "-11-30 "));
		// opened again, the wheels show that time
		edit.findViewById(R.id.timeOpen).performClick();
		assertEquals(shown, shown());
		// today, a late minute of the hour before, then this hour: the minute comes down to now at most
		Calendar now = Calendar.getInstance();
		dragTo(wheel(R.id.year), now.get(Calendar.YEAR));
		dragTo(wheel(R.id.month), now.get(Calendar.MONTH) + 1);
		dragTo(wheel(R.id.day), now.get(Calendar.DAY_OF_MONTH));
		if (now.get(Calendar.HOUR_OF_DAY) > 0) {
			dragTo(wheel(R.id.hour), now.get(Calendar.HOUR_OF_DAY) - 1);
			dragTo(wheel(R.id.min), 59);
			dragTo(wheel(R.id.hour), now.get(Calendar.HOUR_OF_DAY));
		}
		shown = shown();
		popup().findViewById(R.id.ok).performClick();
		assertEquals(shown, time.getText().toString());
		assertFalse(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(shown).getTime() > System.currentTimeMillis());
		// the picker opened without a time set: OK gives this month as the wheels show it
		final int[] month = new int[1];
		PopWindowDateSelect picker = new PopWindowDateSelect(edit, time);
		picker.setDateSelectListener((y, m, d, h, min) -> month[0] = m);
		picker.show();
		assertEquals(now.get(Calendar.MONTH) + 1, wheel(R.id.month).getCurrentValue());
		popup().findViewById(R.id.ok).performClick();
		assertEquals(now.get(Calendar.MONTH) + 1, month[0]);
	}

	private static WheelView wheel(int id) {
		return (WheelView) popup().findViewById(id);
	}

	/** The time the picker's wheels show, as the note's label writes it. */
	private static String shown() {
		return String.format("%d-%02d-%02d %02d:%02d", wheel(R.id.year).getCurrentValue(), wheel(R.id.month).getCurrentValue(),
				wheel(R.id.day).getCurrentValue(), wheel(R.id.hour).getCurrentValue(), wheel(R.id.min).getCurrentValue());
	}

	@Test
	public void casePageLoadedAndShared() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebTestActivity.class)
				.putExtra("url", "http://app.example/case/1.html").putExtra("image", "").putExtra("title", "顺产案例");
		WebTestActivity page = launch(WebTestActivity.class, i);
		WebView web = (WebView) page.findViewById(R.id.web);
		assertEquals("http://app.example/case/1.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("顺产案例", ((TextView) page.findViewById(R.id.centerTitle)).getText().toString());
		View progress = page.findViewById(R.id.ProgressBar1);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(40, ((android.widget.ProgressBar) progress).getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());
		((ViewGroup) page.findViewById(R.id.rightActionbar)).getChildAt(0).performClick();
		ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("顺产案例", share.getTitle().toString());
		assertTrue(share.getMessage().toString().endsWith("http://app.example/case/1.html"));
	}
}
