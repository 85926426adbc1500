/*
 * Shows a one-line message, optionally with a horizontal progress bar, as a half-transparent strip
 * added straight to the window manager below the status bar, apart from any activity layout. Both
 * show methods set the text and bar visibility and then re-add the same inflated view, so a new
 * call replaces what is on screen. A timed show also posts a delayed hide message and registers
 * the receiver. The strip then goes away by that message, by hide(), or by the receiver's
 * broadcast, and isShowing and isReg record what still has to be undone.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.DrawUtil;

/**
 * 宣达线程运行进度的水平显示条
 *
 */
public class ProgressMessageWindowView {
    private Context context;//上下文
    private WindowManager pop;//窗口管理者
    private WindowManager.LayoutParams params;//窗口参数
    private View view;//布局文件
    private ProgressBar pb;//进度条
    private TextView tv;//提示文本
    private boolean isShowing = false;//标记当前是否正在显示
    private static final int MESSAGE_HIDE = 0;
    private ActivityPauseReceiver receiver;
    private boolean isReg;//标记广播接收者是否已注册
    /**
     * Created without a looper argument, so it runs on the thread that built this object; a
     * delayed MESSAGE_HIDE ends up in hide().
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_HIDE) {
                hide();
            }
        }
    };

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ProgressMessageWindowView(Context context) {
        this.context = context;
        pop = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(R.layout.processwindow, null);
        pb = (ProgressBar) view.findViewById(R.id.processPopProgressBar);
        tv = (TextView) view.findViewById(R.id.processPopMessage);
        params = new WindowManager.LayoutParams();
        // A toast-type window needs no activity token; the two flags keep the strip from taking
        // focus and let touches outside it reach the windows beneath.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.TOP;
        params.alpha = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) DrawUtil.dp2px(context, 35);
        // With top gravity, y is measured from the top edge, so the strip sits 45dp below the
        // status bar.
        params.y = (int) (DrawUtil.dp2px(context, 45) + DrawUtil.getStatusBarHeight(context));

        receiver = new ActivityPauseReceiver();

    }

    /**
     * 显示水平的进度条，可以手动关闭，该方法用于覆盖之前的显示
     *
     * @param showProgressBar 是否显示水平进度条
     * @param message         要显示的消息
     */
    public void show(boolean showProgressBar, String message) {
        // Drops a pending timed hide, so that an earlier timed show cannot close this untimed one.
        handler.removeMessages(MESSAGE_HIDE);
        tv.setText(message);
        pb.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
        // The view is removed first because the window manager refuses to add a view that is
        // already attached.
        if (isShowing) {
            pop.removeView(view);
        }
        pop.addView(view, params);
        isShowing = true;
    }

    /**
     * 显示水平的进度条，需要设定显示时长，到期自动关闭，该方法用于覆盖之前的显示
     *
     * @param showProgressBar 是否显示水平进度条
     * @param message         要显示的消息
     * @param showTime        要显示的时间，单位毫秒
     */
    public void show(boolean showProgressBar, String message, long showTime) {
        IntentFilter filter = new IntentFilter("com.yuanjian.duola.meng.hiddenwindow");
        // Registers for the hide broadcast on every timed show; it is unregistered when the bar
        // hides, by the broadcast, the delay or hide().
        context.registerReceiver(receiver, filter);
        isReg = true;
        tv.setText(message);
        pb.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
        handler.sendEmptyMessageDelayed(MESSAGE_HIDE, showTime);
        if (isShowing) {
            pop.removeView(view);
        }
        pop.addView(view, params);
        isShowing = true;
    }

    /**
     * 隐藏显示
     */
    public void hide() {
        // Each step checks its own flag, so calling hide() again, or after an untimed show,
        // neither removes the view nor unregisters the receiver twice.
        if (isShowing)
            pop.removeView(view);
        isShowing = false;
        if (isReg) {
            context.unregisterReceiver(receiver);
            isReg = false;
        }
    }


    class ActivityPauseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.yuanjian.duola.meng.hiddenwindow")) {
                //接收发出的广播
                if (isShowing) {
                    pop.removeView(view);
                    context.unregisterReceiver(receiver);
                    isReg = false;
                    isShowing = false;
                }
            }
        }

    }
}
