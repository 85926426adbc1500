/*
 * Supplies the cells of a photo grid in which the user picks photos by file path. Each cell shows
 * a thumbnail read from local storage by Picasso and, unless the photo is marked imported, a check
 * box that mirrors the shared selectedPaths set. Tapping a thumbnail adds or removes its path in
 * that set and reports the change to the listener. With limit on, tapping adds no more than nine
 * paths. A set passed in is kept by reference, so the caller sees the same selection.
 */
package com.norvavan.duola.meng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.BabyPhoto;
import com.norvavan.duola.meng.utils.DrawUtil;
import com.norvavan.duola.meng.utils.SyncImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BabyPhotoGridAdapter extends BaseAdapter{
	private ArrayList<BabyPhoto> babyPhotos;
	/**
	 * Paths of chosen photos. It is the caller's set when one is given and a new empty set
	 * otherwise, so getView never meets null.
	 */
	private Set<String> selectedPaths;
	private BabyPhotoAdapter.OnImageSelectedChangeListener  onImageSelectedChangeListener;
	private Context context;
	private LayoutInflater inflater;
	private SyncImageLoader syncImageLoader;
	private int screenWidth;
	private boolean limit;

	public BabyPhotoGridAdapter(Context context,
			ArrayList<BabyPhoto> babyPhotos, Set<String> selectedPaths,boolean limit,
			BabyPhotoAdapter.OnImageSelectedChangeListener  onImageSelectedChangeListener) {
		super();
		this.context = context;
		this.babyPhotos = babyPhotos;
		this.inflater = LayoutInflater.from(context);
		syncImageLoader = new SyncImageLoader();
		if (selectedPaths == null) {
			this.selectedPaths = new HashSet<String>();
		} else {
			this.selectedPaths = selectedPaths;
		}
		// Usable width is the screen width in pixels less 20 dp in pixels, and each cell is a
		// quarter of it tall. For example, 1080 px at density 3 gives 1080 − 60 = 1020, so cells
		// are 255 px tall.
		screenWidth = DrawUtil.getScreenSize(context)[0]
				- (int) DrawUtil.dp2px(context, 20);
		this.onImageSelectedChangeListener = onImageSelectedChangeListener;
		this.limit = limit;
	}

	@Override
	public int getCount() {
		return babyPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return babyPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder") @Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			// gridview的item布局
			convertView = inflater.inflate(R.layout.babyphoto_list_child_item,
					null);
		}
		// 子条目图片
		final ImageView babyPhotoImageView = (ImageView) convertView
				.findViewById(R.id.babyPhotoIamgeView);
		RelativeLayout babyShadowLayout = (RelativeLayout) convertView
				.findViewById(R.id.babyShadowLayout);
		final CheckBox babyPhotoCheckBox = (CheckBox) convertView
				.findViewById(R.id.babyPhotoCheckBox);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (screenWidth
						* 1.0 / 4));
		babyPhotoImageView.setLayoutParams(lp);
		// The position is stored in the tag so listeners on a recycled view read the row it is
		// bound to now.
		babyPhotoImageView.setTag(position);
		
		// Imported photos get the shadow overlay, no check box and no click handler, so they
		// cannot be picked.
		if(babyPhotos.get(position).getImported() == 1){
			babyShadowLayout.setVisibility(View.VISIBLE);
			babyPhotoCheckBox.setVisibility(View.GONE);
			babyPhotoImageView.setOnClickListener(null);
		}
		else{
			babyShadowLayout.setVisibility(View.GONE);
			babyPhotoCheckBox.setVisibility(View.VISIBLE);
			babyPhotoCheckBox.setTag(position);
			// The check state is reset from selectedPaths on every bind, because a recycled view
			// keeps the previous row's state.
			if (!selectedPaths.contains(babyPhotos.get(position).getPath())) {
				babyPhotoCheckBox.setChecked(false);
			} else {
				babyPhotoCheckBox.setChecked(true);
			}
			babyPhotoCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// This only reports the change; selectedPaths itself is updated by the
							// thumbnail click path.
							if (onImageSelectedChangeListener != null) {
								int pos = (Integer) buttonView.getTag();
								onImageSelectedChangeListener
										.onImageSelectedChange(babyPhotos.get(pos).getPath(),
												isChecked);
							}
						}
					});

			babyPhotoImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					String path = babyPhotos.get(pos).getPath();
					if (!selectedPaths.contains(babyPhotos.get(pos).getPath())) {
						// A new pick is refused only when limit is set and exactly nine paths are
						// already chosen. Deselecting is always allowed.
						if(!limit || selectedPaths.size() != 9){
							babyPhotoCheckBox.setChecked(true);
							selectedPaths.add(babyPhotos.get(pos).getPath());

							if (onImageSelectedChangeListener != null) {
								onImageSelectedChangeListener
										.onImageSelectedChange(path, true);
							}
						}
						else{
							Toast.makeText(context, "最多选中9张照片", Toast.LENGTH_SHORT).show();
						}
					} else {
						babyPhotoCheckBox.setChecked(false);
						selectedPaths.remove(path);

						if (onImageSelectedChangeListener != null) {
							onImageSelectedChangeListener
									.onImageSelectedChange(path, false);
						}
					}
				}
			});
		}

		// The thumbnail loads from the local file path, decoded at 100×100 and center-cropped.
		Picasso.with(context).load("file://" + babyPhotos.get(position).getPath())
				.resize(100, 100).centerCrop().into(babyPhotoImageView);

		return convertView;
	}
	
	/**
	 * Callback shape carrying the whole list of selected paths.
	 */
	public interface OnSelectChangeListener{
		public void onSelectChange(ArrayList<String> selectPaths);
	}

}
