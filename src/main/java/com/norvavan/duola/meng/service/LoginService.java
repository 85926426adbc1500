/*
 * Logs in again on start with the account saved in the "logininfo" preferences and tells the rest
 * of the app the outcome through the loginsuccess and loginfail broadcasts. For type 0 the saved
 * password is stored encrypted and is decrypted before sending; any other type sends an empty
 * password. On result code 0 the service starts ReadMessageService and copies the session and AES
 * fields from the response into SharePerfenceUtils. stopSelf is called as soon as the request is
 * queued, so the response callbacks run after the service has asked to stop.
 */
package com.norvavan.duola.meng.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.duola.meng.bean.LoginData;
import com.norvavan.duola.meng.bean.LoginResult;
import com.norvavan.duola.meng.utils.AESUtil;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 这是一个实现记录用户的登陆信息的服务类,即记住密码功能
 */
public class LoginService extends Service {

    /**
     * Only read inside onStartCommand.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sharedPreferences = getSharedPreferences("logininfo", Context.MODE_PRIVATE);
        final String userId = sharedPreferences.getString("userId", "");
        String pwd = sharedPreferences.getString("pwd", "");
        int type = sharedPreferences.getInt("type", 0);
        // An empty userId means no saved account, so only the fail broadcast is sent.
        if (!userId.equals("")) {
            LoginData loginData = new LoginData();
            loginData.setAccount(userId);
            switch (type) {
                case 0://手机号登陆
                    String pwdSence = "";
                    // A type 0 account with no saved password cannot log in automatically; the
                    // service broadcasts failure and returns early.
                    if (!pwd.equals("")) {
                        try {
                            pwdSence = AESUtil.decryptDES(pwd, AESUtil.KEY);
                            loginData.setPassword(pwdSence);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent2 = new Intent("com.norvavan.duola.loginfail");
                        sendBroadcast(intent2);
                        stopSelf();
                        return super.onStartCommand(intent, flags, startId);
                    }
                    break;
                default://第三方登陆
                    loginData.setPassword("");
                    break;
            }
            loginData.setType(type + "");
            // "A-0" is the operation code passed to httpPostObject for this request.
            NetOperacationUtils.httpPostObject(LoginService.this, "https://api.example/gravidaApp_3/appAccountExecute", "A-0", loginData, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = null;
                    try {
                        // The catch below covers only this UTF-8 decoding.
                        result = new String(responseBody, "utf-8");
                        int postResCode = Utils.getPostResCode(result);
                        switch (postResCode) {
                            case 0://登陆成功
                                //发送通知，更新UI
                                Intent intent = new Intent("com.norvavan.duola.loginsuccess");
                                sendBroadcast(intent);
                                //开启读取消息的服务
                                Intent intent2 = new Intent(LoginService.this, ReadMessageService.class);
                                startService(intent2);
                                //解析返回的数据,存入本地SharePrences中
                                LoginResult loginResult = JSON.parseObject(result, LoginResult.class);
                                if (loginResult != null) {
                                    LoginResult.DataArray data_array = loginResult.getData_array();
                                    // Without data_array, the previously stored values are left
                                    // unchanged.
                                    if (data_array != null) {
                                        SharePerfenceUtils.getInstance(LoginService.this).setAes_iv(data_array.getAes_iv());
                                        SharePerfenceUtils.getInstance(LoginService.this).setAes_key(data_array.getAes_key());
                                        SharePerfenceUtils.getInstance(LoginService.this).setC_time(data_array.getC_time());
                                        SharePerfenceUtils.getInstance(LoginService.this).setM_id(data_array.getM_id());
                                        SharePerfenceUtils.getInstance(LoginService.this).setSession(data_array.getSession());
                                    }
                                }
                                break;
                            // Any nonzero code counts as a failed login.
                            default:
                                //发送登陆失败广播，用户需要手动去登陆
                                Intent intent3 = new Intent("com.norvavan.duola.loginfail");
                                sendBroadcast(intent3);
                                break;

                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    //发送登陆失败广播，用户需要手动去登陆
                    Intent intent3 = new Intent("com.norvavan.duola.loginfail");
                    sendBroadcast(intent3);
                }
            });
        } else {
            //发送登陆失败广播，用户需要手动去登陆
            Intent intent3 = new Intent("com.norvavan.duola.loginfail");
            sendBroadcast(intent3);
        }
        // Runs right after the request is queued; the callback still uses the service as its
        // Context.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
