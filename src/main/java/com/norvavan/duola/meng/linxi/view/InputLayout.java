/*
 * Provides a comment box, an inflated EditText with a send button, that the host shows or hides
 * with show. show(true) reveals it, focuses the field and toggles the soft keyboard, and
 * show(false) hides it and clears focus. Sending non-blank text clears the field, hides the box
 * and passes the trimmed text to onClickSendButton.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.Utils;

public class InputLayout extends LinearLayout {

    private Context context;

    private EditText et;

    private Button sendBtn;

    private View view;

    /**
     * Holds the last value passed to show, not the view's actual visibility.
     */
    private boolean isShown = false;

    private OnInputViewListener onInputViewListener;
    /**
     *  用户输入回调接口
     */
    public interface OnInputViewListener{

        void onInputViewShow();
        void onInputViewHidden();
        void onClickSendButton(String content);

    }

    /**
     * The send handler is installed only for a non-null listener and refers to the listener passed
     * here. Passing null later therefore leaves the earlier handler and listener in place.
     */
    public void setOnInputViewListener(final OnInputViewListener onInputViewListener) {
        this.onInputViewListener = onInputViewListener;
        if(onInputViewListener != null){
            sendBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = et.getText().toString().trim();
                    // Blank or whitespace-only input shows a toast and clears the field; nothing
                    // is sent and the box stays open.
                    if(text.length() == 0 || text.equals("")){
                        Utils.makeToast(context, "输入内容不能为空！");
                        et.setText("");
                        return;
                    }else{
                        // The field is cleared and the box hidden before the listener runs, so the
                        // listener sees the input already closed.
                        et.setText("");
                        show(false);
                        if(onInputViewListener != null){
                            onInputViewListener.onClickSendButton(text);
                        }
                    }

                }
            });
        }
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.inputlayout, null);
        et = (EditText)view.findViewById(R.id.inputEditText);
        sendBtn = (Button)view.findViewById(R.id.inputSendButton);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(view, lp);
    }

    /**
     * 评论
     * @param isShow true 显示评论框  false 隐藏评论框
     */
    public void show(boolean isShow){
        isShown = isShow;
        if(isShow){
            if(onInputViewListener != null){
                onInputViewListener.onInputViewShow();
            }
            // Focus is requested before the box becomes visible, then toggleSoftInput flips the
            // keyboard state.
            et.requestFocus();
            this.setVisibility(VISIBLE);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else{
            if(onInputViewListener != null){
                onInputViewListener.onInputViewHidden();
            }
            et.clearFocus();
            Utils.closeEditText(et);
            this.setVisibility(GONE);
        }
    }

    public boolean getShown() {
        return isShown;
    }
}
