/*
 * Shows the details of one topic in a TopicDetailFragment, with a reply input bar underneath. The
 * topic id comes from the "topie" intent extra and is passed to the fragment as an argument with
 * the same key. The activity does not send the reply itself: the send button and keyboard
 * dismissal are passed on to whatever OnInputViewListener was registered through
 * setOnInputViewListener. Touches on the fragment's list hide the keyboard while the input has
 * focus.
 */
package com.norvavan.duola.meng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.fragment.TopicDetailFragment;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.Utils;

/**
 * 话题详情界面
 * 
 */
public class TopicDetailActivty extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
	
	private EditText detailResondEdit;//输入框
	private Button detailResondSendBtn;	//发送按钮
	private TopicDetailFragment topicDetailFragment; //话题fragment
	
	/**
	 * Can be null if the starting intent has no "topie" extra; it is passed on unchecked.
	 */
	private String topieString;//话题ID
	
	/**
	 * Stays null until other code registers it; until then, send taps and keyboard-hide events are
	 * dropped.
	 */
	private OnInputViewListener onInputViewListener;
	
	private OnActionButtonClickListener onActionButtonClickListener = new OnActionButtonClickListener() {
		
		@Override
		public void onActionTitleClick() {
			// Tapping the title scrolls the fragment's content back to the top.
			topicDetailFragment.getScrollView().fullScroll(View.FOCUS_UP);
		}
		
		@Override
		public void onActionIconClick() {
			finish();
			overridePendingTransition(R.anim.activity_into_left_to_right, R.anim.activity_back_left_to_right);
		}
		
		@Override
		public void onActionDrawerClick() {
			
		}

		@Override
		public void onActionButtonClick(View view) {
			
		}
	};
	//初始化输入框，按钮
	private void findViews() {
		
	    detailResondEdit = (EditText) findViewById(R.id.detailResondEdit);
	    detailResondEdit.setHint("我也说一句");
	    detailResondSendBtn = (Button) findViewById(R.id.detailResondSendBtn);
	    detailResondEdit.setOnFocusChangeListener(this);
	    detailResondSendBtn.setOnClickListener(this);
	}
	
	 
	@Override
	public void onClick(View v) {
		if(v == detailResondSendBtn){
			if(onInputViewListener != null){
				// Removes line breaks before the text is handed on, so "a\nb" is sent as "ab". The
				// input field is not cleared here.
				onInputViewListener.onSendButtonClick(detailResondEdit.getText().toString().replaceAll("\n", ""));	
			}
		}
	}
	
	/**
	 * Called back by this activity when the user sends a reply or the keyboard is dismissed by a
	 * list touch.
	 */
	public interface OnInputViewListener{
		public void onSendButtonClick(String content);
		public void onInVisibeSoftKeyboard();
	}
	
	/**
	 * 获取TopicDetailFragment对象
	 */
	public TopicDetailFragment getTopicDetailFragment() {
		return topicDetailFragment;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加入Activtity栈
		DuoLaApp.getInstance().addActiivty(this);
		//初始化Title，ACTIVITY图标等
		setOnActionButtonClickListener(onActionButtonClickListener);
		setTitle("话题详情");
		setIcon(R.drawable.login_back);
		setContentView(R.layout.activity_topicdetail);
		//获取跳转后传送的参数
		topieString = this.getIntent().getStringExtra("topie");
		//初始化控件
		findViews();
		
		this.topicDetailFragment = new TopicDetailFragment();
		//把话题ID传给fragment
		Bundle bundle = new Bundle();
		bundle.putString("topie", topieString);
		this.topicDetailFragment.setArguments(bundle);
		
		getSupportFragmentManager().beginTransaction().replace(R.id.topicDetailContainer, topicDetailFragment).commit();	
		
		this.topicDetailFragment.setListener(new TopicDetailFragment.OnListViewTouchListener() {
			
			@Override
			public void onTouchListView() {
				// The keyboard is hidden and the listener notified only if the input field has
				// focus, so touches made while not typing do nothing.
				if(TopicDetailActivty.this.detailResondEdit.hasFocus()){
					//隐藏软键盘
					Utils.closeEditText(detailResondEdit);
					//回调接口
					if(onInputViewListener != null){
						onInputViewListener.onInVisibeSoftKeyboard();
					}
				}
			}
		});
	}
	
	//设置监听接口
	public void setOnInputViewListener(OnInputViewListener onInputViewListener) {
		this.onInputViewListener = onInputViewListener;
	}
	
	//获取输入框
	public EditText getDetailResondEdit() {
		return detailResondEdit;
	}
	
	//输入框获取焦点时显示发送按钮，失去焦点时隐藏发送按钮
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			detailResondSendBtn.setVisibility(View.VISIBLE);
		}else{ 
			// Losing focus hides the send button, so a send can only happen while the field is
			// focused.
			detailResondSendBtn.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPause() {
		// Broadcasts an action when the activity pauses, so that receivers listening for it can
		// close their pop-up windows.
		super.onPause();
		//发送隐藏弹出框的广播
		this.sendBroadcast(new Intent("com.yuanjian.duola.meng.hiddenwindow"));
	}
	
	//回收资源
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}
}
