/*
 * Exercises the community screens end to end through the main activity. It covers posting topics
 * through the compose screen, the topic list and topic detail with likes, comments, replies,
 * paging and deletes, the "mine" hub with messages, answers and unread counts, and how lists
 * behave when a gateway answers in place of the server. Many tests sign in more than one phone;
 * phone() keeps one phone's state and backTo(...) returns to it, so one user's actions show up as
 * the other's messages. Posts are first stored in the local CommunityDatas table, and an empty
 * table is taken as the sign that they have gone up. The private helpers at the end switch tabs,
 * find rows by position or text, and type into input boxes, counting row positions after any
 * header rows.
 */
package com.norvavan.duola.meng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.CustomScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.PraiseMeAdapter;
import com.norvavan.duola.meng.adapter.RespondMeAdapter;
import com.norvavan.duola.meng.bean.CommunityDatas;
import com.norvavan.duola.meng.bean.QuestionReplyDataArray;
import com.norvavan.duola.meng.bean.SecondDiscuss;
import com.norvavan.duola.meng.bean.Topie;
import com.norvavan.duola.meng.fragment.TopicListFragment;
import com.norvavan.duola.meng.linxi.view.PopWindowShowBigPic;
import com.norvavan.duola.meng.listview.XListView;
import com.norvavan.duola.meng.service.ContentUploadService;
import com.norvavan.duola.meng.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Topics, topic detail, the community "mine" hub, my messages, answers to my questions, unread counts. */
public class TopicJobsTest extends AppTestBase {

	@Test
	public void postTopicWithPhotos() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		TopicListFragment page = topics(main);
		page.getView().findViewById(R.id.editTopicBtn).performClick();
		CommunityEditActivity edit = next(CommunityEditActivity.class);
		assertTrue(texts(edit.getWindow().getDecorView()).contains("发起话题"));
		((TextView) edit.findViewById(R.id.editPost)).setText("今天宝宝踢我了");
		// Each shot taps the grid's last tile, so two calls add two pictures to the post.
		shoot(edit);
		shoot(edit);
		// The title bar's right text sends the post; idle then lets the topic list pick up the
		// locally stored copy.
		edit.findViewById(R.id.rightText).performClick();
		idle();
		// shown at once from the local table, then uploaded (S-17 with the first photo, S-18 with the second)
		XListView list = (XListView) page.getView().findViewById(R.id.topicListView);
		// Before the upload, the top row is the local copy: it is marked isLocal 1 and already
		// carries both picture paths.
		Topie shown = item(list, 0);
		assertEquals(1, shown.getIsLocal());
		assertEquals(2, shown.getPicture().size());
		DbUtils db = DbUtils.create(main);
		// The upload is counted as done once the local CommunityDatas table is empty again.
		assertTrue(waitFor(() -> db.findAll(Selector.from(CommunityDatas.class)).isEmpty()));
		Topie sent = item(sent(page, "今天宝宝踢我了"), 0);
		assertEquals(2, sent.getPicture().size());
		assertTrue(sent.getPicture().get(1).startsWith("http://"));
	}

	/** Two topics waiting, the first refused by the server (a sensitive word): the toast, it is dropped, and the second still goes up. */
	@Test
	public void refusedTopicDroppedNextOneSent() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		TopicListFragment page = topics(main);
		reportRunning(ContentUploadService.class); // while the upload service runs, the editor only stores the topic
		// Both topics are only stored, because the service is reported as running while the editor
		// sends them.
		write(page, "加微信领奶粉");
		write(page, "今天去产检了");
		// reportRunning() is called with no service, so the service is no longer reported as
		// running when it is started below.
		reportRunning();
		main.startService(new android.content.Intent(main, ContentUploadService.class)); // as the main screen does at the next start
		// The first stored topic is refused, and the test waits for the sensitive-word toast.
		assertTrue(waitFor(() -> "发送失败，您发送的话题包含敏感词汇，请重试！".equals(ShadowToast.getTextOfLatestToast())));
		DbUtils db = DbUtils.create(main);
		// The table empties although the first topic failed, so the refused topic is not kept; the
		// second must then come back from a refresh as sent.
		assertTrue(waitFor(() -> db.findAll(Selector.from(CommunityDatas.class)).isEmpty()));
		sent(page, "今天去产检了");
	}

	/** The big picture viewer of a post's photos, in edit mode: turning pages deletes nothing, delete names the picture shown. */
	@Test
	public void bigPictureDeletesThePictureShown() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		List<Integer> deleted = new java.util.ArrayList<Integer>();
		// Three local pictures are given, with the viewer opened for deleting.
		PopWindowShowBigPic big = new PopWindowShowBigPic(main, main.getWindow().getDecorView(),
				java.util.Arrays.asList("file:///sdcard/a.jpg", "file:///sdcard/b.jpg", "file:///sdcard/c.jpg"), 0, true);
		// The listener records every index it is handed, so the list shows what was deleted and in
		// what order.
		big.setBigPicPopwindowListener(deleted::add);
		big.show();
		idle();
		((ViewPager) popup().findViewById(R.id.viewpager)).setCurrentItem(2);
		idle();
		// Turning to the third page alone must not reach the listener.
		assertTrue(deleted.isEmpty());
		popup().findViewById(R.id.delectPic).performClick();
		// Delete reports the page shown, index 2, not the index the viewer was opened with.
		assertEquals(java.util.Arrays.asList(2), deleted);
	}

	@Test
	public void topicList() throws Exception {
		// One phone posts first, so the next phone's topic list has a topic written by someone
		// else.
		postTopic(signIn(false), "第一次当妈妈");
		DuoLa_AMeng_Activity main = signIn(false);
		TopicListFragment page = topics(main);
		XListView list = (XListView) page.getView().findViewById(R.id.topicListView);
		// Waits until the list has at least one real row besides its header and footer rows.
		assertTrue(waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
		View row = row(list, 0);
		row.findViewById(R.id.praiseIamge).performClick();
		// The row is looked up again inside the wait, because the list may redraw and replace the
		// view held above.
		assertTrue(waitFor(() -> "1".equals(((TextView) row(list, 0).findViewById(R.id.topicPraiseNumText)).getText().toString())));
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
		// Tapping the comment area opens the page's shared input bar rather than a new screen.
		row(list, 0).findViewById(R.id.topicCommentsLayout).performClick();
		View input = page.getView().findViewById(R.id.topicInputLayout);
		assertEquals(View.VISIBLE, input.getVisibility());
		((TextView) input.findViewById(R.id.inputEditText)).setText("写得真好");
		input.findViewById(R.id.inputSendButton).performClick();
		assertTrue(waitFor(() -> "1".equals(((TextView) row(list, 0).findViewById(R.id.topicCommentsNumText)).getText().toString())));
		row(list, 0).performClick();
		// The detail screen receives the topic as a string extra, which must contain the tapped
		// row's topic id.
		assertTrue(next(TopicDetailActivty.class).getIntent().getStringExtra("topie").contains(((Topie) item(list, 0)).getTopie_id()));
		// one's own topic, once sent, is deleted on the server
		postTopic(main, "要删掉的话题");
		sent(page, "要删掉的话题");
		// The topic just sent is this phone's own, so its row offers a delete button, confirmed
		// through the popup's ok button.
		row(list, 0).findViewById(R.id.topicListDeleteBtn).performClick();
		popup().findViewById(R.id.ok).performClick();
		// The server delete takes time, so the wait lasts until the older topic is back on top.
		assertTrue(waitFor(() -> text(item(list, 0)).equals("第一次当妈妈")));
		sent(page, "第一次当妈妈");
		// one not sent yet is deleted from the local table
		page.getView().findViewById(R.id.editTopicBtn).performClick();
		CommunityEditActivity edit = next(CommunityEditActivity.class);
		((TextView) edit.findViewById(R.id.editPost)).setText("还没发出的话题");
		edit.findViewById(R.id.rightText).performClick();
		// The main looper is run until idle so that the list shows the unsent topic, still marked
		// local.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((Topie) item(list, 0)).getIsLocal());
		row(list, 0).findViewById(R.id.topicListDeleteBtn).performClick();
		popup().findViewById(R.id.ok).performClick();
		// No wait is used here: removing an unsent topic only touches the local table, which must
		// then be empty.
		assertEquals("第一次当妈妈", text(item(list, 0)));
		assertTrue(DbUtils.create(main).findAll(Selector.from(CommunityDatas.class)).isEmpty());
	}

	@Test
	public void replyGoesToItsTopic() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		postTopic(main, "第二个月了");
		// Two topics are posted, so after a refresh 开始孕吐了 is row 0 and 第二个月了 is row 1.
		TopicListFragment page = postTopic(main, "开始孕吐了");
		XListView list = sent(page, "开始孕吐了");
		View input = page.getView().findViewById(R.id.topicInputLayout);
		// a topic with no replies yet, as the backend may send it: no reply list
		((Topie) item(list, 0)).setDiscussSec(null);
		row(list, 0).findViewById(R.id.topicCommentsLayout).performClick();
		((TextView) input.findViewById(R.id.inputEditText)).setText("多喝水");
		input.findViewById(R.id.inputSendButton).performClick();
		// A topic with a null reply list must still get its count raised to "1" and a reply list
		// with one item.
		assertTrue(waitFor(() -> "1".equals(((Topie) item(list, 0)).getDiscuss_num())));
		assertEquals(1, ((Topie) item(list, 0)).getDiscussSec().size());
		// another topic's reply button tapped before the answer to this reply comes
		row(list, 1).findViewById(R.id.topicCommentsLayout).performClick();
		((TextView) input.findViewById(R.id.inputEditText)).setText("恭喜");
		// The reply is sent for row 1, then row 0's reply button is tapped before the server has
		// answered.
		input.findViewById(R.id.inputSendButton).performClick();
		row(list, 0).findViewById(R.id.topicCommentsLayout).performClick();
		// The reply must still be counted on row 1, the topic it was written for.
		assertTrue(waitFor(() -> "1".equals(((Topie) item(list, 1)).getDiscuss_num())));
		settle(300);
		// After a further wait, row 0 still has its count of "1", so the late answer was not added
		// to the topic tapped last.
		assertEquals("1", ((Topie) item(list, 0)).getDiscuss_num());
		// Reply text is stored base64-encoded, so it is decoded before it is compared.
		assertEquals("恭喜", StringUtils.decode64String(((Topie) item(list, 1)).getDiscussSec().get(0).getDiscuss_second()));
	}

	@Test
	public void replyToCommentThatHasNoReplyList() throws Exception {
		TopicDetailActivty a = openFirst(postTopic(signIn(false), "腿抽筋怎么办"), "腿抽筋怎么办");
		// The detail's own comment button opens the input for a comment on the topic itself.
		a.findViewById(R.id.topicCommentsLayout).performClick();
		send(a, "多补钙");
		assertTrue(waitFor(() -> comments(a).getCount() == 1));
		((SecondDiscuss) comments(a).getAdapter().getItem(0)).setDiscuss(null); // as the backend may send a comment with no replies yet
		// The reply button of a comment whose reply list is null must still lead to exactly one
		// reply view.
		comment(a, 0).findViewById(R.id.secondResopndCommentsImage).performClick();
		send(a, "还要多晒太阳");
		assertTrue(waitFor(() -> replies(a, 0).getChildCount() == 1));
	}

	@Test
	public void emptyCommentRefused() throws Exception {
		TopicListFragment page = postTopic(signIn(false), "空评论试试");
		XListView list = sent(page, "空评论试试");
		row(list, 0).findViewById(R.id.topicCommentsLayout).performClick();
		View input = page.getView().findViewById(R.id.topicInputLayout);
		((TextView) input.findViewById(R.id.inputEditText)).setText("   ");
		input.findViewById(R.id.inputSendButton).performClick();
		assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
		// The refused comment leaves the input bar open, so the text can be corrected.
		assertEquals(View.VISIBLE, input.getVisibility());
		settle(300);
		// After a wait, neither the row's label nor a refreshed copy of the topic shows a comment.
		assertEquals("0", ((TextView) row(list, 0).findViewById(R.id.topicCommentsNumText)).getText().toString());
		assertEquals("0", ((Topie) item(sent(page, "空评论试试"), 0)).getDiscuss_num());
	}

	@Test
	public void topicDetail() throws Exception {
		TopicDetailActivty a = openFirst(postTopic(signIn(false), "孕晚期睡不好"), "孕晚期睡不好");
		// Eleven comments are written, one more than the ten the second phone sees on its first
		// load.
		for (int i = 0; i < 11; i++) {
			a.findViewById(R.id.topicCommentsLayout).performClick();
			send(a, "评论" + i);
			final int n = i + 1;
			// Each round waits for its own count, so the comments go up one at a time and in
			// order.
			assertTrue(waitFor(() -> comments(a).getCount() == n));
		}
		// the author adds a reply to her own comment
		comment(a, 0).findViewById(R.id.secondResopndCommentsImage).performClick();
		send(a, "楼主补充");
		// The author's reply shows up as one child in the first comment's reply layout.
		assertTrue(waitFor(() -> replies(a, 0).getChildCount() == 1));

		// A second phone opens the same topic and at first sees only ten comments, one page.
		DuoLa_AMeng_Activity b = signIn(false);
		TopicDetailActivty d = openFirst(topics(b), "孕晚期睡不好");
		assertTrue(waitFor(() -> comments(d).getCount() == 10));
		CustomScrollView sv = ((PullToRefreshScrollView) d.findViewById(R.id.topicDetailScrollView)).getRefreshableView();
		// The scroll view is moved to the bottom, and an upward drag (a negative distance) loads
		// the eleventh comment.
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		drag(d.findViewById(R.id.topicDetailScrollView), -400);
		assertTrue(waitFor(() -> comments(d).getCount() == 11));
		d.findViewById(R.id.praiseIamge).performClick();
		assertTrue(waitFor(() -> "1".equals(((TextView) d.findViewById(R.id.topicPraiseNumText)).getText().toString())));
		// The first comment's like count must go from 0 to "1" after this phone likes it.
		comment(d, 0).findViewById(R.id.secondResopndPraiseIamge).performClick();
		assertTrue(waitFor(() -> "1".equals(((TextView) comment(d, 0).findViewById(R.id.secondResopndPraiseNumber)).getText().toString())));
		// a reply to the comment, then to the author's reply
		comment(d, 0).findViewById(R.id.secondResopndCommentsImage).performClick();
		send(d, "我也是");
		// The comment already holds the author's reply, so this phone's reply makes two.
		assertTrue(waitFor(() -> replies(d, 0).getChildCount() == 2));
		// Tapping an existing reply opens a reply to that reply, which makes three.
		replies(d, 0).getChildAt(0).performClick();
		send(d, "同感");
		assertTrue(waitFor(() -> replies(d, 0).getChildCount() == 3));
		// one's own reply and comment are deleted
		replies(d, 0).getChildAt(1).performClick();
		popup().findViewById(R.id.ok).performClick();
		assertTrue(waitFor(() -> replies(d, 0).getChildCount() == 2));
		d.findViewById(R.id.topicCommentsLayout).performClick();
		send(d, "我的评论");
		assertTrue(waitFor(() -> comments(d).getCount() == 12));
		// With twelve comments shown, index 11 is taken to be the comment just sent, with its own
		// delete button.
		comment(d, 11).findViewById(R.id.resopndDeleteBtn).performClick();
		popup().findViewById(R.id.ok).performClick();
		assertTrue(waitFor(() -> comments(d).getCount() == 11));
		// one's own topic is deleted from its detail
		TopicListFragment page = postTopic(b, "我自己的话题");
		TopicDetailActivty own = openFirst(page, "我自己的话题");
		own.findViewById(R.id.topicListDeleteBtn).performClick();
		popup().findViewById(R.id.ok).performClick();
		// Deleting the topic from its detail closes the screen.
		assertTrue(waitFor(own::isFinishing));
		// After the delete, a refresh must show the other phone's topic on top again.
		assertEquals("孕晚期睡不好", text(item(sent(page, "孕晚期睡不好"), 0)));
	}

	@Test
	public void mineHub() throws Exception {
		// No question is asked, so only the topic gets a like and a comment from the other phone.
		DuoLa_AMeng_Activity a = exchange("宝宝会踢腿了", null);
		View hub = community(a, "我的");
		// The message count of 2 is the like plus the comment; with no answer, the answer count
		// stays hidden.
		assertTrue(waitFor(() -> "2".equals(((TextView) hub.findViewById(R.id.myMsgNumber)).getText().toString())));
		assertEquals(View.GONE, hub.findViewById(R.id.myAnswerNumber).getVisibility());
		hub.findViewById(R.id.myMessage).performClick();
		MyMessageActivity m = next(MyMessageActivity.class);
		assertEquals("1", ((TextView) m.findViewById(R.id.respondMeShow)).getText().toString());
		assertEquals("1", ((TextView) m.findViewById(R.id.praiseMeShow)).getText().toString());
		SharedPreferences sys = a.getSharedPreferences("sysinfo", 0);
		// Both stored counts must be 0 once the messages are open; a -1 default makes the sum
		// negative when a key is missing and the other key is 0.
		assertEquals(0, sys.getInt("discuss", -1) + sys.getInt("like", -1));
		m.onBackPressed();
		hub.findViewById(R.id.myReceiverAnswer).performClick();
		// Each screen is opened and closed again, so the hub must be back in front for the next
		// tap.
		next(MyReceiveAnswerActivty.class).onBackPressed();
		hub.findViewById(R.id.myTopic).performClick();
		next(MyTopicActivity.class);
	}

	@Test
	public void myMessages() throws Exception {
		DuoLa_AMeng_Activity a = exchange("宝宝会翻身了", null);
		community(a, "我的").findViewById(R.id.myMessage).performClick();
		MyMessageActivity m = next(MyMessageActivity.class);
		// The replies list is found by its adapter class, since the messages screen holds more
		// than one list.
		ListView replies = listOf(m.getWindow().getDecorView(), RespondMeAdapter.class);
		// Exactly one data row besides header and footer rows: the other phone's comment.
		assertTrue(waitFor(() -> replies.getAdapter().getCount() == replies.getHeaderViewsCount() + replies.getFooterViewsCount() + 1));
		assertTrue(texts(row(replies, 0)).contains("抱抱你"));
		row(replies, 0).findViewById(R.id.respondPraiseIamge).performClick();
		assertTrue(waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast())));
		row(replies, 0).findViewById(R.id.respondCommentsLayout).performClick();
		idle();
		((TextView) popup().findViewById(R.id.inputEditText)).setText("谢谢关心");
		popup().findViewById(R.id.inputSendButton).performClick();
		// Waits until the submitting text is gone and the success text is shown.
		assertTrue(waitFor(() -> !showing("正在提交评论，请稍后...") && showing("提交成功！"))); // the reply's own bar, not the comment's
		advance(3000); // the bars' times are up: they go, and no longer wait for the hide broadcast
		assertFalse(showing("提交成功！"));
		// No receiver is left registered for the hide-window broadcast action.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.yuanjian.duola.meng.hiddenwindow")));
		row(replies, 0).findViewById(R.id.respondContentView).performClick();
		// Opening the reply's content leads to the topic detail, which must show one comment.
		ListView cs = comments(next(TopicDetailActivty.class));
		assertTrue(waitFor(() -> cs.getCount() == 1));
		SecondDiscuss c = (SecondDiscuss) cs.getAdapter().getItem(0);
		// The comment carries the like given from the messages list, and the reply as its first
		// nested reply, decoded from base64.
		assertEquals("1", c.getLikeCount());
		assertEquals("谢谢关心", StringUtils.decode64String(c.getDiscuss().get(0).getDiscuss_third()));
		// likes I got
		m.findViewById(R.id.praiseMe).performClick();
		ListView likes = listOf(m.getWindow().getDecorView(), PraiseMeAdapter.class);
		assertTrue(waitFor(() -> likes.getAdapter().getCount() == likes.getHeaderViewsCount() + likes.getFooterViewsCount() + 1));
		assertTrue(texts(row(likes, 0)).contains("宝宝会翻身了"));
		// The item position passed on is after the header rows, as ListView counts them.
		likes.performItemClick(row(likes, 0), likes.getHeaderViewsCount(), 0);
		// The topic extra holds the topic's text base64-encoded, so the test looks for the encoded
		// form.
		assertTrue(next(TopicDetailActivty.class).getIntent().getStringExtra("topie").contains(StringUtils.encode64String("宝宝会翻身了")));
	}

	@Test
	public void answersToMyQuestions() throws Exception {
		// Only a question is asked, so the other phone answers it once and leaves no like or
		// comment.
		DuoLa_AMeng_Activity a = exchange(null, "孕期可以吃火锅吗");
		community(a, "我的").findViewById(R.id.myReceiverAnswer).performClick();
		MyReceiveAnswerActivty r = next(MyReceiveAnswerActivty.class);
		ListView answers = r.getXListView();
		assertTrue(waitFor(() -> answers.getAdapter().getCount() == answers.getHeaderViewsCount() + answers.getFooterViewsCount() + 1));
		assertTrue(texts(row(answers, 0)).contains("少喝一点没关系"));
		row(answers, 0).findViewById(R.id.respondPraiseIamge).performClick();
		assertTrue(waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast())));
		// Accepting must turn the row's label into 已采纳 and open a popup window.
		row(answers, 0).findViewById(R.id.agreenLayout).performClick();
		assertTrue(waitFor(() -> texts(row(answers, 0)).contains("已采纳")));
		assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
		// the redrawn row of the accepted answer: a tap on 已采纳 sends nothing
		row(answers, 0).findViewById(R.id.agreenLayout).performClick();
		// After a wait the row must still read accepted and must not have produced the 采纳失败 toast.
		settle(1000);
		assertTrue(texts(row(answers, 0)).contains("已采纳"));
		assertTrue(!"采纳失败".equals(ShadowToast.getTextOfLatestToast()));
		row(answers, 0).findViewById(R.id.respondCommentsLayout).performClick();
		idle();
		((TextView) popup().findViewById(R.id.inputEditText)).setText("谢谢，我少吃点");
		popup().findViewById(R.id.inputSendButton).performClick();
		// Success is checked by the text shown in any window, not by a toast.
		assertTrue(waitFor(() -> showing("提交成功！")));
		row(answers, 0).findViewById(R.id.respondContentView).performClick();
		// Opening the answer's content leads to the question detail, with the answer as its one
		// item.
		ListView l = (ListView) next(QuestionDetailActivity.class).findViewById(R.id.respondDetailListView);
		assertTrue(waitFor(() -> l.getAdapter().getCount() == 1));
		QuestionReplyDataArray answer = (QuestionReplyDataArray) l.getAdapter().getItem(0);
		// The answer shows as accepted, with one like, and with the follow-up as its first nested
		// reply, decoded from base64.
		assertEquals("1", answer.getAccept());
		assertEquals("1", answer.getLikeCount());
		assertEquals("谢谢，我少吃点", StringUtils.decode64String(answer.getTh_array().get(0).getDiscuss_third()));
	}

	/** Eleven answers, ten a page: the next page by its footer, then a pull down starts over at the first page. */
	@Test
	public void answersLoadMoreThenRefresh() throws Exception {
		DuoLa_AMeng_Activity a = signIn(false);
		ask(a, "孕期可以吃火锅吗");
		// Phone A's state is kept, so that backTo returns to A once B has answered.
		Map<String, Map<String, ?>> phoneA = phone();
		DuoLa_AMeng_Activity b = signIn(false);
		for (int i = 0; i < 11; i++) {
			// The toasts are reset each round, so the wait below sees this round's 回答已发送！ and not
			// the one from the round before.
			ShadowToast.reset();
			qnaRow(b, "孕期可以吃火锅吗").findViewById(R.id.answer).performClick();
			idle();
			((TextView) popup().findViewById(R.id.inputEditText)).setText("回答" + i);
			popup().findViewById(R.id.inputSendButton).performClick();
			assertTrue(waitFor(() -> "回答已发送！".equals(ShadowToast.getTextOfLatestToast())));
		}
		community(backTo(phoneA), "我的").findViewById(R.id.myReceiverAnswer).performClick();
		ListView answers = next(MyReceiveAnswerActivty.class).getXListView();
		// Counts only data rows: the adapter count minus header and footer rows.
		java.util.concurrent.Callable<Integer> rows = () -> answers.getAdapter().getCount() - answers.getHeaderViewsCount() - answers.getFooterViewsCount();
		// Eleven answers with ten to a page show ten rows at first.
		assertTrue(waitFor(() -> rows.call() == 10));
		answers.getAdapter().getView(answers.getAdapter().getCount() - 1, null, answers).performClick(); // the footer, 查看更多
		assertTrue(waitFor(() -> rows.call() == 11));
		// A downward drag (a positive distance) refreshes the list and leaves ten rows again.
		drag(answers, 400);
		assertTrue(waitFor(() -> rows.call() == 10));
	}

	@Test
	public void myTopicsAndQuestions() throws Exception {
		DuoLa_AMeng_Activity a = signIn(false);
		postTopic(a, "我的第一个话题");
		postTopic(a, "要删掉的话题");
		// The same phone writes two topics and a question, so the "mine" screen has both kinds to
		// show.
		ask(a, "我的第一个问题");
		community(a, "我的").findViewById(R.id.myTopic).performClick();
		MyTopicActivity t = next(MyTopicActivity.class);
		ExpandableListView l = (ExpandableListView) t.findViewById(R.id.ExpandablelistView);
		// Both topics fall into a single group, which holds two children.
		assertTrue(waitFor(() -> l.getExpandableListAdapter().getGroupCount() == 1 && l.getExpandableListAdapter().getChildrenCount(0) == 2));
		// The group's label is the current year, formatted as yyyy.
		assertEquals(new java.text.SimpleDateFormat("yyyy").format(new java.util.Date()), l.getExpandableListAdapter().getGroup(0));
		assertTrue(texts(l).containsAll(java.util.Arrays.asList("要删掉的话题", "我的第一个话题")));
		// Tapping the row's comment area shows this screen's own input bar, answerQuestion.
		rowOf(l, "我的第一个话题").findViewById(R.id.topicCommentsLayout1).performClick();
		idle();
		View input = t.findViewById(R.id.answerQuestion);
		assertEquals(View.VISIBLE, input.getVisibility());
		((TextView) input.findViewById(R.id.inputEditText)).setText("自己顶一下");
		input.findViewById(R.id.inputSendButton).performClick();
		assertTrue(waitFor(() -> "评论已发送！".equals(ShadowToast.getTextOfLatestToast())));
		// The row is looked up by its text again, since the list redraws after the comment is
		// sent.
		assertTrue(waitFor(() -> "1".equals(((TextView) rowOf(l, "我的第一个话题").findViewById(R.id.topicCommentsNumText1)).getText().toString())));
		rowOf(l, "要删掉的话题").findViewById(R.id.topicListDeleteBtn1).performClick();
		popup().findViewById(R.id.ok).performClick();
		// Waits for both the toast and the row to be gone; rowOf idles first and scans only the
		// rows shown.
		assertTrue(waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && rowOf(l, "要删掉的话题") == null));
		rowOf(l, "我的第一个话题").performClick();
		assertTrue(next(TopicDetailActivty.class).getIntent().getStringExtra("topie").contains(StringUtils.encode64String("我的第一个话题")));
		// my questions
		t.findViewById(R.id.myQuestionBtn).performClick();
		ListView questions = (ListView) t.findViewById(R.id.quiz_xlistview);
		assertTrue(waitFor(() -> rowOf(questions, "我的第一个问题") != null));
		View q = rowOf(questions, "我的第一个问题");
		// The item click uses the position the list gives for the shown row view.
		questions.performItemClick(q, questions.getPositionForView(q), 0);
		assertTrue(next(QuestionDetailActivity.class).getIntent().getStringExtra("question").contains(StringUtils.encode64String("我的第一个问题")));
	}

	@Test
	public void unreadCounts() throws Exception {
		DuoLa_AMeng_Activity a = exchange("今天去产检了", "孕期能喝咖啡吗");
		TextView badge = (TextView) a.findViewById(R.id.unreadMsgTotal);
		// The badge reads 3: one like, one comment and one answer.
		assertTrue(waitFor(() -> badge.isShown() && "3".equals(badge.getText().toString())));
		View hub = community(a, "我的");
		assertEquals("2", ((TextView) hub.findViewById(R.id.myMsgNumber)).getText().toString());
		// The hub splits the badge into 2 messages and 1 answer.
		assertEquals("1", ((TextView) hub.findViewById(R.id.myAnswerNumber)).getText().toString());
		// opening the lists zeroes their counts; the next reading leaves them at 0 and the badge goes
		hub.findViewById(R.id.myMessage).performClick();
		next(MyMessageActivity.class).onBackPressed();
		hub.findViewById(R.id.myReceiverAnswer).performClick();
		next(MyReceiveAnswerActivty.class).onBackPressed();
		// Back on the hub, both counts are hidden once their lists have been opened.
		assertEquals(View.GONE, hub.findViewById(R.id.myMsgNumber).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.myAnswerNumber).getVisibility());
		SharedPreferences sys = a.getSharedPreferences("sysinfo", 0);
		// Time is moved on by 60000 ms before the test waits for the badge to hide.
		advance(60000);
		assertTrue(waitFor(() -> !badge.isShown()));
		settle(500);
		// All three stored counts must be 0; with their -1 defaults, any missing key pulls the sum
		// below 0 unless another count is positive.
		assertEquals(0, sys.getInt("discuss", -1) + sys.getInt("like", -1) + sys.getInt("answer", -1));
	}

	@Test
	public void topicListAnswerNotJsonOrEmpty() throws Exception {
		XListView list = (XListView) topics(signIn(false)).getView().findViewById(R.id.topicListView);
		// The first refresh is allowed to finish before the gateway bodies are tried.
		assertTrue(waitFor(() -> !texts(list).contains("正在刷新")));
		// a network's error page in place of the list, then an empty answer: the refresh ends either way
		for (String body : new String[] {"<html>502 Bad Gateway</html>", "null"}) {
			// Each body gets its own Gateway, which try-with-resources closes before the next
			// round.
			try (Gateway g = new Gateway(200, body, false, "G-1")) {
				list.startRefresh();
				// Passes once the gateway has answered at least once and the list no longer shows
				// 正在刷新.
				assertTrue(waitFor(() -> g.answered() >= 1 && !texts(list).contains("正在刷新")));
			}
		}
	}

	@Test
	public void elevenCommentsThroughRefreshLoadMoreAndFailures() throws Exception {
		DuoLa_AMeng_Activity a = signIn(false);
		postTopic(a, "宝宝会坐了");
		Map<String, Map<String, ?>> phoneA = phone();
		// A second phone opens A's topic and writes all eleven comments, so A later has eleven
		// replies in her messages.
		TopicDetailActivty d = openFirst(topics(signIn(false)), "宝宝会坐了");
		for (int i = 0; i < 11; i++) {
			d.findViewById(R.id.topicCommentsLayout).performClick();
			send(d, "评论" + i);
			final int n = i + 1;
			assertTrue(waitFor(() -> comments(d).getCount() == n));
		}
		// pulled down, then up: the first page and the second, none of the comments lost
		View ptr = d.findViewById(R.id.topicDetailScrollView);
		CustomScrollView sv = ((PullToRefreshScrollView) ptr).getRefreshableView();
		// At the top, a downward drag must show 正在刷新... while it runs and leave the first page of
		// ten comments.
		sv.scrollTo(0, 0);
		drag(ptr, 400);
		assertTrue(texts(ptr).contains("正在刷新..."));
		assertTrue(waitFor(() -> !texts(ptr).contains("正在刷新...") && comments(d).getCount() == 10));
		// At the bottom, an upward drag must show 正在加载... while it runs and bring back all eleven
		// comments.
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		drag(ptr, -400);
		assertTrue(texts(ptr).contains("正在加载..."));
		assertTrue(waitFor(() -> !texts(ptr).contains("正在加载...")));
		assertEquals(11, comments(d).getCount());

		// A's messages: a load of the second page of replies fails, the next one brings it
		MyMessageActivity m = messages(backTo(phoneA));
		ListView replies = listOf(m.getWindow().getDecorView(), RespondMeAdapter.class);
		// A's replies list first shows ten of the eleven comments.
		assertTrue(waitFor(() -> replies.getAdapter().getCount() == replies.getHeaderViewsCount() + replies.getFooterViewsCount() + 10));
		// The adapter's last position is the footer, whose view is clicked for the next page.
		View more = replies.getAdapter().getView(replies.getAdapter().getCount() - 1, null, replies);
		try (Gateway g = new Gateway(503, "", false, "G-9")) {
			more.performClick();
			// Under the gateway, one answer comes and the footer reads 查看更多 again, ready for
			// another try.
			assertTrue(waitFor(() -> g.answered() == 1 && texts(more).contains("查看更多")));
		}
		// With the gateway closed, the same footer brings the eleventh reply.
		more.performClick();
		assertTrue(waitFor(() -> replies.getAdapter().getCount() == replies.getHeaderViewsCount() + replies.getFooterViewsCount() + 11));
	}

	@Test
	public void likesRetriedAfterFailedFirstLoad() throws Exception {
		DuoLa_AMeng_Activity a = exchange("宝宝长牙了", null);
		MyMessageActivity m;
		try (Gateway g = new Gateway(503, "", false, "G-18")) {
			m = messages(a);
			// Under the gateway, the first load of the messages ends on the retry text
			// 加载失败，请点击重试！.
			assertTrue(waitFor(() -> g.answered() == 1 && find(m.getWindow().getDecorView(), "加载失败，请点击重试！") != null));
		}
		// retried, the likes show the one like, and there is no further page
		m.findViewById(R.id.praiseMe).performClick();
		ListView likes = listOf(m.getWindow().getDecorView(), PraiseMeAdapter.class);
		((View) find(m.getWindow().getDecorView(), "加载失败，请点击重试！").getParent()).performClick();
		assertTrue(waitFor(() -> likes.isShown() && likes.getAdapter().getCount() == likes.getHeaderViewsCount() + likes.getFooterViewsCount() + 1));
		// If the list has a footer, it is tapped once more; this must not add a second page.
		if (likes.getFooterViewsCount() > 0) likes.getAdapter().getView(likes.getAdapter().getCount() - 1, null, likes).performClick();
		settle(1000);
		// Exactly one data row stays: the one like.
		assertEquals(1, likes.getAdapter().getCount() - likes.getHeaderViewsCount() - likes.getFooterViewsCount());
	}

	@Test
	public void myQuestionsLoadMoreAfterFailedFirstLoad() throws Exception {
		DuoLa_AMeng_Activity a = signIn(false);
		ask(a, "我问过的问题");
		try (Gateway g = new Gateway(503, "", false, "GI-3")) {
			community(a, "我的").findViewById(R.id.myTopic).performClick();
			MyTopicActivity t = next(MyTopicActivity.class);
			t.findViewById(R.id.myQuestionBtn).performClick();
			ListView questions = (ListView) t.findViewById(R.id.quiz_xlistview);
			// Under the gateway, the first load of the questions gets one answer.
			assertTrue(waitFor(() -> g.answered() == 1));
			settle(300);
			((View) find(questions, "查看更多").getParent()).performClick();
			settle(300);
			assertTrue(t.findViewById(R.id.quiz_xlistview).isShown());
		}
	}

	// ---------- helpers ----------

	/**
	 * A (new phone) posts the topic and asks the question (either may be null); B (another new phone) likes the topic and
	 * comments on it ("抱抱你"), and answers the question ("少喝一点没关系"); then A takes up her phone again. Returns A's main screen.
	 */
	private static DuoLa_AMeng_Activity exchange(String topic, String question) {
		// signIn(false) gives a new phone each time, so A and B are different users.
		DuoLa_AMeng_Activity a = signIn(false);
		if (topic != null) postTopic(a, topic);
		if (question != null) ask(a, question);
		// A's state is kept after her posts, so backTo returns to A with them done.
		Map<String, Map<String, ?>> phoneA = phone();
		DuoLa_AMeng_Activity b = signIn(false);
		if (topic != null) {
			TopicDetailActivty d = openFirst(topics(b), topic);
			d.findViewById(R.id.praiseIamge).performClick();
			// B's like must bring the 点赞成功！ toast before B comments.
			assertTrue(waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast())));
			d.findViewById(R.id.topicCommentsLayout).performClick();
			send(d, "抱抱你");
			assertTrue(waitFor(() -> comments(d).getCount() == 1));
		}
		if (question != null) {
			qnaRow(b, question).findViewById(R.id.answer).performClick();
			idle();
			((TextView) popup().findViewById(R.id.inputEditText)).setText("少喝一点没关系");
			popup().findViewById(R.id.inputSendButton).performClick();
			assertTrue(waitFor(() -> "回答已发送！".equals(ShadowToast.getTextOfLatestToast())));
		}
		// Returns to A's phone, where B's like, comment and answer are waiting.
		return backTo(phoneA);
	}

	/** Opens my messages from the community tab's "mine" page. */
	private static MyMessageActivity messages(DuoLa_AMeng_Activity main) {
		community(main, "我的").findViewById(R.id.myMessage).performClick();
		return next(MyMessageActivity.class);
	}

	/** The community tab of the main screen, with the page of this tab (its own tab bar clicked); returns the page's view. */
	private static View community(DuoLa_AMeng_Activity main, String tab) {
		// The community tab is opened first; idle lets its pages be created before the fragment
		// lookup.
		main.findViewById(R.id.duola_ameng_community_rl).performClick();
		idle();
		// The tab's index in 问答, 话题, 我的 picks the fragment tag, so 我的 is community_page_2; an
		// unknown name gives -1 and a tag that matches no fragment.
		int i = java.util.Arrays.asList("问答", "话题", "我的").indexOf(tab);
		View page = main.getSupportFragmentManager().findFragmentByTag("community_page_" + i).getView();
		// The first child of the page's grandparent is searched for the tab's text, and the view
		// found is clicked.
		find(((ViewGroup) page.getParent().getParent()).getChildAt(0), tab).performClick();
		idle();
		// The check that the page is shown proves the tab switch took effect.
		assertTrue(page.isShown());
		return page;
	}

	/** The topic page of the community tab. */
	private static TopicListFragment topics(DuoLa_AMeng_Activity main) {
		community(main, "话题");
		// Tag community_page_1 is the topics page, index 1 in the tab list above.
		return (TopicListFragment) main.getSupportFragmentManager().findFragmentByTag("community_page_1");
	}

	/** Posts a topic (no photo) from the topic page and waits until it is uploaded; returns the topic page. */
	private static TopicListFragment postTopic(DuoLa_AMeng_Activity main, String text) {
		TopicListFragment page = topics(main);
		page.getView().findViewById(R.id.editTopicBtn).performClick();
		CommunityEditActivity edit = next(CommunityEditActivity.class);
		((TextView) edit.findViewById(R.id.editPost)).setText(text);
		edit.findViewById(R.id.rightText).performClick();
		DbUtils db = DbUtils.create(main);
		// Unlike write, this waits until the local table is empty, so the topic has been sent when
		// it returns.
		assertTrue(waitFor(() -> db.findAll(Selector.from(CommunityDatas.class)).isEmpty()));
		return page;
	}

	/** Asks a question through the Q&A page's button and waits until it is uploaded. */
	private static void ask(DuoLa_AMeng_Activity main, String text) {
		community(main, "问答").findViewById(R.id.editQuestion).performClick();
		CommunityEditActivity edit = next(CommunityEditActivity.class);
		((TextView) edit.findViewById(R.id.editPost)).setText(text);
		edit.findViewById(R.id.rightText).performClick();
		DbUtils db = DbUtils.create(main);
		assertTrue(waitFor(() -> db.findAll(Selector.from(CommunityDatas.class)).isEmpty()));
	}

	/** Adds a photo through the last tile of the compose screen's grid: the camera (played here) writes a picture. */
	private static void shoot(CommunityEditActivity edit) throws Exception {
		ViewGroup grid = (ViewGroup) edit.findViewById(R.id.photoView);
		// The grid's last child is the tile that is clicked to add a picture.
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		// 拍照 is chosen from the popup, and camera(edit) supplies the picture.
		clickText(popup(), "拍照");
		camera(edit);
	}

	/** Writes a topic (no photo) in the editor from the topic page's button and sends it. */
	private static void write(TopicListFragment page, String text) {
		page.getView().findViewById(R.id.editTopicBtn).performClick();
		CommunityEditActivity edit = next(CommunityEditActivity.class);
		((TextView) edit.findViewById(R.id.editPost)).setText(text);
		edit.findViewById(R.id.rightText).performClick();
		// Only idles, without waiting for the upload, so callers can store several topics first.
		idle();
	}

	/** Refreshes the topic page (pulled down) until its first topic is this one, as sent; returns the list. */
	private static XListView sent(TopicListFragment page, String text) {
		XListView list = (XListView) page.getView().findViewById(R.id.topicListView);
		// Refreshes once, then waits until the top item exists, is not local (isLocal 0) and
		// decodes to this text.
		list.startRefresh();
		assertTrue(waitFor(() -> item(list, 0) != null && ((Topie) item(list, 0)).getIsLocal() == 0 && text(item(list, 0)).equals(text)));
		return list;
	}

	/** Refreshes the topic page until its first topic is this one, as sent, and opens it. */
	private static TopicDetailActivty openFirst(TopicListFragment page, String text) {
		// The top row of the refreshed list is opened, and the detail screen that follows is
		// returned.
		row(sent(page, text), 0).performClick();
		return next(TopicDetailActivty.class);
	}

	/** Types into the detail's input box and sends. */
	private static void send(TopicDetailActivty d, String text) {
		// The text goes into the detail's input box, and its send button is clicked.
		d.getDetailResondEdit().setText(text);
		d.findViewById(R.id.detailResondSendBtn).performClick();
		idle();
	}

	private static ListView comments(TopicDetailActivty d) {
		return (ListView) d.findViewById(R.id.respondDetailListView);
	}

	private static View comment(TopicDetailActivty d, int i) {
		idle();
		// Idles first so the list is laid out; the index counts shown child views, not adapter
		// positions.
		return comments(d).getChildAt(i);
	}

	private static ViewGroup replies(TopicDetailActivty d, int i) {
		return (ViewGroup) comment(d, i).findViewById(R.id.thirdRespondLayout);
	}

	private static String text(Topie t) {
		// Topic text is stored base64-encoded and decoded here.
		return StringUtils.decode64String(t.getTopie());
	}

	/** The view of a list's row, as shown. */
	private static View row(ListView list, int pos) {
		// The child index is pos plus the header count minus the first visible position; for
		// example, one header, first visible 0 and pos 0 give child 1.
		View v = list.getChildAt(pos + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		// A row scrolled out of view yields no child and fails the test at once.
		if (v == null) throw new AssertionError("row " + pos + " not shown");
		return v;
	}

	/** The item of a list's row (after its header rows). */
	@SuppressWarnings("unchecked")
	private static <T> T item(ListView list, int row) {
		// getItemAtPosition counts header rows, so they are added to the data index.
		return (T) list.getItemAtPosition(row + list.getHeaderViewsCount());
	}

	/** The shown row of a list that shows this text, or null. */
	private static View rowOf(ListView l, String text) {
		// Idles first so the rows reflect the latest data; only the rows shown are searched.
		idle();
		for (int i = 0; i < l.getChildCount(); i++) {
			if (texts(l.getChildAt(i)).contains(text)) return l.getChildAt(i);
		}
		return null;
	}

	/** The shown row of the Q&A page with this question. */
	private static View qnaRow(DuoLa_AMeng_Activity main, String text) {
		ListView l = (ListView) community(main, "问答").findViewById(R.id.listView);
		// Waits until the question shows in the Q&A list, then looks the row up again for the
		// caller.
		assertTrue(waitFor(() -> rowOf(l, text) != null));
		return rowOf(l, text);
	}

	/** The list view under root whose (wrapped) adapter is of this class. */
	private static ListView listOf(View root, Class<?> adapter) {
		if (root instanceof ListView) {
			ListAdapter la = ((ListView) root).getAdapter();
			// ListView wraps its adapter in HeaderViewListAdapter when it has header or footer
			// rows, so the wrapped adapter is compared.
			if (la instanceof android.widget.HeaderViewListAdapter) la = ((android.widget.HeaderViewListAdapter) la).getWrappedAdapter();
			if (adapter.isInstance(la)) return (ListView) root;
		}
		// Searches depth first and returns the first list found in child order.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView l = listOf(((ViewGroup) root).getChildAt(i), adapter);
				if (l != null) return l;
			}
		}
		return null;
	}

	/** Whether a window of the app (a screen, a popup, the progress bar) shows this text. */
	@SuppressWarnings("unchecked")
	private static boolean showing(String text) throws Exception {
		// Reads the private mViews list of WindowManagerGlobal by reflection, which holds the root
		// views of the attached windows, popups among them.
		Object g = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		java.lang.reflect.Field f = g.getClass().getDeclaredField("mViews");
		f.setAccessible(true);
		for (View v : (List<View>) f.get(g)) {
			if (texts(v).contains(text)) return true;
		}
		return false;
	}
}
