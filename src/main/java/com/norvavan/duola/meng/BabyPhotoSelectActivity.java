/*
 * Lets the user pick gallery photos grouped by day, then either returns the chosen paths to the
 * caller or files them into local database posts for later upload. onCreate reads any preselected
 * paths and the caller mode, then PhotoLoadTask builds the day groups off the main thread and
 * wires up the adapter, whose selection callback edits the shared selectedPaths set and the button
 * label. In edit mode the button returns the paths as an activity result. In public mode a worker
 * thread runs savePhotos and closeAllSave, then posts to handler, which broadcasts a refresh,
 * starts BabyUpService if it is not running and finishes.
 */
package com.norvavan.duola.meng;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.dolor.linxi.constant.MyConstant;
import com.norvavan.duola.meng.adapter.BabyPhotoAdapter;
import com.norvavan.duola.meng.adapter.BabyPhotoAdapter.OnImageSelectedChangeListener;
import com.norvavan.duola.meng.bean.BabyPhoto;
import com.norvavan.duola.meng.bean.BabyPhotoData;
import com.norvavan.duola.meng.bean.LocalUrlPhoto;
import com.norvavan.duola.meng.entity.BabyUpLocalData;
import com.norvavan.duola.meng.floatgrouplistview.FloatingGroupExpandableListView;
import com.norvavan.duola.meng.floatgrouplistview.WrapperExpandableListAdapter;
import com.norvavan.duola.meng.linxi.view.ProgressDialog;
import com.norvavan.duola.meng.service.BabyUpService;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.FileOperationUtil;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.UserBaByUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 宝宝相册照片选择Activity
 */
public class BabyPhotoSelectActivity extends BaseActivity {

	/**
	 * Mode values compared against the fromIntent extra: edit mode returns the selection as a
	 * result, while public mode saves it for upload.
	 */
	public static final int FROMINTENT_EDIT = 1;// 来自宝宝记录
	public static final int FROMINTENT_PUBLIC = 2;// 宝宝相册
	/**
	 * Passed to setResult together with the "data" path list when an edit-mode selection is
	 * confirmed.
	 */
	public static final int RESULTCODE = 200;// 选择照片完毕resultCode

	private TextView sureTv;
	private FloatingGroupExpandableListView babyPhotoListView;// 相册列表
	private ArrayList<BabyPhotoData> babyPhotoDatas;
	private BabyPhotoAdapter adapter;
	/**
	 * A set, so tapping the same photo twice or receiving duplicate preselected paths keeps one
	 * entry. Its iteration order is unspecified, and nothing below depends on the order in which
	 * photos were picked.
	 */
	private Set<String> selectedPaths;// 照片路径集合
	private DbUtils db;
	/**
	 * Baby id that scopes the imported-photo lookup and every post and photo row that savePhotos
	 * writes.
	 */
	private String babyGmid;
	/**
	 * Reused for both the gallery-loading dialog and the saving dialog; onPostExecute dismisses
	 * the first and handler dismisses the second.
	 */
	private ProgressDialog dialog;


	private int fromIntent = FROMINTENT_EDIT;// 判断从哪个Activity跳过来

	private boolean isNew = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setOnActionButtonClickListener(onActionButtonClickListener);
		setTitle("选择图片");
		setIcon(R.drawable.rec_back_ic, 8);

		setContentView(R.layout.baby_photo_list);


		// Created before the extras are read, so preselected paths and later adapter callbacks all
		// land in this one set.
		selectedPaths = new HashSet<>();

		if (getIntent().hasExtra("selectedPaths")) {
			// 取出来自宝宝记录Activity里面已选择的照片
			ArrayList<String> paths = getIntent().getStringArrayListExtra(
					"selectedPaths");
			Log.e("paths", paths.size() + "");
			selectedPaths.addAll(paths);
		}

		sureTv = new TextView(this);
		sureTv.setTextColor(Color.WHITE);
		sureTv.setGravity(Gravity.CENTER);
		sureTv.setTextSize(14);

		babyPhotoListView = (FloatingGroupExpandableListView) findViewById(R.id.babyPhotoListView);

		babyPhotoDatas = new ArrayList<BabyPhotoData>();

		// If the extra is absent the mode stays edit. If it is present but neither 1 nor 2, the
		// label stays empty and the upload button does nothing.
		if (getIntent().hasExtra("fromIntent")) {// 判断从哪个activity过来
			fromIntent = getIntent().getIntExtra("fromIntent", 1);

		} else {
			fromIntent = FROMINTENT_EDIT;
		}

		switch (fromIntent) {
		case FROMINTENT_EDIT:
			sureTv.setText("确定（" + selectedPaths.size() + "/9）");
			break;
		case FROMINTENT_PUBLIC:
			sureTv.setText("上传（" + selectedPaths.size() + "）");
			break;
		default:
			break;
		}

		// The tag "upload" is the value onActionButtonClick compares view.getTag() against to
		// recognise this button.
		addActionButtonView("upload", sureTv);// 添加右侧确定按钮


		// The database and baby id must be ready before PhotoLoadTask starts, because its
		// background query marks imported photos by gm_id.
		db = DbUtils.create(this);
		babyGmid = UserBaByUtils.getBabyData(this).getBaby_gmid();
		dialog = ProgressDialog.show(this, "正在读取图库，请稍后...", true, null);
		new PhotoLoadTask().execute();

	}

	// 监听标题按钮点击事件
	OnActionButtonClickListener onActionButtonClickListener = new OnActionButtonClickListener() {

		@Override
		public void onActionTitleClick() {

		}

		@Override
		public void onActionIconClick() {
			finish();
		}

		@Override
		public void onActionDrawerClick() {

		}

		@Override
		public void onActionButtonClick(View view) {
			if (view.getTag().equals("upload")) {// 上传或确定
				switch (fromIntent) {
				case FROMINTENT_EDIT:
					// Copies the set into an ArrayList for the intent extra; the list order
					// follows the HashSet's iteration order.
					Intent intent = new Intent(BabyPhotoSelectActivity.this,
							BabyRecordActivity.class);
					ArrayList<String> lists = new ArrayList<String>();// 封装已选择的Path集合
					Iterator<String> it = selectedPaths.iterator();
					while (it.hasNext()) {
						lists.add(it.next());
					}
					intent.putExtra("data", lists);
					setResult(RESULTCODE, intent);
					finish();
					break;
				case FROMINTENT_PUBLIC:


					// Saving runs on a plain thread because it queries MediaStore and the database
					// once per photo; handler then brings completion back to the main thread,
					// where the dialog and finish() can be touched.
					dialog = ProgressDialog.show(BabyPhotoSelectActivity.this,
							"正在保存...", true, null);

					new Thread(new Runnable() {

						@Override
						public void run() {
							savePhotos();
							handler.sendEmptyMessage(0);
						}
					}).start();
					break;
				}
			}
		}
	};
	// 在子线程中保存已选择照片到数据库
	// 1、需要按帖保存，一帖最多放9张
	// 2、帖的分类方式是按照照片的拍摄时间
	// 3、因为在此处只是分类保存进数据库，最终处理还是交给BabyUpService来完成
	private void savePhotos() {
		// Each selected path is looked up in MediaStore to get its DATE_ADDED, and paths with no
		// matching row are skipped. The photo joins an open post for that day and baby that holds
		// fewer than 9 photos, or starts a new post. Example: eleven photos from one day give a
		// post of 9 and a post of 2, because the tenth photo finds no open post with photo_count <
		// 9.
		Iterator<String> stringIterators = selectedPaths.iterator();
		while (stringIterators.hasNext()) {
			String path = stringIterators.next();
			// 按时间顺序从最新到最远获取照片
			Cursor cursor = getContentResolver().query(
					Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { path },
					Images.Media.DATE_ADDED + " desc");

			if (cursor != null) {
				if (cursor.getCount() != 0) {
					cursor.moveToNext();
					long dateAdded = cursor.getLong(cursor
							.getColumnIndex(Images.Media.DATE_ADDED));

					// Formatting and then parsing turns the timestamp into an eight-digit day
					// number, which is the long compared against the date column below.
					long date = Long.parseLong(TimeUtil.long2String(dateAdded, "yyyyMMdd"));

					try {
						// 查找满足Where条件的BabyUpLocalData，其中close==0表示可继续归帖，
						// photo_count<9表示可继续往帖中添加照片
						BabyUpLocalData babyUpLocalData = db
								.findFirst(Selector
										.from(BabyUpLocalData.class)
										.where("date", "=", date)
										.and("gm_id", "=", babyGmid)
										.and("close", "=", 0).and(
												"photo_count", "<", 9));

						if (babyUpLocalData != null) {// 已有可继续的帖，则把照片归帖
							String key = babyUpLocalData.getData_key();// 获取帖的唯一标识data_key
							BabyUpLocalData countUpdate = new BabyUpLocalData();
							// 使photo_count加一
							countUpdate.setPhoto_count(babyUpLocalData
									.getPhoto_count() + 1);
							// Only the photo_count column is written, so the otherwise empty
							// countUpdate object does not overwrite the row's other fields.
							db.update(countUpdate,
									WhereBuilder.b("id", "=",
											babyUpLocalData.getId()),
									"photo_count");

							BabyUpLocalData up = db.findFirst(Selector.from(BabyUpLocalData.class).where("data_key", "=", key));
							if (up != null) {// 获取该帖下已存在的其中一张本地照片
								// orderBy with true sorts no in descending order, so this is the
								// highest-numbered photo in the post and the new photo gets that
								// number plus one; a post with no photos gives 0.
								LocalUrlPhoto exitPhoto = db
										.findFirst(Selector
												.from(LocalUrlPhoto.class)
												.where("data_key", "=", key)
												.orderBy("no", true));
								if (exitPhoto == null) {
									savePhoto(path, 0, key);
								} else {
									savePhoto(path, exitPhoto.getNo() + 1, key);
								}
							}

						} else {// 不满足条件，存在新的帖
							BabyUpLocalData up = new BabyUpLocalData();
							up.setIsUp(0);
							up.setBaby_timeaxis("");
							up.setBaby_timeaxis_delete("0");
							up.setBaby_timeaxis_height("0.0");
							up.setBaby_timeaxis_weight("0.0");
							// The post time is the photo's day combined with the current clock
							// time, stored as epoch seconds in a string.
							up.setBaby_timeaxis_time(TimeUtil.string2Date(
									TimeUtil.long2String(dateAdded, "yyyyMMdd")
											+ " "
											+ TimeUtil.getCurTimeToString(
													"HH:mm"), "yyyyMMdd HH:mm")
									.getTime() / 1000 + "");
							up.setClose(0);
							up.setDate(date);//设置照片拍摄日期
							up.setGm_id(babyGmid);
							// The key combines the current milliseconds with the stored c_time
							// value; savePhoto stores it on each photo so photos can be matched to
							// this post.
							String data_key = System.currentTimeMillis() + "_"
									+ SharePerfenceUtils.getInstance(BabyPhotoSelectActivity.this).getC_time();// 获取帖的唯一标识
							
							up.setData_key(data_key);
							// Starts at 1 for the photo saved just below, so the photo_count < 9
							// test lets eight more photos join.
							up.setPhoto_count(1);
							db.save(up);//把帖的信息保存进数据库

							savePhoto(path, 0, data_key);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					cursor.close();
				}
			}
		}

		// Runs after the loop so posts stay open only during this save; a later save always starts
		// new posts, even for the same day.
		closeAllSave();
	}

	/**
	 * 把所有可继续添加照片的帖都封闭
	 * 
	 * @return void
	 * 
	 */
	private void closeAllSave() {
		// Closes every open row whatever its gm_id, with one update per row; a DbException stops
		// the loop and is only printed.
		try {
			List<BabyUpLocalData> babyUpLocalDataList = db
					.findAll(Selector.from(BabyUpLocalData.class).where(
							"close", "=", 0));
			for (BabyUpLocalData b : babyUpLocalDataList) {
				b.setClose(1);
				db.update(b, WhereBuilder.b("id", "=", b.getId()));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 记录照片的位置信息到数据库
	 * 
	 * @param path
	 * @param no
	 * @param dataKey
	 * @return void
	 * 
	 */
	private void savePhoto(String path, int no, String dataKey) {
		LocalUrlPhoto p = new LocalUrlPhoto();
		p.setUrl("");
		p.setData_key(dataKey);
		p.setGm_id(babyGmid);
		p.setIsUploaded(0);
		p.setNo(no);
		p.setType(1);
		p.setPath("file://" + path);
		p.setPhoto_key(SharePerfenceUtils.getInstance(BabyPhotoSelectActivity.this).getC_time() + "_"
				+ no + "_" + System.currentTimeMillis());
		try {
			db.save(p);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 使用ContentProvider 获取系统相册图片并按照日期进行分组
	 */
	public ArrayList<BabyPhotoData> getImageListOrderTime() {
		// Rows arrive newest first, so photos from the same day sit next to each other. A new day
		// label flushes the previous group and starts another, and the last row flushes the final
		// group. Example: days A, A, B give group A with two photos, flushed at the third row, and
		// group B, flushed because it is the last row. A null or empty cursor yields an empty
		// list.
		ArrayList<BabyPhotoData> list = new ArrayList<BabyPhotoData>();
		ArrayList<String> dateList = new ArrayList<String>();
		String date = "";
		Log.e("camera", FileOperationUtil.getSDPath() + "/DCIM/");// 系统相册目录
		Cursor cursor = this.getContentResolver().query(
				Images.Media.EXTERNAL_CONTENT_URI, null, "_data like '%DCIM/%'", null,
				Images.Media.DATE_ADDED + " desc");// 获取DCIM目录下的图片
													// desc 降序 asc 升序

		BabyPhotoData babyPhotoData = null;
		ArrayList<BabyPhoto> photoList = null;
		if (cursor != null) {
			int toatl = cursor.getCount();
			Log.e("photo", "查询到" + toatl + "张相册问题");
			for (int i = 0; i < toatl; i++) {
				cursor.moveToNext();
				long dateAdded = cursor.getLong(cursor
						.getColumnIndex(Images.Media.DATE_ADDED));
				date = TimeUtil.long2String(dateAdded, "yyyy年MM月dd日");
				if (!dateList.contains(date)) {
					if (babyPhotoData != null && photoList != null
							&& photoList.size() > 0) {
						babyPhotoData.setBabyPhotoList(photoList);
						list.add(babyPhotoData);
					}
					babyPhotoData = new BabyPhotoData();
					babyPhotoData.setTimeGroup(date);
					photoList = new ArrayList<BabyPhoto>();

					dateList.add(date);
				}

				BabyPhoto babyPhoto = new BabyPhoto();
				String path = new String(cursor.getBlob(cursor
						.getColumnIndex(Images.Media.DATA))).trim(); // 路径
				babyPhoto.setPath(path);

				LocalUrlPhoto b = null;
				try {
					b = db.findFirst(Selector.from(LocalUrlPhoto.class)
							.where("path", "=", "file://" + path).and("gm_id", "=", babyGmid));
				} catch (DbException e) {
					e.printStackTrace();
				}

				if (b == null) {
					babyPhoto.setImported(0);// 该照片未被导入
				} else {
					babyPhoto.setImported(1);// 该照片已被导入
				}

				photoList.add(babyPhoto);

				if (i == toatl - 1) {
					babyPhotoData.setBabyPhotoList(photoList);
					list.add(babyPhotoData);
					photoList = null;
					babyPhotoData = null;
				}
			}
			cursor.close();
		}

		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActiivty call made in onCreate.
		DuoLaApp.getInstance().finishActiivty(this);
	}

	private class PhotoLoadTask extends AsyncTask<Object, Integer, Object> {// 加载本地图库任务线程

		@Override
		protected Object doInBackground(Object... params) {
			ArrayList<BabyPhotoData> datas = getImageListOrderTime();
			// A null or empty result leaves babyPhotoDatas as the empty list created in onCreate,
			// so onPostExecute never works on null.
			if (datas == null || datas.size() == 0) {// 图库读取出错或为空
			} else {
				babyPhotoDatas = datas;// 刷新图库数据
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The adapter receives the selectedPaths field and the edit-mode flag; the callback
			// below keeps the set and the button label in step with each tick.
			adapter = new BabyPhotoAdapter(BabyPhotoSelectActivity.this,
					babyPhotoDatas, selectedPaths, fromIntent == FROMINTENT_EDIT,
					new OnImageSelectedChangeListener() {// 监听选择照片的点击事件
						@Override
						public void onImageSelectedChange(String path,
								boolean isChecked) {
							if (isChecked) {// 判断是否选择图片
								selectedPaths.add(path);
							} else {
								selectedPaths.remove(path);
							}
							switch (fromIntent) {
							case FROMINTENT_EDIT:// 已选择图片数动态显示
								sureTv.setText("确定（" + selectedPaths.size()
										+ "/9)");
								break;
							case FROMINTENT_PUBLIC:// 上传已选择图片数动态显示
								sureTv.setText("上传（" + selectedPaths.size() + ")");
								break;
							}

						}
					});
			WrapperExpandableListAdapter wrapperExpandableListAdapter = new WrapperExpandableListAdapter(
					adapter);
			babyPhotoListView.setAdapter(wrapperExpandableListAdapter);

			// 设置图库分组为展开状态
			for (int i = 0; i < babyPhotoDatas.size(); i++) {
				babyPhotoListView.expandGroup(i);
			}

			// Returning true consumes the click after expanding, so tapping a group header cannot
			// collapse it.
			babyPhotoListView
					.setOnGroupClickListener(new OnGroupClickListener() {

						@Override
						public boolean onGroupClick(
								ExpandableListView parent, View v,
								int groupPosition, long id) {
							babyPhotoListView.expandGroup(groupPosition);
							return true;
						}
					});
			dialog.dismiss();
		}
	}

	/**
	 * Created on the main thread along with the field initialisers, so handleMessage runs there.
	 * Message 0 is sent by the save thread once savePhotos returns.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				dialog.dismiss();

				sendBroadcast(new Intent(MyConstant.Action.ACTION_REFRESHBABYDATA));// 发送广播刷新宝宝数据

				// 判断后台上传服务是否运行中
				if (!Utils.isServiceRunning(BabyPhotoSelectActivity.this,
						BabyUpService.class.getName())) {
					Intent i = new Intent(BabyPhotoSelectActivity.this,
							BabyUpService.class);
					startService(i);
				}

				finish();

				break;
			default:
				break;
			}
		}
	};
}
