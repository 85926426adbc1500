/*
 * Shows one question, passed as JSON under the "question" argument, with its author, text,
 * pictures and a paged list of replies fetched from the server. Pull-down resets to page 1 and
 * replaces the reply list; pull-up asks for the next page and appends it. Replies the user posts
 * are appended locally and their positions are kept in poses, so they can be removed before the
 * next server page arrives. The adapters report back through handler to resize the list, remove
 * replies or close the input, while typing and sending happen in the hosting
 * QuestionDetailActivity, which calls onInputViewListener.
 */
package com.norvavan.duola.meng.fragment;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.CustomScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.QuestionDetailActivity;
import com.norvavan.duola.meng.adapter.ImageAdapter;
import com.norvavan.duola.meng.adapter.QuestionDetailAdapter;
import com.norvavan.duola.meng.bean.QuestionComData;
import com.norvavan.duola.meng.bean.QuestionData;
import com.norvavan.duola.meng.bean.QuestionReplyDataArray;
import com.norvavan.duola.meng.bean.QuestionReplyResult;
import com.norvavan.duola.meng.bean.QuestionReplySendData;
import com.norvavan.duola.meng.bean.QuestionSecondResultData;
import com.norvavan.duola.meng.bean.ThirdDiscuss;
import com.norvavan.duola.meng.linxi.view.CommendContextListView;
import com.norvavan.duola.meng.linxi.view.CustomGridView;
import com.norvavan.duola.meng.linxi.view.CustomListView;
import com.norvavan.duola.meng.linxi.view.PopWindowDelete;
import com.norvavan.duola.meng.linxi.view.ProgressMessageWindowView;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;

public class QuestionDetailFragment extends Fragment implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener2<CustomScrollView>,View.OnTouchListener{
	private PullToRefreshScrollView topicDetailScrollView;
	private ImageView topicUserHeadImage;
	private TextView topiListUserName,topiListRefrshTime;
	private TextView topicListContentText;
	private CustomGridView topicListCustomGridView;
	private ImageView topicListDeleteBtn;
	private LinearLayout topicListPraiseBtn;
	private ImageView praiseIamge;
	private TextView topicPraiseNumText;
	private LinearLayout topicCommentsLayout;
	private TextView topicCommentsNumText;
	private ImageView topicCommentsImage;
	private TextView topicCommentsText;
	private LinearLayout topicListResponseLayout;
	private CustomListView respondDetailListView;
	/**
	 * Question being shown, parsed from the fragment arguments in onCreateView; its q_id and gm_id
	 * go into every request.
	 */
	private QuestionData data;
	/**
	 * Backing list shared with the adapter; every change is followed by setSecondDiscusses and
	 * notifyDataSetChanged.
	 */
	private ArrayList<QuestionReplyDataArray> discusses;
	private QuestionDetailAdapter adapter;
	private ProgressMessageWindowView progressMessageWindowView;
	private EditText editText;
	/**
	 * Page number sent with each reply request, starting at 1; moved forward by pull-up and moved
	 * back when a page fails or comes back empty.
	 */
	private int offset=1;
	/**
	 * True while the pending request came from pull-down, so its result replaces the list instead
	 * of being appended.
	 */
	private boolean isRefrsh;
	private ScrollView mScrollView;
	/**
	 * Reply count shown in topicCommentsNumText, kept in step as replies are added or removed.
	 */
	private int comNum;
	private CommendContextListView commendContextListView;
	private LinearLayout respondDeailLoadMoreLayout;
	/**
	 * Indices, stored as strings, of replies added locally since the last page load.
	 */
	private ArrayList<String> poses;
	private View devierLine;
	private QuestionDetailActivity activity;
	private OnListViewTouchListener listener;
	private LinearLayout topicDetailContent;

	/**
	 * Binds the layout views and sets up pull-to-refresh at both ends, plus touch and scroll hooks
	 * that hide the input box; editText is assigned later in onCreateView, but these listeners
	 * only fire after that.
	 */
	private void findViews(View view){
		topicDetailScrollView = (PullToRefreshScrollView) view.findViewById(R.id.topicDetailScrollView);
		topicUserHeadImage = (ImageView) view.findViewById(R.id.topicUserHeadImage);
		topiListUserName = (TextView) view.findViewById(R.id.topiListUserName);
		topiListRefrshTime = (TextView) view.findViewById(R.id.topiListRefrshTime);
		topicListContentText = (TextView) view.findViewById(R.id.topicListContentText);
		devierLine = view.findViewById(R.id.devierLine);
		topicListContentText.setMaxLines(Integer.MAX_VALUE);
		topicListCustomGridView = (CustomGridView) view.findViewById(R.id.topicListCustomGridView);
		topicListDeleteBtn = (ImageView) view.findViewById(R.id.topicListDeleteBtn);
		topicListPraiseBtn = (LinearLayout) view.findViewById(R.id.topicListPraiseBtn);
		praiseIamge = (ImageView) view.findViewById(R.id.praiseIamge);
		topicPraiseNumText = (TextView) view.findViewById(R.id.topicPraiseNumText);
		topicCommentsLayout = (LinearLayout) view.findViewById(R.id.topicCommentsLayout);
		topicCommentsNumText = (TextView) view.findViewById(R.id.topicCommentsNumText);
		topicListResponseLayout = (LinearLayout) view.findViewById(R.id.topicListResponseLayout);
		respondDetailListView = (CustomListView) view.findViewById(R.id.respondDetailListView);
		topicCommentsImage = (ImageView) view.findViewById(R.id.topicCommentsImage);
		topicCommentsText = (TextView) view.findViewById(R.id.topicCommentsText);
		topicCommentsImage.setVisibility(View.GONE);
		topicCommentsText.setVisibility(View.VISIBLE);
		topicCommentsLayout.setOnClickListener(this);
		respondDetailListView.setOnTouchListener(this);
		topicDetailScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mScrollView = topicDetailScrollView.getRefreshableView();
		topicDetailScrollView.setOnRefreshListener(this);
		commendContextListView = (CommendContextListView) view.findViewById(R.id.commendContextListView);
		((QuestionDetailActivity)getActivity()).setOnInputViewListener(onInputViewListener);
		// Replaces the response section's layout params to give it a 20-pixel top margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 20;
		topicListResponseLayout.setLayoutParams(lp);
		// Returns false so the scroll view still gets the touch; a finger going down only closes
		// the open input box.
		topicDetailScrollView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (editText.isShown()) {
						Utils.closeEditText(editText);
					}
				}
				return false;
			}
		});
		topicDetailScrollView.getRefreshableView().setScrollListener(new CustomScrollView.ScrollListener() {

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

			// Any scroll movement also closes the input box.
			@Override
			public void OnScroll(int oldY, int y, int distance) {
				if (editText.isShown()) {
					Utils.closeEditText(editText);
				}
			}
		});
	}
	
	public void setListener(OnListViewTouchListener listener) {
		this.listener = listener;
	}
	public ScrollView getmScrollView(){
		return this.mScrollView;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		data=JSON.parseObject(getArguments().getString("question", ""), QuestionData.class);
		View view=inflater.inflate(R.layout.topicdetail, null);
		findViews(view);
		activity=(QuestionDetailActivity)getActivity();
		editText = activity.getDetailResondEdit();
		if (data!=null&&data.getPhoto()!=null) {
			ImageLoader.getInstance().displayImage(data.getPhoto(), topicUserHeadImage,DuoLaApp.getInstance().photo_options);
		}
		topiListUserName.setText(data.getNickname());
		topiListRefrshTime.setText(data.getTime());
		// The divider above the replies is hidden only when the reply count is exactly "0";
		// addNewCom shows it again.
		if (data.getReply_num().equals("0")) {
			devierLine.setVisibility(View.GONE);
		}else {
			devierLine.setVisibility(View.VISIBLE);
		}
		discusses=new ArrayList<QuestionReplyDataArray>();
		adapter=new QuestionDetailAdapter(getActivity(), discusses,handler);
		adapter.setQuestionData(data);
		respondDetailListView.setAdapter(adapter);
		String question=data.getQuestion();
		commendContextListView.setData(data.getArticle_array());
		// Question text is decoded with StringUtils.decode64String for display, matching
		// encode64String used when posting replies.
		if (StringUtils.isNotEmpty(question)) {
			topicListContentText.setVisibility(View.VISIBLE);
			topicListContentText.setText(StringUtils.decode64String(question));
		}else {
			topicListContentText.setVisibility(View.GONE);
			topicListContentText.setText("");
		}
		// The delete button appears only when canDelete is anything but "0" and the question is
		// not local (isLocal != 1).
		if (!data.getCanDelete().equals("0")&&data.getIsLocal()!=1) {
			topicListDeleteBtn.setVisibility(View.VISIBLE);
			topicListDeleteBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("click", "显示删除");
					showDeletePop();
				}
			});
		}else {
			topicListDeleteBtn.setVisibility(View.GONE);
		}
		poses=new ArrayList<String>();
		praiseIamge.setVisibility(View.GONE);
		topicPraiseNumText.setVisibility(View.GONE);
		// A null count becomes 0; a non-numeric count would make Integer.parseInt throw
		// NumberFormatException.
		comNum=data.getReply_num()==null?0:Integer.parseInt(data.getReply_num());
		topicCommentsNumText.setText(""+comNum);
		// Replaces the click listener set in findViews on the same layout; besides opening the
		// input, it registers onInputViewListener with the activity again.
		topicCommentsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("click", "showInputLayout");
				Utils.openEditText(editText);
				activity.setOnInputViewListener(onInputViewListener);
			}
		});
		ArrayList<String> pics=data.getPicture();
		if (pics!=null) {
			// Picture URLs are copied into a LinkedList for ImageAdapter, which also gets the
			// large-picture list and handler.
			LinkedList<String> images=new LinkedList<String>();
			for (int i = 0; i < pics.size(); i++) {
				images.add(data.getPicture().get(i));
			}
			topicListCustomGridView.setAdapter(new ImageAdapter(getActivity(), images,data.getPicturebig(), handler, 5));
		}
		progressMessageWindowView = new ProgressMessageWindowView(getActivity());
		// Only a question with isLocal 0 loads replies and accepts input; any other value disables
		// commenting, the input box and pull-to-refresh.
		if (data.getIsLocal()==0) {
			getReply();
			editText.setEnabled(true);
		}else {
			topicCommentsLayout.setEnabled(false);
			editText.setEnabled(false);
			topicDetailScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		return view;
	}
	/**
	 * The confirm popup is anchored on the reply list; deleteQuestion runs only when the user
	 * confirms.
	 */
	private void showDeletePop() {
		PopWindowDelete popWindowDelete = new PopWindowDelete(getActivity(), respondDetailListView, new PopWindowDelete.DeleteListener() {
			@Override
			public void onDelect(Boolean isDelete) {
				if (isDelete) {
					deleteQuestion();
				}
			}
		});
		popWindowDelete.show();
	}
	/**
	 * Posts the question id and the current user's gm_id; result code 0 shows success and finishes
	 * the activity, while any other code or an HTTP failure shows a failure message and keeps the
	 * screen open.
	 */
	private void deleteQuestion() {
		QuestionReplySendData sendData = new QuestionReplySendData();
		sendData.setQ_id(data.getQ_id());
		sendData.setGm_id(SharePerfenceUtils.getInstance(getActivity()).getGm_id());
		NetOperacationUtils.httpPostObject(getActivity(), "http://app.example/gravidaApp_3/appIssueExecute", "I-6", sendData, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					Log.e("result", result);
					int code = Utils.getPostResCode(result);
					switch (code) {
					case 0:
						progressMessageWindowView.show(false, "删除成功！", 2000L);
						getActivity().finish();
						break;
					default:
						progressMessageWindowView.show(false, "删除失败！", 2000L);
						break;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
				progressMessageWindowView.show(false, "删除失败！", 2000L);
			}
		});
	}
	/**
	 * Requests page offset of replies for this question for the current user; results go through
	 * the success handler below, which also ends the refresh animation.
	 */
	private void getReply() {
		QuestionReplySendData questionReplySendData=new QuestionReplySendData();
		questionReplySendData.setGm_id(SharePerfenceUtils.getInstance(getActivity()).getGm_id());
		questionReplySendData.setOffset(""+offset);
		questionReplySendData.setQ_id(data.getQ_id());
		NetOperacationUtils.httpPostObject(getActivity(), "http://app.example/gravidaApp_3/appIssueExecute", "GI-2", questionReplySendData, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					Log.e("result", result);
					QuestionReplyResult questionReplyResult=JSON.parseObject(result, QuestionReplyResult.class);
					// The refresh indicator is stopped before the result is checked, so it stops
					// even when the page is empty.
					topicDetailScrollView.onRefreshComplete();
					if (questionReplyResult!=null&&questionReplyResult.getData()!=null) {
						ArrayList<QuestionReplyDataArray> secondDiscusses = questionReplyResult.getData().getDiscussArray();
						if (secondDiscusses!=null) {
							// A pull-down result replaces everything, including locally added
							// replies, so poses is cleared with the list.
							if (isRefrsh) {
								discusses.clear();
								poses.clear();
							}
							discusses.addAll(secondDiscusses);
							adapter.setSecondDiscusses(discusses);
							adapter.notifyDataSetChanged();
							topicListResponseLayout.setVisibility(View.VISIBLE);
						}else {
							// An empty page undoes the increment so the next pull-up asks for the
							// same page; e.g. offset 3 with no replies drops back to 2, and the
							// next pull-up requests 3 again.
							offset--;
						}
					}else {
						offset--;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("result", "error"+statusCode);
				// Pull-down already set offset to 1, so only a failed pull-up rolls the page back.
				if (!isRefrsh) offset--;
				topicDetailScrollView.onRefreshComplete();
				progressMessageWindowView.show(false, "加载失败，请重试！", 2000L);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topicCommentsLayout:
			Utils.openEditText(editText);
			break;

		default:
			break;
		}
	}

	/**
	 * Consumes every touch on the reply list by returning true; only ACTION_DOWN is passed on to
	 * the registered listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener!=null) {
				listener.onTouchListView();
			}
			break;
		default:
			break;
		}
		return true;
	}
	/**
	 * Posts a reply for this question; content arrives already encoded by onSendButtonClick, and
	 * q_mid is the question author's gm_id.
	 */
	public void postSecondComData(String content){
		QuestionComData questionComData=new QuestionComData();
		questionComData.setComment(content);
		questionComData.setQ_id(data.getQ_id());
		questionComData.setGm_id(SharePerfenceUtils.getInstance(getActivity()).getGm_id());
		questionComData.setQ_mid(data.getGm_id());
		NetOperacationUtils.httpPostObject(getActivity(), "http://app.example/gravidaApp_3/appIssueExecute", "I-2", questionComData, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					Log.e("result", result);
					// Codes 0, -101 and -102 each get their own message; any other code gets the
					// generic failure message.
					int code=Utils.getPostResCode(result);
					switch (code) {
					case 0:
						progressMessageWindowView.show(false, "回复成功！", 2000L);
						QuestionSecondResultData questionSecondResultData=JSON.parseObject(result, QuestionSecondResultData.class);
						if (data!=null&&questionSecondResultData.getData()!=null) {
							// Records the index the new reply will occupy before addNewCom appends
							// it; with 10 replies loaded the new one lands at index 10 and "10" is
							// stored.
							poses.add(""+discusses.size());
							addNewCom(questionSecondResultData.getData());
						}

						break;
					case -101:
						progressMessageWindowView.show(false, "回复失败，您提交的回复包含敏感词汇，请重试！", 3000L);
						break;
					case -102:
						progressMessageWindowView.show(false, "回复失败，您已被管理员禁言！", 2000L);
						break;
					default:
						progressMessageWindowView.show(false, "回复失败，请重试！", 2000L);
						break;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
				progressMessageWindowView.show(false, "回复失败，请重试！", 2000L);
			}
		});
	}
	/**
	 * Appends the server's copy of a new reply, marked with the current user's id as sec_mid,
	 * raises the count and recomputes the list height so the list inside the scroll view grows,
	 * then selects the last row.
	 */
	private void addNewCom(QuestionReplyDataArray questionReplyDataArray) {
		devierLine.setVisibility(View.VISIBLE);
		comNum++;
		topicCommentsNumText.setText(""+comNum);
		questionReplyDataArray.setSec_mid(SharePerfenceUtils.getInstance(getActivity()).getGm_id());
		discusses.add(questionReplyDataArray);
		adapter.setSecondDiscusses(discusses);
		adapter.notifyDataSetChanged();
		if (topicListResponseLayout.getVisibility()==View.GONE) {
			topicListResponseLayout.setVisibility(View.VISIBLE);
		}
		CustomScrollView.setListViewHeightBasedOnChildren(respondDetailListView, CustomScrollView.PARENTTYPE_LINNERLAYOUT);
		respondDetailListView.setSelection(discusses.size()-1);
	}
	/**
	 * Restarts at page 1 in replace mode.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
		offset=1;
		isRefrsh=true;
		getReply();
	}

	/**
	 * Moves to the next page in append mode after removing the locally added replies listed in
	 * poses.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
		offset=offset+1;
		isRefrsh=false;
		// drop locally added replies so the next page from the server does not duplicate them
		for (int j=poses.size()-1;j >=0; j--) {
			// Walks poses from the end so each removal does not shift the indices still to be
			// removed; for ["10","11"], index 11 goes first, then 10.
			int ind=Integer.parseInt(poses.get(j));
			// Skips indices beyond the current list size.
			if (discusses.size()>ind) {
				discusses.remove(ind);
			}
		}
		poses.clear();
		getReply();
	}
	/**
	 * Implemented by the owner of this fragment and set through setListener; called when a finger
	 * goes down on the reply list.
	 */
	public interface OnListViewTouchListener{
		public void onTouchListView();
	}
	/**
	 * Receives messages from the adapters: 100 only recomputes the list height, 500 closes the
	 * open input box, and 13 removes an entry, using arg1 as the reply index.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				CustomScrollView.setListViewHeightBasedOnChildren(respondDetailListView, CustomScrollView.PARENTTYPE_LINNERLAYOUT);
				break;
			case 13:
				// With arg2 other than 2, the sub-reply whose discuss_third_id matches msg.obj is
				// removed from reply arg1, stopping at the first match; with arg2 equal to 2, the
				// whole reply arg1 is removed, the count drops by one, and the section hides once
				// no replies remain.
				if (msg.arg2 != 2) {
					ThirdDiscuss ctd=(ThirdDiscuss) msg.obj;
					ArrayList<ThirdDiscuss> thirdDiscusses=discusses.get(msg.arg1).getTh_array();
					for (int i = 0; i < thirdDiscusses.size(); i++) {
						if (thirdDiscusses.get(i).getDiscuss_third_id().equals(ctd.getDiscuss_third_id())) {
							thirdDiscusses.remove(i);
							break;
						}
					}
					discusses.get(msg.arg1).setTh_array(thirdDiscusses);
				} else {
					comNum--;
					topicCommentsNumText.setText(""+comNum);
					discusses.remove(msg.arg1);
					if (discusses.size()==0) {
						topicListResponseLayout.setVisibility(View.GONE);
					}
				}
				// Both cases end by handing the list to the adapter again and recomputing the
				// height for the changed row count.
				adapter.setSecondDiscusses(discusses);
				adapter.notifyDataSetChanged();
				CustomScrollView.setListViewHeightBasedOnChildren(respondDetailListView, CustomScrollView.PARENTTYPE_LINNERLAYOUT);
				break;
			case 500:
				if (editText.isShown()) {
					Utils.closeEditText(editText);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Called by the activity when its send button is pressed.
	 */
	private QuestionDetailActivity.OnInputViewListener onInputViewListener=new QuestionDetailActivity.OnInputViewListener() {
		
		@Override
		public void onSendButtonClick(String content) {
			Log.e("action", "评论问题");
			// Content made only of newlines and spaces is rejected with a toast; other whitespace
			// such as tabs is not stripped.
			if (content.replaceAll("\n", "").replaceAll(" ", "").equals("")) {
				Utils.makeToast(getActivity(), "请输入内容！");
			}else {
				// The box is cleared and closed before the request starts, and the text is encoded
				// with encode64String before sending.
				editText.setText("");
				Utils.closeEditText(editText);
				postSecondComData(StringUtils.encode64String(content));
			}
		}
		@Override
		public void onInVisibeSoftKeyboard() {
			
		}
	};
}
