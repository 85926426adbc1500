/*
 * Renders articles as rows with a title, a click count and one large or several small pictures,
 * and opens an article in WebViewActivity when its row is tapped. setData swaps the list and sets
 * the search keyword, whose first match in each title is drawn in red. A tap marks the article
 * read in data, redraws the list and passes a source code telling where the article was opened
 * from. setFromCollection switches to collection mode, which waits for a result.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.Duola_Ameng_Information_Fragment;
import com.norvavan.duola.meng.MyCollecctionActivity;
import com.norvavan.duola.meng.WebViewActivity;
import com.norvavan.duola.meng.bean.InformationData;
import com.norvavan.duola.meng.linxi.view.MyImageView;
import com.norvavan.duola.meng.utils.DrawUtil;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.StringUtils;

import java.util.ArrayList;

public class InfoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<InformationData> data;
	private boolean fromCollection;
	private String keyWord;
	private int width;
	private Duola_Ameng_Information_Fragment.OnContextTitleClickListener listener;

	public InfoAdapter(ArrayList<InformationData> data, Context con,
			Duola_Ameng_Information_Fragment.OnContextTitleClickListener listener) {
		this.data = data;
		context = con;
		// Thumbnail width is a third of the screen width less 40 dp; with 1080 px and 120 px for
		// 40 dp it is 320, and thumbnails are 320 by 213.
		width = (int) (((double) (DrawUtil.getScreenSize(context)[0] - DrawUtil
				.dp2px(con, 8 * 5)) / 3));
		this.listener = listener;
	}

	/**
	 * Once set, collection mode stays on for this adapter.
	 */
	public void setFromCollection() {
		fromCollection = true;
	}

	public void setData(ArrayList<InformationData> data, String keyWord) {
		// A null list becomes empty, so getCount returns 0. Neither case redraws, so the caller
		// has to call notifyDataSetChanged.
		if (data == null) {
			this.data = new ArrayList<InformationData>();
		} else {
			this.data = data;
		}
		this.keyWord = keyWord;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the article.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_list_1, null);
			holder = new ViewHolder();
			holder.tv_mainheading = (TextView) convertView
					.findViewById(R.id.select_list_mainheading);
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.select_list_Quantity);
			holder.select_list_right_rl = (LinearLayout) convertView
					.findViewById(R.id.select_list_right_rl);
			holder.image_left = (MyImageView) convertView
					.findViewById(R.id.select_list_left_image);
			holder.articleContainer = (LinearLayout) convertView
					.findViewById(R.id.articleContainer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Titles arrive encoded and are decoded before matching and display.
		String title = StringUtils.decode64String(data.get(position)
				.getTitle());
		SpannableString ss = new SpannableString(title);
		if (keyWord != null) {
			// Only the first match is coloured: title "abcab" with keyword "ab" gets red on the
			// span 0 to 2, the first "ab".
			int index = title.indexOf(keyWord);
			if (index != -1) {
				ss.setSpan(new ForegroundColorSpan(Color.RED), index, index
						+ keyWord.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}
		// has_read "1" greys the title; null or any other value leaves it black.
		if (data.get(position).getHas_read() != null
				&& data.get(position).getHas_read().equals("1")) {
			holder.tv_mainheading.setTextColor(Color.parseColor("#CACFC9"));
		} else {
			holder.tv_mainheading.setTextColor(Color.BLACK);
		}
		holder.tv_mainheading.setText(ss);
		holder.tv_number.setText(data.get(position).getClicknum());
		ArrayList<InformationData.Picture> pictures = data.get(position).getPicture();
		// With null pictures, visibility and thumbnails stay as the recycled row left them. The
		// click listener and its tag are set for every article.
		if (pictures != null) {
			// Exactly one picture fills the left image. Zero or several go to the right strip,
			// which is emptied first because the row may be reused.
			if (pictures.size() == 1) {
				holder.select_list_right_rl.setVisibility(View.GONE);
				holder.image_left.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						pictures.get(0).getFile_src(), holder.image_left,
						DuoLaApp.getInstance().options);
			} else {
				holder.image_left.setVisibility(View.GONE);
				holder.select_list_right_rl.setVisibility(View.VISIBLE);
				if (holder.select_list_right_rl.getChildCount() != 0) {
					holder.select_list_right_rl.removeAllViews();
				}
				// All thumbnails share one params object with 4 px margins on each side.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width, width * 2 / 3);
				params.leftMargin = 4;
				params.rightMargin = 4;
				params.bottomMargin = 4;
				params.topMargin = 4;
				for (int i = 0; i < pictures.size(); i++) {
					MyImageView smartImageView = new MyImageView(context);
					smartImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					smartImageView.setLayoutParams(params);
					ImageLoader.getInstance().displayImage(
							pictures.get(i).getFile_src(), smartImageView,
							DuoLaApp.getInstance().options);
					holder.select_list_right_rl.addView(smartImageView);
				}
			}
		}
			holder.articleContainer.setTag(position);
			holder.articleContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer tag = (Integer) v.getTag();
					if (listener != null) {
						listener.onContextTitleClick(tag);
					}
					// The read flag is set on the article in data, so after notifyDataSetChanged
					// its title is drawn grey.
					InformationData d = data.get(tag);
					d.setHas_read("1");
					data.set(tag, d);
					notifyDataSetChanged();
					Intent i = new Intent(context, WebViewActivity.class);
					i.putExtra("id", data.get(tag).getC_id());
					// The title is passed in its encoded form, as stored in data.
					i.putExtra("title", data.get(tag).getTitle());
					// In collection mode context has to be a MyCollecctionActivity, since it is
					// cast to start the page for a result with request code 0 and the row
					// position. Otherwise source is "2" after a search keyword and "0" without
					// one.
					if (fromCollection) {
						i.putExtra("source", "3");
						i.putExtra("position", tag);
						((MyCollecctionActivity) context)
								.startActivityForResult(i, 0);
					} else {
						if (StringUtils.isNotEmpty(keyWord)) {
							i.putExtra("source", "2");
						} else {
							i.putExtra("source", "0");
						}
						context.startActivity(i);
					}
				}
			});
		return convertView;
	}

	static class ViewHolder {
		TextView tv_mainheading;
		TextView tv_number;

		LinearLayout select_list_right_rl;
		MyImageView image_left;
		LinearLayout articleContainer;
	}

}
