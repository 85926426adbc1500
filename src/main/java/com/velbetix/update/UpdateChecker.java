/*
 * Asks a server whether a newer app build exists and tells the user by dialog or by notification.
 * checkForDialog or checkForNotification stores the Context and the notice mode in static fields,
 * then posts a request. The success callback parses the JSON reply and compares its build number
 * with the installed versionCode. It records the outcome under the "new" flag in the "sysinfo"
 * preferences, then shows the chosen notice. Both notice paths end by starting DownloadService
 * with the download address and type 6. All state is static, so each call replaces the Context and
 * mode used by the callbacks.
 */
package com.velbetix.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.TopicPostData;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.Utils;
import com.galdetec.download.services.DownloadService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  版本更新检测类
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    private static final String NOTICE_TYPE_KEY = "type";
    private static final int NOTICE_DIALOG = 1;
    private static final int NOTICE_NOTIFICATION = 2;

    /**
     * Chooses which notice parseJson shows when an update is found; each public entry point sets
     * it before sending the request.
     */
    private static int mTypeOfNotice;

    /**
     * Context used for the request, the preferences, the dialog, the notification and the service;
     * it is kept until the next check replaces it.
     */
    private static Context mContext;
    /**是否提示没有更新*/
    private static boolean mToastNoUpdate=false;
    /**
     * Default endpoint; setUpdateServerUrl replaces it for all later checks.
     */
    private static String updateServerUrl = "https://appbeta.example/api/updateandroidapk";

    /**
     * 获取更新的url地址
     * @return 更新的url地址
     */
    public static String getUpdateServerUrl(){
        return updateServerUrl;
    }

    /**
     * 设置更新的url地址
     * @param updateServerUrl 更新的url地址
     */
    public static void setUpdateServerUrl(String updateServerUrl){
        UpdateChecker.updateServerUrl=updateServerUrl;
    }


    /**
     * 在dialog中检测是否有更新
     *
     * @param context 检测是否更新的Context
     * @param toastNoUpdate 如果不用更新,是否提示
     */
    public static void checkForDialog(Context context,boolean toastNoUpdate) {
        mTypeOfNotice = NOTICE_DIALOG;
        mContext = context;
        mToastNoUpdate=toastNoUpdate;
        checkForUpdates();
    }

    /**
     * 在通知中检测是否有更新
     *
     * @param context 检测是否更新的Context
     */
    public static void checkForNotification(Context context) {
        mTypeOfNotice = NOTICE_NOTIFICATION;
        mContext = context;
        checkForUpdates();
    }


    /**
     * 检测方法
     * 具体检测是否可以更新的解析
     */
    private static void checkForUpdates() {

        TopicPostData postData = new TopicPostData();
        // The failure callback is empty, so a failed request shows nothing and leaves the stored
        // flag as it was. On success the body is decoded with the platform default charset.
        NetOperacationUtils.httpPostObject(mContext, updateServerUrl, "UV-1", postData, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // 检测完毕回调
                parseJson(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

        });

    }

    private static void parseJson(String json) {
        try {
            // The inner catch silently drops a failed package lookup. The outer catch logs
            // malformed JSON or missing keys.
            try {
                Log.e("versioncheck",json);
                JSONObject obj=new JSONObject(json);
                // Any result other than "0" does nothing. Otherwise updateinfo passes through
                // StringUtils.decode64String, and each literal backslash-n pair becomes a real
                // line break.
                if (obj.getString("result").equals("0")){
                    JSONObject data=obj.getJSONObject("data");
                    Log.e("msg",StringUtils.decode64String(data.getString("updateinfo")).trim());
                    String updateMessage = StringUtils.decode64String(data.getString("updateinfo")).trim().replace("\\n", "\n");
                    String apkUrl = data.getString("qiniu_url");
                    String version = data.getString("version");
                    int apkCode=Integer.parseInt(data.getString("num"));
                    Log.e("updateMessage",updateMessage);
                    int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("sysinfo",Context.MODE_PRIVATE);
                    // An update is needed only when the server's num is strictly greater than the
                    // installed versionCode. For example, "12" against 11 shows a notice, while 11
                    // against 11 does not. The "new" flag is written in both branches.
                    if (apkCode > versionCode) {

                        sharedPreferences.edit().putBoolean("new",true).commit();
                        // 需要更新
                        if (mTypeOfNotice == NOTICE_NOTIFICATION) {
                            showNotification(version, updateMessage, apkUrl);
                        } else if (mTypeOfNotice == NOTICE_DIALOG && !(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {// 界面已关闭就不弹框
                            showDialog(version, updateMessage, apkUrl);
                        }
                    } else {

                        sharedPreferences.edit().putBoolean("new",false).commit();
                        if(mToastNoUpdate){
                            Utils.makeToast(mContext, "当前已是最新版本");
                        }

                    }

                }

            } catch (PackageManager.NameNotFoundException e) {
            }

        } catch (JSONException e) {
            Log.e(TAG, "parse json error", e);
        }
    }

    /**
     *  提示对话框更新
     *
     * @param apkUrl   新版本下载地址
     * @param content  更新内容
     * @param version  新版本号
     */
    public static void showDialog(String version, String content, final String apkUrl) {
        // The builder uses the stored Context, so a dialog check needs a Context that can show a
        // window, such as an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("发现新版本v" + version);
        builder.setMessage(content);
        builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download service is started before the dialog closes.
                goToDownload(apkUrl);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**更新*/
    public static void showNotification(String version, String content, final String apkUrl) {

        // Tapping the notification starts DownloadService with the url, the version and type 6.
        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent
        // made here.
        Intent myIntent = new Intent(mContext, DownloadService.class);
        myIntent.putExtra("url",apkUrl);
        myIntent.putExtra("version",version);
        myIntent.putExtra("type", 6);
        //设置intent
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //设置icon
        int smallIcon = mContext.getApplicationInfo().icon;
        Notification noti = new NotificationCompat.Builder(mContext)
                .setTicker(mContext.getString(R.string.newUpdateAvailable))
                .setContentTitle(mContext.getString(R.string.newUpdateAvailable))
                .setContentText(content)
                .setSmallIcon(smallIcon)
                .setContentIntent(pendingIntent)
                .getNotification();


        //点击消失状态栏目删除
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes a new update notice replace the previous one instead of adding
        // another.
        notificationManager.notify(0, noti);

    }

    /**
     * 判断网络的工具类
     * @param context 传入的context
     * @return 是否联网的状态
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when there is no ConnectivityManager or no active network. Otherwise it
        // returns whether the active network is connected.
        boolean ret = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni != null) {
                ret = ni.isConnected();
            }
        }

        return ret;
    }

    /** 跳转到下载界面 */
    private static void goToDownload(String url) {

        // 开启服务下载更新
        Intent intent = new Intent(mContext.getApplicationContext(), DownloadService.class);
        // Unlike the notification intent, this intent carries no version extra.
        intent.putExtra("url", url);
        //一般更新
        intent.putExtra("type", 6);
        mContext.startService(intent);
    }

}
