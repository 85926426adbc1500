/*
 * Hosts a question-detail fragment beneath a reply box. The "question" intent extra is passed on
 * to the fragment as its argument. Sending the reply and hiding the keyboard are handed to an
 * OnInputViewListener that other code registers through the setter. The send button is visible
 * only while the edit box has focus, and a touch on the fragment's list clears that focus. Every
 * pause sends a broadcast with a fixed action string.
 */
package com.norvavan.duola.meng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.fragment.QuestionDetailFragment;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.Utils;

public class QuestionDetailActivity extends BaseActivity implements
		View.OnClickListener,View.OnFocusChangeListener {

	private String questionString;
	private QuestionDetailFragment questionDetailFragment;
	private EditText detailResondEdit;
	private Button detailResondSendBtn;
	/**
	 * Stays null until registered, and both the send click and the list touch check it first.
	 */
	private OnInputViewListener onInputViewListener;

	private void findViews() {
		// 初始化
		detailResondEdit = (EditText) findViewById(R.id.detailResondEdit);
		detailResondEdit.setHint("我来回答");
		detailResondSendBtn = (Button) findViewById(R.id.detailResondSendBtn);
		
		detailResondEdit.setOnFocusChangeListener(this);
		
		// 注册监听器
		detailResondSendBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Does nothing until a listener is registered; the raw text is passed along without
		// trimming.
		if (v == detailResondSendBtn && onInputViewListener != null) {
			onInputViewListener.onSendButtonClick(detailResondEdit.getText().toString());
		}

	}

	private OnActionButtonClickListener onActionButtonClickListener = new OnActionButtonClickListener() {

		@Override
		public void onActionTitleClick() {
			// Scrolls the fragment back to the top, which relies on the fragment's view already
			// existing.
			questionDetailFragment.getmScrollView().fullScroll(View.FOCUS_UP);

		}

		@Override
		public void onActionIconClick() {
			finish();
			// Called right after finish so that the exit uses the custom slide animation.
			overridePendingTransition(R.anim.activity_into_left_to_right,
					R.anim.activity_back_left_to_right);
		}

		@Override
		public void onActionDrawerClick() {}

		@Override
		public void onActionButtonClick(View view) {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setOnActionButtonClickListener(onActionButtonClickListener);
		setTitle("问题详情");
		setIcon(R.drawable.login_back);
		setContentView(R.layout.activity_topicdetail);
		// Passed on unchanged, so the value is null if the caller gave no extra.
		questionString = getIntent().getStringExtra("question");
		findViews();
		questionDetailFragment = new QuestionDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("question", questionString);
		questionDetailFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.topicDetailContainer, questionDetailFragment).commit();
		
	questionDetailFragment.setListener(new QuestionDetailFragment.OnListViewTouchListener() {
			
			@Override
			public void onTouchListView() {
				// Acts only while the edit box has focus, so ordinary scrolling does not notify
				// the listener each time.
				if(detailResondEdit.hasFocus()){
					Utils.closeEditText(detailResondEdit);
					if(onInputViewListener!=null){
						onInputViewListener.onInVisibeSoftKeyboard();
					}
				}
			}
		});
		
	}


	public QuestionDetailFragment getQuestionDetailFragment() {
		return questionDetailFragment;
	}

	public void setOnInputViewListener(OnInputViewListener onInputViewListener) {
		this.onInputViewListener = onInputViewListener;
	}

	public interface OnInputViewListener {
		public  void onSendButtonClick(String string);
		
		public void onInVisibeSoftKeyboard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}
	public EditText getDetailResondEdit() {
		return detailResondEdit;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The send button follows the focus, so it can be tapped only while the user is typing.
		if(hasFocus){
			detailResondSendBtn.setVisibility(View.VISIBLE);
		}
		else{
			detailResondSendBtn.setVisibility(View.GONE);
		}
		
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Sent on every pause, including when another screen covers this one.
		sendBroadcast(new Intent("com.yuanjian.duola.meng.hiddenwindow"));
	}

}
