package com.norvavan.duola.meng.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.listview.XListView;

public class DataLoadFragemnt extends Fragment{
	private XListView dataLoadListView;
	private ProgressBar dataLoadProgressBar;
	private	TextView dataLoadNoDataText;
	private LinearLayout noDataLayout;
	
	private void findViews(View view) {
		dataLoadListView=(XListView) view.findViewById(R.id.dataLoadListView);
		dataLoadProgressBar=(ProgressBar) view.findViewById(R.id.dataLoadProgressBar);
		dataLoadNoDataText = (TextView) view.findViewById(R.id.dataLoadNoDataText);
		noDataLayout =(LinearLayout)view.findViewById(R.id.noDataLayout);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dataload, null);
		findViews(view);
		return view;
	}
	
	public XListView getXListView(){
		return dataLoadListView;
	}
	
	public void setShowProgressBar(boolean isShow){
		if(isShow)
			dataLoadProgressBar.setVisibility(View.VISIBLE);
		else
			dataLoadProgressBar.setVisibility(View.GONE);
	}
	
	public void setNoDataText(String str,View.OnClickListener l){
		dataLoadNoDataText.setText(str);
		this.noDataLayout.setOnClickListener(l);
	}
	
	public void setShowNoDataText(boolean isTextShow){
		if(isTextShow)
			noDataLayout.setVisibility(View.VISIBLE);
		else
			noDataLayout.setVisibility(View.GONE);
	}
	
	public void setShowListView(boolean isListViewShow){
		if(isListViewShow)
			dataLoadListView.setVisibility(View.VISIBLE);
		else
			dataLoadListView.setVisibility(View.GONE);
	}
	
	public void setState(int LOADSTATE){
		switch(LOADSTATE){
		case LoadState.LOADSSUCCESS:
			setShowProgressBar(false);
			setShowNoDataText(false);
			setShowListView(true);
			break;
		case LoadState.LOADFAILED:
			setShowProgressBar(false);
			setShowNoDataText(true);
			setShowListView(false);
			break;
		case LoadState.LOADING:
			setShowProgressBar(true);
			setShowNoDataText(false);
			setShowListView(false);
			break;
		default:
			break;
			
		}
	}
	
	public class LoadState{
		public static final int LOADFAILED=-1;
		public static final int LOADING=0;
		public static final int LOADSSUCCESS=1;
	}
}
