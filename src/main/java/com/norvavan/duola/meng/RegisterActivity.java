/*
 * Runs phone-number sign-up: the user asks for an SMS code, enters it or has it filled in from an
 * incoming SMS, adds a password and posts the form. Clicks go through onClick, which sends
 * requests with NetOperacationUtils.httpPostObject and gets answers in handlerCode or handlerReg.
 * A successful code request starts a 60-tick countdown on a Timer and registers an SMS receiver.
 * Both report to the main-thread handler by message codes 0, 1 and 2, which update or reset
 * tvGetCode and fill etCode. A successful registration stores the returned session and key values
 * and moves on to LoginActivity.
 */
package com.norvavan.duola.meng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.RegisterEntity;
import com.norvavan.duola.meng.utils.Connection;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Operation codes sent with each POST to the shared account URL: A-1 goes with the code
	 * request from tvGetCode, A-2 with the registration form from tvPost.
	 */
	private static final String GET_CODE_OPERATION = "A-1";
	private static final String REG_OPERATION = "A-2";
	private Context context;
	private EditText etPhone, etCode, etPass;
	private TextView tvGetCode, tvLogin;
	private Button tvPost;
	private String phone, code, pass;
	/**
	 * Last verification code found in an incoming SMS; the receiver writes it and the handler
	 * reads it for message 2.
	 */
	private String msgCode;
	/**
	 * Matches exactly four digits with no digit directly before or after them, so a body
	 * containing "code 4821, valid" yields "4821", while a run of five digits such as "48215"
	 * yields nothing.
	 */
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";
	// 手机号的正则
	private String patternPhone = "[1][358]\\d{9}";
	/**
	 * Rebuilt on each successful code request. smsReceiver stays non-null once registered, which
	 * is how getMessage and onDestroy know there is a receiver to unregister.
	 */
	private IntentFilter smsFilter;
	private BroadcastReceiver smsReceiver;

	/**
	 * Callback for the code request. The body is decoded as UTF-8 JSON. Known negative results
	 * show fixed toasts, and any other result shows the server's result_message. A JSON or
	 * encoding error only prints a stack trace and leaves the UI as it was.
	 */
	AsyncHttpResponseHandler handlerCode = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] data) {
			String str;
			try {
				str = new String(data, "utf-8");
				Utils.LogE(str);
				JSONObject json;
				json = new JSONObject(str);
				if (json != null) {
					int result;
					result = json.getInt("result");
					String operation = json.getString("operation");
					String result_message = json.getString("result_message");
					switch (result) {
					case 0:
						Utils.makeToast(context, "短信验证码发送成功");
						// Undoes the white text colour that the tvGetCode click set before the
						// request.
						tvGetCode.setTextColor(Color.BLACK);
						// The countdown disables tvGetCode for 60 ticks. getMessage then listens
						// for the SMS, so the code can be filled in and the countdown ended early.
						startTime();
						getMessage();
						break;
					case -1:
						Utils.makeToast(context, "短信验证码发送失败");
						break;
					case -4:
						Utils.makeToast(context, "该手机号已注册");
						break;
					case -7:
						Utils.makeToast(context, "服务器今日发送条数已满");
						break;
					case -25:
						Utils.makeToast(context, "手机号码不存在");
						break;
					case -5:
						Utils.makeToast(context, "手机号格式不正确");
						break;
					default:
						Utils.makeToast(context, result_message);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// A failed code request gives no feedback; the click never disabled tvGetCode, so it can
		// simply be tapped again.
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
		}

	};
	/**
	 * Callback for the registration POST. Both outcomes make tvPost clickable again, undoing the
	 * disable done in onClick, but only onFailure restores the button label.
	 */
	AsyncHttpResponseHandler handlerReg = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			tvPost.setText("注册");
			tvPost.setClickable(true);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String str = new String(arg2);
			tvPost.setClickable(true);
			try {
				JSONObject json = new JSONObject(str);
				int result;
				result = json.getInt("result");
				String operation = json.getString("operation");
				String result_message = json.getString("result_message");
				switch (result) {
					case -1:
						Utils.makeToast(context, "注册失败");
						break;
					case -2:
						Utils.makeToast(context, "该手机号没有记录");
						break;
					case -8:
						Utils.makeToast(context, "验证码不正确");
						break;
					case -9:
						Utils.makeToast(context, "验证码已过期");
						break;
					case -10:
						Utils.makeToast(context, "密码格式不正确");
						break;
					case 0:
						Utils.makeToast(context, "注册成功");
						// On result 0 the data_array values are stored through SharePerfenceUtils
						// before the login screen opens. c_time is stored as an empty string
						// rather than read from the reply.
						JSONObject data_array = json.getJSONObject("data_array");
						String session = data_array.getString("session");
						String aes_key = data_array.getString("aes_key");
						String aes_iv = data_array.getString("aes_iv");
						String m_id = data_array.getString("m_id");
						String c_time = "";
						SharePerfenceUtils.getInstance(context).setAes_iv(aes_iv);
						SharePerfenceUtils.getInstance(context).setAes_key(aes_key);
						SharePerfenceUtils.getInstance(context).setC_time(c_time);
						SharePerfenceUtils.getInstance(context).setM_id(m_id);
						SharePerfenceUtils.getInstance(context).setSession(session);
						Intent i = new Intent(context, LoginActivity.class);
						// The fromIntent extra of 1 is set only on this path; the back icon and
						// tvLogin open LoginActivity without it.
						i.putExtra("fromIntent", 1);
						startActivity(i);
						finish();
						overridePendingTransition(R.anim.activity_into_right_to_left, R.anim.activity_back_right_to_left);
						break;
					default:
						Utils.makeToast(context, result_message);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private OnActionButtonClickListener onActionButtonClickListener = new OnActionButtonClickListener() {

		@Override
		public void onActionTitleClick() {
		}

		// The back icon on the title bar also leads to LoginActivity and closes this screen, with
		// the same left-to-right animation as tvLogin.
		@Override
		public void onActionIconClick() {
			Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activity_into_left_to_right, R.anim.activity_back_left_to_right);
		}

		@Override
		public void onActionDrawerClick() {
		}

		@Override
		public void onActionButtonClick(View sender) {
		}
	};

	/**
	 * Binds the views and routes the three clickable views to onClick. It must run after
	 * setContentView, or findViewById returns null.
	 */
	private void findViews() {
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);
		tvGetCode = (TextView) findViewById(R.id.tvGetCode);
		etPass = (EditText) findViewById(R.id.etPass);
		tvPost = (Button) findViewById(R.id.tvPost);
		tvLogin = (TextView) findViewById(R.id.tvLogin);
		tvPost.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The network check comes before the switch, so with no connection even tvLogin only shows
		// the network-type toast.
		if (!Connection.isNetworkAvailable(context)) {
			Toast.makeText(context, Connection.getNetworkType(context), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
			case R.id.tvLogin:// 登录
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activity_into_left_to_right, R.anim.activity_back_left_to_right);
				break;
			case R.id.tvPost:// 注册
				phone = etPhone.getText().toString().trim();
				code = etCode.getText().toString().trim();
				pass = etPass.getText().toString().trim();
				// The phone must be exactly 11 digits: a 1, then 3, 5 or 8, then nine more.
				// String.matches needs the whole string to match, so any extra character fails.
				if (!phone.matches(patternPhone)) {
					String phoneError = getResources().getString(R.string.phoneerroe);
					etPhone.setError(phoneError);
					etPhone.requestFocus();
				} else if (TextUtils.isEmpty(code)) {
					String codeNull = getResources().getString(R.string.codenull);
					etCode.setError(codeNull);
					etCode.requestFocus();
				} else if (TextUtils.isEmpty(pass) || pass.length() < 6) {
					String passwordError = getResources().getString(R.string.passerror);
					etPass.setError(passwordError);
					etPass.requestFocus();
				} else {
					RegisterEntity register = new RegisterEntity(phone, pass, code);
					String url = "https://appbeta.example/gravidaApp_3/appAccountExecute";
					NetOperacationUtils.httpPostObject(context, url, REG_OPERATION, register, handlerReg);
					// The label and disabled state hold until handlerReg answers, which blocks a
					// second submission while the request is pending.
					tvPost.setText("注册中...");
					tvPost.setClickable(false);
				}
				break;
			case R.id.tvGetCode:// 获取验证码
				// The text turns white on every tap; handlerCode turns it black again only after a
				// successful send.
				tvGetCode.setTextColor(Color.parseColor("#ffffff"));
				phone = etPhone.getText().toString().trim();
				// Only emptiness is checked here, not patternPhone; a badly formed number comes
				// back from the server as result -5.
				if (TextUtils.isEmpty(phone)) {
					String phoneNull = getResources().getString(R.string.phonenull);
					etPhone.setError(phoneNull);
					etPhone.requestFocus();
				} else {
					RegisterEntity data = new RegisterEntity();
					data.setPhone(phone);
					String url = "https://appbeta.example/gravidaApp_3/appAccountExecute";
					NetOperacationUtils.httpPostObject(context, url, GET_CODE_OPERATION, data, handlerCode);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Registered with DuoLaApp here and removed again in onDestroy.
		DuoLaApp.getInstance().addActiivty(this);
		setTitle();
		setContentView(R.layout.activity_register);
		// context must be set before any click, because onClick and both response handlers use it
		// for toasts and intents.
		context = this;
		findViews();
	}

	private void setTitle() {
		setOnActionButtonClickListener(onActionButtonClickListener);
		setIcon(R.drawable.login_back);
		setTitle(getResources().getString(R.string.register));
	}

	/** 监听短信，根据短信内容匹配验证码 */
	private void getMessage() {
		// 先取消之前注册的短信广播
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The highest priority asks to get the ordered SMS broadcast ahead of other receivers.
		smsFilter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					Utils.LogE("message receive bundle is null!");
					return;
				}
				// "pdus" holds one raw PDU per message part, and each part is decoded and checked
				// on its own.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					Utils.LogE(from);
					// Parts with no sender address are skipped before any code matching.
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							// Message 2 makes the handler end the countdown and write msgCode into
							// etCode.
							msgCode = code;
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				}
			}
		};
		// 注册广播监听短信
		RegisterActivity.this.registerReceiver(smsReceiver, smsFilter);
	}

	private Timer timer;
	private TimerTask timerTask;
	String btnTxt, btnTxt2;

	/**
	 * Starts the countdown. tvGetCode stays unclickable until stopTime runs.
	 */
	protected void startTime() {
		btnTxt = getResources().getString(R.string.btnsend);
		btnTxt2 = getResources().getString(R.string.btnsendagain);
		tvGetCode.setText(btnTxt);
		tvGetCode.setClickable(false);

		// Runs on the Timer's thread, so it only changes time and posts messages; the handler
		// changes the views. Each run subtracts one and sends message 1 when time reaches 0,
		// otherwise message 0.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				time = time - 1;
				if (time == 0) {
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}
		};
		timer = new Timer();
		// The first run happens at once and then every 1000 ms. Starting from 60, the first tick
		// shows btnTxt followed by 59, and the 60th tick, about 59 s in, sends message 1.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Resets time to 60 so the next startTime counts down from the full 60 again. It is also
	 * called early when an SMS code arrives, and it leaves tvGetCode showing the send-again text.
	 */
	private void stopTime() {
		time = 60;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		tvGetCode.setClickable(true);
		tvGetCode.setBackgroundResource(R.drawable.register_getcode);
		tvGetCode.setTextColor(Color.WHITE);
		tvGetCode.setText(btnTxt2);
	}

	/**
	 * Ticks left in the countdown: the timer task writes it, the handler reads it, and only
	 * stopTime resets it.
	 */
	private int time = 60;
	/**
	 * Made with the no-argument constructor during field setup, so it is bound to the looper of
	 * the thread building the activity, which lets messages from the timer thread touch views
	 * here. Code 0 is a tick, 1 ends the countdown and 2 delivers an SMS code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tvGetCode.setText(btnTxt + time);
				break;
			case 1:
				stopTime();
				break;
			case 2:
				stopTime();
				etCode.setText(msgCode);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns the first four-digit run only when the body ends with the R.string.messageget text.
	 * An empty body, a different ending or no four-digit run all give null.
	 */
	private String patternCode(String patternContent) {
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		if (patternContent.endsWith(getResources().getString(R.string.messageget))) {
			if (matcher.find()) {
				return matcher.group();
			}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// 如果短信broadcast没有被取消，则需要取消短信广播
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}

}
