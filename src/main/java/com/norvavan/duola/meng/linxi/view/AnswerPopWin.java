/*
 * Full-screen focusable popup in which the user types an answer. The constructor inflates the
 * layout and wires the input's send callback, the exit area and the Back key, and each of these
 * dismisses the popup. On send, the typed text is Base64-encoded by StringUtils and passed to the
 * registered SendListener before closing. show() centres the popup over the parent view and opens
 * the input area.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.Utils;

public class AnswerPopWin implements View.OnClickListener {
	private PopupWindow window;
	private Context context;
	private RelativeLayout exit;
	private View parent;
	private InputLayout answerQuestion;
	private	View contentView;
	/**
	 * 出现动画
	 */
	private Animation bottom_in;
	/**
	 * 消失动画
	 */
	private Animation bottom_out;
	/**
	 * 背景消失动画
	 */
	private Animation close_alpha;
	/**
	 * 背景出现动画
	 */
	private Animation show_alpha;
	/**
	 * 
	 * @param context
	 * @param v 父View
	 */
	public AnswerPopWin(Context context, View v){
		this.context = context;
		this.parent = v;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.popwin_answer, null);
		answerQuestion = (InputLayout) contentView.findViewById(R.id.answerQuestion);
		// Only the send callback acts; the show and hide callbacks are empty.
		answerQuestion.setOnInputViewListener(new InputLayout.OnInputViewListener() {
			@Override
			public void onInputViewShow() {

			}

			@Override
			public void onInputViewHidden() {

			}

			@Override
			public void onClickSendButton(String content) {
				StringUtils.encode64String(content);
				if (sendListener!=null){
					// The listener gets the encoded text, not the raw input. With no listener set
					// the text is dropped, but the popup still closes.
					sendListener.onSend(StringUtils.encode64String(content));
				}
				closeWindow();
			}
		});
		exit = (RelativeLayout) contentView.findViewById(R.id.exit);
		exit.setOnClickListener(this);

		bottom_in = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
		bottom_out = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
		close_alpha = AnimationUtils.loadAnimation(context, R.anim.close_alpha);
		show_alpha = AnimationUtils.loadAnimation(context, R.anim.show_alpha);


		// The content view must be focusable to receive the Back key through the key listener
		// below.
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		// The final true makes the popup focusable, so it takes key events and the soft keyboard;
		// ADJUST_RESIZE shrinks the popup to fit above the keyboard.
		window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		window.setFocusable(true);
		window.setTouchable(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closeWindow();
					window = null;
					return true;
				}
				return false;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.exit:
				closeWindow();
				break;
		}
	}

	public void show(){
		Utils.LogE("show()");
		// parent must be attached to a window before the popup can be shown over it.
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
		// Focus goes to the input first so that show(true) can open it with the keyboard ready.
		answerQuestion.requestFocus();
		answerQuestion.show(true);
		exit.setVisibility(View.VISIBLE);
	}
	/**
	 * Only dismisses the popup; the listener and views are kept.
	 */
	private void closeWindow() {
		window.dismiss();
	}

	/**
	 * Stays null until setOnSendListener is called, and the send callback checks for null.
	 */
	private SendListener sendListener = null;
	public void setOnSendListener(SendListener sendListener){
		this.sendListener = sendListener;
	}
	/**
	 * Receives the answer already Base64-encoded.
	 */
	public interface SendListener{
		public void onSend(String Answer);
	}
}
