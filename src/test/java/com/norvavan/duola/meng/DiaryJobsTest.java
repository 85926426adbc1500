package com.norvavan.duola.meng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.entity.NoteUpLocalData;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 44 and 45: the pregnancy diary screens and the case web page, started by intent as the host starts them. */
public class DiaryJobsTest extends AppTestBase {

	@Test
	public void noteWrittenUploadedListedDeletedShared() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		NoteEditActivty edit = launch(NoteEditActivty.class, new Intent(main, NoteEditActivty.class));
		((TextView) edit.findViewById(R.id.editPost)).setText("今天第一次感觉到胎动");
		edit.findViewById(R.id.timeOpen).performClick();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH), day = today > 3 ? today - 3 : today;
		dragTo((WheelView) popup().findViewById(R.id.day), day);
		popup().findViewById(R.id.ok).performClick();
		String time = ((TextView) edit.findViewById(R.id.time)).getText().toString();
		assertEquals(String.format("%02d", day), time.substring(8, 10));
		for (int i = 0; i < 2; i++) {
			idle();
			((ViewGroup) edit.findViewById(R.id.photoView)).getChildAt(i).performClick();
			idle();
			clickText(popup(), "拍照");
			camera(edit);
		}
		edit.findViewById(R.id.rightText).performClick();
		assertTrue(edit.isFinishing());
		DbUtils db = DbUtils.create(main);
		assertTrue(waitFor(() -> db.findFirst(Selector.from(NoteUpLocalData.class).where("isUp", "=", 2)) != null));
		NoteUpLocalData note = db.findFirst(Selector.from(NoteUpLocalData.class));
		assertEquals(2, note.getPhoto_count());
		assertEquals(2, note.getPhoto_data_http().split(",http://").length - 1); // each photo's J-3 answered with its URL

		PregnancyDiaryActivity diary = launch(PregnancyDiaryActivity.class, new Intent(main, PregnancyDiaryActivity.class));
		ExpandableListView list = (ExpandableListView) diary.findViewById(R.id.ExpandablelistView);
		idle();
		assertEquals("今天第一次感觉到胎动", texts(list).get(2));
		// the profile's due date is 100 days ahead, so the pregnancy began 180 days ago: these days are in its 26th week
		assertEquals("怀孕第26周", texts(list).get(0));
		View row = list.getChildAt(1);
		row.findViewById(R.id.pd_pd_list_pic_layout).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		row.findViewById(R.id.pd_topicListDeleteBtn_layout).performClick();
		idle();
		popup().findViewById(R.id.ok).performClick();
		idle();
		assertFalse(texts(list).contains("今天第一次感觉到胎动"));
		assertNull(db.findFirst(Selector.from(NoteUpLocalData.class)));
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
