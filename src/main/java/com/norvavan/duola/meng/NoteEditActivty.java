/*
 * Lets the user write a diary entry with up to nine photos and a chosen time, saves it as a
 * NoteUpLocalData row, then starts DiaryUploadService. findViews reads the intent extras to tell a
 * new entry from an existing one, wires the click listeners and hands arrayUrl and the handler to
 * the grid adapter. The adapter posts message 300 to choose camera or gallery, and
 * onActivityResult merges the returned paths into that same list before refreshing the adapter.
 * Below nine photos the last list entry is treated as a placeholder, which each path removes
 * before appending. dispatchTouchEvent hides the keyboard on drags or on taps outside the text
 * box.
 */
package com.norvavan.duola.meng;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.CommunityEditImageAdapter;
import com.norvavan.duola.meng.entity.NoteUpLocalData;
import com.norvavan.duola.meng.linxi.view.CustomGridView;
import com.norvavan.duola.meng.linxi.view.PopWindowDateSelect;
import com.norvavan.duola.meng.service.DiaryUploadService;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑日记
 * 
 */
public class NoteEditActivty extends FormatStatusBarActivity implements
		View.OnClickListener {

	private EditText editPost;
	private TextView leftText;
	private TextView rightText;
	private TextView time;
	/**
	 * One pattern serves three steps: showing the time, parsing it back to a long when saving, and
	 * splitting it on ' ', '-' and ':' when the picker opens, so all three must agree.
	 */
	private String format = "yyyy-MM-dd HH:mm";
	private TextView centerTitle;
	private ArrayList<String> arrayUrl;
	private CustomGridView photoView;
	private CommunityEditImageAdapter adapter;
	private Context context;
	private RelativeLayout timeOpen;
	/**
	 * Intent extra read by findViews; when it is absent the default NEW applies, so an empty list
	 * is used.
	 */
	public static final String KEY_OLD_NEW = "editnote";
	// 区别于旧日记修改
	private boolean isNew;
	public static final boolean NEW = true;
	public static final boolean OLD = false;

	/* 向旧日记传递的值 */
	private String diary;
	private String times;
	private String date_key;
	public static final String DATE_KEY = "date_key";
	public static final String DIARY_KEY = "diary";
	public static final String LIST_KEY = "list";
	public static final String TIME_KEY = "time";

	/**
	 * Set once in onCreate and joined with the stored c_time to form data_key, so each opening of
	 * the screen produces one key.
	 */
	private long comeInTime;
	// 数据库存储日记用到
	private DbUtils db;
	// 图片名
	private String imageName;
	// 计算点的位置
	private float x;
	private float y;

	/**
	 * Given to the adapter in findViews, so the grid can ask the activity to start a picker.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 判断是从相机获取还是从图库获得
			case 300:
				// The Boolean in obj picks the source: true opens the camera, false opens
				// ImageSelectActivty.
				if ((Boolean) msg.obj) {
					Utils.LogE("byCamera");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定拍照的名字和存储文件的文件夹（拍照原图放到系统相册文件夹下）
					imageName = System.currentTimeMillis() + "c.jpg";

					// The file name is kept in imageName so that case 6 of onActivityResult can
					// rebuild the same DCIM path after the camera returns.
					File path = Environment
							.getExternalStoragePublicDirectory((Environment.DIRECTORY_DCIM));
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(path, imageName)));
					// Request code 6 and request code 100 below are the two cases handled in
					// onActivityResult.
					startActivityForResult(intent, 6);
				} else {
					Utils.LogE("byGallery");
					Intent intent = new Intent(context,
							ImageSelectActivty.class);
					startActivityForResult(intent, 100);
				}
				break;

			}
		}
	};

	private void findViews() {

		// 上个界面传值意味着不是新建的
		isNew = getIntent().getBooleanExtra(KEY_OLD_NEW, NEW);
		// A new entry starts with an empty list; an existing one takes its list, text, time and
		// date key from the intent.
		if (isNew) {
			arrayUrl = new ArrayList<String>();
		} else {
			arrayUrl = getIntent().getStringArrayListExtra(LIST_KEY);
			diary = getIntent().getStringExtra(DIARY_KEY);
			times = getIntent().getStringExtra(TIME_KEY);
			// 上个界面传值
			date_key = getIntent().getStringExtra(DATE_KEY);
		}
		time = (TextView) findViewById(R.id.time);
		// The displayed time starts at the current time for new and existing entries alike.
		time.setText(TimeUtil.getCurTimeToString(format));
		editPost = (EditText) findViewById(R.id.editPost);
		photoView = (CustomGridView) findViewById(R.id.photoView);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		leftText = (TextView) findViewById(R.id.leftText);
		rightText = (TextView) findViewById(R.id.rightText);
		timeOpen = (RelativeLayout) findViewById(R.id.timeOpen);

		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);
		timeOpen.setOnClickListener(this);
		// The adapter shares this list instance; later changes reach the grid through onRefresh.
		adapter = new CommunityEditImageAdapter(context, arrayUrl, handler);
		photoView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			// 回调键
			finish();
			break;
		case R.id.rightText:
			// 记录日记
			String text = editPost.getText().toString().trim();
			// Text that is empty after trimming shows a toast and keeps the screen open.
			if (text.length() == 0 || text == null) {
				Utils.makeToast(context, "文字内容不能为空！");
				return;
			}
			// arraylist中最后一个是"add"或"blank"（九张照片时没有）
			if (arrayUrl.size() < 9 || arrayUrl.get(8).equals("add")) {
				arrayUrl.remove(arrayUrl.size() - 1);
			}
			// 数据库图片储存字段1
			ArrayList<String> photoKey = new ArrayList<String>();
			// One key per photo in the form time_gmid_index; the index keeps keys distinct when
			// the loop runs within one millisecond.
			for (int i = 0; i < arrayUrl.size(); i++) {
				photoKey.add(System.currentTimeMillis() + "_"
						+ SharePerfenceUtils.getInstance(context).getGm_id()
						+ "_" + i);
			}

			NoteUpLocalData noteUpData = new NoteUpLocalData();
			// This key is also the lookup value used to read the row back after saving.
			noteUpData.setData_key(this.comeInTime
					+ "_"
					+ SharePerfenceUtils.getInstance(context)
							.getC_time());
			noteUpData.setDiary(StringUtils.encode64String(text));
			noteUpData.setDiary_delete("0");
			// The shown text is parsed back with the same format into a long time value.
			noteUpData.setDiary_time(StringUtils.getLongTime(time
					.getText().toString(), format));
			noteUpData.setGm_id(SharePerfenceUtils.getInstance(context)
					.getGm_id());
			noteUpData.setIsUp(0);
			noteUpData.setUpOk(0);
			noteUpData.setPhoto_count(arrayUrl.size());
			noteUpData.setPhoto_data(arrayUrl.toString());
			noteUpData.setPhoto_key(photoKey.toString());

			NoteUpLocalData savedNote = null;
			// 保存日记
			try {
				// A DbException on save or lookup leaves savedNote null, so the upload service is
				// not started.
				db.save(noteUpData);
				savedNote = db.findFirst(Selector
						.from(NoteUpLocalData.class).where("data_key", "=",
								noteUpData.getData_key()));
			} catch (DbException e) {
				e.printStackTrace();
			}
			/**
			 * 能从数据库取回刚保存的日记，才启动上传服务
			 */
			if (savedNote != null) {
				Intent castIntent = new Intent(NoteEditActivty.this,
						DiaryUploadService.class);
				startService(castIntent);

			} else {
				Utils.LogE("空item");
			}

			// The screen closes whether or not the service was started.
			finish();
			break;
		case R.id.timeOpen:
			PopWindowDateSelect window = new PopWindowDateSelect(context, v);
			// Splits the "date time" text into year, month, day and hour, minute so the picker
			// opens on the shown value.
			String[] a = time.getText().toString().split(" ");
			String[] ymd = a[0].split("-");
			String[] hm = a[1].split(":");
			window.setCurrentTime(Integer.parseInt(ymd[0]),
					Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]),
					Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
			window.setDateSelectListener(new PopWindowDateSelect.DateSelectListener() {

				@Override
				public void onDateSelect(int year, int month, int day,
						int hour, int min) {
					String[] date = { "" + year, "" + month, "" + day,
							"" + hour, "" + min };
					int[] iTime = { year, month, day, hour, min };
					for (int i = 0; i < date.length; i++) {
						// Pads single-digit parts, e.g. month 3 becomes "03" and minute 5 becomes
						// "05", so the text still fits format.
						if (iTime[i] < 10) {
							date[i] = "0" + date[i];
						}

					}
					time.setText(date[0] + "-" + date[1] + "-" + date[2] + " "
							+ date[3] + ":" + date[4]);
				}
			});
			window.show();
			break;
		default:
			break;

		}

	}

	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results leave arrayUrl untouched, so the placeholder stays in place.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 100:
				// 回调--相册填充数据
				Utils.LogE("相册");
				// 截取尾部的部分多余图片
				arrayUrl.remove(arrayUrl.size() - 1);
				// 获得图片路径的list
				List<String> list = data
						.getStringArrayListExtra("data");
				Utils.LogE("arrayUrl.size()" + arrayUrl.size()
						+ "list.size()" + list.size());
				// With 4 existing photos and 7 picked, 11 exceeds 9; the toast is shown and the
				// loop below adds only the first 5.
				if (arrayUrl.size() + list.size() > 9) {
					Utils.makeToast(context, "你选择的图片超过9张，自动为您选取前9张！");
				}
				for (int i = 0; i < list.size() && arrayUrl.size() < 9; i++) {
					arrayUrl.add("file://" + list.get(i));
				}
				Utils.LogE("(arrayUrl.size()" + arrayUrl.size());
				// 填充数据
				adapter.onRefresh(arrayUrl);
				break;
			case 6:
				// 回调--相机数据填充
				Utils.LogE("相机");
				File tempFile = new File(Environment
						.getExternalStoragePublicDirectory((Environment.DIRECTORY_DCIM))
						+ "/" + imageName);
				// 截取尾部的部分多余图片
				arrayUrl.remove(arrayUrl.size() - 1);
				// After the placeholder is removed, the photo is added only while fewer than nine
				// remain.
				if (arrayUrl.size() < 9) {
					arrayUrl.add("file://" + tempFile.getAbsolutePath());
				}
				// 填充数据
				adapter.onRefresh(arrayUrl);
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		DuoLaApp.getInstance().addActiivty(this);
		setContentView(R.layout.activity_noteedit);
		context = this;
		this.comeInTime = System.currentTimeMillis();
		// The database handle must exist before onClick saves a note.
		db = DbUtils.create(this);
		findViews();
	}

	/**
	 * 根据按下和抬起的坐标决定是否隐藏键盘
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			y = event.getY();
			x = event.getX();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// An up event more than 30 px vertically or 40 px horizontally from the down point
			// counts as a drag and always hides the keyboard; otherwise it is hidden only when the
			// tap lands outside editPost.
			if (Math.abs(y - event.getY()) > 30
					|| Math.abs(x - event.getX()) > 40) {
				editPost.clearFocus();
				photoView.requestFocus(0);
				// 隐藏
				hideSoftInput(editPost.getWindowToken());
			} else {
				if (isShouldHideInput(editPost, event)) {
					hideSoftInput(editPost.getWindowToken());
				}
			}
		}
		// The event is always passed on, so child views still receive the touch.
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 判断点击位置是否在EditText之外
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// Strict bounds: with left 20 and width 300, only x in 21..319 counts as inside, and a
			// tap exactly on an edge hides the keyboard.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 隐藏键盘
	 */
	private void hideSoftInput(IBinder token) {
		// With a null token, as when the view is not attached to a window, nothing happens.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}
}
