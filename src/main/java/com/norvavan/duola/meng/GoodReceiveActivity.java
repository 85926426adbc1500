/*
 * Collects a shipping contact for exchanging the selected prizes and submits it. onCreate reads
 * the prize ids from the "selected" extra, registers a receiver for location broadcasts and starts
 * LocationService. The reported address fills the address field only while that field is empty.
 * Tapping confirm validates all three fields; if they pass, sureExchange posts them under the
 * "P-1" tag behind a modal progress dialog. The response code then decides between finishing the
 * activity and showing a toast.
 */
package com.norvavan.duola.meng;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.service.LocationService;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;

import org.apache.http.Header;

public class GoodReceiveActivity extends BaseActivity {
	private EditText goodReceiver, receiverPhone, receiverAddress;
	private Button receiverInfoSureBtn;
	private MyReceiver myReceiver;
	private ArrayList<String> ids;
	private ProgressDialog dialog;

	/**
	 * Request body for sureExchange. The address is stored after StringUtils.encode64String; the
	 * other fields are stored as typed.
	 */
	class PrizePostData {
		private String contactor;
		private String phone;
		private String address;
		private ArrayList<String> prizeArray;

		public String getContactor() {
			return contactor;
		}

		public void setContactor(String contactor) {
			this.contactor = contactor;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public ArrayList<String> getPrizeArray() {
			return prizeArray;
		}

		public void setPrizeArray(ArrayList<String> prizeArray) {
			this.prizeArray = prizeArray;
		}

	}

	private void findViews() {
		goodReceiver = (EditText) findViewById(R.id.goodReceiver);
		receiverPhone = (EditText) findViewById(R.id.receiverPhone);
		receiverAddress = (EditText) findViewById(R.id.receiverAddress);
		receiverInfoSureBtn = (Button) findViewById(R.id.receiverInfoSureBtn);
		// Registers this activity itself as the click listener, so taps arrive in onClick below.
		receiverInfoSureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == receiverInfoSureBtn) {
			goodReceiver.clearFocus();
			receiverPhone.clearFocus();
			receiverAddress.clearFocus();
			String receiver;
			String phone;
			String address;
			// Every field is checked even after one fails, so all errors show together instead of
			// one per tap.
			boolean isRight = true;
			receiver = goodReceiver.getText().toString();
			phone = receiverPhone.getText().toString();
			address = receiverAddress.getText().toString();
			if (!StringUtils.isNotEmpty(receiver)) {
				goodReceiver.setError("收件人不能为空");
				isRight = false;
			}
			if (!StringUtils.isNotEmpty(phone)) {
				receiverPhone.setError("手机号不能为空");
				isRight = false;
			} else if (phone.length() != 11) {
				receiverPhone.setError("手机号为11位数字");
				isRight = false;
			}
			if (!StringUtils.isNotEmpty(address)) {
				receiverAddress.setError("收件地址不能为空");
				isRight = false;
			}
			if (isRight) {
				sureExchange(receiver, phone, address);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setOnActionButtonClickListener(onActionButtonClickListener);
		setIcon(R.drawable.login_back);
		setTitle("收件人信息");
		setContentView(R.layout.actiivty_goodreceive);
		// Ids of the prizes chosen on the previous screen, posted as prizeArray.
		ids = getIntent().getStringArrayListExtra("selected");
		findViews();
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// This action string must match what LocationService broadcasts, or location results never
		// reach MyReceiver.
		filter.addAction("com.fyc.locationservice.action.locationsuccess");
		registerReceiver(myReceiver, filter);
		startLocService();
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// An address that is already typed or filled is never replaced. Only an empty field
			// takes the location's address, and only when that address is non-empty.
			String address = receiverAddress.getText().toString();
			if (!StringUtils.isNotEmpty(address)) {
				Bundle bundle = intent.getBundleExtra("location");
				String loc = bundle.getString("address");
				if (StringUtils.isNotEmpty(loc))
					receiverAddress.setText(loc);
			}
		}
	}

	private void sureExchange(String name, String phone, String address) {
		// The dialog cannot be cancelled with back or by touching outside it, so it stays until
		// one of the two callbacks dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在兑换，请稍后...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		PrizePostData prizePostData = new PrizePostData();
		prizePostData.setAddress(StringUtils.encode64String(address));
		prizePostData.setContactor(name);
		prizePostData.setPhone(phone);
		prizePostData.setPrizeArray(ids);
		NetOperacationUtils.httpPostObject(this, "http://api.shop.example/gravidaApp_3/appPrizeExecute", "P-1",
				prizePostData, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dialog.dismiss();
						String result = new String(responseBody);
						Utils.LogE(result);
						// Code 0 closes the screen with a slide animation. Codes -36 and -37 show
						// a toast and keep the form open for another try. Any other code only
						// dismisses the dialog.
						switch (Utils.getPostResCode(result)) {
						case 0:
							Toast.makeText(GoodReceiveActivity.this, "兑换成功！", Toast.LENGTH_SHORT).show();
							finish();
							overridePendingTransition(R.anim.activity_into_left_to_right,
									R.anim.activity_back_left_to_right);
							break;
						case -36:
							Toast.makeText(GoodReceiveActivity.this, "积分不足！", Toast.LENGTH_SHORT).show();
							break;
						case -37:
							Toast.makeText(GoodReceiveActivity.this, "商品数量不足！", Toast.LENGTH_SHORT).show();
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						dialog.dismiss();
						Log.e("exchange", "" + statusCode);
						Toast.makeText(GoodReceiveActivity.this, "兑换失败，请检查网络后重试！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void startLocService() {
		Intent i = new Intent(this, LocationService.class);
		// The locationType value 1 is passed to LocationService unchanged.
		i.putExtra("locationType", 1);
		startService(i);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(myReceiver);
		DuoLaApp.getInstance().finishActiivty(this);
	}
}
