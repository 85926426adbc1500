/*
 * Runs the login screen: on first launch it hands off to WelcomeActivity, otherwise it either
 * starts LoginService at once (auto-login) or shows QQ, Sina Weibo and phone login choices. The QQ
 * path goes through the Tencent SDK: onActivityResult, loginListener, initOpenidAndToken,
 * updateUserInfo, and then mHandler, which stores the nickname and avatar URL before starting
 * LoginService. The Weibo path goes through the ShareSDK callbacks, which are re-posted as
 * messages to handleMessage, and that method stores the user data and starts LoginService. Both
 * paths write "type" and "userId" into the "logininfo" preferences. LoginReceiver then reacts to
 * the service broadcasts and moves on to the main, profile or retry screens.
 */
package com.norvavan.duola.meng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.service.DataSynchroService;
import com.norvavan.duola.meng.service.LoginService;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此Activity用来实现登陆功能
 * 
 */
public class StartActivity extends FragmentActivity implements View.OnClickListener,PlatformActionListener,Handler.Callback{
	
	/**
	 * Lists the six login and user-info broadcast actions that LoginReceiver handles.
	 */
	private IntentFilter filter;
	private LoginReceiver receiver;
	private LinearLayout loginForQQ;
	private LinearLayout loginForSINA;
	private LinearLayout loginForPhone;
	private LinearLayout startLoginLayout;//登录界面
	private SharedPreferences sharedPreferences;
	/**
	 * True only while the receiver is registered, so onDestroy does not unregister it after the
	 * first-launch branch, which never registers it.
	 */
	private boolean isReg;
	/**
	 * Static, so the Tencent instance outlives this activity instance and is shared by its
	 * callbacks and the receiver.
	 */
	public static Tencent mTencent;
	private UserInfo mInfo;
	private boolean newApp;
	private TextView startInitTextView;
	//第三方登录
	private Platform plat_sina;
	private final static int TYPE_SINA=1;
	private final static int TYPE_QQ=2;
	/**
	 * Set by onClick before a third-party login starts; handleMessage reads it to pick the
	 * platform whose stored data it saves.
	 */
	private int loginType=0;
	
	Handler mHandler =new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Message 0 carries the QQ user-info JSON and only saves the nickname. Message 1
			// carries the avatar URL, saves it under "imageUrl" and then starts the login service.
			switch(msg.what) {
				case 0:
					JSONObject response = (JSONObject) msg.obj;
					if (response.has("nickname")) {
						try {
							System.out.println(response.get("nickname"));
							SharePerfenceUtils.getInstance(StartActivity.this).setNickName((String) response.get("nickname"));
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
					break;
				case 1:
					System.out.println((String) msg.obj);
					sharedPreferences.edit().putString("imageUrl", (String) msg.obj).commit();
					// On the QQ path this is the only place LoginService is started, so if the
					// response has no "figureurl_qq_1" the login never goes on.
					startLoginService();
					break;
			}
		};
	};
	
	private void findViews() {
		this.startLoginLayout = (LinearLayout) findViewById(R.id.startLoginLayout);
		
		this.loginForQQ = (LinearLayout) findViewById(R.id.loginForQQ);
		this.loginForSINA = (LinearLayout) findViewById(R.id.loginForSINA);
		this.loginForPhone = (LinearLayout) findViewById(R.id.loginForPhone);
		this.startInitTextView = (TextView) findViewById(R.id.startInitTextView);
		
		this.loginForQQ.setOnClickListener(this);
		this.loginForSINA.setOnClickListener(this);
		this.loginForPhone.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//将该Activity添加到Activity栈中，方便程序的退出
		DuoLaApp.getInstance().addActiivty(this);
		Utils.fullScreen(this);
		setContentView(R.layout.activity_start);
		//判断是不是第一次启动程序，如果不是则跳过引导页，否则进入引导页面
		if(SharePerfenceUtils.getInstance(this).getApp_id().equals("")){
			Intent i=new Intent(this,WelcomeActivity.class);
			startActivity(i);
			finish();
		}else{
			SharedPreferences sharedPreferences=getSharedPreferences("sysinfo", Context.MODE_PRIVATE);
			sharedPreferences.edit().putBoolean("new", false).commit();
			//获取所有的界面和初始化SharedPerfences
			findViews();
			//初始化广播接收器
			this.receiver = new LoginReceiver();
			this.filter = new IntentFilter();
			this.filter.addAction("com.norvavan.duola.loginsuccess");
			this.filter.addAction("com.norvavan.duola.loginfail");
			this.filter.addAction("com.norvavan.duola.userinfoloadfail");
			this.filter.addAction("com.norvavan.duola.userinfoloadsuccess");
			this.filter.addAction("com.norvavan.duola.userinfoundone");
			this.filter.addAction("com.norvavan.duola.userinfoasyn");
			Utils.registerOwnReceiver(this, this.receiver, this.filter);
			// Set right after registration so that onDestroy unregisters only what was registered.
			this.isReg = true;
			// Points the field at "logininfo", which holds autoLogin, type, userId and imageUrl;
			// the local variable above writes to a different file.
			this.sharedPreferences = getSharedPreferences("logininfo", Context.MODE_PRIVATE);
			//判断用户是不是选择了自动登录
			if(this.sharedPreferences.getBoolean("autoLogin", false)){
				//自动登录
				startLoginService();
			}else{
				this.startLoginLayout.setVisibility(View.VISIBLE);
			}
			
			//第三方初始化
			ShareSDK.initSDK(this);
			plat_sina=ShareSDK.getPlatform(SinaWeibo.NAME);
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
			//第三方事件回调
			plat_sina.setPlatformActionListener(this);
			
		}
	}
	//销毁
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mTencent != null){
			mTencent.logout(this);
			mTencent.releaseResource();
		}
		if(this.isReg){
			unregisterReceiver(this.receiver);
			this.isReg = false;
		}
		
		DuoLaApp.getInstance().finishActiivty(this);
	} 
	
	/**
	 * 登陆后更新用户的信息（如名字，头像）
	 */
	private void updateUserInfo() {
		// Does nothing unless initOpenidAndToken has just set a valid token and openid on
		// mTencent.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
					toastLoginFail();
				}
				@Override
				public void onComplete(final Object response) {
					// The nickname message is queued before the thread starts, so the main looper
					// handles it before the avatar message and the nickname is saved before
					// LoginService starts.
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
					// Reads the avatar URL on a worker thread and posts it back through mHandler,
					// so the preference write and the service start run on the main thread.
					new Thread(){
						@Override
						public void run() {
							JSONObject json = (JSONObject)response;
							Log.e("response",json.toString());
							if(json.has("figureurl_qq_1")){
								Message msg = new Message();
								try {
									msg.obj = json.get("figureurl_qq_1");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								msg.what = 1;
								mHandler.sendMessage(msg);
							}
						}
						
					}.start();
				}
				@Override
				public void onCancel() {
					toastLoginFail();
				}
	    	};
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}
	
	//QQ使用的loginListener
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			JSONObject jsonResponse = (JSONObject) response;
			doComplete(jsonResponse);
		}
		protected void doComplete(JSONObject values) {
		}
		@Override
		public void onError(UiError e) {
			Toast.makeText(StartActivity.this, "QQ授权失败，请重试！", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel() {
			Toast.makeText(StartActivity.this, "已退出QQ授权，请重新登陆！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Handles a successful QQ authorization: it stores the token first, because updateUserInfo
	 * checks isSessionValid and uses the token to fetch the profile.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			// 授权结果含有access_token，不写入日志
			Log.e("aa", "QQ login response received");
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed to the Tencent SDK only for this request and result code pair;
        // other results go to the default handling.
        if (requestCode == 10100 && resultCode == 10101) {
	    	Tencent.handleResultData(data, loginListener);
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}
	//初始化QQ登陆获取的数据
	private void initOpenidAndToken(JSONObject jsonObject) {
		// getString throws if a key is missing, and that ends up in the same failure toast as an
		// empty value.
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
				// Written only when token, expiry and openid are all non-empty; LoginService later
				// reads type 2 with the openid as userId.
				this.sharedPreferences.edit().putInt("type", TYPE_QQ).putString("userId", openId).commit();
			}else{
				Toast.makeText(StartActivity.this, "QQ授权失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(StartActivity.this, "QQ授权失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void toastLoginFail() {
		Toast.makeText(this, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
	}
	
	//初始化点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginForQQ:
			loginType=TYPE_QQ;
	        // Logs out of any session that is still valid so that login always starts a new
	        // authorization.
	        if (mTencent.isSessionValid()) {
	        	mTencent.logout(this);
			}
	        mTencent.login(this, "all", loginListener);
			break;
		case R.id.loginForSINA:
			loginType=TYPE_SINA;
        	//使用SSO授权，通过客户端授权
        	plat_sina.SSOSetting(true);
        	// Starts authorization and a profile request for the authorized user; the outcome
        	// arrives in onComplete, onError or onCancel.
        	plat_sina.showUser(null);
			break;
		case R.id.loginForPhone:
			//跳转到手机号登陆界面
			Intent intent = new Intent(this,LoginActivity.class);
			this.startActivity(intent);
			finish();
			break;
		default:
			break;
		}		
	}
	//第三方SDK回调方法
	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	//重点在此方法中
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
		
		msg = new Message();
		msg.what=1;
		msg.obj=res;
		UIHandler.sendMessage(msg, this);
		Log.e("map",res.toString());
		
	}
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:// 成功
		{
			// 验证成功
			Platform pf = null;
			// Only TYPE_SINA resolves a platform here, because QQ success goes through
			// loginListener instead.
			switch (loginType) {
			case TYPE_SINA:
				
				pf = ShareSDK.getPlatform(this, SinaWeibo.NAME);
				break;

			default:
				break;
			}
			
			// Saves the Weibo nickname, user id, type 1 and icon URL before LoginService starts,
			// so the service can read them from preferences.
			SharePerfenceUtils.getInstance(this).setNickName(pf.getDb().getUserName());
			this.sharedPreferences.edit()
			.putString("userId",pf.getDb().getUserId()).putInt("type", TYPE_SINA).putString("imageUrl", pf.getDb().getUserIcon())
			.commit();
			startLoginService();
		}
			break;
		case 2:// 失败
		case 3:// 取消
		{

			toastLoginFail();
		}
			break;
		}
		// Returning false reports the message as not consumed by this callback.
		return false;
	}
	
	
	//开始登录
	private void startLoginService() {
		Intent intent = new Intent(this,LoginService.class);
		this.startService(intent);
	}

    /**
     * Overwritten from the "lastbackkey" preference on every exit() call, so the time of the last
     * press survives across instances.
     */
    private long firstTime=0;

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        // Back is consumed and only goes through exit(); other keys, such as volume, go on to the
        // default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
        	exit();
        	return true;
        }
        return super.onKeyDown(keyCode, event);

    }
    //退出操作：3秒内连按两次返回键退出
    private void exit(){
		SharedPreferences sharedPreferences = getSharedPreferences("systemInfo",
				MODE_PRIVATE);
		firstTime = sharedPreferences.getLong("lastbackkey", 0);
		long secondTime=System.currentTimeMillis();
		
		// With a stored press at 10000 ms, a press at 12500 ms gives 2500, which exits the app. A
		// press at 13500 ms gives 3500, which shows the toast again and stores 13500 as the new
		// start of the window.
		if (secondTime-firstTime>3000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			sharedPreferences.edit().putLong("lastbackkey", secondTime).commit();
			} else {
			DuoLaApp.getInstance().exit();	
			
			}	
	}
	/**
	 * 监听是否登录成功
	 */
	class LoginReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			Log.e("startAc",action);
			// Login succeeded: the app switches to the sync text, turns on auto-login for later
			// launches and starts DataSynchroService to fetch the user's data.
			if(action.equals("com.norvavan.duola.loginsuccess")){
				//登陆成功
				StartActivity.this.startLoginLayout.setVisibility(View.GONE);
				StartActivity.this.startInitTextView.setVisibility(View.VISIBLE);
				StartActivity.this.sharedPreferences.edit().putBoolean("autoLogin", true).commit();
				//开始从服务器获取数据
				Intent intent3 = new Intent(StartActivity.this, DataSynchroService.class);
				StartActivity.this.startService(intent3); // 开启服务
				
			}else if(action.equals("com.norvavan.duola.loginfail")){
				
				mTencent.releaseResource();
				StartActivity.this.startLoginLayout.setVisibility(View.VISIBLE);
				//登录失败
				Utils.makeToast(StartActivity.this, "登陆失败，请重试！");
			}else if(action.equals("com.norvavan.duola.userinfoloadsuccess")){//用户信息获取成功
				
				// User data is loaded, so the app opens the main screen and finishes this one.
				Intent intent4 = new Intent(StartActivity.this,DuoLa_AMeng_Activity.class);
				StartActivity.this.startActivity(intent4);
				mTencent.releaseResource();//释放第三方登录资源信息
				finish();
				
			}else if(action.equals("com.norvavan.duola.userinfoloadfail")){//从服务端获取用户信息失败
				Toast.makeText(StartActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
				StartActivity.this.startLoginLayout.setVisibility(View.VISIBLE);
				StartActivity.this.startInitTextView.setVisibility(View.GONE);
				// Logs QQ out so that the next QQ tap authorizes again.
				mTencent.logout(StartActivity.this);
			}else if(action.equals("com.norvavan.duola.userinfoundone")){//跳转至完善用户资料
				Utils.makeToast(StartActivity.this, "请完善用户资料！");
				Intent intent5 = new Intent(StartActivity.this,MyInfoActivity.class);
				// fromIntent 1 tells MyInfoActivity that it was opened to complete the profile
				// after login.
				intent5.putExtra("fromIntent", 1);
				StartActivity.this.startActivity(intent5);
				StartActivity.this.finish();
			}else if(action.equals("com.norvavan.duola.userinfoasyn")){//正在同步用户信息
				StartActivity.this.startLoginLayout.setVisibility(View.GONE);
				StartActivity.this.startInitTextView.setVisibility(View.VISIBLE);
			}
		}
		
	}
}
