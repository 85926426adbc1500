/*
 * Shows a list of growth timeline records, each row with decoded text, record time, the baby's age
 * at that time, optional height and weight, a photo grid, a share button and a tap area that opens
 * the record. The constructor reads the user id from the "logininfo" preferences and loads that
 * user's baby profile from the local database. It keeps the birthday in seconds, and getOldString
 * subtracts it from each record time. Photos are queried by the record's data key each time a row
 * is bound, and again when the record is shared. When a record has several photos, sharing first
 * merges them through BitmapAddUtil behind a progress dialog and then opens the share sheet with
 * the merged file.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.qiniu.android.storage.UploadManager;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.BabyRecordActivity;
import com.norvavan.duola.meng.bean.LocalUrlPhoto;
import com.norvavan.duola.meng.bean.MyInFoAndBabyData;
import com.norvavan.duola.meng.entity.BabyUpLocalData;
import com.norvavan.duola.meng.linxi.view.CustomGridView;
import com.norvavan.duola.meng.linxi.view.ProgressDialog;
import com.norvavan.duola.meng.utils.BitmapAddUtil;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BabyGrowRecordAdapter extends BaseAdapter {
	/**
	 * Seconds in one day (86400), because getOldString works in seconds.
	 */
	private static final long dayTime = 24 * 60 * 60;
	private Context context;
	private ArrayList<BabyUpLocalData> babyGrowRecordDatas;
	private LayoutInflater inflater;
	private DbUtils db;
	private UploadManager uploadManager;
	/**
	 * Birthday in seconds since the epoch; it stays 0 if the database lookup throws.
	 */
	private long bornDate;
	private ProgressDialog dialog;

	public BabyGrowRecordAdapter(Context context,
			ArrayList<BabyUpLocalData> babyGrowRecordDatas) {
		this.context = context;
		this.babyGrowRecordDatas = babyGrowRecordDatas;
		inflater = LayoutInflater.from(context);
		db = DbUtils.create(context);

		SharedPreferences mPreferences = context.getSharedPreferences(
				"logininfo", Context.MODE_PRIVATE);
		String userId = mPreferences.getString("userId", "");
		try {
			// Selects the profile row whose mother_type is "1" and whose userId matches the saved
			// one; the id is "" when none is saved.
			MyInFoAndBabyData mbby = db.findFirst(Selector
					.from(MyInFoAndBabyData.class)
					.where("mother_type", "=", "1").and("userId", "=", userId));
			// The "yyyy-MM-dd" birthday is parsed to milliseconds and divided by 1000 so it
			// matches the second-based record times.
			this.bornDate = TimeUtil.string2Date(mbby.getBaby_birthday(),
					"yyyy-MM-dd").getTime() / 1000;
		} catch (DbException e) {
			e.printStackTrace();
		}

		this.uploadManager = new UploadManager();
	}

	public void setBabyGrowRecordDatas(
			ArrayList<BabyUpLocalData> babyGrowRecordDatas) {
		this.babyGrowRecordDatas = babyGrowRecordDatas;
	}

	@Override
	public int getCount() {

		return babyGrowRecordDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return babyGrowRecordDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/************************* 待优化 *********************/
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_babygrow, null);
			viewHolder.babyGrowContentView = (TextView) convertView
					.findViewById(R.id.babyGrowContentView);
			viewHolder.babyGrowCustomGridView = (CustomGridView) convertView
					.findViewById(R.id.babyGrowCustomGridView);
			viewHolder.babyShareLayout = (LinearLayout) convertView
					.findViewById(R.id.babyShareLayout);
			viewHolder.babyHeightShow = (TextView) convertView
					.findViewById(R.id.babyHeightShow);
			viewHolder.babyWeightShow = (TextView) convertView
					.findViewById(R.id.babyWeightShow);
			viewHolder.babyGrowRecordTime = (TextView) convertView
					.findViewById(R.id.babyGrowRecordTime);
			viewHolder.babyRecTimeShow = (TextView) convertView
					.findViewById(R.id.babyRecTimeShow);
			viewHolder.babyGrowRecItemLayout = (LinearLayout) convertView
					.findViewById(R.id.babyGrowRecItemLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/******************** 添加数据显示 **********************************/
		BabyUpLocalData babyUpLocalData = babyGrowRecordDatas.get(position);
		// 内容
		String text = babyUpLocalData.getBaby_timeaxis();
		// Record text is stored encoded and decoded here; empty text hides the view, so a
		// photo-only record shows no empty text line.
		String content = StringUtils.decode64String(text);
		if (StringUtils.isNotEmpty(content)) {
			viewHolder.babyGrowContentView.setVisibility(View.VISIBLE);
			viewHolder.babyGrowContentView.setText(content);
		} else {

			viewHolder.babyGrowContentView.setVisibility(View.GONE);
		}

		// The time is a numeric string, parsed once for the formatted time and once for the age
		// label.
		String time = babyUpLocalData.getBaby_timeaxis_time();
		// 时间
		viewHolder.babyGrowRecordTime.setText(TimeUtil.long2Txt(Long
				.parseLong(time)));
		// 宝宝年龄显示
		viewHolder.babyRecTimeShow.setText(getOldString(Long.parseLong(time)));

		// 身高
		String height = babyUpLocalData.getBaby_timeaxis_height();
		// A height of "0" or "0.0" means none was recorded and hides the label; any other value is
		// shown with "cm" appended.
		if (!height.equals("0.0") && !height.equals("0")) {
			viewHolder.babyHeightShow.setVisibility(View.VISIBLE);
			viewHolder.babyHeightShow.setText(height + "cm");
		} else {

			viewHolder.babyHeightShow.setVisibility(View.GONE);
		}

		// 体重
		String weight = babyUpLocalData.getBaby_timeaxis_weight();
		// Weight follows the same rule as height, with "kg" appended.
		if (!weight.equals("0.0") && !weight.equals("0")) {
			viewHolder.babyWeightShow.setVisibility(View.VISIBLE);
			viewHolder.babyWeightShow.setText(weight + "kg");
		} else {

			viewHolder.babyWeightShow.setVisibility(View.GONE);
		}

		// 网格图片
		ArrayList<LocalUrlPhoto> localUrlPhotos = getPhotos(babyUpLocalData
				.getData_key());
		// A new PhotoGridAdapter is built on each binding, and the adapter is cleared otherwise,
		// so a recycled row never keeps another record's photos.
		if (localUrlPhotos != null && localUrlPhotos.size() > 0) {
			viewHolder.babyGrowCustomGridView.setTag(Integer.valueOf(position));
			PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter(context,
					localUrlPhotos, babyGrowRecordDatas.get(position).getId());

			viewHolder.babyGrowCustomGridView.setAdapter(photoGridAdapter);
		} else {
			viewHolder.babyGrowCustomGridView.setAdapter(null);
		}

		/*************** 设置分享layout监听 *************/
		viewHolder.babyShareLayout.setTag(Integer.valueOf(position));
		// The position is read from the layout's tag when it is clicked, so a recycled row shares
		// the record it was last bound to.
		viewHolder.babyShareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				final OnekeyShare share = new OnekeyShare(context);
				int pos = (Integer) v.getTag();
				share.disableSSOWhenAuthorize();
				String text = StringUtils.decode64String(babyGrowRecordDatas.get(pos).getBaby_timeaxis());
				share.setNotification(context.getApplicationInfo().icon, "");
				if (StringUtils.isNotEmpty(text)) {
					share.setTitle(text);
					share.setText(text);
				} else {
					// Empty text is replaced with a single space for both the title and the text.
					share.setTitle(" ");
					share.setText(" ");
				}

				ArrayList<LocalUrlPhoto> localUrlPhotos = getPhotos(babyGrowRecordDatas
						.get(pos).getData_key());
				if (localUrlPhotos != null && localUrlPhotos.size() != 0) {
					ArrayList<String> paths = new ArrayList<String>();
					// Each photo contributes its url when that is non-empty and its local path
					// otherwise.
					for (LocalUrlPhoto l : localUrlPhotos) {
						if (StringUtils.isNotEmpty(l.getUrl())) {
							paths.add(l.getUrl());
						} else {
							paths.add(l.getPath());
						}
					}

					// With two or more images, they are merged into one file; the callback closes
					// the dialog and opens the share sheet only when a file comes back, otherwise
					// it shows a toast and the share stops.
					if (paths.size() > 1) {
						dialog = ProgressDialog.show(context, "正在合成图片，请稍后...", false, null);
						BitmapAddUtil add = new BitmapAddUtil(paths,
								new BitmapAddUtil.BitmapListener() {

									@Override
									public void onBitmapDraw(File file) {
										dialog.dismiss();
										if (file != null) {
											share.setImagePath(file
													.getAbsolutePath());
										} else {
                                            Toast.makeText(context, "合成图像失败，请重试！", Toast.LENGTH_SHORT).show();
											return;
										}

										share.show(context);
									}
								}, context);

					} else {
						// A single image is shared directly by its url or path.
						if (paths.size() != 0) {
							if (paths.get(0) != null)
								share.setImagePath(paths.get(0));
						}
						share.show(context);
					}
				} else {
					// a record with text only is shared without a picture
					share.show(context);
				}

			}
		});

		// 点击跳转到BabyRecordActivity
		viewHolder.babyGrowRecItemLayout.setTag(Integer.valueOf(position));
		// Opens BabyRecordActivity and passes the id of the record at the tagged position as the
		// "id" extra.
		viewHolder.babyGrowRecItemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, BabyRecordActivity.class);
				i.putExtra("id", babyGrowRecordDatas.get((Integer) v.getTag())
						.getId());
				context.startActivity(i);
			}
		});

		return convertView;
	}

	/**
	 * Copies every LocalUrlPhoto row whose data_key matches into a new list; when none match or
	 * findAll throws, the result is an empty list, never null.
	 */
	private ArrayList<LocalUrlPhoto> getPhotos(String data_key) {
		ArrayList<LocalUrlPhoto> list = new ArrayList<LocalUrlPhoto>();
		try {
			List<LocalUrlPhoto> photos = db
					.findAll(Selector.from(LocalUrlPhoto.class).where(
							"data_key", "=", data_key));
			if (photos != null) {
				for (int i = 0, len = photos.size(); i < len; i++) {
					list.add(photos.get(i));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;
	}

	private String getOldString(Long date) {
		// Counts whole days since birth, plus one so that the birth day itself is day 1. For
		// example, 45 days after birth gives 46, which is shown as 1 month (1个月) 16 days (16天); a
		// month is always counted as 30 days.
		int dis = (int) ((date - bornDate) / dayTime) + 1;
		int month;
		int day;
		String babyOld = "";
		if (dis < 30) {
			babyOld = dis + "天";
		} else {
			month = dis / 30;
			day = dis % 30;
			babyOld = month+"个月" + day + "天";
		}
		return babyOld;
	}

	@SuppressWarnings("unused")
	class ViewHolder {
		TextView babyGrowContentView;
		CustomGridView babyGrowCustomGridView;
		TextView babyGrowRecordTime;
		LinearLayout babyShareLayout;
		TextView babyHeightShow;
		TextView babyWeightShow;
		TextView babyRecTimeShow;
		LinearLayout babyGrowRecItemLayout;
	}

}
