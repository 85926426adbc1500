/*
 * Uploads the current user's locally queued community posts (gm_id), one record at a time. Records
 * with key 2 are sent as topics and all others as questions. onStartCommand queries on a worker
 * thread. upload marks the record and hands it through the handler to a Photo2StringTask. That
 * task sends the text first, then one photo per request, saving progress in upOk. It retries after
 * RETRY_DELAY on failure and reports results by broadcast. Each finished or rejected record is
 * deleted before the next is picked. onDestroy sets isUploading back to 0 on the user's records
 * that have it set, so they can be picked again.
 */
package com.norvavan.duola.meng.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.duola.meng.bean.CommunityDatas;
import com.norvavan.duola.meng.bean.QuestionData;
import com.norvavan.duola.meng.bean.SendQuestionAndTopicEntity;
import com.norvavan.duola.meng.utils.ImageUtils;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class ContentUploadService  extends Service {
	/** 上传失败后隔多久再重传 */
	private static final long RETRY_DELAY = 30 * 1000;
	private DbUtils db;
	/**
	 * Holds the result of the latest user-wide query in findUnUp; it only decides whether to stop
	 * the service.
	 */
	private List<CommunityDatas> list;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Utils.LogE("onFailure  onStartCommand");
		// The database handle is assigned on each start, before the worker thread that reads it
		// begins.
		db = DbUtils.create(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				findUnUp();
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 查询一条未上传的任务 空了就结束服务
	 */
	private void findUnUp() {
		try {
			// All of the user's records, whatever their upload state. An empty result is the only
			// path to stopSelf.
			list = db.findAll(Selector.from(CommunityDatas.class).where("gm_id", "=", SharePerfenceUtils.getInstance(this).getGm_id()));
			if (list != null && list.size() != 0) {
				// Only records not yet taken (isUploading 0) are picked. If every remaining record
				// is already marked 1, nothing is sent and the service stays alive without
				// stopping.
				List<CommunityDatas> unUploads = db.findAll(Selector.from(CommunityDatas.class).where("isUploading", "=", 0).and("gm_id", "=", SharePerfenceUtils.getInstance(this).getGm_id()));
				if (unUploads != null && unUploads.size() > 0) {
					upload(unUploads.get(0));
				}
			} else {
				stopSelf();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/** 传完或服务器拒收（禁言、敏感词）的一条：删掉本地记录，接着传下一条 */
	private void deleteAndNext(CommunityDatas c) {
		try {
			// A failed delete is only logged, so the same record may be found and sent again by
			// the next findUnUp.
			db.deleteById(CommunityDatas.class, c.getId());
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Chaining here keeps uploads strictly sequential: the next record starts only after the
		// previous one ends.
		findUnUp();
	}

	/** 上传 */
	private void upload(CommunityDatas c) {
		// Only the isUploading column is written, so the record keeps its stored upOk progress for
		// resuming.
		if (c.getIsUploading() == 0) {
			c.setIsUploading(1);
			try {
				db.update(c, WhereBuilder.b("id", "=", c.getId()), "isUploading");
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// Message 100 carries the record to the handler, which starts the task on the handler's
		// thread.
		Message msg = handler.obtainMessage(100, 0, 0, c);
		handler.sendMessage(msg);
	}

	/**
	 * Created in a field initializer without a Looper, so it binds to the looper of the thread
	 * that constructs the service. handleMessage, and with it every task start, runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				CommunityDatas c = (CommunityDatas) msg.obj;
				Photo2StringTask cmd = new Photo2StringTask();
				cmd.execute(c);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 判断是否所有任务完成
	 */
	private boolean isAllTaskFinish() {
		// Starts true, so a failed query reports all tasks as finished.
		boolean isFinish = true;
		try {
			List<CommunityDatas> list = db.findAll(Selector.from(CommunityDatas.class).where("gm_id", "=", SharePerfenceUtils.getInstance(this).getGm_id()));
			if (list != null && list.size() != 0) {
				isFinish = false;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isFinish;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.LogE("onDestroy");
		List<CommunityDatas> up = null;
		try {
			// If this query fails, up stays null and no record is reset.
			up = db.findAll(Selector.from(CommunityDatas.class).where("isUploading", "=", 1).and("gm_id", "=", SharePerfenceUtils.getInstance(this).getGm_id()));
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		if (up != null && up.size() > 0) {
			for (CommunityDatas com : up) {
				// A blank entity with only isUploading set, written to that single column by id,
				// so the stored content and progress are left unchanged.
				CommunityDatas comm = new CommunityDatas();
				comm.setIsUploading(0);
				try {
					db.update(comm, WhereBuilder.b("id", "=", com.getId()), "isUploading");
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * One instance handles one record. count is the index of the next photo to send. It starts at
	 * upOk and advances only when the server accepts a photo. operation names the first request
	 * and operation2 the follow-up photo requests. Both response handlers and their worker threads
	 * share these fields.
	 */
	class Photo2StringTask extends AsyncTask<CommunityDatas, Integer, CommunityDatas> {
		private CommunityDatas item;
		private ArrayList<String> photo = null;
		private int upOk = 0;
		private ArrayList<String> photoId = null;
		private int count = 0;
		private SendQuestionAndTopicEntity entity = null;
		private int photoLenth = 0;
		private String url = "";
		private String operation = "";
		private String operation2 = "";
		AsyncHttpResponseHandler handlerQ = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] result) {
				Utils.LogE("母婴问答： ");
				String jsonStr = new String(result);
				JSONObject object = JSONObject.parseObject(jsonStr.trim());
				// Codes 0, 6 and 7 count as accepted. -101 and -102 drop the record, and any other
				// code retries after the delay.
				if (object.getString("result").equals("0") || object.getString("result").equals("6") || object.getString("result").equals("7")) {
					JSONArray arr = object.getJSONArray("article_array");
					String pk = object.getString("photo_key");
					// An empty photo_key marks a reply without a photo. If article_array is
					// present, the recommended titles and link ids are stored on the record before
					// the insert broadcast.
					if (pk == null || pk.equals("") || pk.length() == 0) {
						if (arr != null) {
							List<String> title = new ArrayList<>();
							List<String> titleID = new ArrayList<>();
							for (int i = 0; i < arr.size(); i++) {
								title.add(arr.getJSONObject(i).getString("article_title"));
								titleID.add(arr.getJSONObject(i).getString("link_id"));
							}
							Utils.LogI("推荐：" + title.toString());
							item.setTitle(title.toString());
							item.setUrl(titleID.toString());

							try {
								db.update(item, WhereBuilder.b("id", "=", item.getId()), "title", "url");
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
						object.getString("issue_array");
						Intent castIntent = new Intent();        
						castIntent.setAction("com.norvavan.duola.insertitem.qna");
						castIntent.setPackage(getPackageName());
						castIntent.putExtra("item", JSON.toJSONString(item));
						castIntent.putExtra("itemAction", "com.norvavan.duola.insertitem.qna");
						sendBroadcast(castIntent);
					}
					// upOk stores the index just confirmed, and count then moves to the next photo
					// to send.
					item.setUpOk(count);
					count++;
					if (count >= photoLenth) {
						if (object.getString("complete").equals("1")) {
							QuestionData questionData = JSON.parseObject(object.getString("issue_array"), QuestionData.class);
							if (questionData != null) {
								if (questionData.getPicture().size() != 0) {
									int picSize = questionData.getPicture().size();
									// Pads the picture list to a multiple of 3 with "blank". For 4
									// pictures, add = 3 - 4 % 3 = 2, giving 6. For 3 pictures, add
									// is 3 and nothing is added.
									int add = 3 - (picSize) % 3;
									if (add != 3) {
										for (int i = 0; i < add; i++) {
											questionData.getPicture().add("blank");
										}
									}
								}
								Intent castIntent = new Intent();        
								castIntent.setAction("com.norvavan.duola.insertitem.qna");
								castIntent.setPackage(getPackageName());
								castIntent.putExtra("itemAction", "com.norvavan.duola.replace.qna");
								castIntent.putExtra("item", JSON.toJSONString(questionData));
								// localid tells the receiver which local entry the server's
								// question replaces.
								castIntent.putExtra("localid", item.getId());
								sendBroadcast(castIntent);
							}
						}
						deleteAndNext(item);
					} else {
						try {
							// Saving upOk before sending the next photo lets a restarted service
							// resume at that photo, not from the start.
							db.update(item, WhereBuilder.b("id", "=", item.getId()), "isUploading", "upOk");
						} catch (DbException e) {
							e.printStackTrace();
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The photo key, its encoded data and photo_num are all taken from
								// the same index count.
								entity.setPhoto_key(photoId.get(count));
								entity.setPhoto_data(ImageUtils.image2String(photo.get(count)));
								entity.setPhoto_num(count + "");
								NetOperacationUtils.httpPostObject(ContentUploadService.this, url, operation2, entity, handlerQ);
							}
						}).start();
					}
				} else if (!object.getString("result").equals("-101") && !object.getString("result").equals("-102")) {
					// 其他错误码 重新提交
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							// The retry resends the entity as last filled, including the photo
							// fields of the most recent send.
							NetOperacationUtils.httpPostObject(ContentUploadService.this, url, operation, entity, handlerQ);
						}
					}, RETRY_DELAY);// 隔一会儿再重传
				} else {
					Intent castIntent = new Intent();         
					castIntent.setAction("com.norvavan.duola.insertitem.qna");
					castIntent.setPackage(getPackageName());
					// "delete" with the content text tells the receiver to drop the locally shown
					// entry.
					castIntent.putExtra("itemAction", "delete");
					castIntent.putExtra("item", JSON.toJSONString(item));
					castIntent.putExtra("localid", item.getId());
					castIntent.putExtra("txt", item.getContent());
					sendBroadcast(castIntent);
					deleteAndNext(item);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						NetOperacationUtils.httpPostObject(ContentUploadService.this, url, operation, entity, handlerQ);
					}
				}, RETRY_DELAY);// 隔一会儿再重传

			}
		};
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] result) {
				Utils.LogE("post edit onSuccess ");
				String jsonStr = new String(result);
				// Utils.getPostResCode parses the response code. 0 and 6 are accepted, -101 and
				// -102 drop the record, and every other code retries.
				switch (Utils.getPostResCode(jsonStr)) {
				case 0:
				case 6:
					item.setUpOk(count);
					count++;
					if (count >= photoLenth) {
						// 判断条数是否完成
						deleteAndNext(item);
					} else {
						try {
							db.update(item, WhereBuilder.b("id", "=", item.getId()), "isUploading", "upOk");
						} catch (DbException e) {
							e.printStackTrace();
						}
						// Topie_delete is "0" only for the last photo and "2" before it. With 3
						// photos, count 1 sends "2" and count 2 sends "0".
						if (count == photoLenth - 1) {
							entity.setTopie_delete("0");
						} else {
							entity.setTopie_delete("2");
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
								HashMap<String, String> photoMap = new HashMap<String, String>();
								ArrayList<HashMap<String, String>> onePhoto = new ArrayList<HashMap<String, String>>();
								photoMap.put(photoId.get(count), ImageUtils.image2String(photo.get(count)));
								onePhoto.add(photoMap);
								NetOperacationUtils.httpPostObjectWithPhoto(ContentUploadService.this, url, operation2, entity, onePhoto, handler);
							}
						}).start();
					}
					break;
				// A rejected topic is deleted locally, not retried, so the queue moves on.
				case -102:
					Toast.makeText(ContentUploadService.this, "发送失败，您已被管理员禁言！", Toast.LENGTH_SHORT).show();
					deleteAndNext(item);
					break;
				case -101:
					Toast.makeText(ContentUploadService.this, "发送失败，您发送的话题包含敏感词汇，请重试！", Toast.LENGTH_SHORT).show();
					deleteAndNext(item);
					break;

				default:
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							String operationnow = "";
							// count 0 means nothing has been confirmed yet, so the retry repeats
							// the first operation; otherwise the follow-up operation resends photo
							// count.
							if (count == 0) {
								operationnow = operation;
							} else {
								operationnow = operation2;
							}
							HashMap<String, String> photoMap = new HashMap<String, String>();
							ArrayList<HashMap<String, String>> onePhoto = new ArrayList<HashMap<String, String>>();
							// A topic without photos is retried with an empty photo list.
							if (photoId.size() != 0) {
								photoMap.put(photoId.get(count), ImageUtils.image2String(photo.get(count)));
								onePhoto.add(photoMap);
							}
							NetOperacationUtils.httpPostObjectWithPhoto(ContentUploadService.this, url, operationnow, entity, onePhoto, handler);
						}
					}, RETRY_DELAY);// 隔一会儿再重传
					break;

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure retries exactly like an unknown response code, with the same
				// choice of operation.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						String operationnow = "";
						if (count == 0) {
							operationnow = operation;
						} else {
							operationnow = operation2;
						}
						HashMap<String, String> photoMap = new HashMap<String, String>();
						ArrayList<HashMap<String, String>> onePhoto = new ArrayList<HashMap<String, String>>();
						if (photoId.size() != 0) {
							photoMap.put(photoId.get(count), ImageUtils.image2String(photo.get(count)));
							onePhoto.add(photoMap);
						}
						NetOperacationUtils.httpPostObjectWithPhoto(ContentUploadService.this, url, operationnow, entity, onePhoto, handler);
					}
				}, RETRY_DELAY);// 隔一会儿再重传
			}
		};

		@Override
		protected CommunityDatas doInBackground(CommunityDatas... params) {
			// Parses the stored path and key strings off the main thread. The record itself is
			// passed on unchanged to onPostExecute.
			photo = StringUtils.str2Array(params[0].getPaths());
			upOk = params[0].getUpOk();
			photoId = StringUtils.keyStr2Array(params[0].getPhotoId());
			return params[0];
		}

		@Override
		protected void onPostExecute(final CommunityDatas c) {
			item = c;
			entity = new SendQuestionAndTopicEntity();
			// Key 2 selects the topic operations and the handler response handler. All other keys
			// use the question operations and handlerQ.
			if (c.getKey() == 2) {
				// 是话题的上传
				entity.setTopie_mid(SharePerfenceUtils.getInstance(ContentUploadService.this).getGm_id());
				entity.setTopie(c.getContent());
				entity.setPlate(c.getTopicClass());
				url = "http://appbeta.example/gravidaApp_3/appSquareExecute";
				operation = "S-17";
				operation2 = "S-18";
				photoLenth = photo.size();
				count = upOk;
				entity.setData_key(c.getData_key());
				// With no photos the topic goes in one request with an empty photo list, already
				// flagged as the last part.
				if (photoLenth == 0) {
					HashMap<String, String> photoMap = new HashMap<String, String>();
					ArrayList<HashMap<String, String>> onePhoto = new ArrayList<HashMap<String, String>>();
					entity.setTopie_delete("0");
					NetOperacationUtils.httpPostObjectWithPhoto(ContentUploadService.this, url, operation, entity, onePhoto, handler);
				} else {
					// A single photo is also the last part, so it is flagged "0"; more photos
					// start with "2".
					if (photoLenth == 1) {
						entity.setTopie_delete("0");
					} else {
						entity.setTopie_delete("2");
					}
					// upOk 0 means nothing was sent yet, so the first operation is used; otherwise
					// upload resumes at photo upOk with the follow-up operation.
					if (upOk == 0) {
						// Images are encoded on a separate thread because onPostExecute runs on
						// the main thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								HashMap<String, String> photoMap = new HashMap<String, String>();
								ArrayList<HashMap<String, String>> onePhoto = new ArrayList<HashMap<String, String>>();
								photoMap.put(photoId.get(count), ImageUtils.image2String(photo.get(count)));
								onePhoto.add(photoMap);
								NetOperacationUtils.httpPostObjectWithPhoto(ContentUploadService.this, url, operation, entity, onePhoto, handler);
							}
						}).start();
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								HashMap<String, String> photoMap = new HashMap<String, String>();
								ArrayList<HashMap<String, String>> onePhoto = new ArrayList<HashMap<String, String>>();
								photoMap.put(photoId.get(count), ImageUtils.image2String(photo.get(count)));
								onePhoto.add(photoMap);
								NetOperacationUtils.httpPostObjectWithPhoto(ContentUploadService.this, url, operation2, entity, onePhoto, handler);
							}
						}).start();
					}
				}
			} else {
				entity.setGm_id(SharePerfenceUtils.getInstance(ContentUploadService.this).getGm_id());
				entity.setQuestion(c.getContent());
				entity.setPlate("1");
				url = "http://appbeta.example/gravidaApp_3/appIssueExecute";
				operation = "I-10";
				// Questions use the same operation for the first request and each later photo
				// request.
				operation2 = "I-10";
				photoLenth = photo.size();
				count = upOk;
				entity.setData_key(c.getData_key());
				// photo_num is the index being sent and photo_count the total, so the server can
				// tell when all photos have arrived.
				entity.setPhoto_num(count + "");
				entity.setPhoto_count(photoLenth + "");
				// A negative upOk sends the question text with empty photo fields.
				if (upOk < 0) {
					entity.setPhoto_key("");
					entity.setPhoto_data("");
					NetOperacationUtils.httpPostObject(ContentUploadService.this, url, operation, entity, handlerQ);
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							entity.setPhoto_key(photoId.get(count));
							entity.setPhoto_data(ImageUtils.image2String(photo.get(count)));
							NetOperacationUtils.httpPostObject(ContentUploadService.this, url, operation, entity, handlerQ);
						}
					}).start();
				}
			}
			super.onPostExecute(c);
		}
	}
}
