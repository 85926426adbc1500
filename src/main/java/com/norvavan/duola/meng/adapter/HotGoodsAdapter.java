/*
 * Lists prizes in rows built in code. Each row has a 60dp image loaded through the shared
 * ImageLoader, the prize name passed through StringUtils.decode64String, and the exchange score
 * followed by 金币. Rows are reused through a Holder stored in the view tag.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.duola.meng.beenresult.ResultTaskListEntity;
import com.norvavan.duola.meng.linxi.view.MyImageView;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.StringUtils;

import java.util.List;

// 热门奖品：图片、名称（base64）、兑换所需金币
public class HotGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<ResultTaskListEntity.PrizeArr> list;

	public HotGoodsAdapter(Context context, List<ResultTaskListEntity.PrizeArr> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the three bound views, so a recycled row needs no view lookup.
	 */
	private static class Holder {
		MyImageView image;
		TextView name, score;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Sizes are in dp times density; on a density 2 screen, 12dp of padding becomes 24px
			// and the 60dp image becomes 120px.
			float d = context.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding((int) (12 * d), (int) (8 * d), (int) (12 * d), (int) (8 * d));
			holder = new Holder();
			holder.image = new MyImageView(context);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(holder.image, new LinearLayout.LayoutParams((int) (60 * d), (int) (60 * d)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding((int) (12 * d), 0, 0, 0);
			holder.name = new TextView(context);
			holder.name.setTextSize(15);
			holder.name.setTextColor(Color.parseColor("#333333"));
			holder.score = new TextView(context);
			holder.score.setTextSize(13);
			holder.score.setTextColor(Color.parseColor("#D759A2"));
			texts.addView(holder.name);
			texts.addView(holder.score);
			row.addView(texts);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (Holder) convertView.getTag();
		}
		ResultTaskListEntity.PrizeArr prize = list.get(position);
		// Runs on every bind, so a recycled row's image is replaced by the one for the new
		// position.
		ImageLoader.getInstance().displayImage(prize.getPicture(), holder.image, DuoLaApp.getInstance().options);
		holder.name.setText(StringUtils.decode64String(prize.getPrize()));
		// A score of 200 is shown as 200金币.
		holder.score.setText(prize.getExchange_score() + "金币");
		return convertView;
	}
}
