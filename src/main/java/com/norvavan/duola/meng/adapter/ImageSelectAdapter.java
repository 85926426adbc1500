/*
 * Shows local images as a checkable grid and keeps selectedPaths, the paths chosen so far, capped
 * at 9. Thumbnails load through SyncImageLoader: getView queues each position, onScrollListener
 * locks the loader while the grid scrolls, and loadImage limits it to the visible range once
 * scrolling stops. imageLoadListener puts each result into the cell tagged with its position.
 * Every check change updates selectedPaths and reports the whole list to OnSelectChangeListener.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.SyncImageLoader;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;

/**
 * 图片选择
 */
public class ImageSelectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;
	private LayoutInflater inflater;
	private GridView gv;
	private SyncImageLoader syncImageLoader;
	private OnSelectChangeListener onSelectChangeListener;
	private ArrayList<String> selectedPaths;

	public ImageSelectAdapter(Context context, ArrayList<String> list,
			GridView gv, ArrayList<String> selectedPaths,
			OnSelectChangeListener onSelectChangeListener) {
		this.context = context;
		this.list = list;
		this.onSelectChangeListener = onSelectChangeListener;
		this.gv = gv;
		inflater = LayoutInflater.from(context);
		syncImageLoader = new SyncImageLoader();
		// A list passed in is kept by reference, so selections land in the caller's list.
		if (selectedPaths == null) {
			this.selectedPaths = new ArrayList<String>();
		} else {
			this.selectedPaths = selectedPaths;
		}
	}

	/**
	 * Clamps the last visible index to the item count: with 20 items and a reported last position
	 * of 20, end becomes 19. It then unlocks the loader for that range.
	 */
	public void loadImage() {
		int start = gv.getFirstVisiblePosition();
		int end = gv.getLastVisiblePosition();
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		syncImageLoader.setLoadLimit(start, end);
		syncImageLoader.unlock();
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
		// A fresh row is inflated on every call, so no checkbox state or listener carries over
		// from another position.
		View view = inflater.inflate(R.layout.item_selectimage, null);
		final ImageView iv = (ImageView) view
				.findViewById(R.id.imageSelectImageView);
		final CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.imageSelectCheckBox);
		String path = list.get(position);
		// This Integer position tag is what imageLoadListener looks up with findViewWithTag to
		// find the cell later.
		iv.setTag(position);
		syncImageLoader.loadDiskImage(position, list.get(position),
				imageLoadListener);
		// Tapping the picture toggles the checkbox, which runs the check listener below; the 9
		// limit is also tested here, so no check is attempted at the cap.
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
				} else {
					if (selectedPaths.size() == 9) {
						Utils.makeToast(context, "最多选择9张照片");
					} else {
						checkBox.setChecked(true);
					}
				}
			}
		});
		// Restoring the check before the listener is attached keeps it from adding the path a
		// second time.
		if (selectedPaths.contains(path)) {
			checkBox.setChecked(true);
		}
		// The path tag tells the listener which image the box belongs to.
		checkBox.setTag(path);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String p = (String) buttonView.getTag();
				if (isChecked) {
					// At 9 selections the path is not added and the box is unchecked again.
					if (selectedPaths.size() == 9) {
						Utils.makeToast(context, "最多选择9张照片");
						buttonView.setChecked(false);
					} else {
						selectedPaths.add(p);
						if (onSelectChangeListener != null) {
							onSelectChangeListener
									.onSelectChange(selectedPaths);
						}
					}
				} else {
					// The listener runs after the removal, so it gets the list without p.
					selectedPaths.remove(p);
					if (onSelectChangeListener != null) {
						onSelectChangeListener.onSelectChange(selectedPaths);
					}
				}
			}
		});
		return view;
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// During a fling or a finger scroll the loader is locked; at rest loadImage lets it
			// load the visible cells only.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				syncImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				loadImage();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				syncImageLoader.lock();
				break;
			default:
				break;
			}
		}
	};

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer position, Drawable drawable) {
			// If the cell has scrolled off and no view carries this tag, the image is dropped and
			// only logged.
			View view = gv.findViewWithTag(position);
			if (view != null) {
				ImageView iv = (ImageView) view
						.findViewById(R.id.imageSelectImageView);
				iv.setImageDrawable(drawable);
			} else {
				Log.i("tag", "View not exists");
			}
		}

		@Override
		public void onError(Integer position) {
			View view = gv.findViewWithTag(position);
			if (view != null) {
				ImageView iv = (ImageView) view
						.findViewById(R.id.imageSelectImageView);
				iv.setImageResource(R.drawable.defaultimage);
			} else {
				Log.i("tag", " onError View not exists");
			}
		}
	};

	public static interface OnSelectChangeListener {
		/**
		 * 选中的改变
		 * 
		 * @param selectedPaths
		 */
		public void onSelectChange(ArrayList<String> selectedPaths);
	}
}
