/*
 * Lists the likes the current user has received in a pull-to-refresh list and opens the liked
 * topic or question on tap. getPraiseMeData posts the user id and offset, then appends the
 * returned page to praiseMeDatas, or replaces its contents after a refresh. It also sets the load
 * state and the pull gestures from the reply. onRefresh and onLoadMore adjust offset before each
 * request, and an empty or failed reply rolls a raised offset back. The view state, the list and
 * the no-data text come from the DataLoadFragemnt base.
 */
package com.norvavan.duola.meng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.duola.meng.MyMessageActivity;
import com.norvavan.duola.meng.QuestionDetailActivity;
import com.norvavan.duola.meng.TopicDetailActivty;
import com.norvavan.duola.meng.adapter.PraiseMeAdapter;
import com.norvavan.duola.meng.bean.PraiseMeResult;
import com.norvavan.duola.meng.bean.TopicPostData;
import com.norvavan.duola.meng.listview.XListView;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class PraiseMeFragment extends DataLoadFragemnt implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView xListView;
	private PraiseMeAdapter adapter;
	private ArrayList<PraiseMeResult.PraiseMeData> praiseMeDatas;
	/**
	 * Page number sent to the server, starting at 1; rollbacks never take it below 1.
	 */
	private int offset = 1;
	private boolean isRefresh;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		xListView = getXListView();
		setState(LoadState.LOADING);
		praiseMeDatas = new ArrayList<PraiseMeResult.PraiseMeData>();
		adapter = new PraiseMeAdapter(getActivity(), praiseMeDatas);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		getPraiseMeData();
	}

	private void getPraiseMeData() {
		TopicPostData entity = new TopicPostData();
		entity.setGm_id(SharePerfenceUtils.getInstance(getActivity()).getGm_id());
		entity.setOffset(offset + "");
		NetOperacationUtils.httpPostObject(getActivity(), "http://app.example/gravidaApp_3/downloadGravidaSuareData", "G-18", entity, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				xListView.stopLoadMore();
				xListView.stopRefresh();
				try {
					String result = new String(responseBody, "utf-8");
					Log.e("praiseMe", result);
					PraiseMeResult entity = JSON.parseObject(result, PraiseMeResult.class);
					if (entity != null && entity.getSum_page() != null) {
						ArrayList<PraiseMeResult.PraiseMeData> dates = entity.getData();
						xListView.setPullRefreshEnable(true);
						// Load-more stays on only while pages remain, e.g. sum_page 3 with offset
						// 3 turns it off.
						if (Integer.parseInt(entity.getSum_page()) > offset) {
							xListView.setPullLoadEnable(true);
						} else {
							xListView.setPullLoadEnable(false);
						}

						if (dates != null && dates.size() > 0) {

							// Old rows are cleared only when a refreshed page actually has data,
							// so an empty refresh leaves them in place.
							if (isRefresh) {
								praiseMeDatas.clear();
							}
							setState(LoadState.LOADSSUCCESS);

							praiseMeDatas.addAll(dates);
							adapter.setMyPraises(praiseMeDatas);
							adapter.notifyDataSetChanged();
						} else {
							// Undoes the increment from onLoadMore, so the next attempt asks for
							// the same page again.
							if (offset > 1) offset--;
							if (praiseMeDatas.size() == 0) {
								setState(LoadState.LOADFAILED);
								setNoDataText("暂无数据，点击刷新！", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										setState(LoadState.LOADING);
										getPraiseMeData();
									}
								});
							}
						}
					} else {
						if (offset > 1) offset--;
						if (praiseMeDatas.size() == 0) {
							setState(LoadState.LOADFAILED);
							setNoDataText("暂无数据，点击刷新！", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									setState(LoadState.LOADING);
									getPraiseMeData();
								}
							});
						}
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				xListView.stopLoadMore();
				xListView.stopRefresh();
				if (offset > 1) offset--;
				if (praiseMeDatas.size() == 0) {
					setState(LoadState.LOADFAILED);
					// Both gestures are turned back on because onRefresh and onLoadMore each
					// disable one before their request.
					xListView.setPullLoadEnable(true);
					xListView.setPullRefreshEnable(true);
					setNoDataText("加载失败，请点击重试！", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getPraiseMeData();
						}
					});
				} else {
					xListView.setPullLoadEnable(true);
					xListView.setPullRefreshEnable(true);
					Utils.makeToast(getActivity(), "加载失败，请重试!");
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		((MyMessageActivity) getActivity()).clearMsg(1);
		isRefresh = true;
		offset = 1;
		// Load-more is off while the refresh runs; the response turns it back on as the page count
		// allows.
		xListView.setPullLoadEnable(false);
		getPraiseMeData();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		offset++;
		// Refresh is off while the next page loads; the response turns it back on.
		xListView.setPullRefreshEnable(false);
		getPraiseMeData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are one ahead of praiseMeDatas, so position 1 reads index 0.
		PraiseMeResult.PraiseMeData data = praiseMeDatas.get(position - 1);
		Intent intent = new Intent();
		// object_type 0 and 1 open the topic detail, 11 opens the question detail, and any other
		// type ignores the click.
		switch (Integer.parseInt(data.getLike_array().getObject_type())) {
			case 0:
			case 1:
				intent.setClass(getActivity(), TopicDetailActivty.class);
				intent.putExtra("topie", JSON.toJSONString(data.getTopie_array()));
				break;
			case 11:
				intent.setClass(getActivity(), QuestionDetailActivity.class);
				intent.putExtra("question", JSON.toJSONString(data.getIssue_array()));

				break;

			default:
				return;
		}
		startActivity(intent);
	}

}
