/*
 * Drives the information tab of the main screen, and the screens it opens, through Robolectric.
 * Small helpers do the common steps: find the tab's fragment, wait for the feed's first page, tap
 * a row by its title, open an article's popup menu through a private field, and read the HTML the
 * article's web view was given. Each test signs in first and then chains these steps. Articles
 * opened from the feed, from the search results or from the collections screen all land in
 * WebViewActivity, so the collect, share and collections tests share the menu and page helpers. A
 * collect done in one visit must still show on a later visit to the same article.
 */
package com.norvavan.duola.meng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.CommunityDatas;
import com.norvavan.duola.meng.bean.VedioInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The information tab, an article, the weekly status, its video, my collections. */
public class InformationJobsTest extends AppTestBase {

	/** The information tab, page 0 of the main screen's pager. */
	private static View infoTab(DuoLa_AMeng_Activity main) {
		ViewPager p = main.getMyViewPager();
		// instantiateItem asks the pager's adapter for the fragment at position 0. finishUpdate
		// then commits the adapter's pending fragment transaction, so the fragment is attached and
		// getView returns its layout instead of null.
		Fragment f = (Fragment) p.getAdapter().instantiateItem(p, 0);
		p.getAdapter().finishUpdate(p);
		return f.getView();
	}

	/** The feed once its first page (the stand-in's 5 articles) is in, besides the list's 3 own rows. */
	private static ListView feed(View tab) {
		ListView list = (ListView) tab.findViewById(R.id.articleXListView);
		// The count is waited for, not read once: the first page arrives after the list is shown,
		// and until then the adapter holds only the list's own rows.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 8));
		return list;
	}

	/** Scrolls the list to the article row of this title and taps it. */
	private static void tapRow(ListView list, String title) {
		// Only the rows on screen exist as children, so each position is scrolled into view in
		// turn and the visible children are searched. advance(20) gives the list time to lay out
		// after setSelection. Rows with no articleContainer are skipped by the null check, and a
		// title found at no position fails the test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			list.setSelection(i);
			advance(20);
			for (int c = 0; c < list.getChildCount(); c++) {
				View row = list.getChildAt(c).findViewById(R.id.articleContainer);
				if (row != null && texts(row).contains(title)) {
					row.performClick();
					return;
				}
			}
		}
		fail("no row " + title);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own runtime class, so the field must be
		// declared there, not in a superclass; setAccessible opens private fields. The cast to T
		// is unchecked, so a wrong type shows up as a ClassCastException at the caller.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/** Taps the article's action-bar menu and returns the rows of the popup it shows. */
	private static List<View> menu(WebViewActivity web) throws Exception {
		// The menu button is found by its tag "menu" in the decor view. Its click builds the
		// popup, whose PopupWindow is then read from the activity's private field window.
		web.getWindow().getDecorView().findViewWithTag("menu").performClick();
		ListView l = (ListView) ((android.widget.PopupWindow) field(web, "window")).getContentView().findViewById(R.id.menuListView);
		List<View> rows = new ArrayList<View>();
		// Rows are built fresh from the adapter with no recycled view, so they reflect the menu's
		// state now. Callers ask for the menu again after each click because item 0's label
		// changes between 收藏 and 取消收藏.
		for (int i = 0; i < l.getAdapter().getCount(); i++) rows.add(l.getAdapter().getView(i, null, l));
		return rows;
	}

	private static String menuTexts(WebViewActivity web) throws Exception {
		List<String> t = new ArrayList<String>();
		// The texts of every row go into one list, so a two-item menu reads as "[收藏, 分享]" through
		// List.toString.
		for (View row : menu(web)) t.addAll(texts(row));
		return t.toString();
	}

	/** The article page as loaded into the web view. */
	private static String page(WebViewActivity web) {
		ShadowWebView w = shadowOf((WebView) web.findViewById(R.id.contextWebView));
		// Waits until loadDataWithBaseURL has been called. The returned data is the HTML string
		// that was passed to the web view.
		assertTrue(waitFor(() -> w.getLastLoadDataWithBaseURL() != null));
		return w.getLastLoadDataWithBaseURL().data;
	}

	private static void toast(String text) {
		// Only the latest toast is compared. Expecting the same text twice in a row therefore
		// needs ShadowToast.reset in between, or the earlier toast already matches.
		assertTrue(waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	private static void search(View tab, String word) {
		TextView edit = (TextView) tab.findViewById(R.id.filterEdit);
		edit.requestFocus();
		edit.setText(word);
		// Focus, then text, then the IME search action, as the keyboard's search key would send
		// it. This way the field's editor-action handling runs with the word already in place.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void informationTab() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		View tab = infoTab(main);
		ListView list = feed(tab);
		assertEquals("25周+5天注意事项", ((TextView) tab.findViewById(R.id.infoTitleTxt)).getText().toString());
		// A question is written in the post editor (edit extra 1) and sent with rightText. It
		// should reach the tab's head once the feed is pulled to refresh.
		CommunityEditActivity ask = launch(CommunityEditActivity.class, new Intent().putExtra("edit", 1));
		((TextView) ask.findViewById(R.id.editPost)).setText("孕吐很厉害，体重会不会不长？");
		ask.findViewById(R.id.rightText).performClick();
		// sent once the upload service has it off the local table
		assertTrue(waitFor(() -> DbUtils.create(main).findAll(CommunityDatas.class).isEmpty()));
		// pull down from the top
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The drag runs from y 40 to 400 in 30-pixel steps, which is 13 moves covering 390 pixels
		// below the down point at 10. ACTION_UP at 400 then releases it, and the refreshed head is
		// waited on for the new question.
		for (int y = 40; y <= 400; y += 30) list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 10, 400, 0));
		assertTrue(waitFor(() -> texts(tab).contains("孕吐很厉害，体重会不会不长？")));
		assertTrue(texts(tab).containsAll(java.util.Arrays.asList("孕早期如何缓解孕吐", "孕期体重增长多少才合适", "0回答")));
		// Scrolling to count - 2 brings the list's end into view, so the last child is the footer.
		// Its click asks for more, and the toast says every recommended article is already loaded.
		list.setSelection(list.getAdapter().getCount() - 2);
		advance(20);
		list.getChildAt(list.getChildCount() - 1).performClick();
		toast("已加载全部推荐文章！");
		// The head's second answer link opens in an article screen, and that screen's back icon
		// finishes it.
		tab.findViewById(R.id.infoQNATwo).performClick();
		WebViewActivity web = next(WebViewActivity.class);
		assertTrue(page(web).contains("孕前体重正常的准妈妈"));
		web.findViewById(R.id.actionbarIcon).performClick();
		assertTrue(web.isFinishing());
		tab.findViewById(R.id.infoToAnswer).performClick();
		// The question reaches QuestionDetailActivity as a string extra that includes q_id.
		assertTrue(next(QuestionDetailActivity.class).getIntent().getStringExtra("question").contains("q_id"));
		search(tab, "胎动");
		ListView found = (ListView) tab.findViewById(R.id.articleSearchXListView);
		// 胎动 gives exactly one result, and the feed list is hidden while the results show;
		// cancelSearch swaps the two back.
		assertTrue(waitFor(() -> found.getAdapter().getCount() == 1 && texts(found).contains("数胎动：准妈妈每天的必修课")));
		assertEquals(View.GONE, list.getVisibility());
		tab.findViewById(R.id.cancelSearch).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, found.getVisibility());
		// switchHiddenQuestion hides the whole question head, yet the week title and the ask link
		// are still tapped afterwards.
		tab.findViewById(R.id.switchHiddenQuestion).performClick();
		assertEquals(View.GONE, tab.findViewById(R.id.infoHeadContainer).getVisibility());
		tab.findViewById(R.id.infoTitleTxt).performClick();
		next(PregnantStatusActivity.class);
		tab.findViewById(R.id.infoToMakeQ).performClick();
		// infoToMakeQ moves the main pager to page 2 instead of starting an activity.
		assertEquals(2, main.getMyViewPager().getCurrentItem());
	}

	/** A search result tapped greys in the results, not an article of the feed; a search then finding nothing empties the results. */
	@Test
	public void searchResultReadThenNoMatch() throws Exception {
		View tab = infoTab(signIn(false));
		ListView list = feed(tab);
		search(tab, "胎动");
		ListView found = (ListView) tab.findViewById(R.id.articleSearchXListView);
		assertTrue(waitFor(() -> found.getAdapter().getCount() == 1));
		tapRow(found, "数胎动：准妈妈每天的必修课");
		next(WebViewActivity.class);
		// The colour is read after the article screen opened. The tapped result's title is drawn
		// grey (#CACFC9), while the feed's first article, never tapped, stays black.
		assertEquals(android.graphics.Color.parseColor("#CACFC9"), titleColor(found, "数胎动：准妈妈每天的必修课"));
		tab.findViewById(R.id.cancelSearch).performClick();
		assertEquals(android.graphics.Color.BLACK, titleColor(list, "孕早期如何缓解孕吐")); // the feed's first article, unread
		// A word with no match shows the toast and leaves the results list with no rows, not with
		// the earlier result.
		search(tab, "没有这个词");
		toast("抱歉，未找到关联数据！");
		assertEquals(0, found.getAdapter().getCount());
	}

	/** The title colour of the list's row for this article, as the list draws it now. */
	private static int titleColor(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with getView and no recycled view, so the colour is what the
			// adapter would draw now. Rows without the heading view are skipped.
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.select_list_mainheading);
			if (t != null && title.equals(t.getText().toString())) return t.getCurrentTextColor();
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void emptySearchKeyword() throws Exception {
		View tab = infoTab(signIn(false));
		feed(tab);
		search(tab, "");
		toast("请输入搜索关键字！");
		// An empty keyword stops at the toast. settle(300) gives any late request time to land,
		// and the results list must still hold no rows.
		settle(300);
		assertEquals(0, ((ListView) tab.findViewById(R.id.articleSearchXListView)).getAdapter().getCount());
	}

	@Test
	public void articleCollectShareSaveImage() throws Exception {
		tapRow(feed(infoTab(signIn(false))), "孕早期如何缓解孕吐");
		WebViewActivity web = next(WebViewActivity.class);
		// The article HTML keeps the picture's absolute URL in its img tag; the long-press save
		// below uses the same URL.
		assertTrue(page(web).contains("<img src=\"http://api.example/stubphoto/art101.png\">"));
		assertEquals("[收藏, 分享]", menuTexts(web));
		// Item 0 toggles the collect: after 收藏 the same slot reads 取消收藏, while 分享 stays item 1.
		menu(web).get(0).performClick();
		toast("收藏成功！");
		assertEquals("[取消收藏, 分享]", menuTexts(web));
		menu(web).get(1).performClick();
		// Sharing shows an AlertDialog titled with the article's title, and its message holds the
		// share URL with article_id=101. idle() runs the queued work that shows it.
		idle();
		assertEquals("孕早期如何缓解孕吐", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("http://api.example/share/shareArticle?article_id=101&"));
		// a long press on the picture: the context menu Android builds for it, its item chosen
		WebView view = (WebView) web.findViewById(R.id.contextWebView);
		// The shadow's hit-test result is set to an image at this URL, so createContextMenu fills
		// the builder as a long press on the picture would. Item 0 is the save entry.
		shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://api.example/stubphoto/art101.png"));
		ContextMenuBuilder menu = new ContextMenuBuilder(web);
		view.createContextMenu(menu);
		assertEquals("保存到手机", menu.getItem(0).getTitle().toString());
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至：")));
		// The toast is the prefix 图片已保存至：, seven characters, followed by the path, so substring(7)
		// leaves just the file path.
		File saved = new File(ShadowToast.getTextOfLatestToast().substring(7));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "dolor/Image"), saved.getParentFile());
		assertEquals(125, saved.length());
		// a picture whose url has no extension, and one with a query after it
		for (String src : new String[] { "http://api.example/stubphoto/art101", "http://api.example/stubphoto/art101.png?w=320" }) {
			// reset clears the earlier save's toast, so the wait below sees only this save's
			// result.
			ShadowToast.reset();
			shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, src));
			ContextMenuBuilder m = new ContextMenuBuilder(web);
			view.createContextMenu(m);
			m.performIdentifierAction(m.getItem(0).getItemId(), 0);
			assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已保存至："));
			File f = new File(ShadowToast.getTextOfLatestToast().substring(7));
			assertEquals(new File(Environment.getExternalStorageDirectory(), "dolor/Image"), f.getParentFile());
			assertTrue(f.getName(), f.getName().matches("\\d+(\\.png)?"));
			assertEquals(125, f.length());
		}
	}

	@Test
	public void articleAlreadyCollected() throws Exception {
		ListView list = feed(infoTab(signIn(false)));
		tapRow(list, "孕期补钙的正确方法");
		WebViewActivity web = next(WebViewActivity.class);
		// page() is called only to wait for the article to load before its menu is used.
		page(web);
		menu(web).get(0).performClick();
		toast("收藏成功！");
		web.onBackPressed();
		// The second visit to the same article must open with 取消收藏 already shown, so the collect
		// outlives the screen. Uncollecting then turns item 0 back to 收藏.
		tapRow(list, "孕期补钙的正确方法");
		web = next(WebViewActivity.class);
		page(web);
		assertEquals("[取消收藏, 分享]", menuTexts(web));
		menu(web).get(0).performClick();
		toast("取消收藏成功！");
		assertEquals("[收藏, 分享]", menuTexts(web));
	}

	@Test
	public void weeklyStatus() throws Exception {
		infoTab(signIn(false)).findViewById(R.id.infoTitleTxt).performClick();
		PregnantStatusActivity week = next(PregnantStatusActivity.class);
		// The week screen first waits for week 26: its title, 25cm, 300g and its advice.
		assertTrue(waitFor(() -> texts(week.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("第26周", "25cm", "300g", "做一次大排畸检查，开始做胎教。"))));
		// rightIcon, which returns to the current week, is hidden while the current week shows.
		assertEquals(View.GONE, week.findViewById(R.id.rightIcon).getVisibility());
		week.findViewById(R.id.centerIcon).performClick();
		// weekList is the activity's private list of weeks, with 40 entries; position 7 brings up
		// 第8周.
		ListView weeks = field(week, "weekList");
		assertEquals(40, weeks.getAdapter().getCount());
		weeks.performItemClick(weeks.getAdapter().getView(7, null, weeks), 7, 7);
		assertTrue(waitFor(() -> texts(week.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("第8周", "1.6cm", "可以去医院建档，做第一次B超。"))));
		// After another week is picked, rightIcon shows, and tapping it returns to week 26.
		assertEquals(View.VISIBLE, week.findViewById(R.id.rightIcon).getVisibility());
		week.findViewById(R.id.rightIcon).performClick();
		assertTrue(waitFor(() -> texts(week.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("第26周", "25cm"))));
	}

	@Test
	public void videoPlay() throws Exception {
		infoTab(signIn(false)).findViewById(R.id.infoTitleTxt).performClick();
		PregnantStatusActivity week = next(PregnantStatusActivity.class);
		assertTrue(waitFor(() -> texts(week.getWindow().getDecorView()).contains("25cm")));
		String url = "http://app.example/stubvideo/late.mp4";
		// The video plays twice. The first run's uri starts with cache: and keeps one VedioInfo
		// row once the video plays to the end. The second run plays a uri starting with file:.
		for (int n = 0; n < 2; n++) {
			week.findViewById(R.id.babyPhoto).performClick();
			PlayVideoActivity video = next(PlayVideoActivity.class);
			assertEquals(url, video.getIntent().getStringExtra("url"));
			SurfaceView surface = (SurfaceView) video.findViewById(R.id.surface);
			// The fake surface holder does not call its callbacks by itself, so surfaceCreated is
			// sent by hand to let the player start.
			for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
			advance(200);
			// On the second run the surface goes and comes back 500 ms in, with 200 + 300 ms
			// advanced. 2700 ms later, 3200 ms after the first start, replay is still hidden, so
			// playback restarted at the new surface rather than ending on the first clock.
			if (n == 1) { // to the background and back: the surface is made anew, and one player plays the video from its start
				advance(300);
				for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceDestroyed(surface.getHolder());
				for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
				advance(2700);
				assertEquals(View.GONE, video.findViewById(R.id.vedioReplay).getVisibility());
			}
			assertEquals(View.GONE, video.findViewById(R.id.vidioLoadLayout).getVisibility());
			assertEquals(View.GONE, video.findViewById(R.id.vedioReplay).getVisibility());
			// 3000 ms more and the replay button shows, meaning the video has ended.
			advance(3000);
			assertEquals(View.VISIBLE, video.findViewById(R.id.vedioReplay).getVisibility());
			// played once in full: kept, and the next time played from the cache
			assertEquals(1, DbUtils.create(video).findAll(Selector.from(VedioInfo.class).where("url", "=", url)).size());
			// uri is the player activity's private field holding what it plays.
			assertTrue(field(video, "uri").toString().startsWith(n == 0 ? "cache:" : "file:"));
			if (n == 0) {
				// The first run cancels, which finishes the player. The second run taps replay,
				// which hides the replay button again.
				video.findViewById(R.id.vedioCancel).performClick();
				assertTrue(video.isFinishing());
			} else {
				video.findViewById(R.id.vedioReplay).performClick();
				assertEquals(View.GONE, video.findViewById(R.id.vedioReplay).getVisibility());
			}
		}
	}

	@Test
	public void myCollections() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		tapRow(feed(infoTab(main)), "新生儿黄疸要注意什么");
		WebViewActivity web = next(WebViewActivity.class);
		page(web);
		menu(web).get(0).performClick();
		toast("收藏成功！");
		web.onBackPressed();
		// The Mine tab is opened, then its my-collection link.
		main.findViewById(R.id.duola_ameng_myinfo).performClick();
		idle();
		main.findViewById(R.id.goToMyCollection).performClick();
		MyCollecctionActivity mine = next(MyCollecctionActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.collectionSearchListView);
		assertTrue(waitFor(() -> texts(list).contains("新生儿黄疸要注意什么")));
		tapRow(list, "新生儿黄疸要注意什么");
		web = next(WebViewActivity.class);
		// An article opened from the collection list carries source "3".
		assertEquals("3", web.getIntent().getStringExtra("source"));
		page(web);
		menu(web).get(0).performClick();
		toast("取消收藏成功！");
		web.findViewById(R.id.actionbarIcon).performClick();
		// Backing out after uncollecting sets result code 1. Robolectric does not hand results
		// back by itself, so receiveResult gives it to the collections screen, which then drops
		// the row.
		assertEquals(1, shadowOf(web).getResultCode());
		shadowOf(mine).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		idle();
		assertFalse(texts(list).contains("新生儿黄疸要注意什么"));
	}
}
