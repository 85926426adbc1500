/*
 * Uploads locally saved baby timeline records to a remote endpoint, sending one record and one
 * photo per request. On start it reads the current baby's gm_id, then on a worker thread finds
 * records with isUp 0 and totals their pending photos. If the device is not on WiFi, it asks the
 * user first through a system alert dialog, then broadcasts the pending count and passes the first
 * record to the main-thread handler. Photo2StringTask loads that record's photos, builds a
 * BabyUpEntity and posts it. Its response handler steps through the photos and saves progress to
 * the database, and when the record is done it calls findUnUp again, so records go out one after
 * another until none are left. Rejected or failed posts are sent again after RETRY_DELAY.
 */
package com.norvavan.duola.meng.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.duola.meng.bean.LocalUrlPhoto;
import com.norvavan.duola.meng.entity.BabyUpEntity;
import com.norvavan.duola.meng.entity.BabyUpLocalData;
import com.norvavan.duola.meng.utils.ImageUtils;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.UserBaByUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.util.List;

import org.apache.http.Header;

/**
 * 宝宝数据上传服务
 *
 */
public class BabyUpService extends Service {

	private String url = "http://api.example/gravidaApp_3/babyExecute";
	private DbUtils db;
	private List<BabyUpLocalData> list;
	private String babyGmid;
	/**
	 * Count of photos still to send across pending records, broadcast as "num". findUnUp sums
	 * photo_count minus upOk for each record; for example, records (3 photos, upOk 1) and (2
	 * photos, upOk 0) give 2 + 2 = 4. Each accepted photo post lowers it by one.
	 */
	private int notUpPhotoNUm = 0;
	/**
	 * Set once the user agrees to upload without WiFi, so later findUnUp calls skip the dialog;
	 * onDestroy resets in-progress records only when it is true.
	 */
	private boolean isUpContinue = false;
	/** 上传失败后隔多久再重传 */
	private static final long RETRY_DELAY = 30 * 1000;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only works through start commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Utils.LogI("BabyUpService onStartCommand");
		db = DbUtils.create(this);
		// Read once per start command and used as the filter in every later query.
		babyGmid = UserBaByUtils.getBabyData(BabyUpService.this).getBaby_gmid();
		Log.e("babyGmid", babyGmid);
		// Database work runs off the main thread here; findUnUp is also called again from the
		// dialog button and from the upload response handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				findUnUp();
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

	private void findUnUp() {
		Utils.LogI("findUnUp:" + babyGmid);
		try {
			list = db.findAll(Selector.from(BabyUpLocalData.class).where("gm_id", "=", babyGmid).and("isUp", "=", "0"));
			if (null != list && list.size() != 0) {
				// Repeats the selection above with the conditions in the other order; only this
				// result is used for counting and uploading.
				List<BabyUpLocalData> unUploads = db.findAll(Selector.from(BabyUpLocalData.class).where("isUp", "=", 0).and("gm_id", "=", babyGmid));
				if (null != unUploads && unUploads.size() > 0) {
					Utils.LogI("upLoading");
					notUpPhotoNUm = 0;
					for (int i = 0; i < unUploads.size(); i++) {
						notUpPhotoNUm += (unUploads.get(i).getPhoto_count() - unUploads.get(i).getUpOk());
					}
					// The prompt appears only when the user has not yet agreed, the network is not
					// WiFi and at least one photo is pending; records with nothing left to send go
					// out without asking.
					if (!isUpContinue && !Utils.isWifi(BabyUpService.this) && notUpPhotoNUm > 0) {
						handler.post(new Runnable() {// 对话框只能在主线程创建
							@Override
							public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(BabyUpService.this);
						builder.setTitle("网络提示");
						builder.setMessage("当前没有使用WiFi，是否继续上传");
						builder.setPositiveButton("继续上传", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								isUpContinue = true;
								findUnUp();
							}
						});
						builder.setNeutralButton("下次上传", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								isUpContinue = false;
								stopSelf();
							}
						});
						Dialog dialog = builder.create();
						// TYPE_SYSTEM_ALERT gives the dialog its own window, since a Service has
						// no activity to attach it to.
						dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						dialog.show();
							}
						});
						// No upload starts now: "继续上传" re-enters findUnUp with isUpContinue true,
						// and "下次上传" stops the service.
						return;// 等用户选择后再上传
					}
					Intent castIntent = new Intent();
					castIntent.setAction("com.norvavan.duola.baby.up");
					castIntent.putExtra("num", notUpPhotoNUm);
					sendBroadcast(castIntent);
					// Only the first pending record is sent; the rest are picked up when findUnUp
					// runs again after it finishes.
					upload(unUploads.get(0));
				}
			} else {
				Utils.LogI("stopSelf");
				stopSelf();
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marking the record isUp 1 keeps it out of later findUnUp queries, which select isUp 0. The
	 * message hands it to the main-thread handler, which starts the AsyncTask.
	 */
	private void upload(BabyUpLocalData c) {
		if (c.getIsUp() == 0) {
			c.setIsUp(1);
			try {
				db.update(c, WhereBuilder.b("id", "=", c.getId()), "isUp");
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		Message msg = handler.obtainMessage(100, 0, 0, c);
		handler.sendMessage(msg);
	}

	/**
	 * Built with the no-argument constructor while the service is created on the main thread, so
	 * its messages run on the main looper.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				BabyUpLocalData c = (BabyUpLocalData) msg.obj;
				Photo2StringTask task = new Photo2StringTask();
				task.execute(c);
				break;

			default:
				break;
			}

		}
	};
	class Photo2StringTask extends AsyncTask<BabyUpLocalData, Integer,BabyUpLocalData> {

		private String url = "http://api.example/gravidaApp_3/babyExecute";
		private BabyUpLocalData record;
		/**
		 * upOk is the photo index stored on the record; count is the index of the photo in the
		 * request currently being sent.
		 */
		private int upOk = 0;
		private int count = 0;
		private BabyUpEntity entity = null;
		private int photoLenth = 0;
		private List<LocalUrlPhoto> photos = null;

		@Override
		protected  BabyUpLocalData doInBackground(BabyUpLocalData... params) {
			try {
				photos = db.findAll(Selector.from(LocalUrlPhoto.class).where("data_key", "=", params[0].getData_key()));
			} catch (DbException e) {
				e.printStackTrace();
			} // 获取关联的照片
			upOk = params[0].getUpOk();
			// Stays 0 when the photo query failed, so a record with no loaded photos finishes on
			// its first accepted post.
			photoLenth= photos == null ? 0 : photos.size();
			return params[0];
		}
		
		@Override
		protected void onPostExecute(BabyUpLocalData c) {
			record = c;
			entity = new BabyUpEntity();
			entity.setGm_id(c.getGm_id());
			entity.setBaby_timeaxis(c.getBaby_timeaxis());
			entity.setBaby_timeaxis_delete(c.getBaby_timeaxis_delete());
			entity.setBaby_timeaxis_height(c.getBaby_timeaxis_height());
			entity.setBaby_timeaxis_time(c.getBaby_timeaxis_time());
			entity.setBaby_timeaxis_weight(c.getBaby_timeaxis_weight());
			entity.setData_key(c.getData_key());
			entity.setPhoto_count(c.getPhoto_count()+"");
			// Resumes from the stored upOk index instead of sending from the first photo.
			count = upOk;
			Utils.LogI(count+"");
			if(null != photos && c.getPhoto_count() != 0 ){
				// Image encoding runs on a new thread because onPostExecute runs on the main
				// thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						entity.setPhoto_key(photos.get(count).getPhoto_key());
						entity.setPhoto_data(ImageUtils.image2String(photos.get(count).getPath()));
						entity.setPhoto_num(count+"");
						NetOperacationUtils.httpPostObject(BabyUpService.this, url, "Baby-4", entity, handler);
					}
				}).start();
			}else {
				// A record with no photos is sent as one post with empty photo fields.
				entity.setPhoto_num("0");
				entity.setPhoto_key("");
				entity.setPhoto_data("");
				NetOperacationUtils.httpPostObject(BabyUpService.this, url, "Baby-4", entity, handler);
			}
			super.onPostExecute(c);
		}
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] result) {
				Utils.LogE("post edit onSuccess ");
				String jsonStr = new String(result);
				Utils.LogI("宝宝时光机:" + jsonStr);
				JSONObject object = JSONObject.parseObject(jsonStr);
				String reCode = object.getString("result");
				// Results "0" and "6" count as accepted; any other result resends the same entity
				// after RETRY_DELAY.
				if (reCode.equals("0") || reCode.equals("6")) {
					record.setUpOk(count);
					if(photoLenth>0){
						notUpPhotoNUm -=1;
						Intent castIntent = new Intent();
						castIntent.setAction("com.norvavan.duola.baby.up");
						castIntent.putExtra("num", notUpPhotoNUm);
						sendBroadcast(castIntent);
					}
					// Example with 3 photos starting at count 0: each accepted post raises count
					// to 1, then 2, saving the previous photo's URLs and sending the next photo.
					// After the third post count reaches 3, so the record gets isUp 2 and upOk 2.
					// With "6" the intermediate photo is not saved locally, but the next photo is
					// still sent.
					++count;
					if(count >= photoLenth){
						record.setIsUp(2);
						record.setUpOk(count-1);
						try {
							// The last photo gets its URLs only when the response carries a
							// non-empty photo_key.
							if(object.getJSONObject("data").getString("photo_key").length() !=  0){
							LocalUrlPhoto photo1 = photos.get(count-1);
							photo1.setPhotoBig(object.getJSONObject("data").getString("big_photo_url"));
							photo1.setUrl(object.getJSONObject("data").getString("small_photo_url"));
							photo1.setIsUploaded(1);
							db.update(photo1, WhereBuilder.b("id", "=", photos.get(count - 1).getId()),
									"url","isUploaded","photoBig");
							}
							db.update(record, WhereBuilder.b("id", "=", record.getId()), "isUp","upOk");
						} catch (DbException e) {
							e.printStackTrace();
						}
						// The finished record now has isUp 2, so findUnUp moves on to the next
						// pending record, or stops the service if none are left.
						findUnUp();	
					}else{
						if(!reCode.equals("6")){
							try {
								record.setUpOk(count-1);
								record.setIsUp(1);
								LocalUrlPhoto photo1 = photos.get(count-1);
								photo1.setPhotoBig(object.getJSONObject("data").getString("big_photo_url"));
								photo1.setUrl(object.getJSONObject("data").getString("small_photo_url"));
								photo1.setIsUploaded(1);
								db.update(photo1, WhereBuilder.b("id", "=", photos.get(count-1).getId()),
										"url","isUploaded","photoBig");
								db.update(record, WhereBuilder.b("id", "=", record.getId()), "isUp","upOk");
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
						new Thread(new Runnable() {

							@Override
							public void run() {
								entity.setPhoto_key(photos.get(count).getPhoto_key());
								entity.setPhoto_data(ImageUtils.image2String(photos.get(count).getPath()));
								entity.setPhoto_num(count+"");
								NetOperacationUtils.httpPostObject(BabyUpService.this, url, "Baby-4", entity, handler);
							}
						}).start();
					}
				} else {
					// The retry resends the unchanged entity, so the same photo_num goes out
					// again.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

						@Override
						public void run() {
							NetOperacationUtils.httpPostObject(BabyUpService.this, url, "Baby-4", entity, handler);
						}
					}, RETRY_DELAY);// 隔一会儿再重传

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure is also answered by resending after the delay; the chain has
				// no retry limit.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

					@Override
					public void run() {
						NetOperacationUtils.httpPostObject(BabyUpService.this, url, "Baby-4", entity, handler);
					}
				}, RETRY_DELAY);// 隔一会儿再重传

			}
		};

	}

	/**
	 * Returns true only when no record exists for the gm_id stored in preferences, whatever its
	 * isUp, or when the query throws.
	 */
	private boolean isAllTaskFinish() {
		try {
			List<BabyUpLocalData> communityDatas = db.findAll(Selector.from(BabyUpLocalData.class).where("gm_id", "=", SharePerfenceUtils.getInstance(this).getGm_id()));
			if (null != communityDatas && communityDatas.size() != 0) {
				return false;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// If the user had agreed to continue, records left at isUp 1 are set back to 0 so a later
		// start picks them up; otherwise a "num" of 0 is broadcast.
		if(isUpContinue){
			Utils.LogE("BabyService onDestroy");
			 List<BabyUpLocalData> up = null;
			try {
				up = db.findAll(Selector.from(BabyUpLocalData.class).where("isUp", "=", 1).and("gm_id", "=", babyGmid));
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			if (null != up && up.size() > 0) {
				for (BabyUpLocalData localData : up) {
					// A fresh object carrying only isUp is enough, because the update writes just
					// that column for the given id.
					BabyUpLocalData data = new BabyUpLocalData();
					data.setIsUp(0);
					try {
						db.update(data, WhereBuilder.b("id", "=",localData.getId()), "isUp");
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			} else {
				Intent castIntent = new Intent();
				castIntent.setAction("com.norvavan.duola.baby.up");
				castIntent.putExtra("num", 0);
				sendBroadcast(castIntent);
			}
		}
	}
}
