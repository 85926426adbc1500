package com.norvavan.duola.meng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.DuoLa_AMeng_Activity;
import com.norvavan.duola.meng.GoodReceiveActivity;
import com.norvavan.duola.meng.adapter.GoldShopAdapter;
import com.norvavan.duola.meng.bean.GoldGoods;
import com.norvavan.duola.meng.bean.PrizeListData;
import com.norvavan.duola.meng.bean.TopicPostData;
import com.norvavan.duola.meng.listview.XListView;
import com.norvavan.duola.meng.utils.NetOperacationUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class GoldShopFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener {
	private ArrayList<GoldGoods> goods;
	private ArrayList<Integer> checks;
	private TextView myCurrentGoldNumber;
	private XListView goldShopXListView;
	private TextView selectedGoods;
	private TextView surePayButton;
	private GoldShopAdapter adapter;
	private int selectedNum,total;
	private int myCurrentGold;
	private int offset;
	private boolean isRefresh=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_goldshop, null);
		DuoLa_AMeng_Activity parent = (DuoLa_AMeng_Activity)getActivity();
		findViews(view);
		
		goods = new ArrayList<GoldGoods>();
		adapter = new GoldShopAdapter(getActivity(), goods,
				new GoldShopAdapter.OnGoodsCheckChangeListener() {

					@Override
					public void onChange(ArrayList<Integer> checkeds) {
						checks = checkeds;
						refreshData(checkeds);
					}
				});
		goldShopXListView.setAdapter(adapter);
		goldShopXListView.setXListViewListener(this);
		
		goldShopXListView.setPullLoadEnable(true);
		goldShopXListView.setPullRefreshEnable(false);
		
		return view;
	}

	private void findViews(View view) {
		myCurrentGoldNumber = (TextView) view
				.findViewById(R.id.myCurrentGoldNumber);
		goldShopXListView = (XListView) view.findViewById(R.id.goldShopXListView);
		selectedGoods = (TextView) view.findViewById(R.id.selectedGoods);
		surePayButton = (TextView) view.findViewById(R.id.surePayButton);
		surePayButton.setOnClickListener(this);
		
	}

	private void refreshData(ArrayList<Integer> checkeds) {
		selectedNum = 0;
		total = 0;
		if (checkeds != null) {
			for (int i = 0; i < goods.size(); i++) {
				if (checkeds.get(i) > 0) {
					total += Integer.parseInt(goods.get(i).getExchange_score());
					selectedNum++;
				}
			}
		}
		selectedGoods.setText(selectedNum + "件商品，需要金币：" + total);
		if (total<=0 || total>myCurrentGold){
			surePayButton.setEnabled(false);
			surePayButton.setBackgroundResource(R.drawable.button_disable_bg);
		}
		else{
			surePayButton.setEnabled(true);
			surePayButton.setBackgroundResource(R.drawable.shape_round_red);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.surePayButton:
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0, j = 0; i < goods.size(); i++) {
				if (checks.get(i) == 1) {
					list.add(goods.get(i).getPrize_id());
					j++;
					if (j == selectedNum)// 都添加完后直接跳出循环，减少非必要运算
						break;
				}
			}
			Intent intent = new Intent(getActivity(), GoodReceiveActivity.class);
			intent.putExtra("selected", list);
			startActivity(intent);
			adapter.clearSelected();
			break;
		}
	}
	
	private void getGoods() {
        TopicPostData topicPostData = new TopicPostData();
        topicPostData.setOffset(""+offset);
        NetOperacationUtils.httpPostObject(getActivity(), "http://appbeta.example/gravidaApp_3/appPrizeExecute", "GP-1", topicPostData,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        goldShopXListView.stopLoadMore();
                        goldShopXListView.stopRefresh();
                        // 设置头部尾部可见
                        goldShopXListView.setPullLoadEnable(true);
                        goldShopXListView.setPullRefreshEnable(true);
                        try {
                            String resultStr = new String(responseBody, "utf-8");
                            Log.e("result", resultStr);
                            PrizeListData list = JSON
                                    .parseObject(resultStr, PrizeListData.class);
                            if (list != null) {
                            	if(list.getAll_score()!=null)
                            		myCurrentGold = Integer.parseInt(list.getAll_score());
                            	if(offset==1){
                            		myCurrentGoldNumber.setText(""+myCurrentGold);
                            	}
                                if (list.getData() != null) {
                                	if(isRefresh)
                                		goods.clear();
                                    goods.addAll(list.getData());
                                    adapter.setList(goods);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        goldShopXListView.stopLoadMore();
                        goldShopXListView.stopRefresh();
                        // 设置头部尾部可见
                        goldShopXListView.setPullLoadEnable(true);
                        goldShopXListView.setPullRefreshEnable(true);
                    }
                });
    }

	@Override
	public void onRefresh() {
		isRefresh=true;
		offset=1;
		getGoods();
	}

	@Override
	public void onLoadMore() {
		isRefresh=false;
		offset++;
		getGoods();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		goods.clear();
		offset=1;
		getGoods();
		surePayButton.setEnabled(false);
		surePayButton.setBackgroundResource(R.drawable.button_disable_bg);
	}
	
}
