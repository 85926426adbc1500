/*
 * Uploads the diary entries stored locally for the current gm_id, one entry at a time and one
 * photo per request. onStartCommand runs findUnUp on a worker thread. findUnUp picks the first row
 * whose isUp is 0. upload marks that row as 1 and posts it to the main-thread Handler, which
 * starts a Photo2StringTask. The task splits the stored photo fields into lists and sends a
 * NoteUpEntity; its response handler then sends the next photo. After the last photo it marks the
 * row 2 and calls findUnUp again, and it reposts the same request after RETRY_DELAY on errors.
 * onDestroy puts rows left at 1 back to 0 so a later start picks them up again.
 */
package com.norvavan.duola.meng.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.duola.meng.entity.NoteUpEntity;
import com.norvavan.duola.meng.entity.NoteUpLocalData;
import com.norvavan.duola.meng.utils.ImageUtils;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 孕期日记上传服务
 */
public class DiaryUploadService extends Service {
    /** 上传失败后隔多久再重传 */
    private static final long RETRY_DELAY = 30 * 1000;
    /**
     * Created in onStartCommand; every other method reads it, so onStartCommand must run before
     * any of them.
     */
    private DbUtils db;
    /**
     * Holds every row for the current gm_id, whatever its isUp; findUnUp only checks whether it is
     * empty.
     */
    private List<NoteUpLocalData> list;

    /**
     * Created with the service on the main thread, so messages are handled on the main looper.
     * AsyncTask.execute must be called on that thread, which is why findUnUp's worker thread hands
     * the row over as message 100 instead of starting the task itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    NoteUpLocalData noteUpLocalData = (NoteUpLocalData) msg
                            .obj;
                    Photo2StringTask mT2StringTask = new Photo2StringTask();
                    mT2StringTask.execute(noteUpLocalData);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.LogI("DiaryUploadService onStartCommand");
        // A new DbUtils replaces the field on each start command.
        db = DbUtils.create(this);

        // Keeps the first database query off the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                findUnUp();
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Rows already at isUp 2 still count in the first query, so stopSelf is reached only when
     * gm_id has no rows at all. If rows exist but none is 0, nothing is sent and the service keeps
     * running.
     */
    private void findUnUp() {
        try {
            list = db.findAll(Selector.from(NoteUpLocalData.class).where("gm_id", "=",
                    SharePerfenceUtils.getInstance(DiaryUploadService.this).getGm_id()));
            if (list != null && list.size() != 0) {
                List<NoteUpLocalData> unList = db.findAll(Selector.from(NoteUpLocalData.class)
                        .where("isUp", "=", 0)
                        .and("gm_id", "=",
                                SharePerfenceUtils.getInstance(DiaryUploadService.this).getGm_id()));
                if (unList != null && unList.size() > 0) {
                    // Only the first pending row is sent; the next one is chosen when the response
                    // handler calls findUnUp after this row finishes.
                    upload(unList.get(0));
                }
            } else {
                stopSelf();
            }
        } catch (DbException e) {
            // On a database error nothing is uploaded and the service is not stopped.
            e.printStackTrace();
        }
    }

    private void upload(NoteUpLocalData noteUpLocalData) {
        // Setting 1 before sending stops a repeated findUnUp from picking the same row again; only
        // the isUp column is written, matched by id.
        if (noteUpLocalData.getIsUp() == 0) {
            noteUpLocalData.setIsUp(1);
            try {
                db.update(noteUpLocalData,
                        WhereBuilder.b("id", "=", noteUpLocalData.getId()), "isUp");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // what 100 is the case the Handler turns into a Photo2StringTask.
        Message message = handler.obtainMessage(100, 0, 0,
                noteUpLocalData);
        handler.sendMessage(message);
    }

    /**
     * Returns true when gm_id has no rows or the query throws, and false as soon as any row
     * exists, whatever its isUp.
     */
    private boolean isAllTaskFinish() {
        boolean isFinish = true;
        try {
            List<NoteUpLocalData> communityDatas = db.findAll(Selector
                    .from(NoteUpLocalData.class).where("gm_id", "=",
                            SharePerfenceUtils.getInstance(DiaryUploadService.this).getGm_id()));

            if (communityDatas != null && communityDatas.size() != 0) {
                isFinish = false;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isFinish;
    }

    /**
     * Rows still at isUp 1 were started but never completed. Resetting them to 0 makes the next
     * onStartCommand choose them again.
     */
    @Override
    public void onDestroy() {
        Utils.LogE("BabyService onDestroy");
        List<NoteUpLocalData> unList = null;
        try {
            unList = db.findAll(Selector.from(NoteUpLocalData.class).where("isUp", "=", 1)
                    .and("gm_id", "=", SharePerfenceUtils.getInstance(this).getGm_id()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (unList != null && unList.size() > 0) {
            for (NoteUpLocalData localData : unList) {
                // A fresh object carries only isUp = 0, and only that column is written for the
                // matched id.
                NoteUpLocalData noteUpLocalData = new NoteUpLocalData();
                noteUpLocalData.setIsUp(0);
                try {
                    db.update(noteUpLocalData, WhereBuilder.b("id", "=", localData.getId()), "isUp");
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * One instance per diary row. doInBackground parses the photo fields off the main thread;
     * onPostExecute runs on the main thread and sends the first request.
     */
    class Photo2StringTask extends AsyncTask<NoteUpLocalData, Integer, NoteUpLocalData> {
        private ArrayList<String> photo = null;
        /**
         * The photo index at which sending resumes, read from the row.
         */
        private int upOk = 0;
        private NoteUpLocalData note;
        private ArrayList<String> photoId = null;
        /**
         * Index into photo and photoId for the request in flight; it starts at upOk and moves
         * forward on each accepted response.
         */
        private int count = 0; //当前上传的图片序号

        @Override
        protected NoteUpLocalData doInBackground(NoteUpLocalData... params) {
            photo = StringUtils.str2Array(params[0].getPhoto_data());
            upOk = params[0].getUpOk();
            photoId = StringUtils.keyStr2Array(params[0].getPhoto_key());
            // Passes the same row on so onPostExecute can read it.
            return params[0];
        }

        @Override
        protected void onPostExecute(NoteUpLocalData noteUpLocalData) {
            note = noteUpLocalData;
            // One entity serves every request for this row; only the photo fields change between
            // requests.
            entity = new NoteUpEntity();
            entity.setGm_id(noteUpLocalData.getGm_id());
            entity.setDiary(noteUpLocalData.getDiary());
            entity.setDiary_time(noteUpLocalData.getDiary_time());
            entity.setDiary_delete(noteUpLocalData.getDiary_delete());
            entity.setData_key(noteUpLocalData.getData_key());
            entity.setPhoto_count(noteUpLocalData.getPhoto_count() + ""); //图片数量
            // The row is complete once count reaches this size.
            photoLenth = photo.size();
            // For example, with upOk 2 the first request sends photo[2] and photoId[2].
            count = upOk;
            entity.setData_key(noteUpLocalData.getData_key());
            //没有图片的时候
            if (noteUpLocalData.getPhoto_count() == 0) {
                entity.setPhoto_num("0");
                entity.setPhoto_key("");
                entity.setPhoto_data("");
                NetOperacationUtils.httpPostObject(
                        DiaryUploadService.this,url, "J-3", entity, handler);
            } else {
                // image2String runs on its own thread so encoding the image stays off the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // photoId and photo are read at the same index, so the two lists must line
                        // up entry for entry.
                        entity.setPhoto_key(photoId.get(count));
                        entity.setPhoto_data(ImageUtils.image2String(photo.get(count)));
                        entity.setPhoto_num(count + "");
                        NetOperacationUtils.httpPostObject(
                                DiaryUploadService.this, url, "J-3", entity, handler);
                    }
                }).start();
            }
            super.onPostExecute(noteUpLocalData);
        }

        private int photoLenth = 0;
        private String url = "http://api.example/gravidaApp_3/appDiaryExecute";

        private NoteUpEntity entity = null;

        /**
         * Shared by every request of this task; it reads and advances count, note and entity.
         */
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Utils.LogE("post edit onSuccess ");
                String str = new String(responseBody);
                Utils.LogI("孕期日记:" + str);
                JSONObject object = JSONObject.parseObject(str);
                String reCode = object.getString("result");
                // Both codes advance to the next photo; "6" only skips saving the returned url in
                // the middle-photo branch.
                if (reCode.equals("0") || reCode.equals("6")) {
                    //请求成功后进行图片的数量的累加
                    note.setUpOk(count);
                    count++;
                    if (count >= photoLenth) {
                        //添加最后一条到db中,随后上传下一条
                        note.setPhoto_data_http(note.getPhoto_data_http() + "," + object.getJSONObject("data").getString("photo_url"));
                        note.setIsUp(2);
                        try {
                            // Writes isUp and photo_data_http by id; upOk is not part of this
                            // update.
                            db.update(note, WhereBuilder.b("id", "=", note.getId()), "isUp", "photo_data_http");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Moves on to the next pending row for this gm_id.
                        findUnUp();
                    } else {
                        //结果不是6时，添加这条http url到db中
                        if (!reCode.equals("6")) {
                            try {
                                note.setPhoto_data_http(note.getPhoto_data_http() + "," + object.getJSONObject("data").getString("photo_url"));
                                // Also writes upOk, so a restart resumes from the last accepted
                                // index.
                                db.update(note, WhereBuilder.b("id", "=", note.getId()), "isUp", "photo_data_http", "upOk");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        // Sends the next photo the same way the first one was sent.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                entity.setPhoto_key(photoId.get(count));
                                entity.setPhoto_data(ImageUtils.image2String(photo.get(count)));
                                entity.setPhoto_num(count + "");
                                NetOperacationUtils.httpPostObject(DiaryUploadService.this, url, "J-3", entity, handler);
                            }
                        }).start();
                    }
                } else {
                    // 服务器返回异常，重新上传
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            NetOperacationUtils.httpPostObject(
                                    DiaryUploadService.this, url,
                                    "J-3", entity, handler);
                        }
                    }, RETRY_DELAY);// 隔一会儿再重传
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // A transport failure is retried the same way, with no limit on attempts.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NetOperacationUtils.httpPostObject(DiaryUploadService.this, url, "J-3", entity, handler);
                    }
                }, RETRY_DELAY);// 隔一会儿再重传
            }
        };
    }
}
