/*
 * Shows a full-screen popup that pages through images given by URL, with a row of dots marking the
 * current page and, in edit mode, a delete button. addView builds one dot per URL. MyPagerAdapter
 * inflates each page and loads its image through ImageLoader with a progress ring, and
 * MyPageChangeListener moves the focused dot and updates pos. The shared pos field starts at the
 * opening page and is what the delete button reports to OnBigPicPopwindowListener after
 * dismissing. Any tap on an image closes the popup.
 */
package com.norvavan.duola.meng.linxi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.DrawUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PopWindowShowBigPic {

	private Context context;
	private PopupWindow window;
	private View parent;
	private View contentView;
	/**
	 * When true, the delete button is shown and the dots are hidden.
	 */
	private boolean isEdit;
	private LinearLayout mCustomSpace;
	private ViewPager viewPager;
	/**
	 * Dot views in page order; index i is the dot for arrayUrl.get(i).
	 */
	private List<View> mViewList = null;
	private MyPagerAdapter adapter;
	private List<String> arrayUrl = new ArrayList<String>();
	private DisplayImageOptions options;
	private TextView delect;
	/**
	 * The page shown: the opening page, then each page selected. The delete button reports it.
	 */
	private int pos;

	public interface OnBigPicPopwindowListener {
		void onDelectPic(int pos);
	}

	private OnBigPicPopwindowListener bigPicPopwindowListener = null;

	public PopWindowShowBigPic(Context context, View v, List<String> arrayUrl,
			int pos, Boolean isEdit) {
		this.context = context;
		this.isEdit = isEdit;
		this.parent = v;
		this.arrayUrl = arrayUrl;
		this.pos = pos;
		// Empty URIs and failed loads show pic_onfail. Each view is reset before loading, images
		// are cached on disk, decoded as 16-bit RGB_565 and faded in over 100 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.pic_onfail)
				.showImageOnFail(R.drawable.pic_onfail)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_show_big_image, null);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		mViewList = new ArrayList<View>();
		mCustomSpace = (LinearLayout) contentView
				.findViewById(R.id.custom_space);
		viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
		delect = (TextView) contentView.findViewById(R.id.delectPic);
		if (this.isEdit)
			delect.setVisibility(View.VISIBLE);
		// Dismisses first, then reports pos. It expects setBigPicPopwindowListener to have been
		// called before the button can be pressed.
		delect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				bigPicPopwindowListener.onDelectPic(PopWindowShowBigPic.this.pos);
			}
		});

		// addView must run before the page listener is registered, because onPageSelected indexes
		// mViewList.
		addView();
		adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		// Set before the page listener is attached, so the opening page raises no onPageSelected;
		// addView has already focused its dot.
		viewPager.setCurrentItem(pos);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		window.setAnimationStyle(R.style.popwin_anim_style);
		window.setFocusable(true);
		window.setTouchable(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back dismisses the popup and consumes the event; other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					window.dismiss();
					window = null;
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Each dot is 7dp square with 4dp margins on both sides, and only the dot at pos starts
	 * focused. In edit mode all dots are GONE, but they are still added so that page changes can
	 * index them.
	 */
	private void addView() {
		for (int i = 0; i < arrayUrl.size(); i++) {
			View view = new View(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(int) DrawUtil.dp2px(context, 7),
					(int) DrawUtil.dp2px(context, 7));
			layoutParams.setMargins((int) DrawUtil.dp2px(context, 4), 0,
					(int) DrawUtil.dp2px(context, 4), 0);
			view.setLayoutParams(layoutParams);
			if (i == pos) {
				view.setBackgroundResource(R.drawable.dot_focused);
			} else {
				view.setBackgroundResource(R.drawable.dot_normal);
			}
			if (isEdit)
				view.setVisibility(View.GONE);

			mViewList.add(view);
			mCustomSpace.addView(view);
		}
	}

	public void show() {
		Utils.LogE("show()");
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void setBigPicPopwindowListener(
			OnBigPicPopwindowListener bigPicPopwindowListener) {
		this.bigPicPopwindowListener = bigPicPopwindowListener;
	}

	private final class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per URL.
			return arrayUrl.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added.
			container.removeView((View) object);
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated against the container without being attached. The view is added below and
			// returned as the page's key, which isViewFromObject compares by identity.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_big_show, container, false);
			final DonutProgress donutProgress = (DonutProgress) view
					.findViewById(R.id.donutProgress);
			PhotoView temp = (PhotoView) view.findViewById(R.id.temp);
			temp.setBackgroundColor(Color.BLACK);
			temp.setMinScale(1.0f);
			ImageLoader.getInstance().displayImage(arrayUrl.get(position),
					temp, options, null, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// While loading, the ring shows a percentage: for example, 512 of 2048
							// bytes gives 100 * 512 / 2048 = 25. Multiplying first keeps the
							// integer division from rounding down to 0. The ring is hidden once
							// current equals total.
							if (current != total) {
								donutProgress.setVisibility(View.VISIBLE);
								donutProgress.setProgress(100 * current / total);
							} else {
								donutProgress.setVisibility(View.GONE);
							}
						}
					});
			// Photo taps, view taps and plain clicks all dismiss the popup.
			temp.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					window.dismiss();
				}
			});
			temp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});
			temp.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					window.dismiss();
				}
			});
			// Long presses are consumed and do nothing.
			temp.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Captured when the listener is created, after the constructor has set pos, so it starts
		 * on the opening page's dot.
		 */
		private int historyPosition = pos;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Unfocuses the previously selected dot before focusing the new one, so that one dot
			// at a time is focused.
			mViewList.get(historyPosition).setBackgroundResource(
					R.drawable.dot_normal);
			mViewList.get(position).setBackgroundResource(
					R.drawable.dot_focused);
			historyPosition = position;
			// A page change deletes nothing; the delete button reports the page now shown.
			pos = historyPosition;
		}

	}
}
