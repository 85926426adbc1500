/*
 * Renders third-level replies as a vertical stack of text rows, one MeasureHeightTextView per
 * ThirdDiscuss. Each call to setThirdDiscusses drops the old rows and rebuilds them from the new
 * list. A row reads as a nickname, an optional host mark, an optional reply target and the decoded
 * reply text. The names are styled with NoUnderLineUrlSpan. Tapping a row greys it briefly, the
 * handler restores it, and the row's ThirdDiscuss goes to the OnTextClickListener.
 */
package com.norvavan.duola.meng.linxi.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.ThirdDiscuss;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringSpanBuilder;
import com.norvavan.duola.meng.utils.StringUtils;

import java.util.ArrayList;

public class DiscussLayout extends LinearLayout {

    private Context context;

    public void setOnTextClickListener(OnTextClickListener onTextClickListener) {
        this.onTextClickListener = onTextClickListener;
    }

    private OnTextClickListener onTextClickListener;

    private ArrayList<ThirdDiscuss> thirdDiscusses;

    /**
     * Passed to TextView.setTextSize, which reads a bare number as scaled pixels, so rows use
     * 13sp.
     */
    private int textSize;

    /**
     * A null list leaves the layout empty, because loadThirdLayout skips it.
     */
    public void setThirdDiscusses(ArrayList<ThirdDiscuss> thirdDiscusses) {
        this.thirdDiscusses = thirdDiscusses;
        removeAllViews();
        loadThirdLayout();
    }

    /**
     * lp2 is one instance shared by every row, so a change to it reaches all rows that use it.
     */
    private android.widget.LinearLayout.LayoutParams lp ,lp2 ;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DiscussLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DiscussLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiscussLayout(Context context) {
        super(context);
        init(context);
    }

    private  void init(Context context){
        this.context = context;
        textSize = 13;
        lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
    }

    /**
     * Receives a delayed message whose obj is the tapped row and clears the grey press highlight
     * set in the click handler.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MeasureHeightTextView textView = (MeasureHeightTextView) msg.obj;
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
    };

    private void loadThirdLayout(){

        if(thirdDiscusses != null){
            for (int i=0;i<thirdDiscusses.size();i++){
                final ThirdDiscuss thirdDiscuss = thirdDiscusses.get(i);
                MeasureHeightTextView tv = new MeasureHeightTextView(context);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                lp2.topMargin = 5;
                tv.setLayoutParams(lp2);
                // The tag carries the ThirdDiscuss to the click handler, which reads it back from
                // the view.
                tv.setTag(thirdDiscuss);
                final StringSpanBuilder ssb = new StringSpanBuilder();
                final StringBuffer sb = new StringBuffer();
                String nickname = null;
                String hostLabel = null;
                String replyNickname = null;
                String content = null;
                String thirdString = null;
                nickname = thirdDiscuss.getNickname();
                sb.append(nickname);
                replyNickname = thirdDiscuss.getReply_nickname();
                if(StringUtils.isNotEmpty(replyNickname)){
                    // hostLabel is only set when there is a reply nickname and getHost is "1". In that
                    // case the host icon replaces the "楼主" text.
                    if(thirdDiscuss.getHost().equals("1")){
                        hostLabel = "楼主";
                        sb.append(hostLabel);
                    }
                    sb.append("回复");
                    sb.append(replyNickname);
                }
                // The reply body is trimmed, then passed through StringUtils.decode64String before
                // display.
                thirdString = StringUtils.decode64String(thirdDiscuss.getDiscuss_third().trim());

                sb.append(":");
                sb.append(thirdString);
                // Example: nickname A, reply target B and host "1" give A楼主回复B: followed by the
                // decoded body.
                content = sb.toString();
                SpannableString ss = new SpannableString(content);

                // The ssb.addItem calls repeat the appends to sb in the same order, and their
                // start and end are used as offsets into content. Changing one sequence without
                // the other puts the spans on the wrong characters. In the example, A is the first
                // character, the icon covers the next two, and B is the sixth.
                StringSpanBuilder.StringSpanItem item1 = ssb.addItem(nickname);
                ss.setSpan(new NoUnderLineUrlSpan(), item1.getStart(), item1.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                if(hostLabel != null){
                    StringSpanBuilder.StringSpanItem item2 = ssb.addItem(hostLabel);
                    Drawable drawable = getResources().getDrawable(R.drawable.host_icon);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan span2 = new ImageSpan(drawable);
                    ss.setSpan(span2, item2.getStart(), item2.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                if(StringUtils.isNotEmpty(replyNickname)){
                    // 回复 is added only to advance the running position; it gets no span.
                    ssb.addItem("回复");
                    StringSpanBuilder.StringSpanItem item3 = ssb.addItem(replyNickname);
                    ss.setSpan(new NoUnderLineUrlSpan(), item3.getStart(), item3.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }

                tv.setMText(ss);
                tv.setUseDefault(true);
                tv.setTextSize(textSize);
                // LinkMovementMethod lets the ClickableSpan on the names receive taps inside the
                // text.
                tv.setMovementMethod(LinkMovementMethod.getInstance());

                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The grey lasts 500 ms, until handler receives the message and sets the
                        // background back to transparent.
                        v.setBackgroundColor(Color.parseColor("#C4C4C4"));
                        Message msg = new Message();
                        msg.obj = v;
                        handler.sendMessageDelayed(msg, 500);
                        ThirdDiscuss t = (ThirdDiscuss) v.getTag();
                        if(onTextClickListener != null){
                            // A reply whose discuss_third_mid equals the stored gm_id goes to
                            // onLongClickDiscussContent, and any other goes to
                            // onCilckDiscussContent. Both receive this whole layout as the view,
                            // not the tapped row.
                            if(t.getDiscuss_third_mid().equals(SharePerfenceUtils.getInstance(context).getGm_id())){//删除模式
                                onTextClickListener.onLongClickDiscussContent(DiscussLayout.this, (ThirdDiscuss) v.getTag());
                            }else{//回复模式
                                onTextClickListener.onCilckDiscussContent(DiscussLayout.this, (ThirdDiscuss) v.getTag());
                            }
                        }
                    }
                });

                this.addView(tv);

            }
        }
    }

    /**
     * Only restyles the names, with no underline and a fixed colour; its onClick body is empty.
     */
    class NoUnderLineUrlSpan extends ClickableSpan{

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#7aa1dc"));           // 设置字体颜色
        }
    }


    /**
     * 评论点击事件监听器
     */
    public interface OnTextClickListener{
        /**
         * 评论内容点击事件
         */
        void onCilckDiscussContent(View v, ThirdDiscuss thirdDiscuss);

        /**
         * 评论内容长按点击事件
         */
        void onLongClickDiscussContent(View v, ThirdDiscuss thirdDiscuss);

        /**
         * 用户昵称点击事件
         */
        void onClickUserNickName(ThirdDiscuss thirdDiscuss, boolean isReply);
    }

}
