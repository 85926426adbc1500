package com.norvavan.duola.meng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.MyPagerAdapter;
import com.norvavan.duola.meng.fragment.PraiseMeFragment;
import com.norvavan.duola.meng.fragment.RespondMeFragment;
import com.norvavan.duola.meng.linxi.view.MyViewPager;
import com.norvavan.duola.meng.utils.DuoLaApp;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	/** 切换tab */
	private RelativeLayout respondMe, praiseMe;
	private TextView respondMeShow, praiseMeShow;
	private TextView respondMeTabText, praiseMeTabText;
	private MyViewPager viewPager;
	private Fragment[] fragments = new Fragment[2];
	private MsgReceiver msgReceiver;
	private int likeCount;//点赞的条数
	private int discussCount;//回复的条数
	private SharedPreferences sharedPreferences;

	/**
	 * Hides a tab's count badge. what 0 is the reply tab and what 1 is the praise tab. Both are
	 * posted with a 1000 ms delay, so the badge shows for about a second.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				respondMeShow.setVisibility(View.GONE);
				break;
			case 1:
				praiseMeShow.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setContentView(R.layout.activity_mymeassge);

		setOnActionButtonClickListener(onActionButtonClickListener);
		setTitle("我的消息");
		setIcon(R.drawable.login_back);
		
		viewPager = (MyViewPager) findViewById(R.id.myMessagePager);
		respondMe = (RelativeLayout) findViewById(R.id.respondMe);
		praiseMe = (RelativeLayout) findViewById(R.id.praiseMe);
		respondMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchTab(0);
				// The cast relies on fragments[0] being a RespondMeFragment. discussCount is only
				// set by MsgReceiver, so this reload happens only after a broadcast has reported
				// replies.
				if(discussCount > 0){
				  ((RespondMeFragment) fragments[0]).onRefresh();
				}
			}
		});

		praiseMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessageDelayed(1, 1000);
				switchTab(1);
				if(likeCount > 0){
				 ((PraiseMeFragment) fragments[1]).onRefresh();
				}
			}
		});

		// These views must be looked up before the first switchTab call below, which colors the
		// tab texts.
		respondMeTabText = (TextView) findViewById(R.id.respondMeTabText);
		respondMeShow = (TextView) findViewById(R.id.respondMeShow);
		praiseMeTabText = (TextView) findViewById(R.id.praiseMeTabText);
		praiseMeShow = (TextView) findViewById(R.id.praiseMeShow);

		fragments[0] = new RespondMeFragment();
		fragments[1] = new PraiseMeFragment();
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
				fragments));
		// onPageSelected calls switchTab, so a swipe and a tab click end in the same tab styling.
		viewPager.setOnPageChangeListener(this);

		Intent intent = getIntent();
		// 选择的界面
		if (intent.hasExtra("index")) {
			// Any index other than 0 or 1 leaves the tabs unstyled, because switchTab ignores it.
			switchTab(intent.getIntExtra("index", 0));
		} else {
			switchTab(0);
		}

		if (intent.hasExtra("respondMe")) {
			// A missing or zero count hides the badge.
			int r = intent.getIntExtra("respondMe", 0);
			if (r > 0) {
				respondMeShow.setVisibility(View.VISIBLE);
				// The count is turned into text first. setText(int) would treat the number as a
				// string resource id.
				respondMeShow.setText("" + r);
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				respondMeShow.setVisibility(View.GONE);
			}
		}

		if (intent.hasExtra("praiseMe")) {
			int p = intent.getIntExtra("praiseMe", 0);
			if (p > 0) {
				praiseMeShow.setVisibility(View.VISIBLE);
				praiseMeShow.setText("" + p);
			} else {
				praiseMeShow.setVisibility(View.GONE);
			}
		}
		
		// Must be assigned before the receiver is registered, because onReceive reads these
		// preferences.
		sharedPreferences = getSharedPreferences("sysinfo", Context.MODE_PRIVATE);
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.norvavan.duola.unreadmsg");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(msgReceiver, intentFilter);
		
	}
	
	
	/**
	 * 当底部标签的消息显示的时候，跳转到对应的标签之后，要吧其设置为隐藏
	 * @param whichOne 判断是哪一个标签；0代表我回复的，1代表我赞的
	 */
	public void clearMsg(int whichOne){
		// Values other than 0 and 1 change nothing.
		switch (whichOne) {
		case 0:
			if(respondMeShow.getVisibility() == View.VISIBLE){
				respondMeShow.setVisibility(View.GONE);
			}
			break;
		case 1:
			if(praiseMeShow.getVisibility() == View.VISIBLE){
				praiseMeShow.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 切换tab
	 * 
	 * @param index
	 */
	private void switchTab(int index) {
		// Only 0 and 1 are handled. The unselected tab gets grey text and the unselected
		// background.
		switch (index) {
		case 0:
			respondMeTabText.setTextColor(Color.BLACK);
			praiseMeTabText.setTextColor(Color.parseColor("#727171"));
			viewPager.setCurrentItem(0);// 滑动切换时修改这里
			respondMe.setBackgroundResource(R.drawable.tab_selected);
			praiseMe.setBackgroundResource(R.drawable.tab_unselected_bg);
			break;
		case 1:
			respondMeTabText.setTextColor(Color.parseColor("#727171"));
			praiseMeTabText.setTextColor(Color.BLACK);

			viewPager.setCurrentItem(1);
			respondMe.setBackgroundResource(R.drawable.tab_unselected_bg);
			praiseMe.setBackgroundResource(R.drawable.tab_selected);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(msgReceiver);
		DuoLaApp.getInstance().finishActiivty(this);
	}
	

	private OnActionButtonClickListener onActionButtonClickListener = new OnActionButtonClickListener() {

		@Override
		public void onActionTitleClick() {
		}

		@Override
		public void onActionIconClick() {
			finish();
			overridePendingTransition(R.anim.activity_into_left_to_right,
					R.anim.activity_back_left_to_right);
		}

		@Override
		public void onActionDrawerClick() {
		}

		@Override
		public void onActionButtonClick(View v) {
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		switchTab(arg0);
	}
	
	/**
	 * 消息推送，更新我的消息回复点赞的消息条数
	 */
	class MsgReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Counts come from "sysinfo" under "discuss" and "like", defaulting to 0. A zero count
			// leaves the badge as it was rather than hiding it.
			if(intent.getAction().equals("com.norvavan.duola.unreadmsg")){
				likeCount = sharedPreferences.getInt("like", 0);
				discussCount = sharedPreferences.getInt("discuss", 0);
				if(discussCount > 0 ){
					respondMeShow.setVisibility(View.VISIBLE);
					respondMeShow.setText(""+discussCount);
				}
				if(likeCount > 0 ){
					praiseMeShow.setVisibility(View.VISIBLE);
					praiseMeShow.setText(""+likeCount);
				}
			}
		}
		
	}

}
