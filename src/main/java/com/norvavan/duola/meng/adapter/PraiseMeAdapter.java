/*
 * Lists the user's praise records: each row shows the time and nickname of the person who gave the
 * praise and loads their photo. It also shows the praised item as a picture when one is present,
 * and as decoded text when it is not.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.PraiseMeResult;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.StringUtils;

import java.util.ArrayList;

public class PraiseMeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PraiseMeResult.PraiseMeData> myPraises;
	private LayoutInflater inflater;

	public PraiseMeAdapter(Context context,
			ArrayList<PraiseMeResult.PraiseMeData> myPraises) {
		this.context = context;
		this.myPraises = myPraises;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the change to
	 * appear.
	 */
	public void setMyPraises(ArrayList<PraiseMeResult.PraiseMeData> myPraises) {
		this.myPraises = myPraises;
	}

	@Override
	public int getCount() {
		return myPraises.size();
	}

	@Override
	public Object getItem(int position) {
		return myPraises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_praiseme, null);

			viewHolder.praiseMeTime = (TextView) convertView
					.findViewById(R.id.praiseMeTime);
			viewHolder.praiseMeUserName = (TextView) convertView
					.findViewById(R.id.praiseMeUserName);
			viewHolder.praiseMeUserIamge = (ImageView) convertView
					.findViewById(R.id.praiseMeUserIamge);
			viewHolder.myPraisedImage = (ImageView) convertView
					.findViewById(R.id.myPraisedImage);
			viewHolder.myPraisedText = (TextView) convertView
					.findViewById(R.id.myPraisedText);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// All row fields come from the item's like_array object.
		viewHolder.praiseMeTime.setText(myPraises.get(position).getLike_array()
				.getTime());
		viewHolder.praiseMeUserName.setText(myPraises.get(position)
				.getLike_array().getNickname());

		ImageLoader.getInstance().displayImage(
				myPraises.get(position).getLike_array().getPhoto(),
				viewHolder.praiseMeUserIamge,
				DuoLaApp.getInstance().photo_options);

		// Both views get an explicit visibility in each branch, because a recycled row may still
		// show the other mode.
		if (StringUtils.isNotEmpty(myPraises.get(position).getLike_array()
				.getPicture())) {
			viewHolder.myPraisedImage.setVisibility(View.VISIBLE);
			viewHolder.myPraisedText.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					myPraises.get(position).getLike_array().getPicture(),
					viewHolder.myPraisedImage,
					DuoLaApp.getInstance().options);

		} else {
			viewHolder.myPraisedImage.setVisibility(View.GONE);
			viewHolder.myPraisedText.setVisibility(View.VISIBLE);
			// The text content is stored base64-encoded and is decoded with StringUtils before
			// display.
			viewHolder.myPraisedText.setText(StringUtils.decode64String(myPraises.get(position).getLike_array().getContent()));
		}

		return convertView;
	}

	class ViewHolder {
		TextView praiseMeTime, praiseMeUserName, myPraisedText;
		ImageView praiseMeUserIamge, myPraisedImage;
	}
}
