/*
 * Feeds a grid of square picture cells for one group, identified by groupPos. Each cell is a new
 * ImageView: a "blank" entry becomes a tap target that posts a message to the owner's Handler, and
 * any other entry is loaded by URL and opens a full-size preview popup over listBig when tapped.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.duola.meng.linxi.view.PopWindowShowBigPic;
import com.norvavan.duola.meng.utils.DrawUtil;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.Utils;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private int width;
	private Context context;
	private Handler handler;
	private int groupPos;
	private List<String> list;
	private List<String> listBig;

	public ImageAdapter(Context context, List<String> data, List<String> listBig,
			Handler handler, int postion) {
		super();
		this.context = context;
		this.list = data;
		this.listBig = listBig;
		this.handler = handler;
		this.groupPos = postion;
		// Cell side in px is a third of the screen width after 80 dp is taken off; with a 1080 px
		// screen and 240 px for 80 dp it is (1080 - 240) / 3 = 280.
		width = (int) ((DrawUtil.getScreenSize(context)[0] - DrawUtil
				.dp2px(context, 80.0F)) / 3.0F);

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
	public View getView(int position, View view, ViewGroup viewGroup) {
		Utils.LogE("" + position);
		final int pos = position;
		// The height equals width, so cells are square; convertView is never reused, so each call
		// builds a fresh view.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, width);
		ImageView smartImageView = new ImageView(context);
		smartImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		smartImageView.setBackgroundColor(Color.WHITE);
		smartImageView.setLayoutParams(params);
		if (list.get(pos).equals("blank")) {
			// a "blank" cell asks the handler to add a picture
			smartImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The message has what 500, arg1 the group and arg2 the cell index, so the
					// handler knows which slot was tapped.
					Message msg = handler.obtainMessage(500, groupPos, pos);
					handler.sendMessage(msg);
				}
			});
		} else {
			ImageLoader.getInstance().displayImage(list.get(pos),
					smartImageView, DuoLaApp.getInstance().options);
			smartImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// pos indexes listBig, so listBig has to line up with list entry for entry.
					PopWindowShowBigPic bigPicShow = new PopWindowShowBigPic(
							context, v, listBig, pos, false);
					bigPicShow.show();
				}
			});
		}

		return smartImageView;
	}
}
