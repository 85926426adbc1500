/*
 * First step of password recovery: after checking network availability and the number's length, it
 * posts the typed phone number with type "0" as operation "A-5" to appAccountExecute. A result of
 * 0 shows a toast, opens FindYanZhengActivity with the phone under "key", and closes this screen.
 * Other results become errors on the phone input. The activity joins DuoLaApp's list in onCreate
 * and leaves it in onDestroy.
 */
package com.norvavan.duola.meng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.LoginData;
import com.norvavan.duola.meng.utils.Connection;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPhoneActivity extends BaseActivity{
	
	private Button button;
	private EditText findPwdPhoneInput;
	private Context context;
	private RelativeLayout findPwdPhoneButtonRl, findPwdPhoneInputRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setContentView(R.layout.find_pwd_phone);
		setOnActionButtonClickListener(onActionButtonClickListener);
		setIcon(R.drawable.login_back);
		setTitle("找回密码");
		context = this;
		findViews();
	}

	private void findViews() {
		findPwdPhoneInput = (EditText) findViewById(R.id.find_pwd_phone_input);
		button = (Button) findViewById(R.id.find_pwd_phone_Button);

		findPwdPhoneInput.setFocusableInTouchMode(true);
		findPwdPhoneInput.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Network availability is checked before the input, and the toast text comes from
				// Connection.getNetworkType.
				if(!Connection.isNetworkAvailable(context)){
					Toast.makeText(context,Connection.getNetworkType(context), Toast.LENGTH_SHORT).show();
				}else{
					String phone = findPwdPhoneInput.getText().toString().trim();
					if(TextUtils.isEmpty(phone)){
						findPwdPhoneInput.setError("手机号不能为空");
					}else if(phone.length()<11){
						findPwdPhoneInput.setError("手机号位数错误");
					}else{
						SendPhone(phone);
					}
				}
			}
		});
	}
	
	
	/**
	 * Only the back icon does anything: it closes the screen with the left-to-right slide
	 * animation.
	 */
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
	 * phone is final so the anonymous response handler can still pass it to the next screen.
	 */
	private void SendPhone(final String phone){
		LoginData d = new LoginData();
		d.setPhone(phone);
		// Type "0" is also sent by FindYanZhengActivity when verifying the code for the same
		// phone.
		d.setType("0");
		NetOperacationUtils.httpPostObject(FindPhoneActivity.this,"http://api.example/gravidaApp_3/appAccountExecute","A-5",d, new AsyncHttpResponseHandler() {
			@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				Utils.LogE(str);
                String content;
				try {
					content = new String(responseBody, "utf-8");
					Log.e("result",content);
					// The body is parsed as a string decoded with the platform default charset; a
					// malformed body or a missing field ends in the JSONException catch with no
					// message to the user.
					JSONObject json = new JSONObject(str);
					if( json!=null ){
						int result = json.getInt("result");
						String operate = json.getString("operation");
						String message = json.getString("result_message");
						// Unlike the other two screens, unrecognised codes show the server's
						// result_message as a field error rather than a toast.
						switch(result) {
						case 0:
							//操作成功
							Toast.makeText(getApplication(), "动态密码已发送，请注意查收", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getApplicationContext(),FindYanZhengActivity.class);
							Bundle bundle = new Bundle();
							// The phone is stored as a single String, which FindYanZhengActivity
							// reads back with getString("key").
							bundle.putString("key",phone);
							intent.putExtras(bundle);
							startActivity(intent);
							// Finishing here means pressing back on the verification screen skips
							// this one.
							finish();							
							break;
						case -2:
							findPwdPhoneInput.setError("用户未注册");
							break;
						case -25:
							findPwdPhoneInput.setError("手机号码不存在");
							break;
						case -5:
							findPwdPhoneInput.setError("手机号格式不正确");
							break;
						case -7:
							findPwdPhoneInput.setError("服务器今日发送条数已满");
							break;
						case -1:
							findPwdPhoneInput.setError("短信验证码发送失败");
							break;
						default:
							findPwdPhoneInput.setError(message);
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
				// A transport failure only relabels the button; the next tap validates and sends
				// again.
				button.setText("发送失败，点击重试！");
			}
	 	
		});
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from DuoLaApp's tracking after the normal teardown.
		DuoLaApp.getInstance().finishActiivty(this);
	}


}
