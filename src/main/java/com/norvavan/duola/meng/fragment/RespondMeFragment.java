/*
 * Shows a paged list of replies for the current user in an XListView, loaded by posting the stored
 * member id and a page number to the server. onViewCreated builds the adapter over answerDatas and
 * loads page 1. Pull-to-refresh resets the page to 1 and marks the next result as a replacement,
 * while load-more advances the page and appends. Each response stops both list spinners, then
 * either fills the list or, if nothing has loaded yet, shows a tap-to-retry empty state.
 */
package com.norvavan.duola.meng.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.duola.meng.MyMessageActivity;
import com.norvavan.duola.meng.adapter.RespondMeAdapter;
import com.norvavan.duola.meng.bean.MyQuestionRespond;
import com.norvavan.duola.meng.bean.TopicPostData;
import com.norvavan.duola.meng.listview.XListView;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class RespondMeFragment  extends DataLoadFragemnt implements XListView.IXListViewListener {

	private XListView xListView;
	/**
	 * Page number sent to the server, starting at 1; onLoadMore raises it before the request and a
	 * failure lowers it again, never below 1.
	 */
	private int offset = 1;
	private ArrayList<MyQuestionRespond.AnswerData> answerDatas;
	private RespondMeAdapter adapter;
	/**
	 * When true, the next non-empty response replaces the list instead of appending to it;
	 * onRefresh sets it and onLoadMore clears it.
	 */
	private boolean isRefresh ;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		xListView = getXListView();
		setState(LoadState.LOADING);
		answerDatas = new ArrayList<MyQuestionRespond.AnswerData>();
		adapter = new RespondMeAdapter(getActivity(),RespondMeAdapter.TYPE_RESPONDME,answerDatas);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		getRespondMeList();

	}


	private void getRespondMeList() {
		TopicPostData topicPostData = new TopicPostData();
		topicPostData.setMid(SharePerfenceUtils.getInstance(getActivity()).getGm_id());
		topicPostData.setOffset(offset + "");
		NetOperacationUtils.httpPostObject(getActivity(),
				"http://api.example/gravidaApp_3/downloadGravidaSuareData","G-9", topicPostData, new AsyncHttpResponseHandler() {
		
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				xListView.stopLoadMore();
				xListView.stopRefresh();
				try {
					String content = new String(arg2, "utf-8");
					
					Log.e("respondmeresult",content);
					MyQuestionRespond myQuestionRespond = JSON.parseObject(content, MyQuestionRespond.class);
					if(myQuestionRespond != null && myQuestionRespond.getData() != null && myQuestionRespond.getData().size() >0) {
						if(isRefresh ) {
							answerDatas.clear();
						}
						// sum_page is read as the page count: with "3", offset 2 keeps load-more
						// enabled and offset 3 turns it off.
						if(Integer.parseInt(myQuestionRespond.getSum_page()) > offset) {
							xListView.setPullLoadEnable(true);
						}
						else {
							xListView.setPullLoadEnable(false);
						}
						setState(LoadState.LOADSSUCCESS);
						answerDatas.addAll(myQuestionRespond.getData());
						adapter.setAnswerDatas(answerDatas);
						adapter.notifyDataSetChanged();
					}
					else {
						// An empty reply shows the empty state only when nothing is listed yet;
						// with items already shown, for example after a load-more past the end,
						// the list is kept.
						if(answerDatas.size()== 0) {

							setState(LoadState.LOADFAILED);
							setNoDataText("暂无数据，点击刷新！", new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									setState(LoadState.LOADING);
									getRespondMeList();
								}
							});
						}
						else {
							setState(LoadState.LOADSSUCCESS);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Undo the page step from onLoadMore so the next load-more asks for the same page
				// again.
				if (offset > 1) offset--;
				xListView.stopLoadMore();
				xListView.stopRefresh();
			}
		});
		
	}
	
	@Override
	public void onRefresh() {
		((MyMessageActivity)getActivity()).clearMsg(0);
		offset = 1;
		isRefresh = true;
		getRespondMeList();
	}

	@Override
	public void onLoadMore() {
		offset++;
		isRefresh = false;
		getRespondMeList();
	}
}
