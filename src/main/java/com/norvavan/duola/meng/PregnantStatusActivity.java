/*
 * Shows pregnancy content for one week of a 40-week range. onCreate looks up the mother's record
 * in the local database, using the gm_id stored in SharePerfenceUtils, and turns her pregnancy
 * date into nowWeek. It then builds the title, the list header and the list, and posts choiceWeek
 * to the server. The shared handler writes each successful reply into the header views and the
 * shared list. Tapping the title opens a week picker popup, which changes choiceWeek and fetches
 * again. The right icon is shown only while the chosen week differs from the current one, and
 * tapping it returns to the current week.
 */
package com.norvavan.duola.meng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.PregnantStatusAdapter;
import com.norvavan.duola.meng.bean.MyInFoAndBabyData;
import com.norvavan.duola.meng.bean.SendPregnantEntity;
import com.norvavan.duola.meng.beenresult.ContentList;
import com.norvavan.duola.meng.beenresult.ResultPregnantEntity;
import com.norvavan.duola.meng.linxi.view.CircleImageView;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 怀孕状态
 * 
 */
public class PregnantStatusActivity extends FormatStatusBarActivity implements
		View.OnClickListener {

	// 控件定义

	// 标题栏中间部分的布局，用于接受点击事件的控件
	private LinearLayout centerIcon;

	// 标题文字
	private TextView titleTxt;
	// 左边图标
	private ImageView leftIcon;

	private LinearLayout rightIcon;

	// 列表头部视图
	private View header;

	// listView控件
	private ListView myListView;

	// 上下文
	private Context context;

	// 头部需要事件的控件
	private TextView babyWeight;
	private TextView babyHeight;
	private TextView babyBorn;
	private TextView explainTxt;
	private CircleImageView babyPhoto;

	// listview数据适配器
	private PregnantStatusAdapter adapter;
	// popwindow用的周数控件
	private LinearLayout week;

	private ListView weekList;
	private RelativeLayout exit;
	private WeekAdapter weekAdapter;

	// 列表数据
	private List<ContentList> list = new ArrayList<ContentList>();

	private final static String URL_PREGNANT_STATUS = "http://api.example/gravidaApp_3/getPregnancyCont";
	/**
	 * Stays 1 when no local record is found; otherwise getNowWeek sets it, clamped to 0..40.
	 */
	private int nowWeek = 1;
	/**
	 * The week shown in the title and sent in each request; the popup sets it to a value from 1 to
	 * 40.
	 */
	private int choiceWeek = 1;
	private DbUtils db;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftIcon:
			finish();
			break;
		case R.id.centerIcon:
			showPop();
			break;
		case R.id.rightIcon:
			// Jumps back to the computed current week: the title and the data are refreshed only
			// when the two weeks differ.
			if (choiceWeek != nowWeek) {
				rightIcon.setVisibility(View.VISIBLE);
				choiceWeek = nowWeek;
				setTitleTxt();
				getData();
			} else {
				rightIcon.setVisibility(View.GONE);
			}
			break;
		case R.id.babyPhoto:
			// 数据尚未加载时不响应
			if (entity == null) {
				break;
			}
			Intent intent = new Intent(context,PlayVideoActivity.class);
			// A non-empty video_otherurl takes priority; otherwise video_url is passed as the
			// "url" extra, even if it is empty.
			if(entity.getVideo_otherurl()!=null&&entity.getVideo_otherurl().length()!=0){
				intent.putExtra("url",entity.getVideo_otherurl());
			}else{
				intent.putExtra("url", entity.getVideo_url());
			}
			startActivity(intent);
			break;
		}
	}

	/**
	 * 控件初始化方法
	 */
	private void findViews() {
		centerIcon = (LinearLayout) findViewById(R.id.centerIcon);
		centerIcon.setOnClickListener(this);

		titleTxt = (TextView) findViewById(R.id.titleTxt);
		// Reads choiceWeek, so getNowWeek must already have run; onCreate keeps that order.
		setTitleTxt();

		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setOnClickListener(this);

		rightIcon = (LinearLayout) findViewById(R.id.rightIcon);
		rightIcon.setOnClickListener(this);
		// Hidden at start because choiceWeek begins equal to nowWeek.
		rightIcon.setVisibility(View.GONE);

		header = LayoutInflater.from(context).inflate(
				R.layout.pregnant_list_header, null);
		babyWeight = (TextView) header.findViewById(R.id.babyWeight);
		babyHeight = (TextView) header.findViewById(R.id.babyHeight);
		babyBorn = (TextView) header.findViewById(R.id.babyBorn);
		babyPhoto = (CircleImageView) header.findViewById(R.id.babyPhoto);
		babyPhoto.setOnClickListener(this);
		explainTxt = (TextView) header.findViewById(R.id.explainTxt);

		myListView = (ListView) findViewById(R.id.myListView);
		// The adapter holds this same list instance, and onSuccess refills it in place, so the
		// field must never be reassigned.
		adapter = new PregnantStatusAdapter(context, list);
		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView after an adapter is set.
		myListView.addHeaderView(header);
		myListView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setContentView(R.layout.activity_pregnant_status);
		context = this;
		db = DbUtils.create(context);
		MyInFoAndBabyData myInfo=null;
		try {
			// Takes the first record whose mother_gmid matches the stored id. On a DbException
			// myInfo stays null, and both weeks keep their default of 1.
			myInfo = db.findFirst(Selector.from(MyInFoAndBabyData.class)
					.where("mother_gmid", "=", SharePerfenceUtils
							.getInstance(context).getGm_id()));
		} catch (DbException e) {
			e.printStackTrace();
		}

		// Week first (the title needs it), then views (the handler writes into them), then the
		// request.
		getNowWeek(myInfo);
		findViews();
		getData();
	}

	/**
	 * 获取网络数据
	 */
	private void getData() {
		SendPregnantEntity data = new SendPregnantEntity();
		data.setWeek(choiceWeek + "");

		NetOperacationUtils.httpPostObject(context, URL_PREGNANT_STATUS,
				"GC-1", data, handler);
	}

	/**
	 * The last successful reply; it stays null until the first one arrives, and the photo click
	 * checks for that.
	 */
	ResultPregnantEntity entity;

	// 网络请求回调的方法
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] result) {
			String jsonStr;

			try {
				jsonStr = new String(result, "utf-8");
				Utils.LogE(jsonStr);
				JSONObject object = JSONObject.parseObject(jsonStr);
				if (object != null) {

					// "0" fills the screen, "3" and "4" are dropped silently, and any other code
					// shows a toast. An unparseable body only prints a stack trace.
					if (object.getString("result").equals("0")) {
						entity = object.getObject("data",
								ResultPregnantEntity.class);

						babyWeight.setText(entity.getWeight());
						babyHeight.setText(entity.getHeight());
						babyBorn.setText(entity.getBorn_time());
						explainTxt.setText(StringUtils.decode64String(entity
								.getBabycontent()));
						ImageLoader.getInstance().displayImage(
								entity.getVideo_picture(), babyPhoto,
								DuoLaApp.getInstance().options);

						// Cleared and refilled in place, then the adapter is notified, because the
						// adapter reads this list directly.
						list.clear();
						list.addAll(entity.getContentArr());
						adapter.notifyDataSetChanged();
					} else if (object.getString("result").equals("3")||object.getString("result").equals("4")) {
						// 结果为 3、4 时不提示

					} else {
						Utils.makeToast(context, "获取数据失败，请检查网络！");
					}
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// A network failure leaves the previous content on screen and shows nothing.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

		}
	};

	/**
	 * Turns the date difference into a week number by rounding up per 604800-second week. For
	 * example, 10 days is 864000, the remainder is 259200, and (864000−259200)/604800+1 = 2;
	 * exactly 14 days is 1209600 with remainder 0, giving 2. A date equal to today gives 0.
	 */
	private void getNowWeek(MyInFoAndBabyData myInfo) {
		if (myInfo != null) {
			String bornDate = myInfo.getMother_pregnancy();
			Utils.LogE(bornDate);
			String nowDate = TimeUtil.getCurTimeToString("yyyy-MM-dd");
			long bornM = Long.parseLong(StringUtils.getLongTime(bornDate,
					"yyyy-MM-dd"));
			long nowM = Long.parseLong(StringUtils.getLongTime(nowDate,
					"yyyy-MM-dd"));
			long weekS = nowM - bornM;
			// 一周的秒数
			long duo = weekS % 604800L;

			if (duo != 0) {
				nowWeek = (int) ((weekS - duo) / 604800L) + 1;
			} else {
				nowWeek = (int) ((weekS) / 604800L);
			}
			Utils.LogI(nowWeek+"");
			// A date in the future gives a negative difference: −864000 leaves remainder −259200
			// and yields −1+1 = 0, and anything still below 0 is raised to 0 here.
			if (nowWeek > 40) {
				nowWeek = 40;
			} else if (nowWeek < 0) {
				nowWeek = 0;
			}

			// The picker starts on the computed week only when a record was found.
			choiceWeek = nowWeek;
		}

	}

	private void setTitleTxt() {
		titleTxt.setText("第" + choiceWeek + "周");
	}

	/**
	 * Built on the first showPop call and reused afterwards.
	 */
	private PopupWindow window = null;

	private void showPop() {
		// The first call builds the popup and its listeners. Later calls only move the list and
		// the check mark to the current choiceWeek.
		if (window == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.pop_week_select, null);
			weekList = (ListView) view.findViewById(R.id.weekList);

			week = (LinearLayout) view.findViewById(R.id.week);

			exit = (RelativeLayout) view.findViewById(R.id.exit);
			exit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeWindow();
				}
			});
			// Forty labels, so row position p stands for week p+1.
			List<String> array = new ArrayList<String>();
			for (int i = 1; i < 41; i++) {
				array.add("第" + i + "周");
			}
			// The adapter keeps its own copy of the choice, so every change must also go through
			// setChoice.
			weekAdapter = new WeekAdapter(array, choiceWeek);

			weekList.setAdapter(weekAdapter);
			// Scrolls the chosen week's row to the top.
			weekList.setSelection(choiceWeek - 1);
			weekList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Converts the zero-based row to a week: row 0 becomes week 1.
					choiceWeek = position + 1;

					if(choiceWeek!=nowWeek){
						rightIcon.setVisibility(View.VISIBLE);
					}else{
						rightIcon.setVisibility(View.GONE);
					}
					
					getData();
					setTitleTxt();
					closeWindow();
					// Keeps the check mark in step for the next time the popup opens.
					weekAdapter.setChoice(choiceWeek);

				}
			});

			top_in = AnimationUtils.loadAnimation(context, R.anim.top_in);
			top_out = AnimationUtils.loadAnimation(context, R.anim.top_out);

			close_alpha = AnimationUtils.loadAnimation(context,
					R.anim.close_alpha);
			show_alpha = AnimationUtils.loadAnimation(context,
					R.anim.show_alpha);

			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			view.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						closeWindow();
					}
					// Returning false leaves the back key event unconsumed.
					return false;
				}
			});

			// The popup is focusable so that the back key reaches the view's key listener.
			window = new PopupWindow(view,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, true);
			window.setFocusable(true);
			window.setTouchable(true);

		} else {
			weekList.setSelection(choiceWeek - 1);
			weekAdapter.setChoice(choiceWeek);
		}

		window.showAsDropDown(centerIcon);
		week.startAnimation(top_in);
		exit.startAnimation(show_alpha);
		// closeWindow never hides exit; dismissing the window removes it together with everything
		// else.
		exit.setVisibility(View.VISIBLE);
	}

	private Animation top_in;

	private Animation top_out;

	private Animation close_alpha;

	private Animation show_alpha;

	/**
	 * Plays the exit animations, and the popup is dismissed only when top_out ends. The listener
	 * is set again on every call, and the isShowing check makes a repeated close harmless.
	 */
	private void closeWindow() {
		week.startAnimation(top_out);
		exit.startAnimation(close_alpha);
		top_out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (window != null && window.isShowing()) {
					window.dismiss();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}

	/**
	 * Week picker adapter: one text row per label, with a check mark on the chosen week.
	 */
	class WeekAdapter extends BaseAdapter {

		private List<String> array;
		private int choiceWeek;
		private LayoutInflater inflater;

		public WeekAdapter(List<String> array, int choiceWeek) {
			this.array = array;
			this.choiceWeek = choiceWeek;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return array.size();
		}

		@Override
		public Object getItem(int position) {

			return array.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_week, parent,
						false);
				holder = new ViewHolder();
				holder.tvWeek = (TextView) convertView
						.findViewById(R.id.tvWeek);
				holder.ivChoice = (ImageView) convertView
						.findViewById(R.id.ivChoice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvWeek.setText(array.get(position));
			// Every row is set explicitly, either marked or reset, because recycled rows may still
			// carry the mark from another position.
			if (position == choiceWeek - 1) {
				holder.ivChoice.setVisibility(View.VISIBLE);
				holder.tvWeek
						.setTextColor(Color.parseColor("#9780A7"));
			} else {
				holder.ivChoice.setVisibility(View.GONE);
				holder.tvWeek.setTextColor(Color.parseColor("#000000"));
			}

			return convertView;
		}

		public void setChoice(int choiceWeek) {
			this.choiceWeek = choiceWeek;
			notifyDataSetChanged();
		}
	}

	/**
	 * Cached in each row's tag so that getView skips repeated findViewById calls.
	 */
	static class ViewHolder {
		TextView tvWeek;
		ImageView ivChoice;
	}

}
