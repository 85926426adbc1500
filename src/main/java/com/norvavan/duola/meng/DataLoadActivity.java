/*
 * Hosts a loading screen made of an XListView, a progress bar and a "no data" area, and switches
 * which of them is visible. findViews runs in onCreate and must finish before any setter or
 * getXListView is called, because every setter uses the fields it fills. setState maps a LoadState
 * code to one fixed combination of the three visibility setters.
 */
package com.norvavan.duola.meng;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.listview.XListView;

public class DataLoadActivity extends BaseActivity {

	private XListView dataLoadListView;
	private ProgressBar dataLoadProgressBar;
	private TextView dataLoadNoDataText;
	private LinearLayout noDataLayout;
	
	/**
	 * Plain int codes for setState; any value other than these three falls to the default branch
	 * and leaves every view as it was.
	 */
	public class LoadState{
		public static final int LOADING = 0;
		public static final int LOADFAILED = -1;
		public static final int LOADSSUCCESS = 1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_dataload);
		findViews();
	}

	private void findViews() {
		dataLoadListView = (XListView) findViewById(R.id.dataLoadListView);
		dataLoadProgressBar = (ProgressBar) findViewById(R.id.dataLoadProgressBar);
		dataLoadNoDataText = (TextView) findViewById(R.id.dataLoadNoDataText);
		noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
	}

	public XListView getXListView(){
		return dataLoadListView;
	}

	public void setShowProgressBar(boolean isShow){
		if(isShow){
			dataLoadProgressBar.setVisibility(View.VISIBLE);
		}else{
			dataLoadProgressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The text and listener go on dataLoadNoDataText, while setShowNoDataText toggles the
	 * enclosing noDataLayout, so showing the message needs both calls.
	 */
	public void setNoDataText(String s, View.OnClickListener onClickListener){
		dataLoadNoDataText.setText(s);
		dataLoadNoDataText.setOnClickListener(onClickListener);
	}
	
	public void setShowNoDataText(boolean isTextShow){
		if(isTextShow){
			noDataLayout.setVisibility(View.VISIBLE);
		}else{
			noDataLayout.setVisibility(View.GONE);
		}
	}
	
	public void setShowListView(boolean isListViewShow){
		if(isListViewShow){
			dataLoadListView.setVisibility(View.VISIBLE);
		}else{
			dataLoadListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each known state leaves exactly one of the three views visible: LOADING shows the progress
	 * bar, LOADFAILED shows the no-data layout, and LOADSSUCCESS shows the list.
	 */
	public void setState(int state){
		switch (state) {
		case LoadState.LOADING:
			setShowProgressBar(true);
			setShowNoDataText(false);
			setShowListView(false);
			break;

		case LoadState.LOADFAILED:
			setShowProgressBar(false);
			setShowNoDataText(true);
			setShowListView(false);
			break;
			
		case LoadState.LOADSSUCCESS:
			setShowProgressBar(false);
			setShowNoDataText(false);
			setShowListView(true);
			break;
		default:
			break;
		}
	}
	
}
