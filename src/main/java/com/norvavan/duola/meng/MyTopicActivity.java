package com.norvavan.duola.meng;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.MyPagerAdapter;
import com.norvavan.duola.meng.fragment.MyQuestionFragment;
import com.norvavan.duola.meng.fragment.MyTopicFragment;
import com.norvavan.duola.meng.linxi.view.MyViewPager;
import com.norvavan.duola.meng.utils.DuoLaApp;

/***
 * 我的话题和我的提问界面
 */
public class MyTopicActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private MyViewPager myTopicPager;
	private MyPagerAdapter myPagerAdapter;
	private RadioGroup myTopicTopGroup;
	private Fragment[] fragments = new Fragment[2];
	private RadioButton myTopicBtn, myQuestionBtn;
	private int currentItem = 0;
	
	/**
	 * Fragment order must match the buttons: page 0 is topics, page 1 is questions.
	 */
	private void findViews(){
		myTopicTopGroup=(RadioGroup) findViewById(R.id.myTopicTopGroup);
		myTopicBtn=(RadioButton) findViewById(R.id.myTopicBtn);
		myQuestionBtn=(RadioButton) findViewById(R.id.myQuestionBtn);
		myTopicPager = (MyViewPager) findViewById(R.id.myTopicPager);
		
		fragments[0] = new MyTopicFragment();
		fragments[1] = new MyQuestionFragment();
		
		// The radio group and the pager drive each other. The loop ends because checking an
		// already-checked button fires no change, and selecting the current page fires no
		// onPageSelected.
		myTopicTopGroup.setOnCheckedChangeListener(this);
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
		myTopicPager.setAdapter(myPagerAdapter);
		// currentItem is 0, so the screen opens on the topics page.
		myTopicPager.setCurrentItem(currentItem);
		myTopicPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	@Override
	public void onClick(View v) {
		// Only the question button moves the pager here; any other view is ignored.
		if(v != myTopicBtn && v == myQuestionBtn){
			myTopicPager.setCurrentItem(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setOnActionButtonClickListener(onActionButtonClickListener);
		setContentView(R.layout.activity_mytopic);
		setTitle("我的话题");
		setIcon(R.drawable.login_back);
		findViews();
	}
	
	private OnActionButtonClickListener onActionButtonClickListener = new OnActionButtonClickListener() {

		@Override
		public void onActionTitleClick() {}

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
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Any position other than 0 checks the question button.
			if(position == 0){
				myTopicBtn.setChecked(true);
			}else{
				myQuestionBtn.setChecked(true);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.myTopicBtn:
			myTopicPager.setCurrentItem(0);
			break;
		case R.id.myQuestionBtn:
			myTopicPager.setCurrentItem(1);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}
}
