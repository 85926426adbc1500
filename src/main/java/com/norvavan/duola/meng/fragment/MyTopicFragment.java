/*
 * Shows the current user's own topics as an expandable list grouped by the year each topic was
 * posted, and lets the user answer a topic or open it. getMyTopic fetches one page at a time and
 * appends it to listdata. It files each new topic into groupData (year keys, in the order first
 * seen) and childsData (year to topics), which the adapter reads directly. Scrolling to the bottom
 * calls onLoadMore, which advances page up to the server's page count. The adapter reports back
 * through handlerAnswer, where message 100 opens the answer box and records the target's
 * positions; the send button and then handlerAnwer use those values in that order.
 */
package com.norvavan.duola.meng.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.TopicDetailActivty;
import com.norvavan.duola.meng.adapter.MyExpandableTopicAdapter;
import com.norvavan.duola.meng.bean.MyTopieRespond;
import com.norvavan.duola.meng.bean.SendMytopicAnswerEntity;
import com.norvavan.duola.meng.bean.TopicPostData;
import com.norvavan.duola.meng.bean.Topie;
import com.norvavan.duola.meng.buttonfloat.ButtonFloat;
import com.norvavan.duola.meng.floatgrouplistview.ExpandableListViewFooter;
import com.norvavan.duola.meng.floatgrouplistview.FloatingGroupExpandableListViewBackup;
import com.norvavan.duola.meng.floatgrouplistview.WrapperExpandableListAdapter;
import com.norvavan.duola.meng.linxi.view.InputLayout;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyTopicFragment extends Fragment implements FloatingGroupExpandableListViewBackup.OnScrollFloatingGroupListener {
	private ExpandableListView expandableListView;
	private Context context;
	private MyTopieRespond mydata;
	private ArrayList<Topie> listdata;
	private MyExpandableTopicAdapter adapter;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private ButtonFloat editQuestion;
	/**
	 * Page number sent as the request offset; it starts at 1, is only raised by onLoadMore and is
	 * reset by onRefresh.
	 */
	private int page = 1;
	private Date date = null;
	private Calendar calendar = Calendar.getInstance();
	/**
	 * True until the first page has been grouped; it makes getMyTopic seed the first year group
	 * from listdata index 0 and skip that index once in the grouping loop.
	 */
	private boolean isFristGet = true;

	private ExpandableListViewFooter mFooterView;
	private boolean mIsFooterReady = false;
	private boolean isRe;
	private InputLayout answerQuestion;

	/**
	 * Child and group indexes of the topic being answered, set by message 100 and read by
	 * handlerAnwer to raise that topic's comment count.
	 */
	private int answerChildPos,answerGroupPos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mytopic, null);
		inflater.inflate(R.layout.mytopic_foot, null);

		answerQuestion = (InputLayout) view.findViewById(R.id.answerQuestion);
		answerQuestion.setOnInputViewListener(new InputLayout.OnInputViewListener() {
			@Override
			public void onClickSendButton(String anwser) {
				// 发送答案
				answerQuestion.show(false);
				// answerFirstEntity is set only by message 100 in handlerAnswer, so the box must
				// have been opened that way before send; the answer text is stored after
				// StringUtils.encode64String.
				answerFirstEntity.setDiscuss_second(StringUtils.encode64String(anwser));
				postAnswer(answerFirstEntity);
			}

			@Override
			public void onInputViewShow() {

			}

			@Override
			public void onInputViewHidden() {

			}
		});

		context = getActivity();
		editQuestion = (ButtonFloat) view.findViewById(R.id.editQuestion);
		editQuestion.setVisibility(View.GONE);
		mydata = new MyTopieRespond();
		listdata = new ArrayList<Topie>();
		expandableListView = (ExpandableListView) view.findViewById(R.id.ExpandablelistView);
		// The adapter gets the same groupData and childsData objects that getMyTopic fills, plus
		// handlerAnswer for row events, so a change to them needs only notifyDataSetChanged.
		adapter = new MyExpandableTopicAdapter(getActivity(), childsData, groupData,handlerAnswer);
		WrapperExpandableListAdapter wrapperadaper = new WrapperExpandableListAdapter(
				adapter);
		mFooterView = new ExpandableListViewFooter(context);
		expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
					case SCROLL_STATE_TOUCH_SCROLL: {
						// 手指触摸滚动
						break;
					}

					case SCROLL_STATE_FLING: {
						// 滚动
						break;
					}

					case SCROLL_STATE_IDLE: {
						// 空闲：滑到底部时加载更多
						if (view.getLastVisiblePosition() == view.getCount()
							-1) {
							// The footer only shows once more than two topics are loaded; the
							// delayed load below runs either way.
							if(listdata.size() > 2) {
								mFooterView.show();
							}
							// Waits 2000 ms before asking for the next page, then hides the
							// footer; onLoadMore decides whether a request is actually made.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									onLoadMore();
									mFooterView.hide();
								}
							}, 2000);

						}
						break;
					}
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
			                     int visibleItemCount, int totalItemCount) {
			}
		});
		expandableListView.addFooterView(mFooterView);
		expandableListView.setAdapter(wrapperadaper);
		expandableListView.setGroupIndicator(null);
		getMyTopic();
		return view;
	}

	// 下载我的圈子数据
	private void getMyTopic() {
		TopicPostData topicPostData = new TopicPostData();
		topicPostData.setGm_id(SharePerfenceUtils.getInstance(getActivity())
				.getGm_id());
		topicPostData.setOffset(page + "");
		NetOperacationUtils.httpPostObject(getActivity(), "http://app.example/gravidaApp_3/downloadGravidaSuareData", "G-10", topicPostData, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					Log.e("result", result);
					mydata = JSON.parseObject(result, MyTopieRespond.class);
					// oldSize marks where this page's topics start, so only those are grouped
					// below.
					int oldSize = listdata.size();
					listdata.addAll(mydata.getData());
					Log.e("size", mydata.getData().size() + "");
					if(listdata.size()==0){
						mFooterView.hide();
					}else {
						if (listdata.size() >= 1) {
							Log.e("listID",listdata.size()+"");
							int size = listdata.size();
							// 图片数量补齐为3的倍数
							for (int i = 0; i < size; i++) {
								if (listdata.get(i).getPicture() != null) {
									int imagesize = listdata.get(i).getPicture().size();
									int n = 3 - imagesize % 3;
									if (n != 3) {
										for (int j = 0; j < n; j++) {
											listdata.get(i).getPicture().add("blank");
										}
									}
								}
							}
							size = listdata.size();
							// On the first page, topic 0 starts the first year group here, and the
							// loop below skips index 0 once and clears the flag.
							if (isFristGet) {
								String yers = GetYears(listdata.get(0).getTime());
								List<Topie> childs1 = new ArrayList<Topie>();
								childs1.add(listdata.get(0));
								childsData.put(yers, childs1);
								groupData.add(yers);
								Utils.LogE(size + "size");
							}
							// 按年份分组，只处理本次新加载的数据
							for (int i = oldSize; i < size; i++) {
								if (isFristGet) {
									isFristGet = false;
									Utils.LogE(i + "=i");
									continue;
								}
								String yers = GetYears(listdata.get(i).getTime());
								// A year not seen yet becomes a new group at the end of groupData,
								// so groups keep the order in which their years first appear in
								// the server's list.
								if (!groupData.contains(yers)) {
									List<Topie> childs = new ArrayList<Topie>();
									childs.add(listdata.get(i));
									childsData.put(yers, childs);
									groupData.add(yers);
									Utils.LogE(i + "=i");
								} else {
									childsData.get(yers).add(listdata.get(i));
									Utils.LogE(i + "=i");
								}
							}

							adapter.notifyDataSetChanged();
							// Every group, including ones from earlier pages, is expanded again
							// after each page.
							for (int i = 0; i < groupData.size(); i++) {
								expandableListView.expandGroup(i);
							}
						}
						mFooterView.hide();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	SendMytopicAnswerEntity answerFirstEntity;

	/**
	 * 传入SendMytopicAnswerEntity对象发送评论
	 */
	private void postAnswer(SendMytopicAnswerEntity entity) {
		NetOperacationUtils.httpPostObject(getActivity(), "http://app.example/gravidaApp_3/appSquareExecute", "S-3", entity, handlerAnwer);
	}

	AsyncHttpResponseHandler handlerAnwer = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String jonStr = new String(responseBody);
			Utils.LogE("jonStr" + jonStr);
			// The server signals success with result "0"; the answered topic's discuss_num string
			// is then raised by one, e.g. "4" becomes "5", and the list is redrawn.
			if (JSONObject.parseObject(jonStr).getString("result").equals("0")) {
				Utils.makeToast(getActivity(), "评论已发送！");
				Utils.LogE("   111111111111111  " + answerGroupPos);
				// answerGroupPos (msg.arg2) indexes groupData and answerChildPos (msg.arg1) indexes the
				// topics within that year, as stored by message 100.
				int size = childsData.get(groupData.get(answerGroupPos)).size();
				int numberTemp = Integer.parseInt(childsData.get(groupData.get(answerGroupPos)).get(answerChildPos).getDiscuss_num());
				childsData.get(groupData.get(answerGroupPos)).get(answerChildPos).setDiscuss_num(numberTemp + 1 + "");
				adapter.notifyDataSetChanged();
			} else {
				Utils.makeToast(getActivity(), "评论发送失败！");
			}
			onLoad();

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			onLoad();
		}
	};

	List<String> groupData = new ArrayList<String>();
	Map<String, List<Topie>> childsData = new HashMap<String, List<Topie>>();

	/**
	 * time is a Unix timestamp in seconds, multiplied by 1000 for Date; e.g. "1433116800" gives
	 * "2015". The shared calendar field is reused, so the year follows the device's default time
	 * zone.
	 */
	private String GetYears(String time) {
		Date dt = new Date(Long.parseLong(time) * 1000);
		calendar.setTime(dt);
		return calendar.get(Calendar.YEAR) + "";
	}

	private Handler handlerAnswer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 100:
					// Stores the entity to send and the row's child (arg1) and group (arg2)
					// indexes, then shows the input box; the send button relies on these values.
					answerFirstEntity = (SendMytopicAnswerEntity) msg.obj;
					answerQuestion.show(true);
					Utils.LogE(answerFirstEntity.getTopie_id());
					answerChildPos = msg.arg1;
					answerGroupPos = msg.arg2;
					break;
				case 500:
				case 300:
					Utils.LogE("我是张三！");
					// While the answer box is open, a row click only closes it; otherwise the
					// topic opens in TopicDetailActivty as JSON under "topie".
					if (answerQuestion.getShown()) {
						answerQuestion.show(false);
					} else {
						Utils.LogE("我是张三！");
						Topie entity;
						if (msg.what == 500) {
							Utils.LogE(msg.arg1 + "");
							// For message 500, arg1 indexes the flat listdata rather than a child
							// within a year group.
							entity = listdata.get(msg.arg1);
						} else {
							entity = (Topie) msg.obj;
						}
						Intent intent = new Intent(getActivity(), TopicDetailActivty.class);
						intent.putExtra("topie", JSON.toJSONString(entity));
						getActivity().startActivity(intent);
					}
					break;
			}
		}
	};

	/**
	 * Has no body, so the calls to it after responses and page requests do nothing.
	 */
	private void onLoad() {
	}

	@Override
	public void onScrollFloatingGroupListener(View floatingGroupView, int scrollY) {

	}

	public void onRefresh() {
		isRe = true;
		// Resets to page 1 and requests it; getMyTopic appends the result to whatever is already
		// loaded.
		page = 1;
		getMyTopic();
		onLoad();

	}

	public void onLoadMore() {
		isRe = false;
		// Nothing happens until a first response has supplied sum_page.
		if (mydata == null || mydata.getSum_page() == null)
			return;
		int sumpage = Integer.parseInt(mydata.getSum_page());
		// Only page < sum_page triggers a request: with sum_page "3", page 2 becomes 3, the
		// last-page toast shows and page 3 is fetched; at page 3 only the toast shows.
		if(page == sumpage){
			Utils.makeToast(getActivity(),"已经最后一页！");
		}else if(page > sumpage){
			Utils.makeToast(getActivity(),"已经最后一页！");
		}else{
			page++;
			if(page == sumpage){
				Utils.makeToast(getActivity(),"已经最后一页！");
			}
			getMyTopic();

		}
		onLoad();
	}
}
