/*
 * Main screen: five fragments sit in a pager that cannot be swiped, and the bottom tabs drive it
 * through switchIcon. onCreate seeds the measurement tables and re-sends saved collections. On the
 * first entry of each run it also checks for updates and starts the upload services. A receiver
 * then listens for three broadcasts. The "sysinfo" preferences hold the flags shared by these
 * methods: fristIn, newApp, screenHeight, alertDate, lastbackkey and the unread counts. The mother
 * type read from SharePerfenceUtils decides which fragment fills slot 1. onDestroy clears the
 * upload markers and the first-entry flag unless isOutApp was set false.
 */
package com.norvavan.duola.meng;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velbetix.update.UpdateChecker;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.MyPagerAdapter;
import com.norvavan.duola.meng.bean.Collection;
import com.norvavan.duola.meng.bean.CollectionPostData;
import com.norvavan.duola.meng.bean.CommunityDatas;
import com.norvavan.duola.meng.bean.Item;
import com.norvavan.duola.meng.bean.MyInFoAndBabyData;
import com.norvavan.duola.meng.bean.Species;
import com.norvavan.duola.meng.fragment.BabyGrowAlbumFragment;
import com.norvavan.duola.meng.fragment.GoldShopFragment;
import com.norvavan.duola.meng.fragment.MineFragment;
import com.norvavan.duola.meng.linxi.view.MyViewPager;
import com.norvavan.duola.meng.service.BabyUpService;
import com.norvavan.duola.meng.service.ContentUploadService;
import com.norvavan.duola.meng.service.DeviceInfoUploadService;
import com.norvavan.duola.meng.service.MecsureDataUploadService;
import com.norvavan.duola.meng.service.ReadMessageService;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

/**
 * 主界面
 * 
 */
public class DuoLa_AMeng_Activity extends FormatStatusBarActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private MyViewPager myViewPager;
	private Fragment[] fragments;
	private MyPagerAdapter myPagerAdapter;
	private FragmentManager fm;
	private ImageView information;
	private ImageView record;
	private ImageView community;
	private ImageView find;
	private ImageView myinfo;
	private RelativeLayout information_rl;
	private RelativeLayout record_rl;
	private RelativeLayout community_rl;
	private RelativeLayout find_rl;
	private RelativeLayout myinfo_rl;

	/**
	 * Tab index 0 to 4 into fragments; an intent extra named "selection" can replace the default
	 * of 0.
	 */
	private int selection = 0;// 默认展示信息页面
	private long firstTime = 0;
	private TextView unreadMsgTotal;
	/**
	 * Registered in onCreate; isReg makes sure onDestroy unregisters it only once.
	 */
	private MsgReceiver myReceiver;
	private IntentFilter filter;
	private boolean isReg;
	/**
	 * When true, onDestroy treats the destruction as leaving the app. The switch dialog clears it
	 * before finishing so that going to MyInfoActivity skips that shutdown.
	 */
	private boolean isOutApp = true;

	private DbUtils db;
	/**
	 * Computed once in onCreate, after init, so the switchIcon call inside init still sees false.
	 */
	private boolean isOverBorn;

	private int currPosition;

	/**
	 * True when the mother type is "1"; it picks the slot-1 fragment, its icon, and whether the
	 * record fragment is reloaded and measured.
	 */
	private boolean isBorn = true;
	private SharedPreferences sharedPreferences;
	/**
	 * Unlike the preference of the same name, this field lives per activity instance and lets
	 * switchIcon start BabyUpService only once.
	 */
	private boolean fristIn = true;// 标记第一次进入本页面，用于启动后台上传服务在切换到第二页时

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setContentView(R.layout.duola_ameng);
		Intent intent = getIntent();
		if (intent.hasExtra("selection")) {
			selection = intent.getIntExtra("selection", 0);
		}
		db = DbUtils.create(this);
		sharedPreferences = getSharedPreferences("sysinfo", MODE_PRIVATE);

		// The preference defaults to true and is set false here; onDestroy (when isOutApp) and
		// outApp set it back to true. The update check and the two upload services therefore run
		// only on the first entry after each exit.
		if (sharedPreferences.getBoolean("fristIn", true)) {// 软件启动后第一次进入显示更新提示
			UpdateChecker.checkForDialog(this,false);
			sharedPreferences.edit().putBoolean("fristIn", false).commit();
			// 启动上传内容服务
			Intent intent2 = new Intent(this,ContentUploadService.class);
			startService(intent2);

			Intent intent5 = new Intent(this,MecsureDataUploadService.class);
			startService(intent5);
		}
		initDb();
		init();

		// 注册一个receiver
		myReceiver = new MsgReceiver();
		filter = new IntentFilter();
		filter.addAction("com.norvavan.duola.outapp");
		filter.addAction("com.norvavan.duola.unreadmsg");
		filter.addAction("com.norvavan.duola.mothertypechange");
		registerReceiver(myReceiver, filter);
		isReg = true;

		// Must come after db is created; a missing record or an empty pregnancy date yields false.
		isOverBorn = isOverBornDate();

		// Only this line writes "newApp", setting it false, so the device info upload starts only
		// while the preference is still unset.
		if (sharedPreferences.getBoolean("newApp", true)) {
			Intent intent2 = new Intent(this,DeviceInfoUploadService.class);
			startService(intent2);
			sharedPreferences.edit().putBoolean("newApp", false).commit();
		}
		asyncCollection();
	}

	public void setOutApp(boolean isOutApp) {
		this.isOutApp = isOutApp;
	}

	/**
	 * Ignores requestCode and resultCode and looks only at the path left in the "photo"
	 * preferences. The path is cleared first so it is handled once. BabyRecordActivity opens even
	 * when the file is gone, just without the path extra.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SharedPreferences sharedPreferences = getSharedPreferences("photo",MODE_PRIVATE);
		String path = sharedPreferences.getString("path", "");
		if (StringUtils.isNotEmpty(path)) {
			sharedPreferences.edit().putString("path","").commit();
			Intent intent = new Intent(this,BabyRecordActivity.class);
			File file = new File(path);
			if (file.exists()) {
				intent.putExtra("path", path);
			}
			startActivity(intent);
		}
	}

	public MyViewPager getMyViewPager() {
		return myViewPager;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
		if (isOutApp) {
			Intent intent = new Intent(this,ReadMessageService.class);
			stopService(intent);
			finishUploading();
			sharedPreferences.edit().putBoolean("fristIn", true).commit();
		}
		if (isReg) {
			unregisterReceiver(myReceiver);
			isReg = false;
		}
	}

	/**
	 * Re-posts every locally saved Collection. A null result from findAll is skipped, and a
	 * DbException is only logged.
	 */
	private void asyncCollection() {
		try {
			List<Collection> cs = db.findAll(Collection.class);
			if (cs != null) {
				for (Collection c : cs) {
					collect(c.getcId());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void collect(String id) {
		// source 目前设置为3；type 0 收藏 1 取消
		CollectionPostData collectionPostData = new CollectionPostData();
		collectionPostData.setGm_id(SharePerfenceUtils.getInstance(this).getGm_id());
		collectionPostData.setArticle_id(id);
		collectionPostData.setSource("3");
		collectionPostData.setType("0");

		// Both handlers are empty, so the server reply is discarded and the local Collection rows
		// stay as they are.
		NetOperacationUtils.httpPostObject(DuoLa_AMeng_Activity.this,
				"http://appbeta.example/gravidaApp_3/appAritcleConsult", "SP-3", collectionPostData,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
					}
				});
	}

	/**
	 * 关闭程序时，可能将要上传的任务标记为正在上传，需要重新将标记收回
	 */
	private void finishUploading() {
		// Selects the current user's rows still marked isUploading = 1 and sets that column back
		// to 0, so an interrupted upload can be picked up again.
		List<CommunityDatas> up = null;
		try {
			up = db.findAll(Selector.from(CommunityDatas.class)
					.where("isUploading", "=", 1)
					.and("gm_id", "=", SharePerfenceUtils.getInstance(this).getGm_id()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (up != null && up.size() > 0) {
			for (CommunityDatas communityData : up) {
				// A fresh object carrying only isUploading is written, and the column name passed
				// to update limits the write to that one field of the row matched by id.
				CommunityDatas resetData = new CommunityDatas();
				resetData.setIsUploading(0);
				try {
					db.update(resetData,
							WhereBuilder.b("id", "=", communityData.getId()),
							"isUploading");
				} catch (DbException e) {
					// A failure on one row is logged and the loop moves on to the next row.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private LinearLayout mainBottomLayout;

	/**
	 * 初始化控件
	 */
	private void init() {
		myViewPager = (MyViewPager) findViewById(R.id.duola_ameng_framelayout);
		information = (ImageView) findViewById(R.id.duola_ameng_information);
		record = (ImageView) findViewById(R.id.duola_ameng_record);
		community = (ImageView) findViewById(R.id.duola_ameng_community);
		find = (ImageView) findViewById(R.id.duola_ameng_find);
		information_rl = (RelativeLayout) findViewById(R.id.duola_ameng_information_rl);
		record_rl = (RelativeLayout) findViewById(R.id.duola_ameng_record_rl);
		community_rl = (RelativeLayout) findViewById(R.id.duola_ameng_community_rl);
		find_rl = (RelativeLayout) findViewById(R.id.duola_ameng_find_rl);
		myinfo_rl = (RelativeLayout) findViewById(R.id.duola_ameng_myinfo);
		myinfo = (ImageView) findViewById(R.id.duola_ameng_myinfoImage);
		if (SharePerfenceUtils.getInstance(this).getMortherType().equals("1")) {
			isBorn = true;
		} else {
			isBorn = false;
		}
		// Slots 0 to 4 match the tab indices used by onClick and switchIcon. Slot 0 must exist
		// before setRecordFragment, which may cast it to hide its title.
		fragments = new Fragment[5];
		fragments[0] = new Duola_Ameng_Information_Fragment();
		setRecordFragment();
		fragments[2] = new Duola_Ameng_Community_Fragment();
		fragments[3] = new GoldShopFragment();
		fragments[4] = new MineFragment();
		fm = getSupportFragmentManager();
		myPagerAdapter = new MyPagerAdapter(fm, fragments);
		myViewPager.setAdapter(myPagerAdapter);
		// Swiping stays off. Each tap turns scrolling on so setCurrentItem can move the pager, and
		// onPageScrollStateChanged turns it off again once the pager is idle.
		myViewPager.setCanScroll(false);
		myViewPager.setOnPageChangeListener(this);

		mainBottomLayout = (LinearLayout) findViewById(R.id.mainBottomLayout);
		information_rl.setOnClickListener(this);
		record_rl.setOnClickListener(this);
		community_rl.setOnClickListener(this);
		find_rl.setOnClickListener(this);
		myinfo_rl.setOnClickListener(this);

		switchIcon(selection);// 设置默认展示界面

		unreadMsgTotal = (TextView) findViewById(R.id.unreadMsgTotal);
		refreshMsg();

		// Registers the user's gm_id as the push alias, with no tags.
		JPushInterface.setAliasAndTags(getApplicationContext(), SharePerfenceUtils.getInstance(this).getGm_id(), null,
				null);
	}

	/**
	 * Also called from onResume when the mother type changes; it replaces only the array entry and
	 * the tab icon.
	 */
	private void setRecordFragment() {
		if (isBorn) { // 宝妈用时光集
			record.setImageResource(R.drawable.shiguangji);
			fragments[1] = new BabyGrowAlbumFragment();
		} else { // 孕妈用记录
			record.setImageResource(R.drawable.jilu);
			fragments[1] = new Duola_Ameng_Record_Fragment();
			((Duola_Ameng_Information_Fragment) fragments[0]).hideTitle(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("tag", "onResume");
		myViewPager.setCanScroll(false);// 禁止滑动
		// The mother type is re-read on every resume, so a change made on another screen swaps the
		// slot-1 fragment here.
		String mt = SharePerfenceUtils.getInstance(this).getMortherType();
		if (mt.equals("1") != isBorn) { // 如果孕产期用户发生变化
			isBorn = (mt.equals("1"));
			setRecordFragment();
		}
		// For a mother who has not given birth, the record fragment reloads on each resume; the
		// cast relies on setRecordFragment having filled slot 1 to match isBorn.
		if (!isBorn) {
			((Duola_Ameng_Record_Fragment) fragments[1]).reload();
		}
	}

	/**
	 * 启动后台上传服务
	 */
	private void runBabyUpService() {
		// The service is started only when Utils reports no running service with this class name.
		if (!Utils.isServiceRunning(this,BabyUpService.class.getName())) {
			Intent intent = new Intent(this,BabyUpService.class);
			startService(intent);
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// A stored height of 0 means not yet measured. The y position of the bottom bar is read
		// once the window has focus, saved, and passed to the record fragment if it is shown. For
		// example, a bar top at 1700 px is stored as 1700, and later focus changes skip this
		// block.
		if (sharedPreferences.getInt("screenHeight", 0) == 0) {
			int[] location = new int[2];
			mainBottomLayout.getLocationOnScreen(location);
			Log.e("screenheight", location[1] + "");
			if (!isBorn) {
				((Duola_Ameng_Record_Fragment) fragments[1])
						.setScreenHeight(location[1]);
			}
			sharedPreferences.edit().putInt("screenHeight", location[1])
					.commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Every tab enables scrolling before switchIcon, so the pager can move before
		// onPageScrollStateChanged locks it again.
		switch (v.getId()) {
			case R.id.duola_ameng_information_rl:
				myViewPager.setCanScroll(true);// 设置可以滚动
				switchIcon(0);
				break;
			case R.id.duola_ameng_record_rl:
				myViewPager.setCanScroll(true);// 设置可以滚动
				switchIcon(1);
				break;
			case R.id.duola_ameng_community_rl:
				myViewPager.setCanScroll(true);// 设置可以滚动
				switchIcon(2);
				break;
			case R.id.duola_ameng_find_rl:
				myViewPager.setCanScroll(true);// 设置可以滚动
				switchIcon(3);
				break;
			case R.id.duola_ameng_myinfo:
				myViewPager.setCanScroll(true);// 设置可以滚动
				switchIcon(4);
				break;
			case R.id.showAnaBtn:
				Intent intent = new Intent(this,SelectedItemActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_into_right_to_left,
						R.anim.activity_back_right_to_left);
				break;
			default:
				break;
		}
	}

	// 按返回键时走退出程序的流程
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			outApp();
			return true;// 返回为true表示处理了点击事件，不再往下传递事件
		}
		// Other keys, such as volume, go on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 切换按钮
	 */
	private void switchIcon(int checkedPos) {
		// All five icons are first reset to their normal images, then only the checked tab gets
		// its highlighted image.
		currPosition = checkedPos;
		if (myViewPager != null) {
			myViewPager.setCurrentItem(checkedPos);

			myViewPager.setCanScroll(true);// 设置可以滚动
		}
		information.setImageResource(R.drawable.zixun);
		if (isBorn) {
			record.setImageResource(R.drawable.shiguangji);
		} else {
			record.setImageResource(R.drawable.jilu);
		}
		community.setImageResource(R.drawable.shequ);
		find.setImageResource(R.drawable.faxian);
		myinfo.setImageResource(R.drawable.geren);
		switch (checkedPos) {
			case 0:
				information.setImageResource(R.drawable.zixun_mo);
				break;
			case 1:
				if (isBorn) {
					record.setImageResource(R.drawable.shiguangji_pressed);
					if (fristIn) {
						runBabyUpService();// 在展示了时光集后启动后台上传服务
						fristIn = false;
					}
				} else {
					record.setImageResource(R.drawable.jilu_mo);
					String alertDate = sharedPreferences.getString("alertDate", "");
					// TimeUtil.long2String gets seconds here, and the "yyyyMMdd" day string lets
					// the overdue dialog appear at most once per calendar day.
					String cDate = TimeUtil.long2String(System.currentTimeMillis() / 1000, "yyyyMMdd");
					if (!cDate.equals(alertDate) && isOverBorn) { // 表示新的一天
						sharedPreferences.edit().putString("alertDate", cDate).commit();
						showSwitchDialog();
					}
				}
				break;

			case 2:
				community.setImageResource(R.drawable.shequ_mo);
				break;
			case 3:
				find.setImageResource(R.drawable.faxian_mo);
				break;
			case 4:
				myinfo.setImageResource(R.drawable.geren_mo);
				break;
			default:
				break;
		}
	}

	private boolean isOverBornDate() {
		boolean isOver = false;
		try {
			MyInFoAndBabyData babyData = db.findFirst(Selector
					.from(MyInFoAndBabyData.class)
					.where("mother_gmid",
							"=",
							SharePerfenceUtils.getInstance(this).getGm_id()));
			String pregnancyDate = babyData == null ? null : babyData.getMother_pregnancy();
			if (StringUtils.isNotEmpty(pregnancyDate)) {
				// Counts 280 days from the stored pregnancy date: 280 × 24 × 60 × 60 × 1000 =
				// 24,192,000,000 ms. If that moment is now or earlier, the date is over.
				if ((TimeUtil.string2Date(pregnancyDate, "yyyy-MM-dd")
						.getTime()) + 280L * 24 * 60 * 60 * 1000 <= System
						.currentTimeMillis()) {
					isOver = true;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isOver;
	}

	private void initDb() {
		try {
			// 避免重复存储两者，所以统一进行判断
			if (!db.tableIsExist(Item.class)) {
				db.save(new Item("体重", 0, 1));
				db.save(new Item("腹围", 1, 1));
				db.save(new Item("胎心", 2, 1));
				db.save(new Item("体温", 3, 1));

				db.save(new Item("羊水深度", 0, 0));
				db.save(new Item("双顶径", 1, 0));
				db.save(new Item("宫高", 2, 0));
				db.save(new Item("头围", 3, 0));
				db.save(new Item("股骨长", 4, 0));
			}

			// Seeded under the same rule as Item, so these rows are written only on the first
			// launch that creates the table.
			if (!db.tableIsExist(Species.class)) {
				db.save(new Species("tizhong", "体重", "孕期体重的变化", "kg", 0, 10,
						100));
				db.save(new Species("fuwei", "腹围", "腹部纬度的测量", "cm", 0, 5, 100));
				db.save(new Species("taixin", "胎心", "孕期胎儿的心跳记录", "bmp", 1, 60,
						200));
				db.save(new Species("yangshuishendu", "羊水深度", "羊水深度的测量",
						"mm", 1, 10, 200));
				db.save(new Species("shuangdinjin", "双顶径", "宝宝头顶的宽度", "mm", 1,
						20, 100));
				db.save(new Species("gonggao", "宫高", "怀孕期子宫高度的走势", "cm", 0, 10,
						40));
				db.save(new Species("tiwen", "体温", "时刻关注体温的变化", "℃", 0, 30, 42));
				db.save(new Species("touwei", "头围", "小宝宝头围的测量", "mm", 1, 50, 350));
				db.save(new Species("guguchang", "股骨长", "臀部到膝盖骨的长度", "mm", 1,
						5, 80));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出应用程序
	 */
	private void outApp() {
		// The last press time lives in preferences, not in a field. Example: a press at t saves t
		// and shows the toast; a press at t + 2000 ms gives a gap of 2000 ≤ 3000, so the app
		// exits. A press at t + 4000 ms shows the toast again.
		firstTime = sharedPreferences.getLong("lastbackkey", 0);
		long secondTime = System.currentTimeMillis();
		if (secondTime - firstTime > 3000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			sharedPreferences.edit().putLong("lastbackkey", secondTime)
					.commit();
		} else {
			// Resets the first-entry flag so the next start reruns the update check and the upload
			// services.
			sharedPreferences.edit().putBoolean("fristIn", true).commit();
			finish();
			DuoLaApp.getInstance().exit();
		}
	}

	public void go2Record() {
		switchIcon(1);
	}

	/**
	 * Resets the community fragment after switching, which relies on slot 2 holding
	 * Duola_Ameng_Community_Fragment.
	 */
	public void go2Community() {
		switchIcon(2);
		((Duola_Ameng_Community_Fragment) fragments[2]).reset();
	}

	public void go2Find() {
		switchIcon(3);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Once a page change settles, swiping is blocked again until the next tab tap.
		if (arg0 == ViewPager.SCROLL_STATE_IDLE) {// 滑动停止后禁止滚动
			myViewPager.setCanScroll(false);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		Log.e("onPageSelected", arg0 + "," + arg1 + "," + arg2);
	}

	@Override
	public void onPageSelected(int arg0) {
		Log.e("onPageSelected", arg0 + "");
	}

	// 处理消息
	private void refreshMsg() {
		// Sums the three unread counts for the badge. For example, answer 2, like 0 and discuss 3
		// shows "5"; a total of 0 hides the badge.
		int ans = sharedPreferences.getInt("answer", 0);
		int likes = sharedPreferences.getInt("like", 0);
		int discus = sharedPreferences.getInt("discuss", 0);
		int tot = likes + discus + ans;
		if (tot > 0) {
			unreadMsgTotal.setVisibility(View.VISIBLE);
			unreadMsgTotal.setText(tot + "");
		} else {
			unreadMsgTotal.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 显示提示
	 */
	private void showSwitchDialog() {
		// The dialog shows only from switchIcon, for a mother who has not given birth and is past
		// the due date. Cancel just closes it; the other button opens MyInfoActivity with "born"
		// set and finishes this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_warnborn, null);
		builder.setView(view);
		final Dialog dialog = builder.create();
		Button cancelButton = (Button) view.findViewById(R.id.cancelSwitch);
		Button goToButton = (Button) view.findViewById(R.id.goToSwitch);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		goToButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isOutApp = false; // 跳转页面将会执行OnDestroy报退出程序的BUG
				Intent intent = new Intent(DuoLa_AMeng_Activity.this,
						MyInfoActivity.class);
				intent.putExtra("born", true);// 表示是从成长记录点击页面跳转去更改孕妈类型的
				startActivity(intent);
				finish();
			}
		});

		dialog.show();
	}

	/**
	 * "unreadmsg" refreshes the badge. "outapp" and "mothertypechange" both finish the activity,
	 * and onDestroy then runs its shutdown steps if isOutApp is still true.
	 */
	class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.norvavan.duola.unreadmsg")) {
				refreshMsg();
			} else if (action.equals("com.norvavan.duola.outapp")) {
				Log.e("out", "out");
				finish();
			} else if (action.equals("com.norvavan.duola.mothertypechange")) {
				finish();
			}
		}
	}
}
