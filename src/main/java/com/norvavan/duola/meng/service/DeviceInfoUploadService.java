/*
 * Uploads the OS release, manufacturer with model, and telephony device id to the server, then
 * stops the service once a request succeeds. Each failure schedules a new upload attempt after a
 * fixed delay.
 */
package com.norvavan.duola.meng.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.duola.meng.bean.DeviceInfo;
import com.norvavan.duola.meng.utils.NetOperacationUtils;

import org.apache.http.Header;

public class DeviceInfoUploadService extends Service {
    /** 上传失败后隔多久再重传 */
    private static final long RETRY_DELAY = 30 * 1000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        uploadInfo();
        return super.onStartCommand(intent, flags, startId);
    }

    private void uploadInfo() {
        DeviceInfo info = new DeviceInfo();
        info.setDevice_os(Build.VERSION.RELEASE);
        info.setDevice_type(Build.MANUFACTURER + "--->" + Build.MODEL);
        // Appending an empty string turns a null device id into the text "null" instead of passing
        // null.
        info.setDevice_code(((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                .getDeviceId() + "");
        NetOperacationUtils.httpPostObjectWithOpt(this, "http://app.example/gravidaApp_3/setupExecute", "Setup-3", info, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Only a successful upload stops the service.
                stopSelf();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Every failure schedules exactly one more attempt, with no retry limit.
                new Handler().postDelayed(new Runnable() {// 隔一会儿再重传
                    @Override
                    public void run() {
                        uploadInfo();
                    }
                }, RETRY_DELAY);
            }
        });
    }
}
