/*
 * Shows a full-screen confirmation popup and reports the answer through DeleteListener: ok reports
 * true, cancel reports false, and the exit area closes without reporting anything. The listener is
 * given in the constructor and can be replaced with setDeleteListener. show slides the panel in
 * and fades exit in, while every close path dismisses the window at once, with no closing
 * animation.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.Utils;

public class PopWindowDelete implements View.OnClickListener {
	private Context context;
	private PopupWindow window;
	private View parent;
	private View contentView;
	private Button delect;
	private Button dimiss;
	private Animation bottom_in, bottom_out, close_alpha, show_alpha;
	private RelativeLayout content;
	private RelativeLayout exit;

	public interface DeleteListener {
		void onDelect(Boolean isDelete);
	}

	/**
	 * May be null; onClick checks it before each report.
	 */
	private DeleteListener deleteListener = null;

	public PopWindowDelete(Context context, View v,
			DeleteListener deleteListener) {
		this.context = context;
		this.parent = v;
		this.deleteListener = deleteListener;

		contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popwin_delect, null);

		// The layout's ok button confirms the delete, and its cancel button declines it.
		delect = (Button) contentView.findViewById(R.id.ok);
		delect.setOnClickListener(this);
		dimiss = (Button) contentView.findViewById(R.id.cancel);
		dimiss.setOnClickListener(this);
		content = (RelativeLayout) contentView.findViewById(R.id.content);
		exit = (RelativeLayout) contentView.findViewById(R.id.exit);
		exit.setOnClickListener(this);
		bottom_in = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
		bottom_out = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
		close_alpha = AnimationUtils.loadAnimation(context, R.anim.close_alpha);
		show_alpha = AnimationUtils.loadAnimation(context, R.anim.show_alpha);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		// MATCH_PARENT with focusable true lets the popup cover the parent window and receive the
		// back key.
		window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		window.setFocusable(true);
		window.setTouchable(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back closes the popup and consumes the event; any other key is left for other
				// handlers.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closeWindow();
					window = null;
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Centers the full-screen window over the parent's window and plays the opening slide and
	 * fade.
	 */
	public void show() {
		Utils.LogE("show()");
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
		content.startAnimation(bottom_in);
		exit.startAnimation(show_alpha);
		exit.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The listener is called before the window is dismissed, so it runs while the popup is
		// still showing.
		switch (v.getId()) {
		case R.id.exit:
			closeWindow();
			break;
		case R.id.cancel:
			if (deleteListener != null) {
				deleteListener.onDelect(false);
			}
			closeWindow();
			break;
		// After reporting true and closing, control falls into default, which only breaks.
		case R.id.ok:
			if (deleteListener != null) {
				deleteListener.onDelect(true);
			}
			closeWindow();
		default:
			break;
		}
	}

	public void setDeleteListener(DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	private void closeWindow() {
		window.dismiss();

	}

}
