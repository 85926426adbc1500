/*
 * Shows the user's own topics in an expandable list: each header string from group maps, through
 * childs, to that header's list of Topie rows. getChildView binds each topic's decoded text,
 * praise and discussion counts, day and month, and picture grid. Comment taps and row taps are
 * passed to the caller as Handler messages rather than handled here. Deleting a topic first asks
 * for confirmation in a popup, then posts a request whose asynchronous reply is handled by
 * handlerDelect, which removes the row from childs and redraws the list.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.SendMyTopicDelete;
import com.norvavan.duola.meng.bean.SendMytopicAnswerEntity;
import com.norvavan.duola.meng.bean.Topie;
import com.norvavan.duola.meng.linxi.view.CustomGridView;
import com.norvavan.duola.meng.linxi.view.DateView;
import com.norvavan.duola.meng.linxi.view.PopWindowDelete;
import com.norvavan.duola.meng.linxi.view.PopWindowShowBigPic;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyExpandableTopicAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Keyed by the header strings in group, so every header in group is expected to have a list
	 * here; group's order sets the group positions.
	 */
	private Map<String, List<Topie>> childs;
	private List<String> group;
	/**
	 * One Calendar is shared by every getChildView call; each row resets it with setTime before
	 * reading day and month.
	 */
	private Calendar calendar = Calendar.getInstance();
	private Date date = null;
	private Handler handler;
	/**
	 * delecePos and groupP hold the child and group position of the row whose delete request is in
	 * flight; they are written just before the post and read by handlerDelect when the reply
	 * arrives.
	 */
	private int delecePos = -1;
	private int groupP;


	public MyExpandableTopicAdapter(Context context,
			Map<String, List<Topie>> childs, List<String> headers,
			Handler handler) {
		this.context = context;
		this.childs = childs;
		this.group = headers;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childs.get(group.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row keeps its ViewHolder in the view tag, so findViewById only runs when a
		// row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mytopiclist,
					parent,false);
			viewHolder = new ViewHolder();
			viewHolder.myDateView1 = (DateView) convertView
					.findViewById(R.id.myDateView1);
			viewHolder.topicListContentText = (TextView) convertView
					.findViewById(R.id.topicListContentText1);
			viewHolder.topicListCustomGridView = (CustomGridView) convertView
					.findViewById(R.id.topicListCustomGridView1);
			viewHolder.topicListDeleteBtn = (ImageView) convertView.findViewById(R.id.topicListDeleteBtn1);
			viewHolder.topicListPraiseBtn = (LinearLayout) convertView
					.findViewById(R.id.topicListPraiseBtn1);
			viewHolder.praise = (ImageView) convertView.findViewById(R.id.praiseIamge1);
			viewHolder.topicPraiseNumText = (TextView) convertView
					.findViewById(R.id.topicPraiseNumText1);
			viewHolder.topicCommentsLayout = (LinearLayout) convertView
					.findViewById(R.id.topicCommentsLayout1);
			viewHolder.topicCommentsNumText = (TextView) convertView
					.findViewById(R.id.topicCommentsNumText1);
			viewHolder.topicListResponseLayout = (LinearLayout) convertView
					.findViewById(R.id.topicListResponseLayout1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final int pos = childPosition;
		List<Topie> thisList = childs.get(group.get(groupPosition));
		final Topie entity = thisList.get(childPosition);


		// set the topic content
		viewHolder.topicListContentText.setText(StringUtils
				.decode64String(entity.getTopie()));

		// Both counts arrive as strings and are shown unchanged.
		viewHolder.topicPraiseNumText.setText(entity.getPraise_num());
		viewHolder.topicCommentsNumText.setText(entity.getDiscuss_num());
		final Resources res = context.getResources();

		// The icon depends only on the count string: exactly "0" gives the unpraised drawable, and
		// any other value, such as "3", gives the praised one.
		if (entity.getPraise_num().equals("0")) {
			Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.praise);
			viewHolder.praise.setImageBitmap(bmp);
		} else {
			Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.praised);
			viewHolder.praise.setImageBitmap(bmp);
		}

		// set the date
		Date date = new Date(Long.parseLong(entity.getTime()) * 1000);
		calendar.setTime(date);
		// Calendar.MONTH counts from zero, so a March date gives 2 and the view is passed 3.
		viewHolder.myDateView1.setDate(calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.MONTH) + 1);
		// display the images
		ArrayList<String> pics = entity.getPicture();
		if (pics != null) {
			// The grid adapter gets both the small and big picture lists, the caller's handler and
			// this child's position.
			viewHolder.topicListCustomGridView
					.setAdapter(new ImageAdapter(context, pics, entity.getPicturebig(),
							handler, pos));
		}

		// Tapping a grid cell opens the big-picture popup on the picturebig list, starting at the
		// tapped cell's index.
		viewHolder.topicListCustomGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						PopWindowShowBigPic bigPicShow = new PopWindowShowBigPic(
								context, view, entity.getPicturebig(),
								position, false);
						bigPicShow.show();

					}
				});

		viewHolder.topicListDeleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The request is only sent when the popup reports true; a false answer does
				// nothing.
				PopWindowDelete popWindowDelete = new PopWindowDelete(context, v, new PopWindowDelete.DeleteListener() {
					@Override
					public void onDelect(Boolean isDelete) {
						if(isDelete){
							Utils.LogE(isDelete+"外面");
							SendMyTopicDelete send = new SendMyTopicDelete();
							// The request carries the delete flag "1", the topic id and the
							// current member id from shared preferences.
							send.setTopie_delete("1");
							send.setTopie_id(entity.getTopie_id());
							send.setTopie_mid(SharePerfenceUtils.getInstance(
									context).getM_id());
							// These positions must be saved before the post, because the response
							// handler has no other way to know which row to remove.
							delecePos = pos;
							groupP = groupPosition;
							NetOperacationUtils
									.httpPostObject(
											context,
											"http://appbeta.example/gravidaApp_3/updateSquareExecute",
											"U-1", send, handlerDelect);
						}
					}
				});
				popWindowDelete.show();
			}


		});

		viewHolder.topicCommentsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SendMytopicAnswerEntity answer = new SendMytopicAnswerEntity();
				answer.setTopie_id(entity.getTopie_id());
				answer.setTopie_mid(entity.getTopie_mid());
				answer.setDiscuss_second_mid(SharePerfenceUtils.getInstance(
						context).getGm_id());
				
				// Message 100 carries the child position in arg1, the group position in arg2 and
				// the answer entity in obj.
				Message msg = handler.obtainMessage(100, pos, groupPosition, answer);
				handler.sendMessage(msg);

			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Message 300 puts the child position in both arg1 and arg2, with the topic in
				// obj; the group position is not sent.
				Message msg = handler.obtainMessage(300, pos, pos, entity);
				handler.sendMessage(msg);
				
			}
		});

		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childs.get(group.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderTop viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mytopiclist_top,
					parent,false);
			viewHolder = new ViewHolderTop();
			viewHolder.topYears = (LinearLayout) convertView
					.findViewById(R.id.top_years);
			viewHolder.topTextYears = (TextView) convertView
					.findViewById(R.id.top_text_years);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderTop) convertView.getTag();
		}

		// The header shows the group string itself, the same string used as the key into childs.
		viewHolder.topTextYears.setText(group.get(groupPosition));
		convertView.setOnClickListener(null);
		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		TextView topicListContentText, topicPraiseNumText,
				topicCommentsNumText;
		CustomGridView topicListCustomGridView;
		ImageView praise;
		DateView myDateView1;
		LinearLayout topicCommentsLayout;

		ImageView topicListDeleteBtn;
		LinearLayout topicListResponseLayout, topicListPraiseBtn;
	}

	class ViewHolderTop {
		LinearLayout topYears;
		TextView topTextYears;
	}
	
	/**
	 * The reply body is parsed as JSON and its "result" string decides the outcome. Only "0"
	 * changes data; "-1", "-2" and any other value just show a toast. A failed request does
	 * nothing at all.
	 */
	AsyncHttpResponseHandler handlerDelect = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String jsonStr = new String(arg2);
			Utils.LogE(jsonStr);
			JSONObject object = JSONObject.parseObject(jsonStr);
			if (object.getString("result").equals("0")) {
				Utils.makeToast(context, "删除成功！");
				// remove(int) deletes by index, using the positions saved when the delete was
				// confirmed, and notifyDataSetChanged then redraws the list.
				childs.get(group.get(groupP)).remove(delecePos );
				notifyDataSetChanged();
			} else if (object.getString("result").equals("-1")) {
				Utils.makeToast(context, "删除失败！");
			} else if (object.getString("result").equals("-2")) {
				Utils.makeToast(context, "问题已被删除！");
			} else {
				Utils.makeToast(context, "服务器错误！");
			}
		}

	};

}
