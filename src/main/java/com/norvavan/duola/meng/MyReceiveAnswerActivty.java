package com.norvavan.duola.meng;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.RespondMeAdapter;
import com.norvavan.duola.meng.bean.MyQuestionRespond;
import com.norvavan.duola.meng.linxi.view.InputLayout;
import com.norvavan.duola.meng.listview.XListView;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Shows the answers received, one page per request. The list is fed by pull-to-refresh, which
 * starts again at page 1, and by load-more, which appends the next page.
 */
public class MyReceiveAnswerActivty extends DataLoadActivity implements
		InputLayout.OnInputViewListener,XListView.IXListViewListener {
	private XListView listView;
	private InputLayout inputLayout;

	private ArrayList<MyQuestionRespond.AnswerData> answerDatas;
	private int page = 1;
	private boolean isRefresh;
	private RespondMeAdapter adapter;
    
	private SharedPreferences sPreferences;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setOnActionButtonClickListener(onActionButtonClickListener);
		setTitle("收到的回答");
		setIcon(R.drawable.login_back);
		listView = getXListView();
		inputLayout = getInputLayout();
		answerDatas=new ArrayList<>();
		adapter=new RespondMeAdapter(this, RespondMeAdapter.TYPE_RECEIVEANSWER, answerDatas);
		listView.setAdapter(adapter);
		// 状态：0 加载中，1 显示数据，-1 无数据
		setState(LoadState.LOADING);
		inputLayout.setOnInputViewListener(this);
		listView.setXListViewListener(this);
		sPreferences=getSharedPreferences("log", MODE_PRIVATE);
		
		getAnswer();
		
	}
	
	
	private void getAnswer() {
		// The page number goes out as text in the offset field, so page 3 is sent as "3".
		ReceiveAnswerListData answerListData=new ReceiveAnswerListData(SharePerfenceUtils.getInstance(this).getGm_id(), page+"");
		
		NetOperacationUtils.httpPostObject(MyReceiveAnswerActivty.this, "http://api.example/gravidaApp_3/appIssueExecute", "GI-4", answerListData, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result=new String(responseBody, "utf-8");
					Log.e("result", result);
					// Each response overwrites the previous one under "result" in the "log"
					// preferences.
					sPreferences.edit().putString("result", result).commit();
					/** 停止刷新或加载 **/
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setPullRefreshEnable(true);
					
					MyQuestionRespond myQuestionRespond=JSON.parseObject(result, MyQuestionRespond.class);
				    if(myQuestionRespond != null){
				    	ArrayList<MyQuestionRespond.AnswerData> answerDataArrayList=myQuestionRespond.getData();
				    	if(answerDataArrayList != null && answerDataArrayList.size() > 0){
				    		setState(LoadState.LOADSSUCCESS);
				    		// The list is cleared only once a non-empty page has arrived. A
				    		// refresh that returns nothing keeps the items already shown.
				    		if (isRefresh) {
				    			answerDatas.clear();
							}
				    		answerDatas.addAll(answerDataArrayList);
				    		adapter.setAnswerDatas(answerDatas);
				    		adapter.notifyDataSetChanged();
				    		
				    		// sum_page must be a decimal integer string, since parseInt throws
				    		// otherwise. Load-more stays on only while pages remain: with sum_page
				    		// 4 it is on after page 3 and off after page 4.
				    		int sum_page=Integer.parseInt(myQuestionRespond.getSum_page());
				    		if(sum_page > page){
				    			listView.setPullLoadEnable(true);
				    		}else{
				    			listView.setPullLoadEnable(false);
				    		}
				    		
				    	}else{
				    		// An empty page after earlier data just keeps showing the list. Only
				    		// an empty list switches to the retry panel.
				    		if (answerDatas.size() == 0) {
				    			setState(LoadState.LOADFAILED);
				    			setNoDataText("暂无收到的答案，点击刷新！", new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										setState(LoadState.LOADING);
										getAnswer();
									}
								});
				    			
							}else{
								setState(LoadState.LOADSSUCCESS);
								
							}
				    	}
				    }
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// 停止刷新或加载
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setPullRefreshEnable(true);
				// a failed load-more is asked for again at the same page
				if (page > 1) {
					page--;
				}
				// With nothing loaded, the failure uses the retry panel. Otherwise a toast leaves
				// the loaded items visible.
				if (answerDatas.size() == 0) {
					setNoDataText("加载失败，请点击重试！", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setState(LoadState.LOADING);
							getAnswer();
						}
					});
					setState(LoadState.LOADFAILED);
				} else {
					Toast.makeText(MyReceiveAnswerActivty.this, "加载失败，请重试！", Toast.LENGTH_SHORT).show();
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
			overridePendingTransition(R.anim.activity_into_left_to_right,
					R.anim.activity_back_left_to_right);
		}

		@Override
		public void onActionDrawerClick() {

		}

		@Override
		public void onActionButtonClick(View v) {

		}
	};
	
	
	public void showInputlayout(boolean isShow) {
		inputLayout.show(isShow);
	}
	
	@Override
	public void onClickSendButton(String msg) {

	}

	@Override
	public void onInputViewShow() {

	}

	@Override
	public void onInputViewHidden() {

	}

	@Override
	public void onRefresh() {
		page=1;
		// The next successful response then replaces the list instead of appending to it.
		isRefresh=true;
		listView.setPullLoadEnable(false);
		getAnswer();
		
	}
	
	
	/**
	 * Request body for the answer list: the member id and the page number as text.
	 */
	class ReceiveAnswerListData{
		private String gm_id;
		private String offset;
		public ReceiveAnswerListData(String gm_id, String offset) {
			super();
			this.gm_id = gm_id;
			this.offset = offset;
		}
		
		
		public String getGm_id() {
			return gm_id;
		}


		public void setGm_id(String gm_id) {
			this.gm_id = gm_id;
		}


		public String getOffset() {
			return offset;
		}


		public void setOffset(String offset) {
			this.offset = offset;
		}
		
		
	}

	@Override
	public void onLoadMore() {
		// isRefresh false makes the next result append to the current list.
		page++;
		isRefresh=false;
		listView.setPullRefreshEnable(false);
		getAnswer();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}

}
