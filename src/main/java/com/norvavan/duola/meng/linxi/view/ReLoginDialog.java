/*
 * Keeps one app-wide dialog telling the user the account was signed in on another phone, with a
 * single exit button that ends the app. Building it registers a receiver for six login and
 * user-info actions, of which only login success and login failure are acted on. Success shows a
 * toast and cancels the dialog, and failure shows it. show() and the isShow flag keep repeated
 * calls from opening it twice.
 */
package com.norvavan.duola.meng.linxi.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.WindowManager;

import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.Utils;

public class ReLoginDialog {
    private static ReLoginDialog reLoginDialog;
    private LoginReceiver receiver;//接收登陆失败广播，再次登陆
    private IntentFilter filter;
    private Context context;
    private AlertDialog dlg;
    private boolean isShow;

    /**
     * Lazily creates the single instance without synchronisation; the context from the first call
     * is kept, and the contexts of later calls are ignored.
     */
    public static ReLoginDialog getInstance(Context context) {
        if (null == reLoginDialog) {
            reLoginDialog = new ReLoginDialog(context);
        }
        return reLoginDialog;
    }

    private ReLoginDialog(Context con) {
        context = con;
        //由于在其他地点登陆，被其他用户挤下，需要一个弹出窗口,显示退出呢
        //注册接收广播
        receiver = new LoginReceiver();
        filter = new IntentFilter();
        filter.addAction("com.norvavan.duola.loginsuccess");
        filter.addAction("com.norvavan.duola.loginfail");
        filter.addAction("com.norvavan.duola.userinfoloadfail");
        filter.addAction("com.norvavan.duola.userinfoloadsuccess");
        filter.addAction("com.norvavan.duola.userinfoundone");
        filter.addAction("com.norvavan.duola.userinfoasyn");
        context.registerReceiver(receiver, filter);
        //构建遮罩
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("系统提示").setCancelable(false).
                setMessage("您的账号已在其它手机登陆！").
                setNegativeButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isShow = false;
                        // Because the dialog cannot be cancelled with back, this button is the
                        // user's only way out; it ends the app through the app object.
                        DuoLaApp.getInstance().exit();
                    }
                });
        dlg = builder.create();
        // The system alert window type lets the dialog appear without being tied to an activity
        // window.
        dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void show() {
        // isShow stops repeated calls from showing the dialog twice; the exit button, a login
        // success or setShow clears it.
        if (!isShow) {
            isShow = true;
            dlg.show();
        }
    }

    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Logs every received action, including the registered ones that are not handled
            // below.
            Log.e("startAc", action);
            if (action.equals("com.norvavan.duola.loginsuccess")) {
                Utils.makeToast(context, "登录成功");
                dlg.cancel();
                isShow = false;
            } else if (action.equals("com.norvavan.duola.loginfail")) {
                // Shows the dialog directly, without setting isShow.
                dlg.show();
            }

        }

    }
}
