/*
 * Uploads locally stored MesureData rows that have isUpload 0 for the current gm_id, one row per
 * request. uploadData picks the first pending row. upload builds a plain JSON envelope of account
 * fields plus an AES-encrypted array holding one record, whose operation code and value field
 * depend on the row's key, and posts it. On result code 0 the row is marked isUpload 1 and
 * uploadData runs again; on any other code or on failure the service stops and the row stays
 * pending for the next start. The chain ends with stopSelf once nothing is pending.
 */
package com.norvavan.duola.meng.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norvavan.duola.meng.bean.MesureData;
import com.norvavan.duola.meng.utils.AESUtil;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测量信息的上传（体重、体温、胎心等）
 */
public class MecsureDataUploadService extends Service {
    private DbUtils db;
    private AsyncHttpClient client;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The client retries up to 5 times, with a 10000 ms timeout.
        client = new AsyncHttpClient();
        client.setMaxRetriesAndTimeout(5, 10000);
        // Must exist before uploadData, which queries it at once.
        db = DbUtils.create(this);
        // The query runs on the thread that delivers onStartCommand.
        uploadData();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 数据上传
     */
    private void uploadData() {
        try {
            //查询数据库
            List<MesureData> unList = db.findAll(Selector.from(MesureData.class)
                    .where("isUpload", "=", 0).and("gm_id", "=", SharePerfenceUtils.getInstance(this).getGm_id()));

            //取第一条数据
            if (unList != null && unList.size() > 0) {
                // Only the first pending row is sent; success calls uploadData again for the next
                // one.
                upload(unList.get(0));
            } else {//没有数据，退出服务
                stopSelf();
            }
        } catch (DbException e) {
            // On a database error nothing is sent and the service is not stopped.
            e.printStackTrace();
        }
    }

    private void upload(final MesureData mesureData) {
        String key = null;
        // A null row sends nothing and leaves the service running.
        if (mesureData != null) {
            key = mesureData.getKey();
            JSONObject jsonObject = new JSONObject();
            try {
                //第一段的三个默认为空字符串
                jsonObject.put("u_name", "");
                jsonObject.put("u_password", "");
                jsonObject.put("client_type", "1");
                jsonObject.put("m_id", SharePerfenceUtils.getInstance(this).getM_id());
                //获取版本号
                try {
                    // If the package lookup fails, app_ver is left out of the envelope.
                    jsonObject.put("app_ver", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                jsonObject.put("app_id", SharePerfenceUtils.getInstance(this).getApp_id());
                jsonObject.put("session", SharePerfenceUtils.getInstance(this).getSession());
                JSONArray jsonArray = new JSONArray();
                JSONObject tempObject = new JSONObject();
                tempObject.put("gm_id", SharePerfenceUtils.getInstance(this).getGm_id());
                String param = "";//操作码
                // The first key uses its own field set (m_time, m_weight, type, app_id, c_time);
                // every other key shares time, input_mode and delete.
                if (key.equals("体重")) {
                    param = "M-2";
                    //object中字段
                    tempObject.put("m_time", TimeUtil.long2String(mesureData.getTime() / 1000, "yyyy-MM-dd HH:mm:ss"));
                    tempObject.put("m_weight", mesureData.getValue() + "");
                    tempObject.put("type", "1");
                    tempObject.put("show", mesureData.getShow() + "");
                    tempObject.put("app_id", SharePerfenceUtils.getInstance(this).getApp_id());
                    tempObject.put("c_time", SharePerfenceUtils.getInstance(this).getC_time());
                } else {
                    //object中字段
                    tempObject.put("input_mode", "1");
                    // The row's show value is sent under the name "delete".
                    tempObject.put("delete", mesureData.getShow() + "");
                    String valueKey = "";
                    tempObject.put("time", TimeUtil.long2String(mesureData.getTime() / 1000, "yyyy-MM-dd HH:mm:ss"));
                    if (key.equals("体温")) {
                        valueKey = "TEMP";
                        param = "M-5";
                    } else if (key.equals("胎心")) {
                        valueKey = "HR";
                        param = "M-4";
                    } else if (key.equals("股骨长")) {
                        valueKey = "FL";
                        param = "M-6";
                    } else if (key.equals("双顶径")) {
                        valueKey = "BPD";
                        param = "M-7";
                    } else if (key.equals("腹围")) {
                        valueKey = "AC";
                        param = "M-8";
                    } else if (key.equals("头围")) {
                        valueKey = "HC";
                        param = "M-9";
                    } else if (key.equals("宫高")) {
                        valueKey = "FUH";
                        param = "M-10";
                    } else if (key.equals("羊水深度")) {
                        valueKey = "AFI";
                        param = "M-11";
                    }
                    // The value goes under the field name chosen above; for example the "胎心" key
                    // sends "HR" with operation "M-4".
                    tempObject.put(valueKey, mesureData.getValue() + "");
                }
                jsonObject.put("operation", param);
                // The array always holds exactly this one record.
                jsonArray.put(0, tempObject);
                // Only the data array is encrypted, using the AES key and IV that LoginService
                // stored; the envelope fields stay plain.
                jsonObject.put("data", AESUtil.encrypt(jsonArray.toString(), SharePerfenceUtils.getInstance(this).getAes_key(), SharePerfenceUtils.getInstance(this).getAes_iv()));
                RequestParams requestParams = new RequestParams();
                // The whole envelope is sent as the single form field jsonstring.
                requestParams.put("jsonstring", jsonObject.toString());
                client.post(this, "http://api.example/gravidaApp_3/appDataExecute", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String result = new String(responseBody);
                        Log.e("result", result);
                        int postResCode = Utils.getPostResCode(result);
                        switch (postResCode) {
                            case 0://上传成功
                                //更新数据库，上传成功
                                MesureData mesureDataSence = new MesureData();
                                mesureDataSence.setIsUpload(1);
                                try {
                                    db.update(mesureDataSence, WhereBuilder.b("id", "=", mesureData.getId()), "isUpload");
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                //下一条，没有了就退出服务
                                uploadData();
                                break;
                            default://上传失败，退出服务，下次启动再传
                                // Leaving isUpload at 0 means the next service start sends this
                                // row again.
                                stopSelf();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        //上传失败，退出服务，下次启动再传
                        stopSelf();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
