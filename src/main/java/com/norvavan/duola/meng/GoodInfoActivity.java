/*
 * Shows the details of one prize. onCreate reads an id from the launching intent, binds the views
 * and wires two link buttons, then getData posts that id under the "GP-2" tag. The success handler
 * fills the name, description, shop text and an image list from the response's data object. It
 * also stores the two URLs that the link buttons later open with ACTION_VIEW, and shows or hides
 * each button by whether the response carries prize_link or shop_link.
 */
package com.norvavan.duola.meng;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodInfoActivity extends BaseActivity {
	@InjectView(R.id.prizeDetailName)
	TextView prizeDetailName;
	@InjectView(R.id.prizeDetailDescribe)
	TextView prizeDetailDescribe;
	@InjectView(R.id.goIntoTianmao)
	TextView goIntoTianmao;
	@InjectView(R.id.goodDetailImages)
	LinearLayout goodDetailImages;
	@InjectView(R.id.imageViewCarShowMore)
	LinearLayout imageViewCarShowMore;
	@InjectView(R.id.shopName)
	TextView shopName;
	/**
	 * Prize id taken from the "id" intent extra and sent to the server as decript_id.
	 */
	private String id;
	/**
	 * Both URLs stay null until a successful response sets them from shop_link and prize_link.
	 */
	private String showMoreUrl;
	private String showDetailUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnActionButtonClickListener(listener);
		setContentView(R.layout.activity_cardetail);

		// This call must follow setContentView, because the injector looks the views up in the
		// layout just inflated.
		ButterKnife.inject(this);
		setIcon(R.drawable.login_back);
		setTitle("商品详情");
		id = getIntent().getStringExtra("id");
		goIntoTianmao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens showDetailUrl with ACTION_VIEW, so the system picks the app that handles
				// the link.
				Uri uri = Uri.parse(showDetailUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		imageViewCarShowMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(showMoreUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		getData();
	}

	private void getData() {
		PrizePostData prizePostData = new PrizePostData();
		prizePostData.setDecript_id(id);
		NetOperacationUtils.httpPostObject(this, "http://api.shop.example/gravidaApp_3/appPrizeExecute", "GP-2",
				prizePostData, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String res = new String(responseBody);
						Log.e("GP-2", "" + res);
						// Only result code 0 is parsed; any other code leaves the screen as it was
						// laid out.
						switch (Utils.getPostResCode(res)) {
						case 0:
							try {
								JSONObject data = new JSONObject(res).getJSONObject("data");
								// Each top-level key is checked with has. A getString on a key
								// that is absent throws JSONException, which stops parsing at that
								// point and skips every later step.
								if (data.has("prize_name")) {
									prizeDetailName.setText(data.getString("prize_name"));
								}
								if (data.has("decription")) {
									prizeDetailDescribe.setText(StringUtils.decode64String(data
											.getString("decription")));
								}
								if (data.has("prize_link")) {
									goIntoTianmao.setVisibility(View.VISIBLE);
									shopName.setVisibility(View.VISIBLE);
									showDetailUrl = data.getString("prize_link");
									// shop_name and shop_link_name are read only when prize_link
									// is present. For example, a shop_link_name of "X" gives the
									// label "X 点击进入".
									shopName.setText(data.getString("shop_name"));
									goIntoTianmao.setText(data.getString("shop_link_name") + " 点击进入");
								} else {
									goIntoTianmao.setVisibility(View.GONE);
								}
								if (data.has("shop_link")) {
									imageViewCarShowMore.setVisibility(View.VISIBLE);
									showMoreUrl = data.getString("shop_link");
								} else {
									imageViewCarShowMore.setVisibility(View.GONE);
								}
								// Adds one ImageView per entry in pic, after any views already
								// there. All of them share one layout params object: full width,
								// wrapped height and at least 200 px tall. ImageLoader fills each
								// one from its file_src using the app-wide options, so three
								// entries add three views.
								if (data.has("pic")) {
									JSONArray arrary = data.getJSONArray("pic");
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									for (int j = 0; j < arrary.length(); j++) {
										ImageView iv = new ImageView(GoodInfoActivity.this);
										iv.setLayoutParams(lp);
										iv.setMinimumHeight(200);
										goodDetailImages.addView(iv);
										ImageLoader.getInstance().displayImage(
												arrary.getJSONObject(j).getString("file_src"), iv,
												DuoLaApp.getInstance().options);

									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;

						default:
							break;
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					}
				});
	}

	class PrizePostData {
		private String decript_id;

		public String getDecript_id() {
			return decript_id;
		}

		public void setDecript_id(String decript_id) {
			this.decript_id = decript_id;
		}

	}

	/**
	 * Only the back icon does anything here: it closes the activity.
	 */
	private OnActionButtonClickListener listener = new OnActionButtonClickListener() {

		@Override
		public void onActionButtonClick(View view) {
		}

		@Override
		public void onActionIconClick() {
			finish();
		}

		@Override
		public void onActionDrawerClick() {

		}

		@Override
		public void onActionTitleClick() {

		}
	};
}
