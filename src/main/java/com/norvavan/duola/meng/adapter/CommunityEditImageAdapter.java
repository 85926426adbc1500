/*
 * Feeds a grid of up to nine images being attached to a community post, plus a trailing
 * placeholder cell. The list ends in a sentinel: "blank" when it holds no images, "add" when it
 * holds fewer than nine, and none at nine or more. Placeholder cells open a photo-source popup,
 * and the choice is posted to the owning Handler as message 300. Image cells open an enlarged view
 * whose delete action removes the entry and rebuilds the sentinel through onRefresh.
 */
package com.norvavan.duola.meng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.linxi.view.PopWindowPhotoSelectBy;
import com.norvavan.duola.meng.linxi.view.PopWindowShowBigPic;
import com.norvavan.duola.meng.utils.DrawUtil;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区图片显示适配器
 */
public class CommunityEditImageAdapter extends BaseAdapter {
	private List<String> list;
	private int groupPos;
	private Context context;
	private List<String> listBig;
	private Handler handler;
	private int width;
	private boolean isEdit = false;

	/**
	 * The list given is used directly, so the sentinel added here also appears in the caller's
	 * list.
	 */
	public CommunityEditImageAdapter(Context context, List<String> arrayUrl,
			Handler handler) {
		this.context = context;
		if (arrayUrl == null) {
			this.list = new ArrayList<String>();
		} else {
			this.list = arrayUrl;
		}
		if (this.list.size() == 0) {
			this.list.add("blank");
		} else if (this.list.size() < 9) {
			this.list.add("add");
		}
		this.handler = handler;
		// Cell side is the screen width less 35 dp, split four ways. For example, 1080 px at
		// density 3 gives (1080 − 105) / 4 = 243.75, truncated to 243.
		width = (int) ((DrawUtil.getScreenSize(context)[0] - DrawUtil.dp2px(
				context, 5 * 7)) / 4.f);
		isEdit = true;
	}

	/**
	 * A trailing "add" is dropped before one is added again, so repeated refreshes never stack
	 * placeholders. A list of nine or more entries ends without one.
	 */
	public void onRefresh(List<String> arrayUrl) {
		this.list = arrayUrl;
		int size = list.size();
		Utils.LogE("asd" + list.size());
		if (size > 0 && list.get(size - 1).equals("add")) {
			list.remove(size - 1);
		}
		size = list.size();
		if (size == 0) {
			list.add("blank");
		} else if (size < 9) {
			list.add("add");
		}
		CommunityEditImageAdapter.this.notifyDataSetChanged();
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
	 * A new ImageView is built on every call and convertView is ignored, so each cell's listeners
	 * capture its current position.
	 */
	@SuppressLint("ViewHolder") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Utils.LogE("" + position);
		final int pos = position;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, width);
		ImageView smartImageView = new ImageView(context);
		smartImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		smartImageView.setLayoutParams(params);
		// A null entry yields an empty cell with no listener.
		if (list.get(position) == null) {
			return smartImageView;
		}
		if (list.get(position).equals("blank")) {
			smartImageView.setImageResource(R.drawable.first_add);
			smartImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopWindowPhotoSelectBy window = new PopWindowPhotoSelectBy(
							context, v);
					window.setByWhatListener(new PopWindowPhotoSelectBy.ByWhatListener() {
						
						@SuppressLint("HandlerLeak") 
						@Override
						public void onByWhat(Boolean isByCamera) {
							// The message carries what 300, arg1 groupPos, arg2 the cell position,
							// and obj true when the camera was chosen.
							Message msg = handler.obtainMessage(300, groupPos, pos, isByCamera);
							handler.sendMessage(msg);
						}
					});
					
					window.show();
				}
			});
			return smartImageView;

		} else if (list.get(position).equals("add")) {
			smartImageView.setImageResource(R.drawable.other_add);
			smartImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopWindowPhotoSelectBy window = new PopWindowPhotoSelectBy(
							context, v);
					window.setByWhatListener(new PopWindowPhotoSelectBy.ByWhatListener() {

						@SuppressLint("HandlerLeak") @Override
						public void onByWhat(Boolean isByCamera) {
							Message msg = handler.obtainMessage(300, groupPos, pos, isByCamera);
							handler.sendMessage(msg);
						}
					});
					
					window.show();
				}
			});
			return smartImageView;
		}
		String str = list.get(position);
		// URLs starting with "http" go through Universal Image Loader with the app's shared
		// options. Any other string is handed to Picasso as a local path or URI.
		if (!str.startsWith("http")) {
			Picasso.with(context).load(str).resize(100, 100).centerCrop()
					.into(smartImageView);
		} else {
			ImageLoader.getInstance().displayImage(str, smartImageView,
					DuoLaApp.getInstance().options);
		}
		smartImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The enlarged view receives only this one image, along with its position in the
				// grid.
				listBig = new ArrayList<String>();
				listBig.add(list.get(pos));
				PopWindowShowBigPic bigPicShow = new PopWindowShowBigPic(
						context, v, listBig, pos, isEdit);
				bigPicShow
						.setBigPicPopwindowListener(new PopWindowShowBigPic.OnBigPicPopwindowListener() {

							@Override
							public void onDelectPic(int postion) {
								// The entry is removed at the position captured when this cell was
								// bound. onRefresh then restores the trailing sentinel and redraws
								// the grid.
								list.remove(pos);
								onRefresh(list);
							}
						});
				bigPicShow.show();
			}
		});
		smartImageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes long presses so nothing else reacts to them.
				return true;
			}
		});
		return smartImageView;
	}

}
