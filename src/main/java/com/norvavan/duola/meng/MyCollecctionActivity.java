/*
 * Shows the user's collected articles in an XListView, loading them from a server one page at a
 * time. getCollectionList posts gm_id and the current page with the "SP-4" marker and appends the
 * returned entries to datas, which the adapter shares. onLoadMore advances the page before each
 * request. Pull-to-refresh is disabled, and onRefresh does nothing. When a started screen returns
 * result code 1 with a position, that entry is removed from the list.
 */
package com.norvavan.duola.meng;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.InfoAdapter;
import com.norvavan.duola.meng.bean.Information;
import com.norvavan.duola.meng.bean.InformationData;
import com.norvavan.duola.meng.linxi.view.ClearEditText;
import com.norvavan.duola.meng.linxi.view.CustomScrollView;
import com.norvavan.duola.meng.listview.XListView;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;

import org.apache.http.Header;

public class MyCollecctionActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private ClearEditText collectionSearchEditText;
	private XListView collectionSearchListView;
	private InfoAdapter adapter;
	private ArrayList<InformationData> datas;
	/**
	 * Pages start at 1.
	 */
	private int page = 1;

	private OnActionButtonClickListener listener = new OnActionButtonClickListener() {
		
		@Override
		public void onActionTitleClick() {}
		
		@Override
		public void onActionIconClick() {
			finish();
		}
		
		@Override
		public void onActionDrawerClick() {}
		
		@Override
		public void onActionButtonClick(View view) {}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setOnActionButtonClickListener(listener);
		setIcon(R.drawable.login_back);
		setTitle("我的收藏");
		setContentView(R.layout.activity_mycollection);
		collectionSearchEditText = (ClearEditText) findViewById(R.id.collectionSearchEditText);
		collectionSearchListView = (XListView) findViewById(R.id.collectionSearchListView);
		datas = new ArrayList<InformationData>();
		// The adapter is built on the same datas list that later loads append to.
		adapter = new InfoAdapter(datas, this, null);
		adapter.setFromCollection();
		collectionSearchListView.setAdapter(adapter);
		collectionSearchListView.setPullRefreshEnable(false);
		collectionSearchListView.setXListViewListener(this);
		getCollectionList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("resultCode", resultCode + "");
		// Switches on resultCode rather than requestCode, so a result of 1 from any started screen
		// is handled. A missing position defaults to -1, and then nothing is removed.
		switch (resultCode) {
		case 1:
			int pos = data.getIntExtra("position", -1);
			if (pos >= 0) {
				datas.remove(pos);
				adapter.setData(datas, null);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * 获取收藏列表
	 */
	private void getCollectionList() {
		MyCollectionPostData collectionPostData = new MyCollectionPostData();
		collectionPostData.setGm_id(SharePerfenceUtils.getInstance(this)
				.getGm_id());
		collectionPostData.setPage(page + "");
		String url = "http://api.example/gravidaApp_3/appAritcleConsult";
		NetOperacationUtils.httpPostObject(this, url, "SP-4",
				collectionPostData, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						// Decoded with the platform default charset.
						String res = new String(bytes);
						collectionSearchListView.stopLoadMore();
						Log.e("sp-4", res);
						// Only result 0 adds entries; for other codes the load-more indicator
						// simply stops.
						switch (Utils.getPostResCode(res)) {
						case 0:
							// Newlines are stripped before parsing.
							Information data = JSON.parseObject(res.replaceAll(
									"\n", "").trim(), Information.class);
							if (data != null) {
								ArrayList<InformationData> datas2 = data
										.getData();
								if (datas2 != null && datas2.size() > 0) {
									datas.addAll(datas2);
									adapter.setData(datas, null);
									adapter.notifyDataSetChanged();
									collectionSearchListView
											.setVisibility(View.VISIBLE);
									// A full page of 20 keeps load-more enabled, while 13 entries
									// turn it off. An empty page never reaches this check, so
									// load-more stays enabled.
									if (datas2.size() % 20 != 0) {
										collectionSearchListView
												.setPullLoadEnable(false);
									}
									// Sizes the list to all of its children so it fits inside the
									// enclosing scroll layout.
									CustomScrollView
											.setListViewHeightBasedOnChildren(
													collectionSearchListView, CustomScrollView.PARENTTYPE_LINNERLAYOUT);
								}
							}
							break;
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {
						collectionSearchListView.stopLoadMore();
						// a failed load-more is asked for again at the same page
						page--;
					}
				});
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		page++;
		getCollectionList();
	}

	/**
	 * Request body for getCollectionList. Both fields are strings, so the page number is sent as
	 * text, for example "2".
	 */
	class MyCollectionPostData {
		private String gm_id;
		private String page;

		public String getGm_id() {
			return gm_id;
		}

		public void setGm_id(String gm_id) {
			this.gm_id = gm_id;
		}

		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity from DuoLaApp's list added to in onCreate.
		DuoLaApp.getInstance().finishActiivty(this);
	}
}
