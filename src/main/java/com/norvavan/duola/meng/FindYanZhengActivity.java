/*
 * Middle step of password recovery: it receives the phone number from FindPhoneActivity and lets
 * the user submit the SMS code as operation "A-7" together with that phone and type "0". While the
 * screen is alive, a broadcast receiver reads incoming SMS, extracts a four-digit code and,
 * through a Handler and the shared msgCode field, fills it into the input. On result 0 the phone
 * and the typed code go as a String array under "key" to FindAgainActivity, and this screen
 * finishes. The receiver is registered from onCreate and unregistered in onDestroy.
 */
package com.norvavan.duola.meng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.LoginData;
import com.norvavan.duola.meng.utils.Connection;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindYanZhengActivity extends BaseActivity{
	
	private Context context;
	private EditText findPwdYanzhengInput;
	private Button button;
	private String phone;
	private IntentFilter smsFilter;
	private BroadcastReceiver smsReceiver;
	/**
	 * Matches exactly four digits not touching other digits: in "code 1234." it finds "1234",
	 * while "12345" gives no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";// 短信验证码正则表达式
	/**
	 * Set by the SMS receiver and read by the handler, this only pre-fills the input; the value
	 * actually submitted is whatever the field holds.
	 */
	private String msgCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setContentView(R.layout.find_pwd_yanzheng);
		setOnActionButtonClickListener(onActionButtonClickListener);
		setIcon(R.drawable.login_back);
		setTitle("找回密码");
		context = this;
		phone = getIntent().getExtras().getString("key");
		findViews();
		// The receiver starts only after findViews, so the input exists before any code can arrive
		// for it.
		getMessage();
	}

	private void findViews() {
		findPwdYanzhengInput = (EditText) findViewById(R.id.find_pwd_yanzheng_input);
		button = (Button) findViewById(R.id.find_pwd_yanzheng_Button);
		findPwdYanzhengInput.setFocusableInTouchMode(true);
		findPwdYanzhengInput.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Connection.isNetworkAvailable(context)){
					Toast.makeText(context,Connection.getNetworkType(context), Toast.LENGTH_SHORT).show();
				}else{
					String yanzheng = findPwdYanzhengInput.getText().toString().trim();
					if(TextUtils.isEmpty(yanzheng)){
						findPwdYanzhengInput.setError("验证码不能为空");
					}else if(yanzheng.length()<4){
						findPwdYanzhengInput.setError("验证码位数不足");
					}else{
						SendYanZheng(yanzheng);
					}
				}
			}
		});
	}
	private OnActionButtonClickListener onActionButtonClickListener = new OnActionButtonClickListener() {

		@Override
		public void onActionTitleClick() {

		}

		@Override
		public void onActionIconClick() {
			finish();
			overridePendingTransition(R.anim.activity_into_left_to_right, R.anim.activity_back_left_to_right);
		}

		@Override
		public void onActionDrawerClick() {

		}

		@Override
		public void onActionButtonClick(View view) {
		}

	};
	
	/**
	 * yzm is final because the success callback puts it into the array for the next screen.
	 */
	private void SendYanZheng(final String yzm){
		//接口名：appAccountExecute  A-7
		LoginData d = new LoginData();
		d.setPhone(phone);
		d.setType("0");
		d.setMsnCode(yzm);
		NetOperacationUtils.httpPostObject(FindYanZhengActivity.this,"http://api.example/gravidaApp_3/appAccountExecute","A-7",d, new AsyncHttpResponseHandler() {
			@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				Utils.LogE(str);
                String content;
				try {
					content = new String(responseBody, "utf-8");
					Log.e("result",content+"phone");
					JSONObject json = new JSONObject(str);
					if( json!=null ){
						int result = json.getInt("result");
						String operate = json.getString("operation");
						String message = json.getString("result_message");
						// Codes -9, -8 and -2 mark the input, 0 advances, and any other value
						// shows the server's result_message as a toast.
						switch(result) {
						case -9:
							findPwdYanzhengInput.setError("验证码已过期");
							break;
						case -8:
							findPwdYanzhengInput.setError("验证码不正确");//验证码不正确
							break;
						case -2:
							findPwdYanzhengInput.setError("数据无记录");//数据无记录
							break;
						case 0:
							//操作成功
							Intent intent = new Intent(getApplicationContext(),FindAgainActivity.class);
							Bundle bundle = new Bundle();
							// The order phone then code matches FindAgainActivity, which reads
							// arr[0] as phone and arr[1] as code.
							String [] arr= {phone,yzm};
							bundle.putStringArray("key",arr);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();	
							break;
						default:
							Utils.makeToast(context, message);
							break;
						}
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				button.setText("发送失败，点击重试！");
			}
	 	
		});
	
	
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the superclass teardown, so no SMS is delivered to a
		// destroyed screen.
		if(smsReceiver!=null){
			unregisterReceiver(smsReceiver);
		}
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}
	
	/**
	 * 获取短信验证码
	 */
	private void getMessage() {
		smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Maximum priority puts this receiver ahead of lower-priority receivers of the ordered SMS
		// broadcast.
		smsFilter.setPriority(Integer.MAX_VALUE);// 设置优先级

		smsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					Utils.LogE("message receive bundle is null!");
				} else {
					// "pdus" holds one raw PDU per message segment, and each segment is decoded
					// and searched separately.
					Object[] pdusObj = (Object[]) intent.getExtras().get("pdus");
					for (Object p : pdusObj) {
						byte[] pdus = (byte[]) p;
						SmsMessage sms = SmsMessage.createFromPdu(pdus);
						String smsContent = sms.getMessageBody();
						String smsReceiveOrgPhoneNumber = sms.getOriginatingAddress();// 短信发送方号码
						Utils.LogE(smsReceiveOrgPhoneNumber);
						// Segments without a sender address are ignored.
						if (TextUtils.isEmpty(smsReceiveOrgPhoneNumber)) {
							continue;
						}
						String code = patternCode(smsContent);
						// Each matching segment overwrites msgCode and posts a message, so when
						// several match, the last one's code ends up in the field.
						if (!TextUtils.isEmpty(code)) {
							msgCode = code;
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}

				}
			}
		};
		registerReceiver(smsReceiver, smsFilter);
	}
	/**
	 * Created during field initialisation on the main thread, this Handler applies the setText
	 * calls on the UI thread; case 2 copies msgCode into the input.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				findPwdYanzhengInput.setText("发送");
				break;
			case 2:
				findPwdYanzhengInput.setText(msgCode);
				break;
			}
		}
	};
	
	
	/**
	 * Returns null when the content is empty, does not end with the messageget string resource, or
	 * has no standalone four-digit run; otherwise it returns the first such run. For example, text
	 * containing "5678" and ending with that resource text yields "5678".
	 */
	private String patternCode(String patternContent) {
		String patternCode = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			// The ending check keeps four-digit numbers in unrelated messages out of the input
			// field.
			if (patternContent.endsWith(getResources().getString(R.string.messageget)) == true) {
				if (matcher.find()) {
					patternCode = matcher.group();
				}
			}
		}
		return patternCode;
	}
	
	
	
}
