/*
 * Provides a shared activity frame with a custom action bar above a content area that subclasses
 * fill. onCreate installs the frame layout and looks up its views. The overridden setContentView
 * then inflates a subclass layout into the content area instead of replacing the frame, so
 * subclasses must call setContentView after super.onCreate. Title, icon, drawer and added action
 * buttons all report clicks through one OnActionButtonClickListener field. Title, icon and drawer
 * read that field when clicked, while added buttons capture it when they are added. Tapping the
 * content area hides the shared input layout if it is showing.
 */
package com.norvavan.duola.meng;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.linxi.view.InputLayout;
import com.norvavan.duola.meng.utils.DrawUtil;

import java.util.ArrayList;

public class BaseActivity extends FormatStatusBarActivity implements View.OnClickListener{

    private ImageView actionbarDrawer,actionbarIcon;
    private LinearLayout rightActionbar,leftActionbar;
    private RelativeLayout actionbarLayout;
    private LinearLayout centerActionbar;
    private int screenWidth;
    private TextView centerTitle,leftText;
    private int centerWidth;
    /**
     * Single receiver for every action bar click; while it is null, clicks are ignored.
     */
    private OnActionButtonClickListener onActionButtonClickListener;
    private ArrayList<View> btns;
    private LinearLayout contentLayout;
    private InputLayout inputLayout;
    /**
     * Must run after the frame layout is set, since every lookup targets views in
     * activity_actionbar. It also makes this activity the click handler for the content area,
     * which onClick uses to hide the input layout.
     */
    private void findViews() {
        actionbarLayout = (RelativeLayout) findViewById(R.id.actionbarLayout);
        centerActionbar = (LinearLayout) findViewById(R.id.centerActionbar);
        centerTitle = (TextView) findViewById(R.id.centerTitle);
        leftActionbar = (LinearLayout) findViewById(R.id.leftActionbar);
        actionbarDrawer = (ImageView) findViewById(R.id.actionbarDrawer);
        actionbarIcon = (ImageView) findViewById(R.id.actionbarIcon);
        rightActionbar = (LinearLayout) findViewById(R.id.rightActionbar);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        leftText=(TextView)findViewById(R.id.leftText);
        inputLayout=(InputLayout)findViewById(R.id.baseInputLayout);
        contentLayout.setOnClickListener(this);
        centerWidth=screenWidth;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly because this class's own setContentView inflates
        // into contentLayout, and that view does not exist until this frame layout is set.
        super.setContentView(R.layout.activity_actionbar);
        findViews();
         // Width in pixels, taken as the first element of the array DrawUtil.getScreenSize
         // returns.
         screenWidth= DrawUtil.getScreenSize(this)[0];
    }

    /**
     * Set this before calling any addActionButton method, because those attach a click handler
     * only if a listener is present at that moment. Title, icon and drawer handlers instead look
     * the listener up at click time.
     */
    public void setOnActionButtonClickListener(OnActionButtonClickListener onActionButtonClickListener) {
        this.onActionButtonClickListener = onActionButtonClickListener;
    }

    /**
     * 设置title并指定字体大小和颜色
     */
    public void setTitle(String title,float sizeUnit,int color){
        // Each call replaces the title area's click handler with a new one that forwards to
        // onActionTitleClick.
        centerTitle.setText(title);
        centerActionbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag","title click");
                if(onActionButtonClickListener!=null)
                    onActionButtonClickListener.onActionTitleClick();
            }
        });
        // A size of zero or less keeps the current text size. Positive values go through
        // TextView.setTextSize(float), which reads them as scaled pixels, so 18 means 18sp.
        if(sizeUnit>0){
            centerTitle.setTextSize(sizeUnit);
        }
        // Zero keeps the current title color; any other int is applied (opaque ARGB colors are negative).
        if(color!=0){
            centerTitle.setTextColor(color);
        }

    }
    public InputLayout getInputLayout(){
        return inputLayout;
    }
    /**
     * Same as the three-argument form but keeps the current size and color.
     */
    public void setTitle(String title){
        centerTitle.setText(title);
        centerActionbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag","title click");
                if(onActionButtonClickListener!=null)
                    onActionButtonClickListener.onActionTitleClick();
            }
        });
    }

    public void setLeftText(String leftTitle){
        // Makes the left label visible as well as setting its text; nothing in this class hides it
        // again.
        leftText.setVisibility(View.VISIBLE);
       leftText.setText(leftTitle);
    }

    /**
     * 设置icon按钮,自动设置padding为8dp
     */
    public void setIcon(int iconRes){
      // Passes DrawUtil.dp2px(this, 8), truncated to int, as the padding on all four sides.
      setIcon(iconRes,(int)DrawUtil.dp2px(this,8));
    }

    /**
     * 设置icon按钮
     */
    public void setIcon(int iconRes,int padding){
        // A resource id of zero or less is ignored, leaving the icon as it was and without a click
        // handler.
        if(iconRes>0){
            actionbarIcon.setVisibility(View.VISIBLE);
            actionbarIcon.setImageResource(iconRes);
            actionbarIcon.setPadding(padding, padding, padding, padding);
            actionbarIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            actionbarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("tag","icon click");
                    if(onActionButtonClickListener!=null)
                        onActionButtonClickListener.onActionIconClick();
                }
            });
        }

    }

    //设置抽屉按钮
    public void setActionbarDrawer(int iconRes){
        // Ids of zero or less are ignored. Otherwise the drawer button is shown and its clicks are
        // routed to onActionDrawerClick.
        if(iconRes>0){
            actionbarDrawer.setVisibility(View.VISIBLE);
            actionbarDrawer.setImageResource(iconRes);
            actionbarDrawer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onActionButtonClickListener!=null)
                        onActionButtonClickListener.onActionDrawerClick();

                }
            });

        }
    }

    /**
     * 设置自定义标题布局,设置后，会自动给标题布局添加点击事件的监听,所以标题布局不能有任何的控件
     */
    public void setCustomTitle(View view){
        if(centerActionbar.getChildCount()>0){
            centerActionbar.removeAllViews();
            centerActionbar.addView(view);
        }
        // The whole title area is one click target. Following the javadoc, the custom view should
        // hold no interactive children, because such children would receive the touch instead of
        // this handler.
        centerActionbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag","title click");
                if(onActionButtonClickListener!=null)
                    onActionButtonClickListener.onActionTitleClick();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with contentLayout as root attaches the result as its child, so subclass
        // content sits below the action bar rather than replacing the frame.
        LayoutInflater.from(this).inflate(layoutResID,contentLayout);
    }

    /**
     * 设置操作按钮
     * @param iconRes 图标资源
     * @param padding 图标padding
     */
    public void addActionButtonIcon(String tag,int iconRes,int padding){
        ImageView actionButton = new ImageView(this);
        actionButton.setTag(tag);
        // Buttons are 40dp square; the margins set below are raw pixels, not dp.
        int btnMinSize=(int) DrawUtil.dp2px(this,40);
        actionButton.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btnMinSize,btnMinSize);
        lp.leftMargin=5;
        lp.rightMargin=10;
        lp.bottomMargin=5;
        lp.topMargin=5;
        lp.gravity= Gravity.CENTER_VERTICAL;
        actionButton.setLayoutParams(lp);
        actionButton.setPadding(padding,padding,padding,padding);
        actionButton.setImageResource(iconRes);
        // This scale type replaces the CENTER set earlier, so the icon is scaled to fit inside the
        // padded square.
        actionButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Buttons are appended, so they appear in the order they were added.
        rightActionbar.addView(actionButton);
        // The tag set above lets onActionButtonClick tell buttons apart through v.getTag().
        // Without a listener at this point, the button never gets a click handler.
        if(onActionButtonClickListener!=null){
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionButtonClickListener.onActionButtonClick(v);
                }
            });
        }

    }
    /**
     * Same as the padded form, but leaves the image view's default padding.
     */
    public void addActionButtonIcon(String tag,int iconRes){
        ImageView actionButton = new ImageView(this);
        actionButton.setTag(tag);
        int btnMinSize=(int) DrawUtil.dp2px(this,40);
        actionButton.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btnMinSize,btnMinSize);
        lp.leftMargin=5;
        lp.rightMargin=10;
        lp.bottomMargin=5;
        lp.topMargin=5;
        lp.gravity= Gravity.CENTER_VERTICAL;
        actionButton.setLayoutParams(lp);
        actionButton.setImageResource(iconRes);
        actionButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightActionbar.addView(actionButton);
        if(onActionButtonClickListener!=null){
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionButtonClickListener.onActionButtonClick(v);
                }
            });
        }
    }
    /**
     *  设置自定义的操作按钮，操作按钮可以是一个TextView,也可以是一个自定义的布局，但是不要有任何的控件
     */
    public void addActionButtonView(String tag,View view){
        view.setTag(tag);
        // The view wraps its width and fills the bar's height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity= Gravity.CENTER;
        lp.leftMargin=5;
        lp.rightMargin=10;
        lp.bottomMargin=5;
        lp.topMargin=5;
        view.setLayoutParams(lp);
        rightActionbar.addView(view);
        if(onActionButtonClickListener!=null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionButtonClickListener.onActionButtonClick(v);
                }
            });
        }
    }

    /**
     * 快捷添加TextView操作按钮
     */
    public void addActionButtonText(String tag,String text){
        // Builds a white 18sp text button with the selector background, laid out the same way as
        // addActionButtonView.
        TextView actionButton = new TextView(this);
        actionButton.setTag(tag);
        actionButton.setText(text);
        actionButton.setTextSize(18);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setBackgroundResource(R.drawable.selector_actionbutton);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity=Gravity.CENTER;
        lp.leftMargin=5;
        lp.rightMargin=10;
        lp.bottomMargin=5;
        lp.topMargin=5;
        actionButton.setLayoutParams(lp);

        rightActionbar.addView(actionButton);
        if(onActionButtonClickListener!=null){
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionButtonClickListener.onActionButtonClick(v);
                }
            });
        }

    }
    /**
     * Callbacks for the four action bar areas. onActionButtonClick receives the tapped view, whose
     * tag is the string given when that button was added.
     */
    public interface OnActionButtonClickListener {
        public abstract void onActionTitleClick();
        public abstract void onActionIconClick();
        public abstract void onActionDrawerClick();
        public abstract void onActionButtonClick(View view);
    }

    @Override
    public void onClick(View v) {
        // findViews registers this handler on the content area. A tap there hides the input layout
        // when it is visible and does nothing otherwise.
        switch (v.getId()){
            case R.id.contentLayout:
                if(inputLayout.isShown()){
                   inputLayout.show(false);
                }
                break;
        }
    }
}
