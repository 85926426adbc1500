/*
 * Robolectric tests drive the community tab of the main activity through its own views: switching
 * its three pages, asking questions with photos, the Q&A list's refresh, paging, delete and quick
 * answer, and the question detail's answers, replies, likes, accepting and paging. Smaller tests
 * cover the upload service's queue, the photo picker's limit, DiscussLayout's relayout and the
 * refusal of empty text. The private helpers find the Q&A page by the fragment tag
 * "community_page_0" and match list rows by decoding each QuestionData's base64 question text.
 * Uploads and loads finish off the main thread, so most checks poll with waitFor. Queued questions
 * are counted through the local CommunityDatas table.
 */
package com.norvavan.duola.meng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.CommunityDatas;
import com.norvavan.duola.meng.bean.QuestionData;
import com.norvavan.duola.meng.bean.QuestionReplyDataArray;
import com.norvavan.duola.meng.service.ContentUploadService;
import com.norvavan.duola.meng.bean.ThirdDiscuss;
import com.norvavan.duola.meng.linxi.view.DiscussLayout;
import com.norvavan.duola.meng.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The community tab, the Q&A list, asking a question with photos, question detail. */
public class QuestionJobsTest extends AppTestBase {

	@Test
	public void communityTabShowsItsThreePages() throws Exception {
		// community() taps the community tab and idles; page 0 must be the one shown first.
		DuoLa_AMeng_Activity main = community(signIn(false));
		assertTrue(texts(main.findViewById(R.id.duola_ameng_framelayout)).containsAll(java.util.Arrays.asList("问答", "话题", "我的")));
		assertTrue(shown(main, 0));
		clickText(main.findViewById(R.id.duola_ameng_framelayout), "话题");
		assertTrue(shown(main, 1) && !shown(main, 0));
		clickText(main.findViewById(R.id.duola_ameng_framelayout), "我的");
		assertTrue(shown(main, 2) && !shown(main, 1));
		// the Information tab's "ask" entry comes back to the Q&A page
		main.findViewById(R.id.duola_ameng_information_rl).performClick();
		idle();
		main.findViewById(R.id.infoToMakeQ).performClick();
		idle();
		assertEquals(2, main.getMyViewPager().getCurrentItem());
		assertTrue(shown(main, 0) && !shown(main, 2));
	}

	@Test
	public void askQuestionWithCameraAndGalleryPhotos() throws Exception {
		// One gallery image, dated a minute ago, is seeded so the picker's grid has a picture to
		// choose.
		gallery("b.jpg", System.currentTimeMillis() / 1000 - 60);
		DuoLa_AMeng_Activity main = community(signIn(false));
		qnaView(main).findViewById(R.id.editQuestion).performClick();
		CommunityEditActivity edit = next(CommunityEditActivity.class);
		// Tile 0 is tapped before the camera shot and tile 1 after it, so the second tap hits the
		// tile that follows the first photo.
		tile(edit, 0).performClick();
		clickText(popup(), "拍照");
		camera(edit);
		tile(edit, 1).performClick();
		clickText(popup(), "从相册选择");
		// Robolectric records the picker intent without starting it, so the test launches the
		// picker by hand and later returns its result under the same intent.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ImageSelectActivty picker = launch(ImageSelectActivty.class, pick);
		((GridView) picker.findViewById(R.id.imageSelectGridView)).getChildAt(1).findViewById(R.id.imageSelectImageView).performClick();
		picker.getWindow().getDecorView().findViewWithTag("sureSelected").performClick();
		shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), parceled(shadowOf(picker).getResultIntent()));
		// With two photos attached the grid reports three entries; the size() of 2 below confirms
		// there are only two pictures.
		assertEquals(3, ((GridView) edit.findViewById(R.id.photoView)).getAdapter().getCount());
		((TextView) edit.findViewById(R.id.editPost)).setText("孕期可以吃螃蟹吗");
		edit.findViewById(R.id.rightText).performClick();
		// Idling the main looper lets the editor store the local question (isLocal 1) before the
		// list is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		QuestionData local = questions(main).get(0);
		assertEquals(1, local.getIsLocal());
		assertEquals(2, local.getPicture().size());
		assertTrue(edit.isFinishing());
		// The upload is done once the server's copy (isLocal 0) has taken the local row's place at
		// the top.
		assertTrue(waitFor(() -> questions(main).get(0).getIsLocal() == 0));
		QuestionData sent = questions(main).get(0);
		// Question text travels base64-encoded, so it is decoded before comparing.
		assertEquals("孕期可以吃螃蟹吗", StringUtils.decode64String(sent.getQuestion()));
		assertEquals(2, sent.getPicturebig().size());
		assertTrue(sent.getPicturebig().get(1).startsWith("http://"));
		assertEquals(0, unsent(main));
	}

	@Test
	public void qnaListPullLoadQuickAnswerDeleteAndArticle() throws Exception {
		DuoLa_AMeng_Activity a = community(signIn(false));
		// Twelve questions are asked and one is deleted, leaving eleven on the server; the first
		// page then holds ten, with the newest at the top, and "问题0" appears only after the next
		// page loads.
		for (int i = 0; i < 10; i++) ask(a, "问题" + i);
		ask(a, "孕吐很厉害怎么办");
		ask(a, "要删掉的问题");
		row(a, "要删掉的问题").findViewById(R.id.delect).performClick();
		popup().findViewById(R.id.ok).performClick();
		// before the answer comes, the user opens another row's delete and thinks better of it
		ListView shown = qna(a);
		for (int c = 0; c < shown.getChildCount(); c++) {
			if (texts(shown.getChildAt(c)).contains("孕吐很厉害怎么办")) shown.getChildAt(c).findViewById(R.id.delect).performClick();
		}
		popup().findViewById(R.id.cancel).performClick();
		assertTrue(waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(item(a, "要删掉的问题"));
		assertNotNull(item(a, "孕吐很厉害怎么办"));
		// a question not sent yet is deleted from the local table
		qnaView(a).findViewById(R.id.editQuestion).performClick();
		CommunityEditActivity edit = next(CommunityEditActivity.class);
		((TextView) edit.findViewById(R.id.editPost)).setText("还没发出的问题");
		edit.findViewById(R.id.rightText).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Stored and not yet uploaded, so deleting it must empty the local table rather than call
		// the server.
		assertEquals(1, item(a, "还没发出的问题").getIsLocal());
		row(a, "还没发出的问题").findViewById(R.id.delect).performClick();
		popup().findViewById(R.id.ok).performClick();
		assertNull(item(a, "还没发出的问题"));
		assertEquals(0, unsent(a));

		// A second sign-in gives a fresh activity b whose list comes from the server only.
		DuoLa_AMeng_Activity b = community(signIn(false));
		assertTrue(waitFor(() -> questions(b).size() == 10 && item(b, "要删掉的问题") == null));
		assertEquals("孕吐很厉害怎么办", StringUtils.decode64String(questions(b).get(0).getQuestion()));
		// Dragging down by 400 pulls the list to refresh; the header text shows while the load
		// runs.
		drag(qna(b), 400);
		assertTrue(texts(qna(b)).contains("正在刷新"));
		assertTrue(waitFor(() -> !texts(qna(b)).contains("正在刷新") && questions(b).size() == 10));
		ListView l = qna(b);
		// The footer is the adapter's last item, built once here so that its text and clicks can
		// be checked repeatedly.
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		// a load of the next page fails first
		try (Gateway g = new Gateway(503, "", false, "GI-1")) {
			assertTrue(waitFor(() -> {
				// It is tapped only before the first request and never while it reads "正在加载", so
				// exactly one failed load is counted before "查看更多" returns.
				if (g.answered() == 0 && !texts(footer).contains("正在加载")) footer.performClick();
				return g.answered() == 1 && texts(footer).contains("查看更多");
			}));
		}
		// the footer ignores a tap while the list still refreshes: the user taps again
		assertTrue(waitFor(() -> {
			// Taps repeat while the list still has ten questions, because a tap during a refresh
			// is ignored.
			if (questions(b).size() == 10) footer.performClick();
			return questions(b).size() > 10 && item(b, "问题0") != null;
		}));
		assertNull(item(b, "还没发出的问题"));
		// quick answer
		View row = row(b, "孕吐很厉害怎么办");
		row.findViewById(R.id.answer).performClick();
		idle();
		View pop = popup();
		((TextView) pop.findViewById(R.id.inputEditText)).setText("少吃多餐");
		pop.findViewById(R.id.inputSendButton).performClick();
		assertTrue(waitFor(() -> "回答已发送！".equals(ShadowToast.getTextOfLatestToast())));
		// The reply count is a string and must read "1" after the single quick answer.
		assertEquals("1", item(b, "孕吐很厉害怎么办").getReply_num());
		// the linked article
		row = row(b, "孕吐很厉害怎么办");
		TextView article = (TextView) row.findViewById(R.id.giveOne);
		assertEquals("孕早期如何缓解孕吐", article.getText().toString());
		article.performClick();
		WebViewActivity web = next(WebViewActivity.class);
		// The article row opens the web view with source "1" and id "101" as extras.
		assertEquals("1", web.getIntent().getStringExtra("source"));
		assertEquals("101", web.getIntent().getStringExtra("id"));
	}

	@Test
	public void questionDetailAnswerReplyLikeAcceptDeleteAndPage() throws Exception {
		DuoLa_AMeng_Activity a = community(signIn(false));
		ask(a, "胎动少正常吗");
		ask(a, "问完就删");
		QuestionDetailActivity d = open(a, "问完就删");
		d.findViewById(R.id.topicListDeleteBtn).performClick();
		popup().findViewById(R.id.ok).performClick();
		// Deleting from the detail screen must close it.
		assertTrue(waitFor(d::isFinishing));
		d = open(a, "胎动少正常吗");
		send(d, "我先答一个");
		// d is reassigned later, so each lambda captures its own final copy (da, db, d2).
		QuestionDetailActivity da = d;
		assertTrue(waitFor(() -> answers(da).size() == 1));
		// pulled down, then up: her answer stays
		View ptr = d.findViewById(R.id.topicDetailScrollView);
		android.widget.ScrollView inner = ((com.handmark.pulltorefresh.library.PullToRefreshScrollView) ptr).getRefreshableView();
		// Scrolling the inner view to the top makes the drag a pull-down refresh; scrolling to the
		// content's height below makes the upward drag a page load.
		inner.scrollTo(0, 0);
		drag(ptr, 400);
		assertTrue(texts(ptr).contains("正在刷新..."));
		assertTrue(waitFor(() -> !texts(ptr).contains("正在刷新...")));
		inner.scrollTo(0, inner.getChildAt(0).getHeight());
		drag(ptr, -400);
		assertTrue(texts(ptr).contains("正在加载..."));
		assertTrue(waitFor(() -> !texts(ptr).contains("正在加载...")));
		// After both a refresh and a page load the single answer must still be listed exactly
		// once.
		assertEquals(1, answers(da).size());
		// The comment icon addresses the next send to answer 0 as a reply, which is counted in its
		// Th_array.
		answerRow(d, 0).findViewById(R.id.secondResopndCommentsImage).performClick();
		send(d, "补充一句");
		assertTrue(waitFor(() -> answers(da).get(0).getTh_array().size() == 1));

		// The map from phone() is taken while the first account is signed in and is passed to
		// backTo below to return to that account.
		java.util.Map<String, java.util.Map<String, ?>> phoneA = phone();
		DuoLa_AMeng_Activity b = community(signIn(false));
		QuestionDetailActivity db = d = open(b, "胎动少正常吗");
		assertTrue(waitFor(() -> answers(db).size() == 1));
		answerRow(d, 0).findViewById(R.id.secondResopndPraiseIamge).performClick();
		assertTrue(waitFor(() -> "1".equals(answers(db).get(0).getLikeCount())));
		((ViewGroup) answerRow(d, 0).findViewById(R.id.thirdRespondLayout)).getChildAt(0).performClick();
		send(d, "谢谢提醒");
		assertTrue(waitFor(() -> answers(db).get(0).getTh_array().size() == 2));
		assertTrue(texts(answerRow(d, 0)).toString().contains("回复"));
		// One answer plus ten more gives eleven; n is the expected total after each send.
		for (int i = 0; i < 10; i++) {
			send(d, "回答" + i);
			final int n = i + 2;
			assertTrue(waitFor(() -> answers(db).size() == n));
		}

		a = community(backTo(phoneA));
		QuestionDetailActivity d2 = d = open(a, "胎动少正常吗");
		// With eleven answers, the first page shows ten and the eleventh needs a page load.
		assertTrue(waitFor(() -> answers(d2).size() == 10));
		android.widget.ScrollView sv = ((com.handmark.pulltorefresh.library.PullToRefreshScrollView) d.findViewById(R.id.topicDetailScrollView)).getRefreshableView();
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		// a load of the next page fails first
		try (Gateway g = new Gateway(503, "", false, "GI-2")) {
			drag(d.findViewById(R.id.topicDetailScrollView), -400);
			View ptr2 = d.findViewById(R.id.topicDetailScrollView);
			assertTrue(texts(ptr2).contains("正在加载..."));
			// The failed load must end its "正在加载..." state without adding answers, so the retry
			// below is a fresh load.
			assertTrue(waitFor(() -> g.answered() == 1 && !texts(ptr2).contains("正在加载...")));
		}
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		drag(d.findViewById(R.id.topicDetailScrollView), -400);
		assertTrue(waitFor(() -> answers(d2).size() == 11));
		sv.scrollTo(0, 0);
		// Pulling down reloads the first page, dropping back from eleven answers to ten.
		drag(d.findViewById(R.id.topicDetailScrollView), 400);
		assertTrue(waitFor(() -> answers(d2).size() == 10));
		assertTrue(texts(answerRow(d, 0)).toString().contains("谢谢提醒"));
		// Row 1 is accepted while row 0 is later deleted, so each action is checked on its own
		// answer.
		answerRow(d, 1).findViewById(R.id.questionAcceptLayout).performClick();
		assertTrue(waitFor(() -> "采纳成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1", answers(d2).get(1).getAccept());
		answerRow(d, 0).findViewById(R.id.resopndDeleteBtn).performClick();
		popup().findViewById(R.id.ok).performClick();
		assertTrue(waitFor(() -> answers(d2).size() == 9));
	}

	/** Two questions waiting, the first refused by the server (a sensitive word): it is dropped and the second still goes up. */
	@Test
	public void refusedQuestionDroppedNextOneSent() throws Exception {
		DuoLa_AMeng_Activity main = community(signIn(false));
		reportRunning(ContentUploadService.class); // while the upload service runs, the editor only stores the question
		// The first text is the one the server refuses; both stay queued because the service
		// reports as running.
		write(main, "加微信领奶粉");
		write(main, "孕期可以喝咖啡吗");
		// Both questions sit in the local table until the service is started.
		assertEquals(2, unsent(main));
		reportRunning();
		main.startService(new Intent(main, ContentUploadService.class)); // as the main screen does at the next start
		assertTrue(waitFor(() -> unsent(main) == 0)); // the second sent too, none left in the local table
	}

	@Test
	public void replyToAnswerThatHasNoReplyList() throws Exception {
		DuoLa_AMeng_Activity a = community(signIn(false));
		ask(a, "能喝咖啡吗");
		QuestionDetailActivity d = open(a, "能喝咖啡吗");
		send(d, "一天一杯");
		assertTrue(waitFor(() -> answers(d).size() == 1));
		answers(d).get(0).setTh_array(null); // as the backend may send an answer with no replies yet
		answerRow(d, 0).findViewById(R.id.secondResopndCommentsImage).performClick();
		send(d, "不要太浓");
		// The reply must create the missing list rather than fail on it.
		assertTrue(waitFor(() -> answers(d).get(0).getTh_array() != null && answers(d).get(0).getTh_array().size() == 1));
		assertTrue(texts(answerRow(d, 0)).toString().contains("不要太浓"));
	}

	@Test
	public void pickerCountAndBoxesFollowTheSelection() throws Exception {
		// Ten pictures, each a second older than the last, one more than the picker's limit of
		// nine.
		for (int i = 0; i < 10; i++) gallery("pick" + i + ".jpg", System.currentTimeMillis() / 1000 - i);
		ImageSelectActivty picker = launch(ImageSelectActivty.class, new Intent(RuntimeEnvironment.getApplication(), ImageSelectActivty.class));
		GridView grid = (GridView) picker.findViewById(R.id.imageSelectGridView);
		View top = picker.getWindow().getDecorView();
		assertTrue(grid.getChildCount() >= 10);
		// Tapping the same picture twice selects then deselects it, and the count follows (1/9,
		// then 0/9).
		grid.getChildAt(0).findViewById(R.id.imageSelectImageView).performClick();
		assertTrue(texts(top).contains("确定(1/9)"));
		grid.getChildAt(0).findViewById(R.id.imageSelectImageView).performClick();
		assertTrue(texts(top).contains("确定(0/9)"));
		for (int i = 0; i < 9; i++) grid.getChildAt(i).findViewById(R.id.imageSelectImageView).performClick();
		assertTrue(texts(top).contains("确定(9/9)"));
		// the tenth picture's box tapped directly
		android.widget.CheckBox tenth = (android.widget.CheckBox) grid.getChildAt(9).findViewById(R.id.imageSelectCheckBox);
		// A tenth selection is refused with a toast, the box stays unchecked and the count stays
		// at 9/9.
		tenth.performClick();
		assertEquals("最多选择9张照片", ShadowToast.getTextOfLatestToast());
		assertFalse(tenth.isChecked());
		assertTrue(texts(top).contains("确定(9/9)"));
	}

	/** A reply's nested lines emptied after they were shown: the lines are laid out again, so the old lines and height go. */
	@Test
	public void nestedRepliesEmptiedAreLaidOutAgain() {
		DiscussLayout lines = new DiscussLayout(RuntimeEnvironment.getApplication());
		ThirdDiscuss t = new ThirdDiscuss();
		t.setNickname("小满");
		t.setReply_nickname("");
		t.setHost("0");
		// The layout is given base64 text, like the other texts in these tests.
		t.setDiscuss_third(StringUtils.encode64String("谢谢"));
		lines.setThirdDiscusses(new ArrayList<ThirdDiscuss>(java.util.Arrays.asList(t)));
		// Measuring at an exact width of 300 and laying out clears the layout request, so the
		// later assertion that a layout was requested can only come from setThirdDiscusses(null).
		lines.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		lines.layout(0, 0, 300, lines.getMeasuredHeight());
		assertEquals(1, lines.getChildCount());
		assertFalse(lines.isLayoutRequested());
		lines.setThirdDiscusses(null);
		assertEquals(0, lines.getChildCount());
		assertTrue(lines.isLayoutRequested());
	}

	@Test
	public void emptyQuestionIsRefused() throws Exception {
		DuoLa_AMeng_Activity main = community(signIn(false));
		qnaView(main).findViewById(R.id.editQuestion).performClick();
		CommunityEditActivity edit = next(CommunityEditActivity.class);
		((TextView) edit.findViewById(R.id.editPost)).setText("   ");
		edit.findViewById(R.id.rightText).performClick();
		idle();
		assertEquals("文字内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	// ---------- helpers ----------

	/** Asks a question through the Q&A list's button and waits until the server's question has replaced the local one. */
	private static void ask(DuoLa_AMeng_Activity main, String text) {
		// item() is called twice in the wait, so the wait ends only once the server's copy
		// (isLocal 0) is present.
		qnaView(main).findViewById(R.id.editQuestion).performClick();
		CommunityEditActivity edit = next(CommunityEditActivity.class);
		((TextView) edit.findViewById(R.id.editPost)).setText(text);
		edit.findViewById(R.id.rightText).performClick();
		assertTrue(waitFor(() -> item(main, text) != null && item(main, text).getIsLocal() == 0));
	}

	/** Writes a question in the editor from the Q&A list's button and sends it. */
	private static void write(DuoLa_AMeng_Activity main, String text) {
		// Unlike ask(), it only idles and never waits, so the question may still be queued when it
		// returns.
		qnaView(main).findViewById(R.id.editQuestion).performClick();
		CommunityEditActivity edit = next(CommunityEditActivity.class);
		((TextView) edit.findViewById(R.id.editPost)).setText(text);
		edit.findViewById(R.id.rightText).performClick();
		idle();
	}

	/** The rows of the local table of questions and topics not sent yet. */
	private static int unsent(android.content.Context c) throws Exception {
		// A null result is counted as zero rows.
		List<CommunityDatas> l = DbUtils.create(c).findAll(CommunityDatas.class);
		return l == null ? 0 : l.size();
	}

	/** Opens a question's detail from the Q&A list. */
	private static QuestionDetailActivity open(DuoLa_AMeng_Activity main, String text) {
		row(main, text).performClick();
		return next(QuestionDetailActivity.class);
	}

	/** Types into the detail's input and presses send. */
	private static void send(QuestionDetailActivity d, String text) {
		// The send button must be visible before the click, so a hidden button fails the test here
		// rather than the click passing unnoticed.
		android.widget.EditText e = (android.widget.EditText) d.findViewById(R.id.detailResondEdit);
		e.requestFocus();
		e.setText(text);
		assertEquals(View.VISIBLE, d.findViewById(R.id.detailResondSendBtn).getVisibility());
		d.findViewById(R.id.detailResondSendBtn).performClick();
		idle();
	}

	private static List<QuestionReplyDataArray> answers(QuestionDetailActivity d) {
		// Items are read from the adapter, not from views, so answers scrolled out of sight are
		// included.
		List<QuestionReplyDataArray> out = new ArrayList<QuestionReplyDataArray>();
		ListView l = (ListView) d.findViewById(R.id.respondDetailListView);
		for (int i = 0; i < l.getAdapter().getCount(); i++) out.add((QuestionReplyDataArray) l.getAdapter().getItem(i));
		return out;
	}

	private static View answerRow(QuestionDetailActivity d, int i) {
		ListView l = (ListView) d.findViewById(R.id.respondDetailListView);
		// Idling first lets the list lay out its rows; i indexes visible children, not adapter
		// positions.
		idle();
		return l.getChildAt(i);
	}

	private static View qnaView(DuoLa_AMeng_Activity main) {
		return main.getSupportFragmentManager().findFragmentByTag("community_page_0").getView();
	}

	private static QuestionData item(DuoLa_AMeng_Activity main, String text) {
		for (QuestionData q : questions(main)) {
			// The first question whose decoded text matches is returned, or null when none does.
			if (text.equals(StringUtils.decode64String(q.getQuestion()))) return q;
		}
		return null;
	}

	/** The list's row showing the question, scrolled into sight. */
	private static View row(DuoLa_AMeng_Activity main, String text) {
		ListView l = qna(main);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			if (o instanceof QuestionData && text.equals(StringUtils.decode64String(((QuestionData) o).getQuestion()))) {
				// setSelection scrolls the row into the visible children, and idling lays them out
				// before they are searched by text.
				l.setSelection(i);
				shadowOf(android.os.Looper.getMainLooper()).idle();
				for (int c = 0; c < l.getChildCount(); c++) {
					if (texts(l.getChildAt(c)).contains(text)) return l.getChildAt(c);
				}
			}
		}
		// An AssertionError fails the test at once when no row matches.
		throw new AssertionError("no row " + text);
	}

	private static DuoLa_AMeng_Activity community(DuoLa_AMeng_Activity main) {
		main.findViewById(R.id.duola_ameng_community_rl).performClick();
		idle();
		return main;
	}

	private static boolean shown(DuoLa_AMeng_Activity main, int page) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("community_page_" + page);
		// A missing fragment counts as not shown; otherwise it must be unhidden and its view
		// actually on screen.
		return f != null && !f.isHidden() && f.getView().isShown();
	}

	private static ListView qna(DuoLa_AMeng_Activity main) {
		return (ListView) qnaView(main).findViewById(R.id.listView);
	}

	private static List<QuestionData> questions(DuoLa_AMeng_Activity main) {
		List<QuestionData> out = new ArrayList<QuestionData>();
		ListView l = qna(main);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Adapter items that are not QuestionData, such as the footer at the last position,
			// are skipped.
			if (l.getAdapter().getItem(i) instanceof QuestionData) out.add((QuestionData) l.getAdapter().getItem(i));
		}
		return out;
	}

	private static View tile(CommunityEditActivity edit, int i) {
		GridView g = (GridView) edit.findViewById(R.id.photoView);
		// Idling first makes sure the grid has created its tiles before one is fetched by index.
		idle();
		return g.getChildAt(i);
	}
}
