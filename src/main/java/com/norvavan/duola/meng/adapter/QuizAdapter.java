/*
 * Binds QuestionData items into the item_qna row: an avatar through ImageLoader, the nickname, a
 * relative post time, the decoded question text, a picture grid when pictures exist, an accepted
 * or not-accepted badge, and the reply count. The views with ids delect and weGive are hidden once
 * when a row is inflated, so recycled rows keep them hidden. The bound views are cached in a
 * Holder in the tag.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.QuestionData;
import com.norvavan.duola.meng.linxi.view.CustomGridView;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;

// 我的提问：用 QNAAdapter 的 item_qna 行，只显示（点击由 MyQuestionFragment 的 onItemClick 处理，删除与推荐文章不显示）
public class QuizAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<QuestionData> data;
	private LayoutInflater inflater;
	/**
	 * The badge icon's edge, 17dp in pixels, e.g. 34px at density 2.
	 */
	private int iconW_J;

	public QuizAdapter(Context context, ArrayList<QuestionData> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		iconW_J = Utils.dip2px(context, 17);
	}

	/**
	 * Replaces only the reference; the list shows the new data after the adapter is notified or
	 * redrawn.
	 */
	public void setData(ArrayList<QuestionData> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class Holder {
		ImageView userHeadPhoto;
		TextView nickName, postTime, qTxt, showAccept, answerNum;
		CustomGridView imageGroup;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflating with the parent but without attaching gives the row the parent's layout
			// params.
			convertView = inflater.inflate(R.layout.item_qna, parent, false);
			holder = new Holder();
			holder.userHeadPhoto = (ImageView) convertView.findViewById(R.id.userHeadPhoto);
			holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
			holder.postTime = (TextView) convertView.findViewById(R.id.postTime);
			holder.qTxt = (TextView) convertView.findViewById(R.id.qTxt);
			holder.showAccept = (TextView) convertView.findViewById(R.id.showAccept);
			holder.answerNum = (TextView) convertView.findViewById(R.id.answerNum);
			holder.imageGroup = (CustomGridView) convertView.findViewById(R.id.imageGroup);
			convertView.findViewById(R.id.delect).setVisibility(View.GONE);
			convertView.findViewById(R.id.weGive).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		QuestionData entity = data.get(position);
		ImageLoader.getInstance().displayImage(entity.getPhotobig(), holder.userHeadPhoto,
				DuoLaApp.getInstance().photo_options);
		holder.nickName.setText(entity.getNickname());
		// The time string is parsed with the pattern yyyy-MM-dd HH:mm, and the milliseconds are
		// divided by 1000 because long2Txt is given seconds.
		holder.postTime.setText(TimeUtil.long2Txt(TimeUtil.string2Date(entity.getTime(), "yyyy-MM-dd HH:mm").getTime() / 1000));
		holder.qTxt.setText(StringUtils.decode64String(entity.getQuestion()));
		// The grid is shown only for a non-null, non-empty picture list, and it gets a new
		// ImageAdapter on every bind.
		if (entity.getPicture() != null && entity.getPicture().size() != 0) {
			holder.imageGroup.setVisibility(View.VISIBLE);
			holder.imageGroup.setAdapter(new ImageAdapter(context, entity.getPicture(), entity.getPicturebig(), null, position));
		} else {
			holder.imageGroup.setVisibility(View.GONE);
		}
		// Only a close value of "1" counts as accepted; anything else, null included, shows 未采纳.
		boolean accepted = "1".equals(entity.getClose());
		Drawable acceptIcon = context.getResources().getDrawable(accepted ? R.drawable.accept : R.drawable.accept_no);
		// setCompoundDrawables draws using the drawable's own bounds, so these must be set first.
		acceptIcon.setBounds(0, 0, iconW_J, iconW_J);
		holder.showAccept.setCompoundDrawables(acceptIcon, null, null, null);
		holder.showAccept.setTextColor(context.getResources().getColor(
				accepted ? R.color.accept_text_color : R.color.accept_no_text_color));
		holder.showAccept.setText(accepted ? "已采纳" : "未采纳");
		holder.answerNum.setText(entity.getReply_num());
		return convertView;
	}
}
