/*
 * Lets the signed-in user view and edit a mother profile (nickname, avatar, due date, height,
 * weight) or a baby profile (nickname, avatar, birthday). On start, setUp fills the form from the
 * local database rows for the current account, or from the third-party login prefs when no row
 * exists. infoState picks which of the two sections is visible and which fields postInfo checks.
 * The camera, gallery and crop results come back through onActivityResult, and imageState decides
 * which avatar gets the picture. Saving encrypts the JSON of myInfo with the stored AES key and IV
 * and posts it. A success reply writes the returned ids to the database and prefs, then handler
 * message 1 leaves the screen along the route chosen by fromIntent.
 */
package com.norvavan.duola.meng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.MyInFoAndBabyData;
import com.norvavan.duola.meng.bean.MyInfoData;
import com.norvavan.duola.meng.bean.UserData;
import com.norvavan.duola.meng.linxi.view.CircleImageView;
import com.norvavan.duola.meng.linxi.view.MyInFoInputDailog;
import com.norvavan.duola.meng.linxi.view.Myinfo_state;
import com.norvavan.duola.meng.linxi.view.PopMyinfoDateSelect;
import com.norvavan.duola.meng.linxi.view.PopWindowDateForBaby;
import com.norvavan.duola.meng.linxi.view.PopWindowPhotoSelectBy;
import com.norvavan.duola.meng.linxi.view.ProgressDialog;
import com.norvavan.duola.meng.utils.AESUtil;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.ImageUtils;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.QinGuoUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.UserBaByUtils;
import com.norvavan.duola.meng.utils.UserUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A 280-day offset converts between the stored pregnancy start and the due date shown to the user:
 * setUp adds it and postInfo subtracts it.
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView portraitImage;
	/** 姓名 */
	private EditText textName;
	/** 预产期 */
	private TextView textTime;
	/** 身高 */
	private TextView textHeight;
	/** 体重 */
	private TextView textWeight;
	/** 状态 */
	private TextView textState;
	/** 宝宝头像 */
	private CircleImageView portraitImageBB;
	/** 宝宝姓名 */
	private EditText textNameBB;
	/** 宝宝生日 */
	private TextView textTimeBB;

	/**
	 * l1 holds the pregnancy fields and l2 the baby fields; setStateVisibility shows exactly one
	 * of them.
	 */
	private LinearLayout l1, l2;
	private int infoState = 0; // 0 怀孕中 1 已有宝宝
	private PopWindowPhotoSelectBy pop;
	private PopMyinfoDateSelect window;
	private Myinfo_state popState;
	/**
	 * Set by onClick before the photo picker opens, and read in onActivityResult to choose which
	 * avatar receives the cropped bitmap.
	 */
	private int imageState = 0; // 0 母亲照片状态 1宝宝照片
	/**
	 * Shared by the height and weight pickers; each click handler reloads it from its own text
	 * before opening the dialog.
	 */
	private int int_one = 0; // 身高的第一位, 体重的第一位
	private int int_two = 0; // 身高的小数位
	private int int_three = 0;// 体重的小数位
	/**
	 * Written by the download thread in getbitmap and read on the UI thread in handler message 0.
	 */
	private Bitmap mBitmap; // 母亲头像
	private RelativeLayout rl_portrait, rl_name, rl_state, rl_time, rl_height,
			rl_weight, rl_bb_portait, rl_bb_name, rl_bb_time;
	private String format = "yyyy-MM-dd";
	private ScrollView scrollView;
	private LinearLayout ll;
	private int state = 0;
	private DbUtils db;
	private boolean isModify = false; // 状态
	private TextView tv;
	private String imageName;
	/**
	 * Creation stamps read from the stored rows. postInfo reuses them so a later save keeps the
	 * first stamp, and stamps the current time only when they are empty.
	 */
	private String momCTime;
	private String babyCTime;
	private String userId;
	private String initMotherType;
	/**
	 * The record that postInfo fills and sends; the success callback adds the server-issued mother
	 * and baby gm ids to it before saving it locally.
	 */
	private MyInFoAndBabyData myInfo;
	private ProgressDialog dialog;
	private boolean isModPhoto = false;
	private String str_Baby = "已有宝宝";
	private String str_pregnancy = "怀孕中";
	/**
	 * Selects where the back icon and a successful save navigate. 1 and 3 have their own routes; 2
	 * is the default when the intent has no extra.
	 */
	private int fromIntent = 2;
	/**
	 * True only when the launching intent carries "born"; it forces the baby state in setUp and
	 * changes the back-icon target tab.
	 */
	private boolean born;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setContentView(R.layout.activity_myinfo);
		setOnActionButtonClickListener(onActionButtonClickListener);
		setIcon(R.drawable.login_back);
		setTitle("个人资料");
		tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		// The tag "modify" is what onActionButtonClick checks to decide whether to save.
		addActionButtonView("modify", tv);

		//从启动进入
		if (getIntent().hasExtra("born")) {
			born = getIntent().getBooleanExtra("born", false);
		}
		// Views must be bound and the database created before setUp, because setUp queries the
		// database and writes into those views.
		findViews();
		db = DbUtils.create(this);

		tv.setText("保存");
		isModify = true;

		if (getIntent().hasExtra("fromIntent")) {
			fromIntent = getIntent().getIntExtra("fromIntent", 2);
		}

		myInfo = new MyInFoAndBabyData();
		setUp();
	}

	private void findViews() {
		scrollView = (ScrollView) findViewById(R.id.root);
		portraitImage = (CircleImageView) findViewById(R.id.portrait_image);
		textName = (EditText) findViewById(R.id.Text_name);
		textTime = (TextView) findViewById(R.id.my_text_time);
		textHeight = (TextView) findViewById(R.id.text_height);
		textWeight = (TextView) findViewById(R.id.text_weight);
		textState = (TextView) findViewById(R.id.my_state);
		portraitImageBB = (CircleImageView) findViewById(R.id.portrait_bb_image);
		textNameBB = (EditText) findViewById(R.id.Text_bb_name);
		textTimeBB = (TextView) findViewById(R.id.my_text_bb_time);

		l1 = (LinearLayout) findViewById(R.id.l_1);
		l2 = (LinearLayout) findViewById(R.id.l_2);
		rl_portrait = (RelativeLayout) findViewById(R.id.rl_portrait);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_state = (RelativeLayout) findViewById(R.id.rl_state);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		rl_height = (RelativeLayout) findViewById(R.id.rl_height);
		rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
		rl_bb_portait = (RelativeLayout) findViewById(R.id.rl_bb_portrait);
		rl_bb_name = (RelativeLayout) findViewById(R.id.rl_bb_name);
		rl_bb_time = (RelativeLayout) findViewById(R.id.rl_bb_time);
		ll = (LinearLayout) findViewById(R.id.ll);

		portraitImage.setOnClickListener(this);
		textName.setOnClickListener(this);
		textTime.setOnClickListener(this);
		textHeight.setOnClickListener(this);
		textWeight.setOnClickListener(this);
		textState.setOnClickListener(this);
		textNameBB.setOnClickListener(this);
		portraitImageBB.setOnClickListener(this);
		textTimeBB.setOnClickListener(this);

		rl_portrait.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		rl_state.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		rl_height.setOnClickListener(this);
		rl_weight.setOnClickListener(this);

		rl_bb_portait.setOnClickListener(this);
		rl_bb_name.setOnClickListener(this);
		rl_bb_time.setOnClickListener(this);

	}

	/**
	 * Fills the form in three steps: choose the initial state, load the matching database rows,
	 * then show the state label and section. The mother row is found by the gm id saved in prefs
	 * with type "0". The baby row is found by userId with type "1".
	 */
	private void setUp() {
		SharedPreferences p = getSharedPreferences("logininfo", MODE_PRIVATE);
		userId = p.getString("userId", "");
		String type = SharePerfenceUtils.getInstance(this).getMortherType();
		initMotherType = type;
		// The "born" extra overrides the stored mother type. A missing stored type falls back to
		// pregnancy (0).
		if (born) {
			infoState=1;
		}else {
			if (StringUtils.isNotEmpty(type)) {
				infoState = Integer.parseInt(type);
			}else {
				infoState = 0;
			}
		}
		
		try {
			String myGmid = SharePerfenceUtils.getInstance(this).getGm_id();
			MyInFoAndBabyData myInfoData = db.findFirst(Selector.from(MyInFoAndBabyData.class)
					.where("mother_gmid", "=", myGmid)
					.and("mother_type", "=", "0"));// 不同帐号下的用户资料不同
			if (myInfoData != null) {
				momCTime = myInfoData.getMother_c_time();
				if (StringUtils.isNotEmpty(myInfoData.getMother_photo())) {//头像
					isModPhoto = true;
					mBitmap = ImageUtils.convertStringToIcon(myInfoData.getMother_photo());
					if (mBitmap != null && !mBitmap.isRecycled()) {
						portraitImage.setImageBitmap(mBitmap);
					}
				}else {
					portraitImage.setImageResource(R.drawable.default_userhead);
				}
				
				if (StringUtils.isNotEmpty(myInfoData.getMother_nickname())) {//昵称
					textName.setText(myInfoData.getMother_nickname());
				}

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date newDate2 = null;
				if (StringUtils.isNotEmpty(myInfoData.getMother_pregnancy())) {//怀孕时间
					try {
						// 280 * 24 * 3600 is 24,192,000, which still fits in an int; multiplying
						// by 1000L turns it into a long of 24,192,000,000 ms, so a stored start
						// day is shown as the day 280 days later.
						newDate2 = new Date(sdf.parse(myInfoData.getMother_pregnancy()).getTime() + 280 * 24 * 3600 * 1000L);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String dateOk = sdf.format(newDate2);
					textTime.setText(dateOk);
				}

				// Height and weight are shown exactly as stored, for example "160.4"; the picker
				// handlers in onClick parse this text back into wheel values.
				textHeight.setText(myInfoData.getMother_height());//身高
				textWeight.setText(myInfoData.getMother_weight());//体重

				MyInFoAndBabyData myInfoData2 = db.findFirst(Selector
						.from(MyInFoAndBabyData.class)
						.where("mother_type", "=", "1").and("userId", "=", userId));// 指定本地数据
				if (myInfoData2 != null) {
					babyCTime = myInfoData2.getBaby_c_time();

					textNameBB.setText(myInfoData2.getBaby_nickname());//宝宝昵称
					if (StringUtils.isNotEmpty(myInfoData2.getBaby_birthday())) {
						textTimeBB.setText(myInfoData2.getBaby_birthday());//宝宝生日
					} else {
						// A baby row without a birthday starts the birthday picker on today.
						textTimeBB.setText(TimeUtil.getCurTimeToString(format));
					}
					String babyPhoto = myInfoData2.getBaby_photo();//头像
					if (StringUtils.isNotEmpty(babyPhoto)) {
						portraitImageBB.setImageBitmap(ImageUtils.convertStringToIcon(babyPhoto));
					}else {
						portraitImageBB.setImageResource(R.drawable.default_userhead);
					}
				}else {
					textTimeBB.setText(TimeUtil.getCurTimeToString(format));
				}
			}else{// 从第三方登陆的数据，初始化
				// A nonzero login "type" marks a third-party login, so its avatar URL and nickname
				// prefill the form. The avatar download finishes later, through handler message 0.
				if (p.getInt("type", 0) != 0) {
					String imageUrl = p.getString("imageUrl", "");
					if (StringUtils.isNotEmpty(imageUrl)) {
						getbitmap(imageUrl);
					}
					textName.setText(SharePerfenceUtils.getInstance(this).getNickName());
				}
				textTime.setText(TimeUtil.getCurTimeToString(format));
				textTimeBB.setText(TimeUtil.getCurTimeToString(format));
				// With no local mother row the screen always opens in the pregnancy state, even
				// when "born" set it to 1 above.
				infoState = 0;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		switch (infoState) {
		case 0:
			textState.setText(str_pregnancy);
			break;
		case 1:
			textState.setText(str_Baby);
			break;
		}

		setStateVisibility();
	}

	// 当手机横屏或竖屏的时候
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * Downloads and decodes the image off the UI thread, then posts message 0 so the handler shows
	 * it on the UI thread. An IOException only logs, so the avatar stays unchanged.
	 */
	public void getbitmap(final String imageUri) {
		// 显示网络上的图片
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL myFileUrl = new URL(imageUri);
					HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					mBitmap = BitmapFactory.decodeStream(is);
					is.close();
					handler.sendEmptyMessage(0);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// The row layout and the inner view share each case, so tapping anywhere on a row behaves
		// the same.
		switch (v.getId()) {
		case R.id.portrait_image:
		case R.id.rl_portrait:
			imageState = 0;
			setByWhat(v);
			break;
		case R.id.Text_name:
			textName.setCursorVisible(true);
			textName.setFocusable(true);
			break;
		case R.id.my_state:
		case R.id.rl_state:
			setState(v);
			break;
		case R.id.my_text_time:
		case R.id.rl_time:// 修改预产期
			// If the shown due date is already past (today minus it is positive), the picker
			// starts on today instead. An unparsable text leaves the shown value as the start.
			String nowShowTime = textTime.getText().toString();
			String showTime = TimeUtil.getCurTimeToString("yyyy-MM-dd");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date dt1 = sdf.parse(showTime);
				Date dt2 = sdf.parse(nowShowTime);
				long receiveMs = dt1.getTime() - dt2.getTime();
				if (receiveMs > 0) {
					nowShowTime = showTime;
				}
			} catch (Exception e) {
			}
			// The text is expected as yyyy-MM-dd; anything after a space is dropped and the three
			// dash-separated parts feed the wheels.
			String[] ymd = nowShowTime.split(" ")[0].split("-");

			ll.setVisibility(View.VISIBLE);
			scrollView.fullScroll(View.FOCUS_DOWN);
			window = new PopMyinfoDateSelect(this, v);
			window.setCurrentTime(Integer.parseInt(ymd[0]),
					Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
			window.setDate1SelectListener(new PopMyinfoDateSelect.Date1SelectListener() {

				@Override
				public void onDateSelect(int year, int month, int day) {
					// Pads single-digit parts with a leading zero, so year, 3, 7 becomes
					// year-03-07, matching the yyyy-MM-dd format that setUp and postInfo parse.
					String[] date = new String[] { year + "", month + "",
							day + "", };

					int[] iTime = new int[] { year, month, day, };
					for (int i = 0; i < date.length; i++) {
						if (iTime[i] < 10) {
							date[i] = "0" + date[i];
						}
					}
					textTime.setText(date[0] + "-" + date[1] + "-" + date[2]);
				}

				@Override
				public void onWindowClose() {
					scrollView.fullScroll(View.FOCUS_UP);
				}
			});
			window.show();
			break;
		case R.id.rl_height:
			scrollView.fullScroll(View.FOCUS_DOWN);

			// Splits the shown height on its decimal point into whole and tenths wheels, for
			// example "160.4" gives 160 and 4. An empty field starts at 160.4.
			String height = textHeight.getText().toString();
			if (!height.equals("")) {
				int jj = height.indexOf(".", 0);
				if (jj != -1) {
					int_one = Integer.parseInt(height.substring(0, jj));
					int_two = Integer.parseInt(height.substring(jj + 1,
							height.length()));
				} else {
					int_one = Integer.parseInt(height);
					int_two = 0;
				}
			} else {
				int_one = 160;
				int_two = 4;
			}

			// The whole-number wheel runs from 130 to 220 cm and the tenths wheel from 0 to 9; the
			// current values preselect them.
			Map<String, String> sendsetData = new HashMap<String, String>();
			sendsetData.put("unit", "cm");
			sendsetData.put("whee1Setmini", "130");
			sendsetData.put("whee1Setmxa", "220");
			sendsetData.put("whee1GetData", int_one + "");
			sendsetData.put("whee2Setmini", "0");
			sendsetData.put("whee2Setmxa", "9");
			sendsetData.put("whee2GetData", int_two + "");
			MyInFoInputDailog inputDailog = new MyInFoInputDailog(this, v,
					sendsetData,
					new MyInFoInputDailog.MyinfoListener() {
						@Override
						public void onMyinfoListener(String value) {
							// A returned "0" leaves the shown value unchanged.
							if (!value.equals("0")) {
								textHeight.setText(value);
							}
						}
					}

			);
			inputDailog.show();

			break;
		case R.id.rl_weight:
		case R.id.text_weight:

			// Same split as height but for kilograms, for example "52.3" gives 52 and 3. An empty
			// field starts at 40.4, and the wheel range is 20 to 150.
			String weight = textWeight.getText().toString();
			if (!weight.equals("")) {
				int jj = weight.indexOf(".", 0);
				if (jj != -1) {
					int_one = Integer.parseInt(weight.substring(0, jj));
					int_three = Integer.parseInt(weight.substring(jj + 1,
							weight.length()));
				} else {
					int_one = Integer.parseInt(weight);
					int_three = 0;
				}
			} else {
				int_one = 40;
				int_three = 4;
			}

			Map<String, String> sendsetData1 = new HashMap<String, String>();
			sendsetData1.put("unit", "kg");
			sendsetData1.put("whee1Setmini", "20");
			sendsetData1.put("whee1Setmxa", "150");
			sendsetData1.put("whee1GetData", int_one + "");
			sendsetData1.put("whee2Setmini", "0");
			sendsetData1.put("whee2Setmxa", "9");
			sendsetData1.put("whee2GetData", int_three + "");
			MyInFoInputDailog inputDailog1 = new MyInFoInputDailog(this, v,
					sendsetData1,
					new MyInFoInputDailog.MyinfoListener() {

						@Override
						public void onMyinfoListener(String value) {
							if (!value.equals("0")) {
								textWeight.setText("" + value);
							}
						}
					}

			);
			inputDailog1.show();

			break;
		case R.id.rl_bb_portrait:
		case R.id.portrait_bb_image:
			imageState = 1;
			setByWhat(v);
			break;
		case R.id.Text_bb_name:
			textNameBB.setCursorVisible(true);
			break;
		case R.id.my_text_bb_time:// 宝宝生日
		case R.id.rl_bb_time:
			
			ll.setVisibility(View.VISIBLE);
			scrollView.fullScroll(View.FOCUS_DOWN);
			PopWindowDateForBaby window1 = new PopWindowDateForBaby(this, v);
			String nowShowTime1 = textTimeBB.getText().toString();
			// The birthday text ends with a trailing space (see onDateSelect below); splitting on
			// the space drops it before the date parts are parsed.
			String[] ymd1 = nowShowTime1.split(" ")[0].split("-");
			window1.setCurrentTime(Integer.parseInt(ymd1[0]),
					Integer.parseInt(ymd1[1]), Integer.parseInt(ymd1[2]), 0, 0);
			window1.setDateSelectListener(new PopWindowDateForBaby.DateSelectListener(
					) {
				@Override
				public void onDateSelect(int year, int month, int day,
						int hour, int min) {

					String[] date = new String[] { year + "", month + "",
							day + "", hour + "", min + ""};
					int[] iTime = new int[] { year, month, day, hour, min, };
					for (int i = 0; i < date.length; i++) {
						if (iTime[i] < 10) {
							date[i] = "0" + date[i];
						}
					}
					// Only the date is kept, followed by a space. postInfo trims that space before
					// sending.
					textTimeBB.setText(date[0] + "-" + date[1] + "-" + date[2]
							+ " ");// 暂时不保留小时分

					ll.setVisibility(View.GONE);
					scrollView.fullScroll(View.FOCUS_UP);
				}

				@Override
				public void onclose() {
					scrollView.fullScroll(View.FOCUS_UP);
					ll.setVisibility(View.GONE);
				}
			});
			window1.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 右侧按钮点击事件
	 */
	private OnActionButtonClickListener onActionButtonClickListener = new OnActionButtonClickListener() {

		@Override
		public void onActionTitleClick() {

		}

		// Back icon. From route 1 it clears the saved password and auto-login before closing.
		// Route 3 returns to the settings screen. Any other route opens the main screen on tab 1
		// if born, otherwise tab 4.
		@Override
		public void onActionIconClick() {
			switch (fromIntent) {
			case 1:
				SharedPreferences  preferences= getSharedPreferences("logininfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("pwd", "").putBoolean("autoLogin", false).commit();
				finish();
				break;
			case 3:
				Intent i = new Intent(MyInfoActivity.this,SetActivity.class);
				startActivity(i);
				finish();
				break;
			default:
				Intent intent = new Intent(MyInfoActivity.this,DuoLa_AMeng_Activity.class);
				if (born) {
					intent.putExtra("selection",1);
				}else {
					intent.putExtra("selection",4);
				}
				startActivity(intent);
				finish();
				break;
			}
		}

		@Override
		public void onActionDrawerClick() {

		}

		@Override
		public void onActionButtonClick(View view) {
			// Only the "modify" button added in onCreate triggers a save.
			if (view.getTag().equals("modify")) {
				postInfo();
			}
		}

		
	};

	/**
	 * Checks the fields of the current state, then shows a non-cancelable progress dialog, builds
	 * myInfo and posts it. The reply callback dismisses the dialog. Each failed check shows a
	 * toast and returns before anything is sent.
	 */
	private void postInfo() {
		String name = textName.getText().toString().trim();
		if (!StringUtils.isNotEmpty(name)) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The pregnancy state needs due date, height and weight. The baby state needs only the
		// baby nickname.
		if (infoState == 0) {
			if (textTime.getText().toString().equals("")) {
				Toast.makeText(this, "孕产期不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (textHeight.getText().toString().equals("")) {
				Toast.makeText(this, "身高不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (textWeight.getText().toString().equals("")) {
				Toast.makeText(this, "孕前体重不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			if (textNameBB.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "宝宝昵称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		dialog = ProgressDialog.show(MyInfoActivity.this, "提交中...", false, null);
		if (StringUtils.isNotEmpty(momCTime)) {
			myInfo.setMother_c_time(momCTime);
		} else {
			momCTime = System.currentTimeMillis() + "";
			myInfo.setMother_c_time(momCTime);
		}
		myInfo.setMother_nickname(name);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date newDate2 = null;
		try {
			// Inverse of setUp: the due date minus 280 days is the stored pregnancy start. If the
			// text cannot be parsed, newDate2 stays null.
			newDate2 = new Date(sdf.parse(textTime.getText().toString()).getTime() - 280 * 24 * 3600 * 1000L);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		myInfo.setMother_type(infoState + "");
		String dateOk = newDate2 == null ? "" : sdf.format(newDate2); // no due date shown (baby state): none kept
		myInfo.setMother_pregnancy(dateOk);
		myInfo.setMother_height(textHeight.getText().toString());
		myInfo.setMother_weight(textWeight.getText().toString());

		// The baby state may leave height and weight empty: then no BMI.
		if (StringUtils.isNotEmpty(textWeight.getText().toString()) && StringUtils.isNotEmpty(textHeight.getText().toString())) {
		// Height is in cm, hence the factor 10000. For example 50 kg at 160.4 cm gives 50 /
		// 25728.16 * 10000 ≈ 19.434, formatted as "19.43".
		double weight = Double.parseDouble(textWeight.getText().toString());
		double height = Double.parseDouble(textHeight.getText().toString());
		double bmi = weight / (height * height) * 10000; // 身高单位为cm，BMI = kg/m^2
		DecimalFormat df = new DecimalFormat("#.00");
		myInfo.setMother_bmi(df.format(bmi) + "");
		}

		// Each avatar is sent as the string form of its view's current bitmap, as produced by
		// ImageUtils.
		myInfo.setMother_photo(ImageUtils.getBitmapString(portraitImage
				.getmBitmap()));// 头像

		myInfo.setMother_show("0");
		try {
			// Puts a millisecond between the mother stamp above and a baby stamp taken below, so
			// two fresh stamps from one save differ.
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (StringUtils.isNotEmpty(babyCTime)) {
			myInfo.setBaby_c_time(babyCTime);
		} else {
			babyCTime = System.currentTimeMillis() + "";
			myInfo.setBaby_c_time(babyCTime);
		}
		myInfo.setBaby_nickname(textNameBB.getText().toString().trim());
		myInfo.setBaby_photo(ImageUtils.getBitmapString(portraitImageBB
				.getmBitmap()));

		myInfo.setBaby_birthday(textTimeBB.getText().toString().trim());
		myInfo.setBaby_sex("男");
		myInfo.setBaby_show("0");
		myInfo.setMother_type(infoState + ""); // 0怀孕中 1已有宝宝

		// The mother type is saved to prefs before the request is sent, so it is already changed
		// even if the request fails.
		SharePerfenceUtils.getInstance(this).setMortherType(infoState + "");
		// The whole record goes out as fastjson JSON, AES-encrypted with the key and IV kept in
		// prefs, under the operation code "M-1-2".
		String data = AESUtil.encrypt(JSON.toJSONString(myInfo),
				SharePerfenceUtils.getInstance(this).getAes_key(),
				SharePerfenceUtils.getInstance(this).getAes_iv());
		NetOperacationUtils.httpPostStringWithCode(getApplicationContext(),
				"http://appbeta.example/gravidaApp_3/appDataExecute", "M-1-2", data,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						Log.e("result", result);
						dialog.dismiss();
						// Code 0 means success. -20 and -302 show their own toasts; any other code
						// only dismisses the dialog.
						switch (Utils.getPostResCode(result)) {
						case 0:
							Utils.makeToast(MyInfoActivity.this, "提交成功！");
							// Tells other listening components that the mother type may have
							// changed.
							sendBroadcast(new Intent("com.norvavan.duola.mothertypechange"));

							JSONObject data = null;
							try {
								// Reads the ids from the reply's "data" object; baby_gmid is
								// optional. A JSONException only logs, and the save still goes
								// ahead.
								data = new JSONObject(result)
										.getJSONObject("data");
								myInfo.setMother_gmid(data
										.getString("mother_gmid"));
								if (data.has("baby_gmid"))
									myInfo.setBaby_gmid(data
											.getString("baby_gmid"));
							} catch (JSONException e) {

								e.printStackTrace();
							}
							UserBaByUtils.saveUserInfo(MyInfoActivity.this,
									myInfo);
							// 与同步下来的 D-4 资料同一张表（图表、日记按 gm_id 读取）
							MyInfoData mine = new MyInfoData();
							// Copies the mother fields into the shared profile table that other
							// screens read by gm id; its type is always "0".
							mine.setGm_id(myInfo.getMother_gmid());
							mine.setC_time(myInfo.getMother_c_time());
							mine.setM_type("0");
							mine.setM_nickname(myInfo.getMother_nickname());
							mine.setM_pregnancy(myInfo.getMother_pregnancy());
							mine.setM_bmi(myInfo.getMother_bmi());
							mine.setM_height(myInfo.getMother_height());
							mine.setM_weight(myInfo.getMother_weight());
							mine.setShow(myInfo.getMother_show());
							UserUtils.saveUserInfo(MyInfoActivity.this, mine);
							// Stores the nickname, gm id, mother type and creation stamp in prefs;
							// setUp looks up the next load by that gm id.
							SharePerfenceUtils
									.getInstance(MyInfoActivity.this)
									.setNickName(myInfo.getMother_nickname());
							SharePerfenceUtils
									.getInstance(MyInfoActivity.this).setGm_id(
											myInfo.getMother_gmid());
							SharePerfenceUtils
									.getInstance(MyInfoActivity.this)
									.setMortherType(infoState + "");
							SharePerfenceUtils.getInstance(MyInfoActivity.this)
									.setC_time(myInfo.getMother_c_time());
							isModify = false;
							// Records the account's login type and userId against the new gm id;
							// savaUserData skips it if that gm id already exists.
							UserData mUserData = new UserData();
							mUserData.setGm_id(myInfo.getMother_c_time());
							SharedPreferences p = getSharedPreferences(
									"logininfo", MODE_PRIVATE);
							mUserData.setLoginType(p.getInt("type", 0));
							mUserData.setUserId(p.getString("userId", ""));
							mUserData.setGm_id(myInfo.getMother_gmid());
							savaUserData(mUserData);
							// Navigation goes through the handler, so it happens after the local
							// saves above.
							handler.sendEmptyMessage(1);
							break;
						case -20:
							Utils.makeToast(MyInfoActivity.this, "请填写完整用户数据!");
							break;
						case -302:
							Utils.makeToast(MyInfoActivity.this, "用户名重复，请重新输入!");
							break;
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// Any transport failure only dismisses the dialog and shows a retry toast;
						// the form is left as it was.
						dialog.dismiss();
						Utils.makeToast(MyInfoActivity.this, "提交失败，请重试！");
					}
				});

	}

	/**
	 * Saves the row only when no row with the same gm id exists, so repeated saves by one account
	 * add nothing. Database errors are logged only.
	 */
	private void savaUserData(UserData userData) {
		try {
			UserData u = db
					.findFirst(Selector.from(UserData.class)
							.where("gm_id", "=", userData.getGm_id()));// 不同的用户要保存
			if (u == null) {
				db.save(userData);
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the UI thread, so messages from the download thread are handled there. Message 0
	 * shows the downloaded avatar; message 1 leaves after a successful save.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				isModPhoto = true;
				if (mBitmap != null && !mBitmap.isRecycled()) {
					portraitImage.setImageBitmap(mBitmap);
				}
				break;

			case 1:
				// Route 1 opens the main screen on tab 0, and route 2 on tab 4. Route 3 opens
				// settings with isMainActivityFinish set. Any other value only finishes.
				switch (fromIntent) {
				case 1:
					Intent intent =new Intent(MyInfoActivity.this,DuoLa_AMeng_Activity.class);
					intent.putExtra("selection", 0);
					startActivity(intent);
					break;
				case 2:
					Intent intent2 =new Intent(MyInfoActivity.this,DuoLa_AMeng_Activity.class);
					intent2.putExtra("selection",4);
					startActivity(intent2);
					break;
				case 3:
					Intent i = new Intent(MyInfoActivity.this,SetActivity.class);
					i.putExtra("isMainActivityFinish", true);
					startActivity(i);
					break;
				}

				finish();
				break;
			}
		}

	};

	/**
	 * Lets the user choose camera or gallery. The result comes back with request code 6 or 100,
	 * and onActivityResult then asks for a crop with request code 7.
	 */
	public void setByWhat(View v) {
		pop = new PopWindowPhotoSelectBy(getApplicationContext(), v);
		pop.setByWhatListener(new PopWindowPhotoSelectBy.ByWhatListener() {

			@Override
			public void onByWhat(Boolean isByCamera) {
				if (isByCamera) {
					Utils.LogE("byCamera");
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// The camera writes to a fixed abc.jpg in the public DCIM folder; case 6 in
					// onActivityResult reads the same path back.
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
									+ "/abc.jpg")));
					startActivityForResult(intent, 6);

				} else {
					Utils.LogE("byGallery");
					QinGuoUtils.callCallery(MyInfoActivity.this, 100);
				}
			}
		});

		pop.show();
	}

	/**
	 * Updates both the label and infoState, then switches the visible section; the choice is kept
	 * only when postInfo saves.
	 */
	public void setState(View v) {
		popState = new Myinfo_state(this, v);
		popState.setByWhatListener(new Myinfo_state.ByWhatListener() {
			@Override
			public void onByWhat(Boolean hasBaby) {
				if (hasBaby) {
					textState.setText("已有宝宝");
					infoState = 1;
				} else {
					textState.setText("怀孕中");
					infoState = 0;
				}
				setStateVisibility();
			}
		});
		popState.show();
	}

	public void setStateVisibility() {
		if (infoState == 0) {
			l1.setVisibility(View.VISIBLE);
			l2.setVisibility(View.GONE);
		} else {
			l2.setVisibility(View.VISIBLE);
			l1.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop step changes nothing.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 6:
				File tempFile = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
								+ "/abc.jpg");
				Uri uri_two = Uri.fromFile(tempFile);
				// Both camera and gallery images go to the same crop step with request code 7.
				QinGuoUtils.imageScale(uri_two, this, 7, 0, 0);
				break;
			case 100:
				Uri uri = data.getData();
				Log.e("uri===", "uri===" + uri.toString());
				QinGuoUtils.imageScale(uri, this, 7, 0, 0);
				break;

			case 7:
				// The crop returns its bitmap under the extra "data". A null bitmap marks the
				// photo as unchanged and leaves both avatars as they were.
				if (data != null) {
					Bundle extras = data.getExtras();
					Bitmap bitmap = (Bitmap) extras.getParcelable("data");
					if (bitmap == null) {
						isModPhoto = false;
						break;
					} else {
						isModPhoto = true;
					}
					if (bitmap != null && !bitmap.isRecycled()) {
						if (imageState == 0) {
							portraitImage.setImageBitmap(bitmap);
						} else {
							portraitImageBB.setImageBitmap(bitmap);
						}
					}

				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Touch-down position, compared on touch-up to tell a drag from a tap.
	 */
	private float x;
	private float y;

	/**
	 * On a drag of more than 30 px vertically or 40 px horizontally, both name fields lose focus
	 * and the keyboard hides. On a tap, the keyboard hides only when the tap falls outside the
	 * mother name field, or outside the baby name field. The event is always passed on to super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) { // 这个还是执行了Activity的事件拦截
															// 只是在Activity的事件拦截方法中调用了super.dispatchTouchEvent(ev);
															// 我们这里用的就是view的事件拦截了。
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			y = ev.getY();
			x = ev.getX();
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (Math.abs(y - ev.getY()) > 30 || Math.abs(x - ev.getX()) > 40) {
				textName.clearFocus();
				textTimeBB.clearFocus();
				textTime.requestFocus(0);
				hideSoftInput(textName.getWindowToken());
				hideSoftInput(textNameBB.getWindowToken());
			} else {
				if (isShouldHideInput(textName, ev)) {
					hideSoftInput(textName.getWindowToken());
				} else {
					if (isShouldHideInput(textNameBB, ev)) {
						hideSoftInput(textNameBB.getWindowToken());
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘， 因为当用户点击EditText时不能隐藏
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Uses window coordinates with strict bounds, so a tap exactly on an edge counts as
		// outside. A null view or one that is not an EditText never hides the keyboard.
		if ((v != null) && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击在EditText的事件忽略它
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 多种隐藏软件盘实现方式的其中一种
	 * 
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		// A view not yet attached has a null token, and then nothing is done.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 动态隐藏软键盘
	 * 
	 * @param root
	 *            最外层布局，需要调整的布局
	 * @param scrollToView
	 *            被键盘遮挡的scrollToView，滚动root,使scrollToView在root可视区域的底部
	 */
	private void controlKeyboardLayout(final View root, final View scrollToView) {
		// Treats more than 100 px of hidden window height as an open keyboard. For example, root
		// height 1920 and visible bottom 1100 hide 820 px; a view at y 1000 with height 150
		// scrolls root by 50.
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						// 获取root在窗体的可视区域
						root.getWindowVisibleDisplayFrame(rect);
						// 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
						int rootInvisibleHeight = root.getRootView()
								.getHeight() - rect.bottom;
						// 若不可视区域高度大于100，则键盘显示
						if (rootInvisibleHeight > 100) {
							int[] location = new int[2];
							// 获取scrollToView在窗体的坐标
							scrollToView.getLocationInWindow(location);
							// 计算root滚动高度，使scrollToView在可见区域的布局底部
							int srollHeight = (location[1] + scrollToView
									.getHeight()) - rect.bottom;
							// A negative value scrolls root upward, when the view's bottom is
							// already above the visible bottom.
							root.scrollTo(0, srollHeight);
						} else {
							// 键盘隐藏
							root.scrollTo(0, 0);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the app-wide list it joined in onCreate.
		DuoLaApp.getInstance().finishActiivty(this);
	}
}
