/*
 * Shows one square topic passed in as JSON under the "topie" argument: the author's header,
 * decoded text, images, praise and delete controls, and a paged list of second-level replies
 * loaded with HTTP POSTs. Pulling down resets the page to 1 and replaces the list. Pulling up
 * moves to the next page and appends to it, and a failed or empty load puts the page number back.
 * A reply typed into the hosting TopicDetailActivty's shared input box goes through
 * onInputViewListener to postSecondComData and then addNewCom. Each added position is recorded in
 * poses so the next pull-up can drop it first. A Handler given to the reply adapter carries row
 * deletions and layout requests back into this fragment, which must be hosted by
 * TopicDetailActivty because it casts getActivity() to that class.
 */
package com.norvavan.duola.meng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.CustomScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.TopicDetailActivty;
import com.norvavan.duola.meng.adapter.ImageAdapter;
import com.norvavan.duola.meng.adapter.SecondRespondAdapter;
import com.norvavan.duola.meng.bean.PraiseData;
import com.norvavan.duola.meng.bean.SecondDiscuss;
import com.norvavan.duola.meng.bean.SecondDiscussPostData;
import com.norvavan.duola.meng.bean.SecondDiscussRssultData;
import com.norvavan.duola.meng.bean.ThirdDiscuss;
import com.norvavan.duola.meng.bean.Topie;
import com.norvavan.duola.meng.bean.TopieDeleteData;
import com.norvavan.duola.meng.bean.TopieReplyResult;
import com.norvavan.duola.meng.bean.TopieReplySendData;
import com.norvavan.duola.meng.linxi.view.CustomGridView;
import com.norvavan.duola.meng.linxi.view.PopWindowDelete;
import com.norvavan.duola.meng.linxi.view.ProgressMessageWindowView;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.Header;

/**
 * Acts as its own click, pull-to-refresh and touch listener; the pull-to-refresh callbacks drive
 * paging through offset and isRefresh.
 */
public class TopicDetailFragment extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<CustomScrollView>, View.OnTouchListener {

	private PullToRefreshScrollView topicDetailScrollView;
	private LinearLayout respondDeailLoadMoreLayout;
	private LinearLayout topicDetailContent;
	private ListView respondDetailListView;
	private TextView topicPraiseNumText;
	/**
	 * Not inflated here: it is the hosting activity's input box, fetched in onCreateView, and
	 * every open or close of the keyboard acts on that shared view.
	 */
	private EditText editText; // 回复输入框

	// 布局---------
	private ImageView topicUserHeadImage;
	private TextView topiListUserName;
	private TextView topiListRefrshTime;
	private TextView topicListContentText;
	private com.norvavan.duola.meng.linxi.view.CustomGridView topicListCustomGridView;
	private ImageView topicListDeleteBtn;
	private LinearLayout topicCommentsLayout;
	private TextView topicCommentsNumText;
	private LinearLayout topicListResponseLayout;
	private ImageView praiseIamge;
	private View devierLine;

	/**
	 * The scrollable view inside the pull-to-refresh wrapper; its touch and scroll listeners close
	 * the input box.
	 */
	private CustomScrollView scrollView;
	/**
	 * Local copy of the reply count, seeded from the topic's discuss_num and then kept in step
	 * with additions and deletions so the label can change without reloading.
	 */
	private int comNum;
	/**
	 * Topic parsed from the fragment arguments; its id and mid are sent with every request this
	 * fragment makes.
	 */
	private Topie topie;

	/**
	 * Backing list shared with the adapter; paging, local additions and handler deletions all
	 * change this same instance before calling notifyDataSetChanged.
	 */
	private ArrayList<SecondDiscuss> discusses;
	private SecondRespondAdapter adapter;

	/**
	 * Optional callback told when a finger goes down on the reply list; it stays null until
	 * setListener is called.
	 */
	private OnListViewTouchListener listener;
	private TextView topicCommentsText;
	private ImageView topicCommentsImage;

	/**
	 * Binds the views, makes this fragment the pull and click listener, and registers
	 * onInputViewListener with the activity so the activity's send button posts replies here. The
	 * touch and scroll handlers read editText only when they fire, so editText may be assigned
	 * after this method returns.
	 */
	private void findViews(View view) {
		topicDetailScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.topicDetailScrollView);
		topicUserHeadImage = (ImageView) view
				.findViewById(R.id.topicUserHeadImage);
		topiListUserName = (TextView) view.findViewById(R.id.topiListUserName);
		topiListRefrshTime = (TextView) view
				.findViewById(R.id.topiListRefrshTime);
		topicListContentText = (TextView) view
				.findViewById(R.id.topicListContentText);
		// Removes any line limit from the layout so the detail view shows the whole topic text.
		topicListContentText.setMaxLines(Integer.MAX_VALUE);
		topicListCustomGridView = (CustomGridView) view
				.findViewById(R.id.topicListCustomGridView);
		topicListDeleteBtn = (ImageView) view
				.findViewById(R.id.topicListDeleteBtn);
		praiseIamge = (ImageView) view.findViewById(R.id.praiseIamge);
		topicPraiseNumText = (TextView) view
				.findViewById(R.id.topicPraiseNumText);
		topicCommentsLayout = (LinearLayout) view
				.findViewById(R.id.topicCommentsLayout);
		topicCommentsNumText = (TextView) view
				.findViewById(R.id.topicCommentsNumText);
		topicListResponseLayout = (LinearLayout) view
				.findViewById(R.id.topicListResponseLayout);
		respondDetailListView = (ListView) view
				.findViewById(R.id.respondDetailListView);
		// onCreateView later sets another click listener on this same layout, and a view holds
		// only one click listener, so that later one is the one that runs.
		topicCommentsLayout.setOnClickListener(this);
		// Touches on the reply list go to onTouch below, which reports ACTION_DOWN to the outer
		// listener.
		respondDetailListView.setOnTouchListener(this);
		topicDetailScrollView.setOnRefreshListener(this);
		devierLine = view.findViewById(R.id.devierLine);

		// BOTH enables pull-down (refresh from page 1) and pull-up (next page).
		topicDetailScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView = topicDetailScrollView.getRefreshableView();

		((TopicDetailActivty) getActivity())
				.setOnInputViewListener(onInputViewListener);
		// Pushes the reply section 20 pixels below the topic block; LinearLayout margins are in
		// pixels.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topicListResponseLayout
				.getLayoutParams();
		lp.topMargin = 20;
		topicListResponseLayout.setLayoutParams(lp);

		// Closes the input box when a finger touches the scroll area, and returns false so the
		// scroll view still handles the gesture.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (editText.isShown()) {
						Utils.closeEditText(editText);
					}
					break;
				}
				return false;
			}
		});
		scrollView
				.setScrollListener(new CustomScrollView.ScrollListener() {
					@Override
					public void onScrolling() {
					}

					@Override
					public void onScrollStopped(int y) {
					}

					@Override
					public void OnScrollToTop(int y) {
					}

					@Override
					public void OnScrollToBottom() {
					}

					// Any scroll movement also closes the input box; the other scroll callbacks do
					// nothing.
					@Override
					public void OnScroll(int oldY, int y, int distance) {
						if (editText.isShown()) {
							Utils.closeEditText(editText);
						}
					}
				});
		
		topicCommentsImage=(ImageView) view.findViewById(R.id.topicCommentsImage);
		topicCommentsText=(TextView) view.findViewById(R.id.topicCommentsText);
		// The comments control shows only its icon in this screen, with its text label hidden.
		topicCommentsImage.setVisibility(View.VISIBLE);
		topicCommentsText.setVisibility(View.GONE);
	}

	/**
	 * Returns null until onCreateView has run findViews.
	 */
	public ScrollView getScrollView() {
		return scrollView;
	}

	public void setListener(OnListViewTouchListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the screen from the topic argument, which must parse to a Topie; time and discuss_num
	 * must be numeric strings, or Long.parseLong and Integer.parseInt throw.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		topie = JSON.parseObject(getArguments().getString("topie", ""),
				Topie.class);
		View view = inflater.inflate(R.layout.topicdetail, null);
		findViews(view);
		// Fetched after findViews, which is allowed because the listeners set there read editText
		// only when they run.
		editText = ((TopicDetailActivty) getActivity()).getDetailResondEdit();

		ImageLoader.getInstance().displayImage(topie.getPhotobig(),
				topicUserHeadImage, DuoLaApp.getInstance().photo_options);
		topiListUserName.setText(topie.getNickname());
		topiListRefrshTime
				.setText(TimeUtil.long2Txt(Long.parseLong(topie.getTime())));
		discusses = new ArrayList<SecondDiscuss>();
		// The adapter gets this fragment's handler, whose cases below apply the row deletions and
		// layout requests it sends.
		adapter = new SecondRespondAdapter(getActivity(), discusses, handler);
		adapter.setTopie(topie.getTopie_id(), topie.getTopie_mid());
		respondDetailListView.setAdapter(adapter);

		String topic = topie.getTopie();
		// Topic text is stored base64-encoded and decoded for display; an empty text hides the
		// view so it takes no space.
		if (StringUtils.isNotEmpty(topic)) {
			topicListContentText.setVisibility(View.VISIBLE);
			topicListContentText.setText(StringUtils.decode64String(topic));
		} else {
			topicListContentText.setVisibility(View.GONE);
			topicListContentText.setText("");
		}
		// Only the exact value "0" hides the delete button; any other value shows it, and deletion
		// runs only after the popup reports a confirmed choice.
		if (topie.getCanDelete().equals("0")) {
			topicListDeleteBtn.setVisibility(View.GONE);
		} else {
			topicListDeleteBtn.setVisibility(View.VISIBLE);
			topicListDeleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopWindowDelete pop = new PopWindowDelete(getActivity(),
							v, new PopWindowDelete.DeleteListener() {
								@Override
								public void onDelect(Boolean isDelete) {
									if (isDelete) {
										deleteTopie();
									}
								}
							});
					pop.show();
				}
			});
		}
		// With "0" the unpraised icon is shown and a click sends a praise; otherwise the praised
		// icon is shown and no click handler is attached.
		if (topie.getHasLike().equals("0")) {
			praiseIamge.setImageDrawable(getResources().getDrawable(
					R.drawable.praise));
			praiseIamge.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads hasLike at click time rather than when the listener was created, so it
					// sees the value praise() updates after a response.
					praise(topie.getHasLike().equals("0"));
				}
			});
		} else {
			praiseIamge.setImageDrawable(getResources().getDrawable(
					R.drawable.praised));
		}
		// The divider under the topic appears only when the topic already has replies.
		comNum = Integer.parseInt(topie.getDiscuss_num());
		if (comNum > 0) {
			devierLine.setVisibility(View.VISIBLE);
		} else {
			devierLine.setVisibility(View.GONE);
		}
		topicPraiseNumText.setText(topie.getPraise_num());
		topicCommentsNumText.setText(topie.getDiscuss_num());
		// Opens the shared input box and registers this fragment's send listener with the activity
		// again, so the next send posts a reply to this topic.
		topicCommentsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("click", "showInputLayout");
				Utils.openEditText(editText);
				((TopicDetailActivty) getActivity())
						.setOnInputViewListener(onInputViewListener);
			}
		});
		// Thumbnail URLs are copied into a LinkedList for the image adapter, and the large-picture
		// list is passed separately; with no picture list the grid gets no adapter.
		ArrayList<String> pics = topie.getPicture();
		if (pics != null) {
			LinkedList<String> images = new LinkedList<String>();
			for (int i = 0; i < pics.size(); i++) {
				images.add(topie.getPicture().get(i));
			}
			topicListCustomGridView.setAdapter(new ImageAdapter(getActivity(),
					images, topie.getPicturebig(), handler, 5));
		}
		// Created before getReply because the response callbacks use both the message window and
		// poses.
		progressMessageWindowView = new ProgressMessageWindowView(getActivity());
		poses = new ArrayList<String>();
		// Loads page 1; offset starts at 1 and isRefresh at false.
		getReply();
		return view;
	}

	/**
	 * Asks the server to delete this topic. On result code 0 it shows a message and finishes the
	 * activity with a slide animation; any other code shows a failure message, and a transport
	 * failure does nothing.
	 */
	private void deleteTopie() {
		TopieDeleteData topieDeleteData = new TopieDeleteData();
		topieDeleteData.setTopie_delete("1");
		topieDeleteData.setTopie_id(topie.getTopie_id());
		topieDeleteData.setTopie_mid(topie.getTopie_mid());
		NetOperacationUtils.httpPostObject(getActivity(),
				"http://api.example/gravidaApp_3/updateSquareExecute",
				"U-1", topieDeleteData, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decoded with the platform default charset, unlike the other responses
						// here, which use UTF-8.
						String result = new String(responseBody);
						switch (Utils.getPostResCode(result)) {
						case 0:
							progressMessageWindowView.show(false, "删除成功！", 2000);
							getActivity().finish();
							getActivity()
									.overridePendingTransition(
											R.anim.activity_into_left_to_right,
											R.anim.activity_back_left_to_right);
							break;
						default:
							progressMessageWindowView.show(false, "删除失败！", 2000);
						}
					}
				});
	}

	/**
	 * True when the next successful page should replace the list rather than extend it; set by the
	 * two pull callbacks.
	 */
	private boolean isRefresh;
	/**
	 * Runs on the main thread, so the view changes made here are allowed. arg1 is the index of a
	 * second-level reply in discusses.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Removes the reply at arg1, re-sizes the list, hides the section once it is empty and
			// lowers the shown count; for example, a count of 3 becomes 2.
			case 13:
				discusses.remove(msg.arg1);
				adapter.setSecondDiscusses(discusses);
				adapter.notifyDataSetChanged();
				// The ListView sits inside a scroll view, so its height is set to fit all rows
				// after each change, or rows beyond the first screen would be cut off.
				CustomScrollView.setListViewHeightBasedOnChildren(
						respondDetailListView, CustomScrollView.PARENTTYPE_LINNERLAYOUT);
				if (discusses.size() == 0) {
					topicListResponseLayout.setVisibility(View.GONE);
				}
				comNum--;

				topicCommentsNumText.setText("" + comNum);
				break;
			// obj is the third-level reply to drop; the first child of reply arg1 with the same
			// discuss_third_id is removed, and if none matches the list is left as it was.
			case 14:
				ThirdDiscuss thirdDiscuss = (com.norvavan.duola.meng.bean.ThirdDiscuss) msg.obj;
				ArrayList<ThirdDiscuss> thirdDiscusses = discusses.get(msg.arg1)
						.getDiscuss();
				for (int i = 0; i < thirdDiscusses.size(); i++) {
					if (thirdDiscusses.get(i).getDiscuss_third_id()
							.equals(thirdDiscuss.getDiscuss_third_id())) {
						thirdDiscusses.remove(i);
						break;
					}
				}
				discusses.get(msg.arg1).setDiscuss(thirdDiscusses);
				adapter.setSecondDiscusses(discusses);
				adapter.notifyDataSetChanged();
				CustomScrollView.setListViewHeightBasedOnChildren(
						respondDetailListView, CustomScrollView.PARENTTYPE_LINNERLAYOUT);
				break;
			// Only re-measures the list height, for rows whose content changed size.
			case 100:
				CustomScrollView.setListViewHeightBasedOnChildren(
						respondDetailListView, CustomScrollView.PARENTTYPE_LINNERLAYOUT);
				break;
			// Closes the input box; as the last case it needs no break.
			case 500:
				if (editText.isShown()) {
					Utils.closeEditText(editText);
				}
			}
		};
	};
	/**
	 * One-based page number for the reply query; each pull callback changes it before the request
	 * is sent.
	 */
	private int offset = 1;

	/**
	 * Fetches page offset of the replies to this topic for the stored user. Every failed or empty
	 * outcome subtracts one from offset, so a failed pull-up from page 2 to 3 leaves offset at 2
	 * and the next pull-up asks for page 3 again.
	 */
	private void getReply() {
		NetOperacationUtils
				.httpPostObject(
						getActivity(),
						"http://api.example/gravidaApp_3/downloadGravidaSuareData",
						"G-3",
						new TopieReplySendData(topie.getTopie_id(), offset + "",
								SharePerfenceUtils.getInstance(getActivity())
										.getGm_id(), 0 + ""),
						new AsyncHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// Stops the refresh animation before rolling back the page and
								// showing a retry message.
								Log.e("result", "error" + statusCode);
								topicDetailScrollView.onRefreshComplete();
								offset--;
								progressMessageWindowView.show(false,
										"加载失败，请重试！", 3000);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								TopieReplyResult topieReplyResult;
								try {
									String result = new String(responseBody,
											"utf-8");
									Log.e("result", result);
									topieReplyResult = JSON.parseObject(result,
											TopieReplyResult.class);
									// Completes the pull gesture before the null checks so the
									// refresh indicator stops on every parsed response.
									topicDetailScrollView.onRefreshComplete();
									if (topieReplyResult == null
											|| topieReplyResult.getData() == null) {
										offset--;
										return;
									}
									TopieReplyResult.TopieReplyResultData topieReplyResultData = topieReplyResult
											.getData();
									ArrayList<SecondDiscuss> secondDiscusses = topieReplyResultData
											.getDiscussArray();
									if (secondDiscusses != null) {
										// On pull-down both the list and the local-addition
										// positions are cleared, because the refreshed page
										// already holds any reply posted here.
										if (isRefresh) {
											discusses.clear();
											poses.clear();
										}
										// Appends the page and makes the reply section visible,
										// even if it was hidden after the last deletion.
										discusses.addAll(secondDiscusses);
										adapter.setSecondDiscusses(discusses);
										adapter.notifyDataSetChanged();
										topicListResponseLayout
												.setVisibility(View.VISIBLE);
										CustomScrollView.setListViewHeightBasedOnChildren(
												respondDetailListView, CustomScrollView.PARENTTYPE_LINNERLAYOUT);
									} else {
										// A response with no reply array counts as no more pages,
										// so the page number is rolled back.
										offset--;
									}
								} catch (UnsupportedEncodingException e) {
									// UTF-8 is always supported, but the indicator and page number
									// are still restored on this path.
									e.printStackTrace();
									topicDetailScrollView.onRefreshComplete();
									offset--;
								}

							}
						});

	}

	/**
	 * Floating status message shown after delete, load and reply results.
	 */
	private ProgressMessageWindowView progressMessageWindowView;
	/**
	 * Indexes into discusses, stored as strings, of replies added locally since the last refresh,
	 * in the order they were added, so they rise from first to last.
	 */
	private ArrayList<String> poses;

	/**
	 * Sends a praise when isPraise is true (operation "0") or an undo (operation "1") for this
	 * topic, with object type "0".
	 */
	private void praise(final boolean isPraise) {
		PraiseData praiseData = new PraiseData();
		praiseData.setObject_type(0 + "");
		praiseData.setGm_id(SharePerfenceUtils.getInstance(getActivity())
				.getGm_id());
		praiseData.setObject_id(topie.getTopie_id());
		praiseData.setObject_mid(topie.getTopie_mid());
		// The operation code follows the requested action, not the current hasLike value.
		praiseData.setOperation_type(isPraise ? 0 + "" : 1 + "");
		NetOperacationUtils.httpPostObject(getActivity(),
				"http://api.example/gravidaApp_3/appSquareExecute",
				"S-6", praiseData, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e("praise", statusCode + "失败");
						Utils.makeToast(getActivity(),
								isPraise ? "点赞失败！" : "取消点赞失败!");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String result = new String(responseBody, "utf-8");
							Log.e("praise", result);
							// Result code 0 is success and 4 records the requested state; every
							// other code shows a failure toast.
							switch (Utils.getPostResCode(result)) {
							case 0:
								Utils.makeToast(getActivity(),
										isPraise ? "点赞成功！" : "取消点赞成功!");
								// Only a praise updates the count and icon: praise_num "12"
								// becomes "13" on screen and in the topic, and the icon stops
								// taking clicks so the same user cannot praise twice.
								topie.setHasLike(isPraise ? 1 + "" : 0 + "");
								int praiseNum = Integer.parseInt(topie
										.getPraise_num());
								if (isPraise) {
									topicPraiseNumText.setText(""
											+ (praiseNum + 1));
									topie.setPraise_num("" + (praiseNum + 1));
									topie.setHasLike("1");
									praiseIamge.setImageDrawable(getResources()
											.getDrawable(R.drawable.praised));
									praiseIamge.setClickable(false);
								}
								break;
							// Stores the requested like state, then falls through to the default
							// case, so the failure toast is still shown.
							case 4:
								topie.setHasLike(isPraise ? 1 + "" : 0 + "");
							default:
								Utils.makeToast(getActivity(), isPraise ? "点赞失败！"
										: "取消点赞失败!");
								break;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Opens the input box when this fragment is the click listener of the comments layout.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topicCommentsLayout:
			Utils.openEditText(editText);
			break;
		}
	}

	/**
	 * Implemented by the host to react when a finger goes down on the reply list.
	 */
	public interface OnListViewTouchListener {
		public void onTouchListView();
	}

	/**
	 * Reports only ACTION_DOWN to the listener, when one is set.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onTouchListView();
			}
			break;
		}
		// Returns true for every event, so the list's own touch handling does not run for events
		// that reach this listener.
		return true;
	}

	/**
	 * Receives the text from the activity's send button. Text that is empty after trimming is
	 * refused with a toast; otherwise it is base64-encoded, the box is cleared and closed, and the
	 * encoded text is posted.
	 */
	private TopicDetailActivty.OnInputViewListener onInputViewListener = new TopicDetailActivty.OnInputViewListener() {

		@Override
		public void onSendButtonClick(String result) {
			Log.e("action", "评论心情");
			if (result.trim().equals("")) {
				Utils.makeToast(getActivity(), "请输入内容！");
			} else {
				Log.e("tag", "send:" + StringUtils.encode64String(result));
				editText.setText("");
				Utils.closeEditText(editText);
				postSecondComData(StringUtils.encode64String(result));
			}

		}

		@Override
		public void onInVisibeSoftKeyboard() {

		}
	};

	/**
	 * Posts a second-level reply; content must already be base64-encoded, matching how topic text
	 * is decoded on display.
	 */
	public void postSecondComData(String content) {
		SecondDiscussPostData secondDiscussPostData = new SecondDiscussPostData();
		secondDiscussPostData.setDiscuss_second(content);
		secondDiscussPostData.setDiscuss_second_mid(SharePerfenceUtils
				.getInstance(getActivity()).getGm_id());
		secondDiscussPostData.setTopie_id(topie.getTopie_id());
		secondDiscussPostData.setTopie_mid(topie.getTopie_mid());

		NetOperacationUtils.httpPostObject(getActivity(),
				"http://api.example/gravidaApp_3/appSquareExecute",
				"S-3", secondDiscussPostData,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						progressMessageWindowView
								.show(false, "提交失败！", 3000);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						SecondDiscussRssultData secondDiscussRssultData;
						try {
							String result = new String(responseBody, "utf-8");
							// -102 and -101 are rejections with their own messages, 0 is success,
							// and every other code is a generic failure.
							switch (Utils.getPostResCode(result)) {
							case -102:
								progressMessageWindowView.show(false,
										"回复失败，您已被管理员禁言！", 2000);
								break;
							case -101:
								progressMessageWindowView.show(false,
										"回复失败，您提交的回复包含敏感词汇，请重试！", 3000);
								break;
							case 0:
								secondDiscussRssultData = JSON.parseObject(
										result, SecondDiscussRssultData.class);
								if (secondDiscussRssultData != null
										&& secondDiscussRssultData.getData() != null) {
									// Records the index the new reply will take before appending
									// it: with 7 replies loaded, "7" is stored and the reply goes
									// to index 7.
									poses.add("" + discusses.size());
									addNewCom(secondDiscussRssultData.getData());
								}
								// Shown on code 0 even when the response carries no reply data and
								// nothing was added.
								progressMessageWindowView
										.show(false, "提交成功！", 3000);
								break;
							default:
								progressMessageWindowView
										.show(false, "提交失败，请重试！", 3000);
								break;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Appends a newly posted reply, shows the reply section and divider, re-sizes the list and
	 * raises the count label by one.
	 */
	private void addNewCom(SecondDiscuss secondDiscuss) {
		devierLine.setVisibility(View.VISIBLE);
		discusses.add(secondDiscuss);
		adapter.setSecondDiscusses(discusses);
		adapter.notifyDataSetChanged();
		if (topicListResponseLayout.getVisibility() == View.GONE) {
			topicListResponseLayout.setVisibility(View.VISIBLE);
		}
		CustomScrollView.setListViewHeightBasedOnChildren(
				respondDetailListView, CustomScrollView.PARENTTYPE_LINNERLAYOUT);
		comNum++;
		topicCommentsNumText.setText("" + comNum);
		devierLine.setVisibility(View.VISIBLE);
		// Selects the new last row; with 8 replies that is index 7.
		respondDetailListView.setSelection(discusses.size() - 1);
	}

	/**
	 * Sends the same broadcast action on every pause; any registered receiver handles it.
	 */
	public void onPause() {
		super.onPause();
		getActivity().sendBroadcast(
				new Intent("com.yuanjian.duola.meng.hiddenwindow"));
	};

	/**
	 * Starts again at page 1 and flags the result to replace the whole list.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
		offset = 1;
		isRefresh = true;
		getReply();
	}

	// Locally added comments are dropped before loading the next page, which delivers them again
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
		offset++;
		isRefresh = false;
		// Goes from the last recorded index to the first because the indexes rise, so each removal
		// leaves the ones still to be removed in place: with ["7","8"], index 8 goes first and
		// then 7.
		for (int j = poses.size() - 1; j >= 0; j--) {
			int ind = Integer.parseInt(poses.get(j));
			// Skips indexes no longer in range, such as after a handler deletion shortened the
			// list.
			if (discusses.size() > ind) {
				discusses.remove(ind);
			}
		}
		poses.clear();
		getReply();
	}
}
