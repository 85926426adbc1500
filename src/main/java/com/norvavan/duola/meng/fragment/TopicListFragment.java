/*
 * Shows a paged topic list for one plate, mixing topics loaded from the server with topics posted
 * on this device but not yet uploaded. Refresh and load-more both call getTopicData with the
 * current page. A refresh result clears the list, puts the local unuploaded records first and then
 * appends the server page. While the fragment lives, a broadcast receiver adds newly posted local
 * topics to the top. A Handler shared with the adapter opens topic details or removes rows, and
 * the floating button opens the editor for the same plate.
 */
package com.norvavan.duola.meng.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.CommunityEditActivity;
import com.norvavan.duola.meng.TopicDetailActivty;
import com.norvavan.duola.meng.adapter.TopicListAdapter;
import com.norvavan.duola.meng.bean.CommunityDatas;
import com.norvavan.duola.meng.bean.MyTopieRespond;
import com.norvavan.duola.meng.bean.TopicPostData;
import com.norvavan.duola.meng.bean.Topie;
import com.norvavan.duola.meng.buttonfloat.ButtonFloat;
import com.norvavan.duola.meng.linxi.view.InputLayout;
import com.norvavan.duola.meng.linxi.view.ProgressMessageWindowView;
import com.norvavan.duola.meng.listview.XListView;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class TopicListFragment extends Fragment implements XListView.IXListViewListener,View.OnClickListener {
	

	private XListView topicListView;
	private ButtonFloat editTopicBtn;
	/**
	 * plate stays 1 in this code and filters server requests, local records and broadcasts; page
	 * is the server page, reset to 1 on refresh.
	 */
	private int plate = 1,page = 1;
	private TopicListAdapter adapter;
	private LinkedList<Topie> topies;
	private boolean isRefresh = true;
	/**
	 * Passed to the adapter in onCreateView. What 100 and 500 open the detail screen, and 30
	 * removes row msg.arg1 from topies.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case 100:
					// A tap while the input layout is open only closes it; otherwise the Topie in
					// msg.obj is sent as JSON in the "topie" extra.
					if(inputLayout.getShown()){
						inputLayout.show(false);
					}
					else{
						Intent intent = new Intent(getActivity(), TopicDetailActivty.class);
						intent.putExtra("topie", JSON.toJSONString((Topie)msg.obj));
						startActivity(intent);
					}
					break;
				case 500:
					Log.e("msg", "500");
					Intent intent = new Intent(getActivity(), TopicDetailActivty.class);
					// Here the topic is taken from topies by index msg.arg1 rather than from
					// msg.obj.
					intent.putExtra("topie", JSON.toJSONString(topies.get(msg.arg1)));
					startActivity(intent);
					break;
				case 30:
					//删除该条话题
					topies.remove(msg.arg1);
					adapter.setTopies(topies);
					adapter.notifyDataSetChanged();
					break;
			}
		}
	};
	private InputLayout inputLayout;
	//上一条保存本地成功的数据
		private long lastId;
		private ProgressMessageWindowView progressMessageWindowView;
		private DbUtils db;
		private MyReceiver myReceiver;
		/**
		 * True while myReceiver is registered, so unregistering happens only for a receiver that
		 * was registered.
		 */
		private boolean isReg;

	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.activity_topic, null);

		topicListView = (XListView) view.findViewById(R.id.topicListView);
		editTopicBtn = (ButtonFloat)view.findViewById(R.id.editTopicBtn);
		topicListView.setPullLoadEnable(true);
		topicListView.setPullRefreshEnable(true);

		inputLayout = (InputLayout) view.findViewById(R.id.topicInputLayout);
		topies = new LinkedList<Topie>();
		adapter = new TopicListAdapter(getActivity(), inputLayout, editTopicBtn,topies,	handler);
		topicListView.setAdapter(adapter);
		topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change hides an open input layout.
				if (inputLayout.getShown()) {
					inputLayout.show(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		progressMessageWindowView = new ProgressMessageWindowView(getActivity());
		topicListView.setXListViewListener(this);
		editTopicBtn.setOnClickListener(this);
		db = DbUtils.create(getActivity());
		IntentFilter filter=new IntentFilter();  
		filter.addAction("com.norvavan.duola.insertitem");
		// If the view is created again while a receiver is still registered, the old receiver is
		// dropped before the new one is registered, so only one receiver adds topics.
		if (isReg) getActivity().unregisterReceiver(myReceiver);
		myReceiver = new MyReceiver();
		Utils.registerOwnReceiver(getActivity(), myReceiver, filter);  
		isReg = true;
		// No other call in onCreateView loads data, so the first page depends on this refresh.
		topicListView.startRefresh();
		return view;
	}
	
	public void getTopicData(){
		TopicPostData topicPostData = new TopicPostData();
		topicPostData.setPlate(plate + "");
		topicPostData.setGm_id(SharePerfenceUtils.getInstance(getActivity()).getGm_id());
		topicPostData.setOffset(page+"");
		NetOperacationUtils.httpPostObject(getActivity(),
				"http://api.example/gravidaApp_3/downloadGravidaSuareData","G-1", topicPostData, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Log.e("failed", arg0 + "");
				// Undo the page step so a later load-more asks for the same page again.
				page--;
				topicListView.stopLoadMore();
				topicListView.stopRefresh();
				
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			
				try {
					String content = new String(arg2, "utf-8");
					MyTopieRespond topicDownloadResult = JSON.parseObject(content, MyTopieRespond.class);
					if(topicDownloadResult != null ){
						topicListView.stopLoadMore();
						topicListView.stopRefresh();
						// An empty page leaves the list as it is, even on a refresh, and steps
						// page back so the next load-more asks for that page again.
						if(topicDownloadResult.getData() != null && topicDownloadResult.getData().size() > 0) {
							// Local unuploaded records are added before the server page, so they
							// sit above it.
							if(isRefresh){
								topies.clear();
								addUnUploadRec();
							}
							topies.addAll(topicDownloadResult.getData());
							adapter.setTopies(topies);
							adapter.notifyDataSetChanged();
						}
						else {
							page--;
						}
					}
					else {
						topicListView.stopLoadMore();
						topicListView.stopRefresh();
					}
				} catch (UnsupportedEncodingException | JSONException e) {
					topicListView.stopLoadMore();
					topicListView.stopRefresh();
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
	   isRefresh = true;
	   page = 1;
	   getTopicData();
	}

	@Override
	public void onLoadMore() {
	   isRefresh = false;
	   page++;
	   getTopicData();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.editTopicBtn:
				Intent intent = new Intent(getActivity(),CommunityEditActivity.class);
				intent.putExtra("edit", CommunityEditActivity.EDIT_TOPIC);
				//设置发布界面的主题
				intent.putExtra("topieClass", "" + plate);
				startActivity(intent);
				break;
		}
	}
	
	//添加刚刚发布的，并未上传的记录
			private void addUnUploadRec() {
				
				try {
					// Loads this user's local records with key 2 for the current plate, ordered by
					// column t with the descending flag set.
					List<CommunityDatas> communityDatas = db.findAll(Selector.from(CommunityDatas.class)
							.where("key",  "=", 2).and("gm_id", "=", SharePerfenceUtils.getInstance(getActivity()).getGm_id()).and("topicClass","=",plate).orderBy("t",true));
					if(communityDatas != null) {
						
						for(int k = 0;k < communityDatas.size();k++) {
							Topie mTopie = new Topie();
							mTopie.setCanDelete("1");
							mTopie.setDiscuss_num("0");
							mTopie.setHasLike("0");
							mTopie.setIdLocal(communityDatas.get(k).getId());
							mTopie.setPhotobig(SharePerfenceUtils.getInstance(getActivity()).getPhotoUrl());
							mTopie.setNickname(SharePerfenceUtils.getInstance(getActivity()).getNickName());
							// The stored time string in yyyy-MM-dd HH:mm form becomes epoch
							// seconds as a string; for example, a parsed Date of 90,000 ms gives
							// "90".
							mTopie.setTime( (TimeUtil.string2Date(communityDatas.get(k).getTime(),"yyyy-MM-dd HH:mm").getTime()/1000) + "");
							mTopie.setTopie(communityDatas.get(k).getContent());
							mTopie.setIsLocal(1);
							// Picture paths are stored as one string and split by
							// StringUtils.str2Array; the same list serves as both the small and
							// the big pictures.
							if(communityDatas.get(k).getPaths()!=null){
								ArrayList<String> array = StringUtils.str2Array(communityDatas.get(k).getPaths());
								mTopie.setPicture(array);
								mTopie.setPicturebig(array);
							}
							// addFirst reverses the query order: rows R1, R2, R3 end up as R3, R2,
							// R1 at the top of the list.
							topies.addFirst(mTopie);		
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				
				
			}
			@Override
			public void onDestroy() {
				super.onDestroy();
				// Unregisters only while registered, so a repeated call does nothing.
				if(isReg){
					getActivity().unregisterReceiver(myReceiver);
					isReg = false;
				}
				
			}
			
			class MyReceiver extends BroadcastReceiver{

				@Override
				public void onReceive(Context context, Intent intent) {
					java.util.ArrayList<String> array;
					if(intent.getAction().equals("com.norvavan.duola.insertitem")){
						CommunityDatas c = JSON.parseObject(intent.getStringExtra("item"), CommunityDatas.class);
						// Only topics for this fragment's plate are added, compared as strings
						// such as "1"; a repeat of the last added id is ignored.
						if(c.getTopicClass().equals(plate + "") && c.getId()!= lastId){
							lastId = c.getId();
							Topie t = new Topie();
							t.setCanDelete("1");
							t.setDiscuss_num("0");
							t.setHasLike("0");
							t.setIdLocal(c.getId());
							t.setPhotobig(SharePerfenceUtils.getInstance(getActivity()).getPhotoUrl());
							t.setNickname(SharePerfenceUtils.getInstance(getActivity()).getNickName());
							t.setTime( (TimeUtil.string2Date(c.getTime(),"yyyy-MM-dd HH:mm").getTime()/1000) + "");
							t.setTopie(c.getContent());
							t.setIsLocal(1);
							if(c.getPaths()!=null){
								array = StringUtils.str2Array(c.getPaths());
								t.setPicture(array);
								t.setPicturebig(array);
							}
								
							
								// The topic goes on top at once, with the same local flags that
								// addUnUploadRec sets.
								topies.addFirst(t);
							
							adapter.notifyDataSetChanged();
						}
					}
					
				}
			}
}
