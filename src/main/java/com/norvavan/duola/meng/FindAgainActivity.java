/*
 * Final step of password recovery: it takes the phone number and SMS code handed over by the
 * verification screen, checks the two new-password entries, and posts phone, code and password as
 * operation "A-6" to appAccountExecute. The server's integer "result" picks either an error on the
 * first input or, on 0, a toast and closing the screen. The activity is added to DuoLaApp in
 * onCreate and removed from it in onDestroy.
 */
package com.norvavan.duola.meng;

import android.content.Context;
import android.os.Bundle;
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
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindAgainActivity extends BaseActivity{
	
	private Context context;
	private EditText findPwdAgainInput, findPwdAgainInput2;
	private Button findPwdAgainButton;
	private String phone;
	private String msgCode;
	/**
	 * The two-element placeholder is replaced in onCreate by the array from the intent.
	 */
	private String[] arr = new String[2];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setContentView(R.layout.find_pwd_again);
		setOnActionButtonClickListener(onActionButtonClickListener);
		setIcon(R.drawable.login_back);
		setTitle("找回密码");
		context = this;
		// The verification screen puts {phone, code} under "key". With fewer than two entries,
		// phone and msgCode stay null and are sent to the server that way.
		arr = getIntent().getExtras().getStringArray("key");
		if(arr.length>1){
			phone = arr[0];
			msgCode = arr[1];
		}
		findViews();
	}

	private void findViews() {
		findPwdAgainInput = (EditText) findViewById(R.id.find_pwd_again_input);
		findPwdAgainInput2 = (EditText) findViewById(R.id.find_pwd_again_input_2);
		findPwdAgainButton = (Button) findViewById(R.id.find_pwd_again_Button);
		findPwdAgainInput.setFocusableInTouchMode(true);
		findPwdAgainInput.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		findPwdAgainButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both entries are trimmed, so leading and trailing spaces never become part of
				// the password.
				String pwd1 = findPwdAgainInput.getText().toString().trim();
				String pwd2 = findPwdAgainInput2.getText().toString().trim();
				// Only the first failing check shows an error, in this order: empty first, empty
				// second, mismatch, length. For example "abc" typed twice passes the match test
				// but fails length, since 3 < 6.
				if(TextUtils.isEmpty(pwd1)){
					findPwdAgainInput.setError("第一次密码不能为空");
				}else if(TextUtils.isEmpty(pwd2)){
					findPwdAgainInput2.setError("第二次密码不能为空");
				}else if(!pwd1.toString().equals(pwd2.toString())){
					findPwdAgainInput.setError("两次密码不相同");
				}else if(pwd1.length()<6){
					findPwdAgainInput.setError("密码位数错误");
				}else{
					SendPwd(pwd1);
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
	 * The request runs asynchronously, and its outcome reaches the user only through the handler
	 * callbacks below.
	 */
	private void SendPwd(String pwd){
		//接口名：appAccountExecute  A-6
		LoginData d = new LoginData();
		d.setMsnCode(msgCode);	
		d.setPhone(phone);
		d.setPassword(pwd);
		NetOperacationUtils.httpPostObject(FindAgainActivity.this,"http://api.example/gravidaApp_3/appAccountExecute","A-6",d, new AsyncHttpResponseHandler() {
			@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Parsing uses the platform default charset, while the UTF-8 copy in content is
				// only written to the log.
				String str = new String(responseBody);
				Utils.LogE(str);
                String content;
				try {
					content = new String(responseBody, "utf-8");
					Log.e("result",content+"phone");
					JSONObject json = new JSONObject(str);
					// A missing "result", "operation" or "result_message" field throws
					// JSONException, which is only printed, so the user sees no feedback.
					if( json!=null ){
						int result = json.getInt("result");
						String operate = json.getString("operation");
						String message = json.getString("result_message");
						// Known negative codes become errors on the first password field, and any
						// other non-zero code shows the server's message as a toast.
						switch(result) {
						case -10:
							findPwdAgainInput.setError("密码格式不正确");//密码格式不正确
							break;
						case -9:
							findPwdAgainInput.setError("验证码已过期");
							break;
						case -8:
							findPwdAgainInput.setError("验证码不正确");//验证码不正确
							break;
						case -2:
							findPwdAgainInput.setError("数据无记录");//数据无记录
							break;
						case -1:
							findPwdAgainInput.setError("修改密码失败");//修改密码失败
							break;
						case 0:
							//操作成功
							Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
							// The earlier recovery screens finished themselves, so closing here
							// returns to whatever started the flow.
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
				// Only the button label changes, and the button stays clickable, so tapping it
				// again resends the request.
				findPwdAgainButton.setText("发送失败，点击重试！");
			}
	 	
		});

	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}
	
}
