/*
 * Binds the replies to one question into list rows and runs the actions a user can take on them:
 * like, reply, reply to a nested reply, delete and accept. Each tap records its row in
 * currPosition and then either sends a POST through NetOperacationUtils or opens the activity's
 * shared input box with a send listener for that row. Responses change the shared secondDiscusses
 * entries in place and call notifyDataSetChanged, or post a message to the Handler passed in. The
 * context must be a QuestionDetailActivity, and setQuestionData must be called before a reply or
 * an accept is sent. After a row reply is sent, the activity's send listener is set back to
 * onInputViewListener, which posts a top-level comment instead.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.QuestionDetailActivity;
import com.norvavan.duola.meng.QuestionDetailActivity.OnInputViewListener;
import com.norvavan.duola.meng.bean.AcceptPostData;
import com.norvavan.duola.meng.bean.DiscussDeleteData;
import com.norvavan.duola.meng.bean.PraiseData;
import com.norvavan.duola.meng.bean.QuestionData;
import com.norvavan.duola.meng.bean.QuestionReplyDataArray;
import com.norvavan.duola.meng.bean.QuestionThirdDiscussResult;
import com.norvavan.duola.meng.bean.ThirdDiscuss;
import com.norvavan.duola.meng.bean.ThirdQuestionPostData;
import com.norvavan.duola.meng.linxi.view.AcceptPopWindow;
import com.norvavan.duola.meng.linxi.view.DiscussLayout;
import com.norvavan.duola.meng.linxi.view.DiscussLayout.OnTextClickListener;
import com.norvavan.duola.meng.linxi.view.MeasureHeightTextView;
import com.norvavan.duola.meng.linxi.view.PopWindowDelete;
import com.norvavan.duola.meng.linxi.view.PopWindowDelete.DeleteListener;
import com.norvavan.duola.meng.linxi.view.ProgressMessageWindowView;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class QuestionDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Stores the caller's list reference, both in the constructor and in setSecondDiscusses. The
	 * like, reply and accept callbacks change its entries directly, so the caller's list reflects
	 * those changes.
	 */
	private ArrayList<QuestionReplyDataArray> secondDiscusses;
	/**
	 * Shared reply box taken from the activity once, in the constructor. Both reply paths open it,
	 * then clear and close it after a send.
	 */
	private EditText editText;
	/**
	 * Gets message 13 after a successful delete and message 100 after a nested reply is added;
	 * acting on them is left to the Handler's owner.
	 */
	private Handler handler;
	/**
	 * Set by casting context, so building the adapter with any other kind of Context throws
	 * ClassCastException.
	 */
	private QuestionDetailActivity activty;
	/**
	 * Row index of the last tapped control. Each request keeps the row it was sent for, so another
	 * tap before the response arrives does not change which row the response acts on.
	 */
	private int currPosition;
	/**
	 * Read by postThirdComData and acceptSomeOne for the question's ids, so it must be set before
	 * either runs or they throw NullPointerException.
	 */
	private QuestionData questionData;
	private ProgressMessageWindowView windowView;
	/**
	 * Nested reply last tapped. postThirdComData uses it as the reply target when isRespond is
	 * true, and deleteRespond puts it in the message it sends.
	 */
	private ThirdDiscuss currThirdDiscuss;

	public QuestionDetailAdapter(Context context,
			ArrayList<QuestionReplyDataArray> secondDiscusses, Handler handler) {
		this.context = context;
		this.secondDiscusses = secondDiscusses;
		this.inflater = LayoutInflater.from(context);
		activty = (QuestionDetailActivity) context;
		editText = activty.getDetailResondEdit();
		windowView = new ProgressMessageWindowView(context);
		this.handler = handler;
	}

	public void setQuestionData(QuestionData questionData) {
		this.questionData = questionData;
	}

	public void setSecondDiscusses(
			ArrayList<QuestionReplyDataArray> secondDiscusses) {
		this.secondDiscusses = secondDiscusses;
	}

	@Override
	public int getCount() {
		// secondDiscusses must not be null, because the count and every row lookup read it
		// directly.
		return secondDiscusses.size();
	}

	@Override
	public Object getItem(int position) {
		return secondDiscusses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Kept in the row view's tag, so a recycled row reuses its child views and skips the
	 * findViewById calls.
	 */
	class ViewHolder {
		MeasureHeightTextView secondResopndContentText;
		TextView secondResopndUserName;
		TextView secondResopndFloor;
		TextView secondResopndRefrshTime;
		ImageView secondResopndPraiseIamge;
		ImageView secondResopndUserHeadImage;
		DiscussLayout thirdRespondLayout;
		ImageView secondResopndCommentsImage;
		ImageView resopndDeleteBtn;
		LinearLayout questionAcceptLayout;
		ImageView questionAcceptIamgeView;
		TextView questionAcceptTextView;
		ImageView questionAcceptedIamgeView;
		TextView secondResopndPraiseNumber;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout params of the layout's root element are
			// not applied.
			convertView = inflater.inflate(R.layout.item_questiondeatil, null);
			viewHolder.secondResopndContentText = (MeasureHeightTextView) convertView
					.findViewById(R.id.secondResopndContentText);
			viewHolder.secondResopndUserName = (TextView) convertView
					.findViewById(R.id.secondResopndUserName);
			viewHolder.secondResopndFloor = (TextView) convertView
					.findViewById(R.id.secondResopndFloor);
			viewHolder.secondResopndRefrshTime = (TextView) convertView
					.findViewById(R.id.secondResopndRefrshTime);
			viewHolder.secondResopndPraiseIamge = (ImageView) convertView
					.findViewById(R.id.secondResopndPraiseIamge);
			viewHolder.secondResopndUserHeadImage = (ImageView) convertView
					.findViewById(R.id.secondResopndUserHeadImage);
			viewHolder.thirdRespondLayout = (DiscussLayout) convertView
					.findViewById(R.id.thirdRespondLayout);
			viewHolder.secondResopndCommentsImage = (ImageView) convertView
					.findViewById(R.id.secondResopndCommentsImage);
			viewHolder.resopndDeleteBtn = (ImageView) convertView
					.findViewById(R.id.resopndDeleteBtn);
			viewHolder.questionAcceptLayout = (LinearLayout) convertView
					.findViewById(R.id.questionAcceptLayout);
			viewHolder.questionAcceptIamgeView = (ImageView) convertView
					.findViewById(R.id.questionAcceptIamgeView);
			viewHolder.questionAcceptTextView = (TextView) convertView
					.findViewById(R.id.questionAcceptTextView);
			viewHolder.questionAcceptedIamgeView = (ImageView) convertView
					.findViewById(R.id.questionAcceptedIamgeView);
			viewHolder.secondResopndPraiseNumber = (TextView) convertView
					.findViewById(R.id.secondResopndPraiseNumber);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled view still carries the previous row's text, tags and listeners, so each bind
		// below resets them from this item.
		QuestionReplyDataArray secondDiscuss = secondDiscusses.get(position);
		viewHolder.secondResopndUserName.setText(secondDiscuss.getNickname());
		viewHolder.secondResopndFloor.setText(secondDiscuss.getFloor() + "楼");
		viewHolder.secondResopndRefrshTime.setText(secondDiscuss.getTime());
		// Decodes the comment with StringUtils.decode64String, removes the literal text "/n" (a
		// slash, not a newline), then trims. For example, "a/nb " becomes "ab".
		viewHolder.secondResopndContentText.setMText(StringUtils
				.decode64String(secondDiscuss.getComment()).replaceAll("/n", "").trim());
		ImageLoader.getInstance().displayImage(secondDiscuss.getPhoto(),
				viewHolder.secondResopndUserHeadImage,
				DuoLaApp.getInstance().photo_options);
		viewHolder.secondResopndPraiseNumber.setText(secondDiscuss
				.getLikeCount());
		// The position goes in the tag, and the listener reads it back from the tag when tapped. A
		// recycled view gets the current position on each bind, so the tap acts on the row now
		// shown.
		viewHolder.secondResopndPraiseIamge.setTag(position);
		viewHolder.secondResopndPraiseIamge.setVisibility(View.VISIBLE);
		// A hasLike of "0" means not yet liked: the praise drawable is shown and a tap calls
		// praise. Any other value shows the praised drawable.
		if (secondDiscuss.getHasLike().equals("0")) {
			viewHolder.secondResopndPraiseIamge.setImageDrawable(context
					.getResources().getDrawable(R.drawable.praise));
			viewHolder.secondResopndPraiseIamge
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							praise((Integer) v.getTag());
						}
					});
		} else {
			viewHolder.secondResopndPraiseIamge.setImageDrawable(context
					.getResources().getDrawable(R.drawable.praised));
			viewHolder.secondResopndPraiseIamge.setClickable(false);
		}
		ArrayList<ThirdDiscuss> thirdDiscusses = secondDiscuss.getTh_array();
		// The nested-reply block appears only for a non-null, non-empty list; otherwise it is
		// hidden.
		if (thirdDiscusses != null && thirdDiscusses.size() > 0) {
			viewHolder.thirdRespondLayout.setVisibility(View.VISIBLE);
			viewHolder.thirdRespondLayout.setThirdDiscusses(thirdDiscusses);
			viewHolder.thirdRespondLayout.setTag(position);
			viewHolder.thirdRespondLayout
					.setOnTextClickListener(new OnTextClickListener() {

						@Override
						public void onLongClickDiscussContent(View v,
								ThirdDiscuss discuss) {
						}

						@Override
						public void onClickUserNickName(ThirdDiscuss discuss,
								boolean isReplyUser) {

						}

						@Override
						public void onCilckDiscussContent(View v,
								ThirdDiscuss discuss) {
							// Reads the row index from the tag of the view that DiscussLayout
							// passes back; the layout's own tag is set to position just above. The
							// tapped nested reply is kept as the reply target.
							currPosition = (Integer) v.getTag();
							currThirdDiscuss = discuss;
							switchThirdEditView();
						}
					});
		} else {
			viewHolder.thirdRespondLayout.setVisibility(View.GONE);
		}
		// The delete button is shown only when canDelete is "1".
		if (secondDiscuss.getCanDelete().equals("1")) {
			viewHolder.resopndDeleteBtn.setTag(position);
			viewHolder.resopndDeleteBtn.setVisibility(View.VISIBLE);
			viewHolder.resopndDeleteBtn
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The row is saved before the confirm popup opens. deleteRespond
							// copies currPosition when the user confirms, so a tap on another row
							// in between changes the target.
							currPosition = (Integer) v.getTag();
							PopWindowDelete pop = new PopWindowDelete(activty,
									v, new DeleteListener() {

										@Override
										public void onDelect(Boolean isDelete) {
											if (isDelete) {
												// Type 2 selects the branch of deleteRespond that
												// deletes a top-level reply.
												deleteRespond(2);
											}
										}
									});
							pop.show();
						}
					});
		} else {
			viewHolder.resopndDeleteBtn.setVisibility(View.GONE);
		}
		viewHolder.secondResopndCommentsImage.setTag(position);
		viewHolder.secondResopndCommentsImage
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						currPosition = (Integer) v.getTag();
						switchSecondEditView();
					}
				});
		//设置采纳
		if(secondDiscuss.getCanAccept().equals("1"))
		{
			// With canAccept "1", the accept control is shown. It is tappable only while accept is
			// "0"; otherwise it shows the accepted state.
			viewHolder.questionAcceptLayout.setVisibility(View.VISIBLE);
			if(secondDiscuss.getAccept().equals("0"))
			{
				viewHolder.questionAcceptIamgeView.setImageResource(R.drawable.unaccept);
				viewHolder.questionAcceptTextView.setText("采纳");
				viewHolder.questionAcceptLayout.setTag(position);
				viewHolder.questionAcceptLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {		
						// The popup opens before the request is sent and does not depend on the
						// result. The result is reported separately as a toast.
						AcceptPopWindow popWindow=new AcceptPopWindow(context);
						popWindow.show();
						currPosition=(Integer) v.getTag();
						acceptSomeOne();
					}
				});
			}else
			{
				viewHolder.questionAcceptIamgeView.setImageResource(R.drawable.accept);
				viewHolder.questionAcceptTextView.setText("已采纳");
				viewHolder.questionAcceptLayout.setClickable(false);
			}
		}else
		{
			// When accepting is not allowed, the control is hidden, and the separate accepted
			// badge shows only when accept is "1".
			viewHolder.questionAcceptLayout.setVisibility(View.GONE);
			if(secondDiscuss.getAccept().equals("1"))
			{
				viewHolder.questionAcceptedIamgeView.setVisibility(View.VISIBLE);
			}else
			{
				viewHolder.questionAcceptedIamgeView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Opens the input box and replaces the activity's send listener, so the next send becomes a
	 * reply to row currPosition.
	 */
	private void switchSecondEditView() {
		Utils.openEditText(editText);
		activty.setOnInputViewListener(new OnInputViewListener() {

			@Override
			public void onSendButtonClick(String content) {
				Log.e("action", "二级评论");
				// Removes newlines and spaces before testing for empty, so input such as " \n " is
				// rejected and the box reopens. Tabs are not removed.
				if (content.replaceAll("\n", "").replaceAll(" ", "").equals("")) {
					Utils.openEditText(editText);
					Utils.makeToast(context, "请输入内容！");
				} else {
					// Closes and clears the box and restores the default listener before posting,
					// so later sends become top-level comments again. The content is encoded with
					// StringUtils.encode64String.
					Utils.closeEditText(editText);
					editText.setText("");
					((QuestionDetailActivity) context).setOnInputViewListener(onInputViewListener);
					
					// false means there is no nested target, so reply_id and reply_mid are sent as
					// empty strings.
					postThirdComData(false, StringUtils.encode64String(content));
				}

			}

			@Override
			public void onInVisibeSoftKeyboard() {

			}
		});
	}

	/**
	 * Copies currPosition into pos so the response acts on the row chosen when the call was made.
	 * On success, message 13 carries the row in arg1 and type in arg2. Its obj is currThirdDiscuss
	 * as read when the response arrives.
	 */
	private void deleteRespond(final int type) {
		final int pos = currPosition;
		DiscussDeleteData data = new DiscussDeleteData();
		data.setGm_id(SharePerfenceUtils.getInstance(context).getGm_id());
		switch (type) {
		case 2:
			if (currPosition < secondDiscusses.size()) {
				data.setSec_id(secondDiscusses.get(currPosition).getSec_id());
			}
			break;
		case 3:
			data.setSec_id(currThirdDiscuss.getDiscuss_third_id());
			break;
		}
		data.setSec_id(secondDiscusses.get(currPosition).getSec_id());
		NetOperacationUtils.httpPostObject(context, "http://api.example/gravidaApp_3/appIssueExecute", "I-7", data,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Decodes with the platform default charset, unlike the reply and like
						// handlers, which decode as UTF-8.
						String result = new String(arg2);
						Log.e("I-7", result);
						// Only result code 0 counts as success; any other code shows the retry
						// message.
						switch (Utils.getPostResCode(result)) {
						case 0:
							windowView.show(false, "删除成功！", 2000L);
							Message msg = new Message();
							msg.what = 13;
							msg.arg1 = pos;
							msg.obj = currThirdDiscuss;
							msg.arg2 = type;
							handler.sendMessage(msg);
							break;
						default:
							windowView.show(false, "删除失败，请重试！", 2000L);
							break;
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						windowView.show(false, "删除失败！", 2000L);
					}
				});
	}

	/**
	 * Works like switchSecondEditView but sends with isRespond true, so currThirdDiscuss is the
	 * reply target. Only an exactly empty string is rejected here, so whitespace-only input is
	 * sent.
	 */
	private void switchThirdEditView() {
		Utils.openEditText(editText);
		activty.setOnInputViewListener(new OnInputViewListener() {

			@Override
			public void onSendButtonClick(String content) {
				Log.e("action", "二级评论回复");
				if (content.equals("")) {
					Utils.makeToast(context, "请输入内容！");
				} else {
					Utils.closeEditText(editText);
					editText.setText("");
					((QuestionDetailActivity) context).setOnInputViewListener(onInputViewListener);
					postThirdComData(true, StringUtils.encode64String(content));
				}
			}

			@Override
			public void onInVisibeSoftKeyboard() {
			}
		});
	}

	private void postThirdComData(final boolean isRespond, String content) {
		// Captured so the callback adds the new reply to this row even if currPosition changes
		// while the request is pending.
		final int pos = currPosition;

		ThirdQuestionPostData thirdQuestionPostData = new ThirdQuestionPostData();
		thirdQuestionPostData.setComment(content);
		thirdQuestionPostData
				.setGm_id(SharePerfenceUtils.getInstance(context).getGm_id());
		thirdQuestionPostData.setQ_id(questionData.getQ_id());
		thirdQuestionPostData.setQ_mid(questionData.getGm_id());
		thirdQuestionPostData.setSec_id(secondDiscusses.get(currPosition)
				.getSec_id());
		String mId=secondDiscusses.get(currPosition).getSec_mid(); 
		// The row's sec_mid is used when present. When it is null, the row's gm_id is sent in its
		// place.
		if(mId!=null){
			thirdQuestionPostData.setSec_mid(mId);
		}else{
			thirdQuestionPostData.setSec_mid((secondDiscusses).get(currPosition).getGm_id());
		}
		if (isRespond) {
			thirdQuestionPostData.setReply_id(currThirdDiscuss
					.getDiscuss_third_id());
			thirdQuestionPostData.setReply_mid(currThirdDiscuss
					.getDiscuss_third_mid());
		} else {
			thirdQuestionPostData.setReply_id("");
			thirdQuestionPostData.setReply_mid("");
		}
		// A Java switch matches case labels wherever they appear, so -101 and -102 get their own
		// messages even though they come after default.
		NetOperacationUtils.httpPostObject(context, "http://api.example/gravidaApp_3/appIssueExecute", "I-3",
				thirdQuestionPostData, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							String result = new String(arg2, "utf-8");
							switch (Utils.getPostResCode(result)) {
							case 0:
								windowView.show(false, "回复成功！",
										2000L);
								// The whole response is parsed again as
								// QuestionThirdDiscussResult, and its data is the new nested reply
								// appended to row pos.
								QuestionThirdDiscussResult questionThirdDiscussResult = JSON
										.parseObject(result,
												QuestionThirdDiscussResult.class);
								addThirdDiscuss(pos, questionThirdDiscussResult
										.getData());
								break;
							default:
								windowView.show(false, "回复失败，请重试！",
										2000L);
								break;
							case -101:
								windowView.show(false, "回复失败，您提交的回复包含敏感词汇，请重试！",
										3000L);
								break;
							case -102:
								windowView.show(false, "回复失败，您已被管理员禁言！",
										2000L);
								break;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.e("result", arg0 + "");
						windowView.show(false, "回复失败，请重试！", 2000L);
					}
				});
	}

	/**
	 * Appends the server-returned reply to the row at pos, starting its th_array when it has none
	 * yet. Message 100 tells the handler that a reply was added.
	 */
	private void addThirdDiscuss(int pos, ThirdDiscuss thirdDiscuss) {
		ArrayList<ThirdDiscuss> thArray = secondDiscusses.get(pos)
				.getTh_array();
		if (thArray == null) {
			thArray = new ArrayList<ThirdDiscuss>();
		}
		thArray.add(thirdDiscuss);
		// Sets the list back on the row, so a list created just above is attached.
		secondDiscusses.get(pos).setTh_array(thArray);
		notifyDataSetChanged();
		handler.sendEmptyMessage(100);
	}

	private void acceptSomeOne() {
		// The row is captured before the request, and refreshAccept uses it when code 0 returns.
		final int pos=currPosition;
		AcceptPostData data=new AcceptPostData();
		data.setGm_id(SharePerfenceUtils.getInstance(context).getGm_id());
		data.setSec_id(secondDiscusses.get(currPosition).getSec_id());
		data.setQ_id(questionData.getQ_id());
		NetOperacationUtils.httpPostObject(context, "http://api.example/gravidaApp_3/appIssueExecute", "I-4", data, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Decodes with the platform default charset; only result code 0 counts as success.
				String result=new String(arg2);
				if(Utils.getPostResCode(result)==0)
				{
					Utils.makeToast(context, "采纳成功");
					refreshAccept(pos);
				}else
				{
					Utils.makeToast(context, "采纳失败");
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Utils.makeToast(context, "采纳失败");
			}
		});
	
	}

	/**
	 * Clears canAccept on every row so that no further reply can be accepted. Only the row at
	 * pos is marked accepted.
	 */
	private void refreshAccept(int pos) {
		// Example: with three rows and pos 1, every row gets canAccept "0" and row 1 gets accept
		// "1". getView then hides the accept control on each row and shows the accepted badge on
		// row 1.
		for(int i=0;i<secondDiscusses.size();i++)
		{
			QuestionReplyDataArray arr=secondDiscusses.get(i);
			arr.setCanAccept("0");
			if(i==pos)
			{
				arr.setAccept("1");
			}
			secondDiscusses.set(i, arr);
		}
		notifyDataSetChanged();
	}

	/**
	 * pos comes from the tapped view's tag, so it is the row bound when the tap happened.
	 * object_type "11" and operation_type "0" are sent as given.
	 */
	private void praise(final int pos) {
		PraiseData data = new PraiseData();
		data.setObject_type("11");
		data.setGm_id(SharePerfenceUtils.getInstance(context).getGm_id());
		data.setObject_id(secondDiscusses.get(pos).getSec_id());
		data.setObject_mid(secondDiscusses.get(pos).getSec_mid());
		data.setOperation_type("0");
		NetOperacationUtils.httpPostObject(context, "http://api.example/gravidaApp_3/appIssueExecute", "I-5", data,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							String result = new String(arg2, "utf-8");
							switch (Utils.getPostResCode(result)) {
							case 0:
								Utils.makeToast(context, "点赞成功！");
								QuestionReplyDataArray array = secondDiscusses
										.get(pos);
								array.setHasLike("1");
								// Updates the count locally instead of reloading. For example, "4"
								// becomes "5", and a null count becomes "1". A non-numeric count
								// throws NumberFormatException.
								array.setLikeCount((Integer.parseInt(array
										.getLikeCount() == null ? "0" : array
										.getLikeCount()) + 1) + "");
								secondDiscusses.set(pos, array);
								notifyDataSetChanged();
								break;

							default:
								Utils.makeToast(context, "点赞失败！");
								break;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.e("praise", arg0 + "失败");
						Utils.makeToast(context, "点赞失败！");
					}
				});
	}
	/**
	 * Default send listener, put back on the activity after each row reply. It sends non-blank
	 * input as a top-level comment through the fragment's postSecondComData, using the same blank
	 * check as switchSecondEditView.
	 */
	private OnInputViewListener onInputViewListener=new OnInputViewListener() {

		@Override
		public void onSendButtonClick(String content) {
			Log.e("action", "评论心情");
			if (content.replaceAll("\n", "").replaceAll(" ", "").equals("")) {
				Utils.makeToast(context, "请输入内容！");
			} else {
				editText.setText("");
				Utils.closeEditText(editText);
				((QuestionDetailActivity) context).getQuestionDetailFragment().postSecondComData(
						StringUtils.encode64String(content));
			}
			
		}

		@Override
		public void onInVisibeSoftKeyboard() {
			
		}
	};
}
