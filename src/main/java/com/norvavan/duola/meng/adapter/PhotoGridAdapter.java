/*
 * Lays out local and remote photos in a three-column grid of equal-height cells, padding the list
 * with "blank" entries so it fills whole rows. Cells with an existing local file load it through
 * Picasso and, when tapped, open a full-size viewer over every photo. Blank cells open
 * BabyRecordActivity for the stored id. Any other cell falls back to loading its url through
 * ImageLoader.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.BabyRecordActivity;
import com.norvavan.duola.meng.bean.LocalUrlPhoto;
import com.norvavan.duola.meng.linxi.view.MyImageView;
import com.norvavan.duola.meng.linxi.view.PopWindowShowBigPic;
import com.norvavan.duola.meng.utils.DrawUtil;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<LocalUrlPhoto> list;
	/**
	 * The constructor sets this to the same list object as list, so it holds the padding entries
	 * too; setList later replaces only list.
	 */
	private ArrayList<LocalUrlPhoto> sourceList;
	private int width;
	private long id;

	
	
	/**
	 * A null argument clears the current list in place; a non-null one replaces list but is not
	 * padded and leaves sourceList unchanged.
	 */
	public void setList(ArrayList<LocalUrlPhoto> list) {
		if(list == null){
			this.list.clear();
		}else{
			this.list = list;
		}
	}



	public PhotoGridAdapter(Context context, ArrayList<LocalUrlPhoto> list, long id) {
		this.context = context;
		if (list == null) {
			this.list = new ArrayList<LocalUrlPhoto>();
			sourceList = new ArrayList<LocalUrlPhoto>();
		} else {
			this.list = list;
			this.sourceList = list;
			// pad the list with blank cells so every row has three items
			if (this.list.size() % 3 != 0) {
				// With 7 photos, 7 % 3 is 1, so two blanks are added for 9 cells; the caller's
				// list gains them, since it is the same object.
				int addBg = 3 - this.list.size() % 3;
				for (int i = 0; i < addBg; i++) {
					LocalUrlPhoto l = new LocalUrlPhoto();
					l.setPath("blank");
					this.list.add(l);
				}
			}
		}

		this.inflater = LayoutInflater.from(context);
		// Cell size is one third of the first value from getScreenSize minus 120 dp; for example,
		// if that value is 1080 and 120 dp is 360 px, (1080 - 360) / 3 = 240.
		this.width = (int) ((DrawUtil.getScreenSize(context)[0] - DrawUtil.dp2px(context, 120)) * 1.0 / 3);
		this.id = id;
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
	public View getView(final int position, View contentView, ViewGroup root) {
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.item_photolist, null);
		}
		MyImageView siv = (MyImageView) contentView
				.findViewById(R.id.selectedListImageView);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) siv.getLayoutParams();
		lp.height = width;
		siv.setLayoutParams(lp);
		// The position is kept in the view tag so the click handler can pass it to the viewer as
		// the starting index.
		siv.setTag(position);

		if (position < list.size()) {
			String localPath = list.get(position).getPath();
			if (localPath != null) {

				if (localPath.equals("blank")) {
					siv.setImageDrawable(new ColorDrawable(Color.WHITE));
					siv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent i = new Intent(context,
									BabyRecordActivity.class);
							i.putExtra("id", PhotoGridAdapter.this.id);
							context.startActivity(i);
						}
					});

				} else {
					if (localPath.startsWith("file")) {
						localPath = localPath.substring(7);
					}
					File file = new File(localPath);
					if (file.exists()) {
						Picasso.with(context).load("file://" + localPath)
								.resize(100, 100).centerCrop().into(siv);
						siv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (sourceList == null||sourceList.size()==0)
									return;

								ArrayList<String> paths = new ArrayList<String>();

								// Each entry adds its big photo if it has one, otherwise its path
								// if that is not empty.
								for (LocalUrlPhoto l : sourceList) {

									if (StringUtils.isNotEmpty(l.getPhotoBig())) {
										paths.add(l.getPhotoBig());
									} else {
										if (StringUtils.isNotEmpty(l.getPath()))
											paths.add(l.getPath());
									}

								}

								PopWindowShowBigPic pop = new PopWindowShowBigPic(
										context, v, paths, (Integer) v.getTag(),
										false);
								pop.show();
							}
						});
						// An existing local file ends here; a missing file, a null path and a
						// blank cell all go on to the url check.
						return contentView;
					}

				}

			}

			String url = list.get(position).getUrl();
			if (StringUtils.isNotEmpty(url)) {
				ImageLoader.getInstance().displayImage(url, siv,
						DuoLaApp.getInstance().options);

			}
		}
		return contentView;
	}

}
