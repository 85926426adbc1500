/*
 * Lists gold-shop goods row by row and tracks which of them the user has checked. checkedGoldGoods
 * holds one 0/1 flag per goods index. The constructor and setList size it to the goods list,
 * getView reads it to restore each row's checkbox, and the checkbox listener writes it back and
 * hands the whole flag list to the OnGoodsCheckChangeListener. clearSelected resets every flag and
 * redraws, and tapping a row whose goods has a decript_id opens GoodInfoActivity for it.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.GoodInfoActivity;
import com.norvavan.duola.meng.bean.GoldGoods;
import com.norvavan.duola.meng.linxi.view.MyImageView;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.StringUtils;

import java.util.ArrayList;

public class GoldShopAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<GoldGoods> list;
	/**
	 * One entry per goods index, 1 when checked and 0 when not; it can be longer than list, since
	 * setList never shrinks it.
	 */
	private ArrayList<Integer> checkedGoldGoods;
	private Context context;
	private OnGoodsCheckChangeListener oChangeListener;

	public GoldShopAdapter(Context context, ArrayList<GoldGoods> list,
			OnGoodsCheckChangeListener oChangeListener) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		checkedGoldGoods = new ArrayList<Integer>();
		// Starts with one unchecked flag per goods, so flag indices line up with list from the
		// start.
		for (int i = 0; i < list.size(); i++) {
			checkedGoldGoods.add(0);
		}
		this.oChangeListener = oChangeListener;
	}

	public void setList(ArrayList<GoldGoods> list) {
		Log.e("size", list.size() + "," + this.list.size());
		// Only grows the flags: with 5 flags and 8 goods it appends 3 zeros and keeps the existing
		// 5, so earlier checks stay on the same indices. It does not redraw; notifyDataSetChanged
		// is left to the caller.
		if (list.size() > checkedGoldGoods.size()) {
			for (int i = checkedGoldGoods.size(); i < list.size(); i++) {
				checkedGoldGoods.add(0);
			}
			Log.e("checkedGoldGoods", "" + checkedGoldGoods.size());
		}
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are reused: the holder is built once per inflated row and stored as its tag, so
		// every field below has to be set again for the new position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_goldshop, null);

			viewHolder = ViewHolder.create(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(
				list.get(position).getPicture(),
				viewHolder.goldGoodIamge,
				DuoLaApp.getInstance().options);
		viewHolder.goodPrice.setText(list.get(position).getExchange_score());
		viewHolder.leftGoodsNumber.setText(list.get(position).getCount());
		// The tag carries the row's current position, so the checkbox listener, which outlives
		// this call, writes the flag of the goods the row now shows.
		viewHolder.myCheckGood.setTag(position);
		// Guards a position that has no flag yet, so get cannot go out of range.
		if (checkedGoldGoods.size() > position) {
			viewHolder.myCheckGood
					.setChecked(checkedGoldGoods.get(position) == 0 ? false : true);
		}
		// getCount returns a string; parseInt throws NumberFormatException if it is not a decimal
		// integer. Goods with a count of 0 or less show the sold marker instead of a checkbox.
		if (Integer.parseInt(list.get(position).getCount()) > 0) {
			viewHolder.myCheckGood.setVisibility(View.VISIBLE);
			viewHolder.saledGoods.setVisibility(View.GONE);
			viewHolder.myCheckGood
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							int positon = (Integer) buttonView.getTag();

							checkedGoldGoods.set(positon,
									isChecked ? 1 : 0);
							if (oChangeListener != null) {
								// The listener gets the adapter's own flag list, so it sees later
								// changes as well.
								oChangeListener.onChange(checkedGoldGoods);
							}
						}
					});
		} else {
			viewHolder.myCheckGood.setVisibility(View.GONE);
			viewHolder.saledGoods.setVisibility(View.VISIBLE);
		}
		// Goods names arrive encoded and are decoded by StringUtils.decode64String before display.
		String name = StringUtils.decode64String(list.get(position).getPrize());
		viewHolder.goldGoodName.setText(name);
		// A click listener is attached only when the goods has a decript_id; a recycled row loses
		// the one of the goods it showed before.
		if (StringUtils.isNotEmpty(list.get(position).getDecript_id())) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodInfoActivity.class);
					intent.putExtra("id", list.get(position).getDecript_id());
					context.startActivity(intent);
				}
			});
		} else {
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}

	/**
	 * 取消选中所有
	 */
	public void clearSelected() {
		// Keeps the flag list's length and zeroes each entry, then redraws so visible checkboxes
		// uncheck.
		for (int i = 0; i < checkedGoldGoods.size(); i++) {
			checkedGoldGoods.set(i, 0);
		}
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		public final MyImageView goldGoodIamge;
		public final TextView goldGoodName;
		public final TextView goodPrice;
		public final TextView leftGoodsNumber;
		public final CheckBox myCheckGood;
		public final ImageView saledGoods;

		private ViewHolder(MyImageView goldGoodIamge, TextView goldGoodName,
				TextView goodPrice, TextView leftGoodsNumber,
				CheckBox myCheckGood, ImageView saledGoods) {
			this.goldGoodIamge = goldGoodIamge;
			this.goldGoodName = goldGoodName;
			this.goodPrice = goodPrice;
			this.leftGoodsNumber = leftGoodsNumber;
			this.myCheckGood = myCheckGood;
			this.saledGoods = saledGoods;
		}

		/**
		 * Looks up the six child views of item_goldshop once per inflated row.
		 */
		public static ViewHolder create(View view) {
			MyImageView goldGoodIamge = (MyImageView) view
					.findViewById(R.id.goldGoodIamge);
			TextView goldGoodName = (TextView) view
					.findViewById(R.id.goldGoodName);
			TextView goodPrice = (TextView) view.findViewById(R.id.goodPrice);
			TextView leftGoodsNumber = (TextView) view
					.findViewById(R.id.leftGoodsNumber);
			CheckBox myCheckGood = (CheckBox) view
					.findViewById(R.id.myCheckGood);
			ImageView saledGoods = (ImageView) view
					.findViewById(R.id.saledGood);
			return new ViewHolder(goldGoodIamge, goldGoodName, goodPrice,
					leftGoodsNumber, myCheckGood, saledGoods);
		}
	}

	/**
	 * Receives the full 0/1 flag list, indexed like the goods list, after each checkbox change.
	 */
	public static interface OnGoodsCheckChangeListener {
		public void onChange(ArrayList<Integer> goodsStatus);
	}
}
