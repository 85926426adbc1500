/*
 * Collects a phone number and password, checks them on the device, posts them to a login endpoint,
 * and then waits for sync broadcasts to decide which screen comes next. onClick validates the
 * input and calls login. The login response handler stores the session and AES values through
 * SharePerfenceUtils. On result 0 it also saves the credentials to the "logininfo" preferences and
 * starts ReadMessageService and DataSynchroService. The progress dialog opened in login stays up
 * after a successful result, and DataSyncReceiver later closes it or replaces it when one of its
 * four user-info actions arrives. The receiver is registered in onResume and unregistered in
 * onPause, so it gets broadcasts only between those calls.
 */
package com.norvavan.duola.meng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.LoginData;
import com.norvavan.duola.meng.bean.LoginResult;
import com.norvavan.duola.meng.linxi.view.ProgressDialog;
import com.norvavan.duola.meng.service.DataSynchroService;
import com.norvavan.duola.meng.service.ReadMessageService;
import com.norvavan.duola.meng.utils.AESUtil;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText userPhoneNumber, userPassWord;
	private Button loginButton;
	private TextView findPwdBtn;
	private IntentFilter intentFilter;
	private DataSyncReceiver dataSyncReceiver;
	private ProgressDialog dialog;

	/**
	 * Action-bar callbacks. The back icon returns to StartActivity and closes this screen, and the
	 * button tagged "reg" opens RegisterActivity instead.
	 */
	private OnActionButtonClickListener onActionButtonClickListener = new OnActionButtonClickListener() {

		@Override
		public void onActionTitleClick() {

		}

		@Override
		public void onActionIconClick() {
			Intent intent = new Intent(LoginActivity.this, StartActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void onActionDrawerClick() {

		}

		@Override
		public void onActionButtonClick(View view) {
			// Only a view whose tag equals "reg" is handled; any other action button does nothing.
			if (view.getTag().equals("reg")) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};

	private void findViews() {
		userPhoneNumber = (EditText) findViewById(R.id.userPhoneNumber);
		userPassWord = (EditText) findViewById(R.id.userPassWord);
		loginButton = (Button) findViewById(R.id.loginButton);
		findPwdBtn = (TextView) findViewById(R.id.findPwdBtn);
		// Both views send their clicks to the same onClick switch below.
		loginButton.setOnClickListener(this);
		findPwdBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginButton:
			String account = userPhoneNumber.getText().toString();
			String passWord = userPassWord.getText().toString();
			// The checks run in order and stop at the first failure, so only one error shows at a
			// time. For example, a 10-character account with an empty password reports only the
			// account-length error. length() counts characters, so any 11 characters pass the
			// account check, and the password needs at least 6.
			if (account.equals("")) {
				userPhoneNumber.setError("手机号不能为空");
			} else if (account.length() != 11) {
				userPhoneNumber.setError("手机号位数错误");
			} else if (passWord.equals("")) {
				userPassWord.setError("密码不能为空");
			} else if (passWord.length() < 6) {
				userPassWord.setError("输入密码位数不足");
			} else {
				login(account, passWord);
			}
			break;
		case R.id.findPwdBtn:
			Intent findPwdIntent = new Intent(this, FindPhoneActivity.class);
			startActivity(findPwdIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with DuoLaApp here and removed again in onDestroy.
		DuoLaApp.getInstance().addActiivty(this);
		setContentView(R.layout.activity_login);
		setOnActionButtonClickListener(onActionButtonClickListener);
		findViews();
		setTitle("登陆");
		setIcon(R.drawable.login_back);
		ShareSDK.initSDK(this);
		addActionButtonText("reg", "注册");
		// The filter is only built here; the receiver is registered with it in onResume.
		dataSyncReceiver = new DataSyncReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.norvavan.duola.userinfoloadfail");
		intentFilter.addAction("com.norvavan.duola.userinfoloadsuccess");
		intentFilter.addAction("com.norvavan.duola.userinfoundone");
		intentFilter.addAction("com.norvavan.duola.userinfoasyn");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the registration made in onResume.
		unregisterReceiver(dataSyncReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.registerOwnReceiver(this, dataSyncReceiver, intentFilter);
	}

	/**
	 * 登陆
	 * 
	 * @param account
	 * @param passWord
	 */
	private void login(final String account, final String passWord) {
		// Each login overwrites this field, and the response handlers and the receiver dismiss
		// whatever dialog it holds at that moment.
		dialog = ProgressDialog.show(LoginActivity.this, "登陆中", false, null);
		// Disabled so no second request can start before a response; both response handlers enable
		// it again.
		loginButton.setClickable(false);
		LoginData loginData = new LoginData();
		loginData.setAccount(account);
		loginData.setPassword(passWord);
		loginData.setType("0");
		String url = "https://api.example/gravidaApp_3/appAccountExecute";
		// The same "0" as the body's type, sent to httpPostObject as the marker "A-0".
		String type = "A-" + 0;
		NetOperacationUtils.httpPostObject(this, url, type, loginData,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						loginButton.setClickable(true);
						try {
							// Decoded as UTF-8. The catch below for this encoding error is the one
							// path here that closes the dialog without a result code.
							String result = new String(responseBody, "utf-8");
							LoginResult loginResult = JSON.parseObject(result,
									LoginResult.class);
							if (loginResult != null) {
								LoginResult.DataArray data_array = loginResult
										.getData_array();
								// Session and AES values are saved whenever data_array is present,
								// whatever the result code is.
								if (data_array != null) {
									SharePerfenceUtils.getInstance(
											LoginActivity.this).setAes_iv(
											data_array.getAes_iv());
									SharePerfenceUtils.getInstance(
											LoginActivity.this).setAes_key(
											data_array.getAes_key());
									SharePerfenceUtils.getInstance(
											LoginActivity.this).setC_time(
											data_array.getC_time());
									SharePerfenceUtils.getInstance(
											LoginActivity.this).setM_id(
											data_array.getM_id());
									SharePerfenceUtils
											.getInstance(LoginActivity.this)
											.setSession(data_array.getSession());
								}
								String resultCode = loginResult.getResult();
								// A numeric result picks a branch. For example, "-12" parses to
								// -12 and shows the wrong-account-or-password toast, and any code
								// without its own case only closes the dialog.
								if (resultCode != null
										&& !resultCode.equals("")) {
									switch (Integer.parseInt(resultCode)) {
									case -2:
										dialog.dismiss();
										Utils.makeToast(LoginActivity.this,
												"登陆失败，该账号尚未注册!");
										break;
									case -12:
										dialog.dismiss();
										Utils.makeToast(LoginActivity.this,
												"登陆失败，账号或密码错误!");
										break;
									// The dialog is not closed here. After success it stays up
									// until DataSyncReceiver handles a broadcast.
									case 0:
										Intent readMessageIntent = new Intent(
												LoginActivity.this,
												ReadMessageService.class);
										startService(readMessageIntent);
										// Stores the account, type 0, the auto-login flag and the
										// password encrypted with AESUtil.encryptDES under
										// AESUtil.KEY. commit writes synchronously. If encryption
										// throws, nothing from this edit is saved, but the sync
										// service below still starts.
										SharedPreferences sp = getSharedPreferences(
												"logininfo", Context.MODE_PRIVATE);
										try {
											sp.edit()
													.putString("userId", account)
													.putInt("type", 0)
													.putBoolean("autoLogin", true)
													.putString(
															"pwd",
															AESUtil.encryptDES(
																	passWord,
																	AESUtil.KEY))
													.commit();
										} catch (Exception e) {
											e.printStackTrace();
										}
										Intent intent = new Intent(
												LoginActivity.this,
												DataSynchroService.class);
										// From here the screen only moves on when one of the
										// actions in intentFilter arrives.
										startService(intent);
										break;
									default:
										dialog.dismiss();
										break;
									}
								}
							}
						} catch (UnsupportedEncodingException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A transport failure closes the dialog and enables the button, so the
						// user can retry right away.
						dialog.dismiss();
						loginButton.setClickable(true);
						Utils.makeToast(LoginActivity.this, "登陆失败，请重试！");
					}
				});
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to StartActivity, the same as the action-bar icon, instead of returning to the
		// previous screen in the stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(LoginActivity.this, StartActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 广播接收器
	 */
	class DataSyncReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Logs every action received, whichever branch handles it.
			Log.e("login", action);
			// Success opens the main screen and finishes this one. The "undone" action opens
			// MyInfoActivity instead.
			if (action.equals("com.norvavan.duola.userinfoloadsuccess")) {
				dialog.dismiss();
				Intent intent2 = new Intent(LoginActivity.this,
						DuoLa_AMeng_Activity.class);
				startActivity(intent2);
				finish();
				overridePendingTransition(R.anim.activity_into_left_to_right,
						R.anim.activity_back_left_to_right);
			} else if (action.equals("com.norvavan.duola.userinfoloadfail")) {
				dialog.dismiss();
				Utils.makeToast(LoginActivity.this, "网络异常，请重试！");
			} else if (action.equals("com.norvavan.duola.userinfoundone")) {
				Intent myInfoIntent = new Intent(LoginActivity.this,
						MyInfoActivity.class);
				// MyInfoActivity receives fromIntent = 1; its meaning is read on that screen.
				myInfoIntent.putExtra("fromIntent", 1);
				startActivity(myInfoIntent);
				finish();
				overridePendingTransition(R.anim.activity_into_left_to_right,
						R.anim.activity_back_left_to_right);
			} else if (action.equals("com.norvavan.duola.userinfoasyn")) {
				if (dialog != null) dialog.dismiss(); // the login's dialog gives way, or a failed sync leaves it up
				dialog = ProgressDialog.show(LoginActivity.this, "同步信息中...",
						false, null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity from DuoLaApp's list added to in onCreate.
		DuoLaApp.getInstance().finishActiivty(this);
	}
}
