/*
 * Edits one timeline record for a baby: free text, a day, height, weight and up to nine photos.
 * The record is new unless an "id" extra names a saved row. For a saved row, onCreate loads it and
 * its photo rows, matched by data_key, before findViews fills the form. The photo grid sends
 * message 300 to handler to pick by camera or gallery, and onActivityResult writes the picks back
 * into arrayUrl. Saving writes photo rows and the record to the local database, then broadcasts a
 * refresh and starts BabyUpService. Deleting clears the local photo rows, posts a delete flag to
 * the server, and lets handlerS remove the local row once the reply is accepted.
 */
package com.norvavan.duola.meng;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.CommunityEditImageAdapter;
import com.norvavan.duola.meng.bean.LocalUrlPhoto;
import com.norvavan.duola.meng.entity.BabyUpEntity;
import com.norvavan.duola.meng.entity.BabyUpLocalData;
import com.norvavan.duola.meng.linxi.view.CustomGridView;
import com.norvavan.duola.meng.linxi.view.MyInFoInputDailog;
import com.norvavan.duola.meng.linxi.view.PopWindowDateForBaby;
import com.norvavan.duola.meng.linxi.view.PopWindowDelete;
import com.norvavan.duola.meng.service.BabyUpService;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.FileOperationUtil;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.UserBaByUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Acts as the single click listener for every view that findViews wires up, and branches on the
 * view id.
 */
public class BabyRecordActivity extends FormatStatusBarActivity implements
		View.OnClickListener {
	private TextView centerTitle;
	private TextView leftText;
	private TextView rightText;
	private TextView height, weight, timeShow, reCordDelete;
	private EditText txt;
	private CustomGridView imageGroup;
	private ArrayList<String> arrayUrl;
	private CommunityEditImageAdapter adapter;
	private Context context;
	/**
	 * Entry time in milliseconds; it becomes the first part of a new record's data_key.
	 */
	private long comeInTime;
	/**
	 * Becomes false only when onCreate loads both the record and its photo rows without a
	 * DbException.
	 */
	private boolean isNew = true;
	private BabyUpLocalData localData;
	private DbUtils db;
	private List<LocalUrlPhoto> localUrlPhotos;
	/**
	 * Set just before the camera launches and read again in onActivityResult to rebuild the same
	 * file path, so the two must agree.
	 */
	private String imageName;
	/**
	 * The pattern timeShow is written with, and the one the save path parses it back with.
	 */
	private String format = "yyyy-MM-dd";
	/**
	 * Whole-number seed for the picker wheel; height and weight both write it.
	 */
	private int int_one = 0;
	/**
	 * Decimal seed for the height picker.
	 */
	private int int_two = 0;
	/**
	 * Decimal seed for the weight picker.
	 */
	private int int_three = 0;
	private String babyGmid;
	private String TAG_SAVE = "tag_save";
	// a delete that fails is sent again, at most 3 times
	private int deleteRetries = 0;
	/**
	 * Takes the reply to the delete post and is passed again to each resend, so every reply comes
	 * back here.
	 */
	AsyncHttpResponseHandler handlerS = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] result) {
			Utils.LogE("post edit onSuccess ");
			String jsonStr = new String(result);
			Utils.LogI("宝宝时光机:" + jsonStr);
			// The reply is parsed as JSON and only its "result" field is checked.
			String reCode = JSONObject.parseObject(jsonStr).getString("result");
			// Either code ends the delete: the local row is removed, the list screens are told to
			// refresh, and the screen closes.
			if (reCode.equals("0") || reCode.equals("6")) {
				try {
					// The photo rows for this key were already deleted in the delete listener, so
					// only the record row is left.
					db.deleteById(BabyUpLocalData.class, localData.getId());
					Toast.makeText(BabyRecordActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					sendBroadcast(new Intent("com.norvavan.duola.refreshbabydata"));
					finish();
				} catch (DbException e) {
					e.printStackTrace();
				}

			} else if (deleteRetries++ < 3) {
				// Rebuilds the same payload as the delete listener: the delete flag is "1", the
				// photo fields are empty and the photo number is "0".
				BabyUpLocalData c = localData;
				BabyUpEntity entity = new BabyUpEntity();
				entity.setGm_id(c.getGm_id());
				entity.setBaby_timeaxis(c.getBaby_timeaxis());
				entity.setBaby_timeaxis_delete("1");
				entity.setBaby_timeaxis_height(c.getBaby_timeaxis_height());
				entity.setBaby_timeaxis_time(c.getBaby_timeaxis_time());
				entity.setBaby_timeaxis_weight(c.getBaby_timeaxis_weight());
				entity.setData_key(c.getData_key());
				entity.setPhoto_count(c.getPhoto_count() + "");
				entity.setPhoto_num("0");
				entity.setPhoto_key("");
				entity.setPhoto_data("");
				NetOperacationUtils.httpPostObject(BabyRecordActivity.this,
						"http://api.example/gravidaApp_3/babyExecute", "Baby-4", entity,
						BabyRecordActivity.this.handlerS);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] bytes, Throwable throwable) {
            // Shares the counter with onSuccess. For example, a failure and then two rejected
            // replies use up all three resends.
            if (deleteRetries++ >= 3) return;
            BabyUpLocalData c = localData;
            BabyUpEntity entity = new BabyUpEntity();
            entity.setGm_id(c.getGm_id());
            entity.setBaby_timeaxis(c.getBaby_timeaxis());
            entity.setBaby_timeaxis_delete("1");
            entity.setBaby_timeaxis_height(c.getBaby_timeaxis_height());
            entity.setBaby_timeaxis_time(c.getBaby_timeaxis_time());
            entity.setBaby_timeaxis_weight(c.getBaby_timeaxis_weight());
            entity.setData_key(c.getData_key());
            entity.setPhoto_count(c.getPhoto_count()+"");
            entity.setPhoto_num("0");
            entity.setPhoto_key("");
            entity.setPhoto_data("");
            NetOperacationUtils.httpPostObject(BabyRecordActivity.this,
                    "http://api.example/gravidaApp_3/babyExecute", "Baby-4", entity,
                    BabyRecordActivity.this.handlerS);
		}
	};

	/**
	 * Must run after onCreate has set context, isNew, localData and localUrlPhotos. It creates
	 * arrayUrl and adapter, which onCreate uses afterwards.
	 */
	private void findViews() {
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		leftText = (TextView) findViewById(R.id.leftText);
		leftText.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.rightText);
		rightText.setOnClickListener(this);
		txt = (EditText) findViewById(R.id.txt);
		imageGroup = (CustomGridView) findViewById(R.id.imageGroup);
		timeShow = (TextView) findViewById(R.id.timeShow);
		timeShow.setOnClickListener(this);
		height = (TextView) findViewById(R.id.height);
		height.setOnClickListener(this);
		weight = (TextView) findViewById(R.id.weight);
		weight.setOnClickListener(this);
		reCordDelete = (TextView) findViewById(R.id.reCordDelete);
		reCordDelete.setOnClickListener(this);

		arrayUrl = new ArrayList<String>();
		if (!isNew) {
			reCordDelete.setVisibility(View.VISIBLE);
			// The text is stored base64-encoded (save encodes it), so it is decoded for display.
			txt.setText(StringUtils.decode64String(localData
					.getBaby_timeaxis()));
			for (int i = 0; i < localUrlPhotos.size(); i++) {
				if (localUrlPhotos.get(i).getPath() != null
						&& FileOperationUtil.isFileExist(localUrlPhotos.get(i)
								.getPath().substring(7))) {
					arrayUrl.add(localUrlPhotos.get(i).getPath());
				}else{
					arrayUrl.add(localUrlPhotos.get(i).getPhotoBig());
				}
			}
			// The stored time string is parsed as a long and shown as a day only.
			timeShow.setText(TimeUtil.long2String(
					Long.parseLong(localData.getBaby_timeaxis_time()),
					format));
			height.setText(localData.getBaby_timeaxis_height());
			weight.setText(localData.getBaby_timeaxis_weight());
		} else {
			// A new record starts on today's date.
			timeShow.setText(TimeUtil.getCurTimeToString(format));

		}
		// The adapter gets handler, so its message 300 reaches the handler field below.
		adapter = new CommunityEditImageAdapter(context, arrayUrl, handler);
		imageGroup.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = BabyRecordActivity.this;
		DuoLaApp.getInstance().addActiivty(this);
		setContentView(R.layout.activity_baby_record);
		comeInTime = System.currentTimeMillis();
		db = DbUtils.create(this);
		// A missing extra gives 0, which means a new record.
		long IDS = getIntent().getLongExtra("id",0);
        if(IDS!=0){
            try {
				localData = db.findById(BabyUpLocalData.class,IDS);
				localUrlPhotos = db.findAll(Selector.from(LocalUrlPhoto.class)
						.where("data_key", "=", localData.getData_key()));
				isNew = false;
			} catch (DbException e) {
				e.printStackTrace();
			}
        }
		babyGmid = UserBaByUtils.getBabyData(context).getBaby_gmid();
		findViews();
		if(getIntent().hasExtra("path")){
			arrayUrl.remove(0);
			arrayUrl.add("file://"+getIntent().getStringExtra("path"));
			adapter.onRefresh(arrayUrl);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;
		case R.id.rightText:
			// Save path.
			String content = txt.getText().toString().trim();
			String babyHei = height.getText().toString().trim();
			String babyWei = weight.getText().toString().trim();
			Calendar c = Calendar.getInstance();

			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			String DayTime = timeShow.getText().toString();
			// Joins the chosen day with the current hour and minute, with no zero padding (09:05
			// gives "9:5"), and stores the result in seconds by dividing the milliseconds by 1000.
			long recordTime = TimeUtil.string2Date(
					DayTime + " " + hour + ":" + minute, 
					format + " hh:mm").getTime() / 1000;
			// Save is disabled at once. It is turned back on only when the photo check fails;
			// every other path finishes the screen.
			rightText.setClickable(false);
			// A list of one entry counts as having no photo.
			if (arrayUrl.size() != 1) {
	    		// Removes a trailing placeholder so it is not saved as a photo; photo_count below
	    		// is taken after this.
	    		if(arrayUrl.get(arrayUrl.size()-1).equals("add")||arrayUrl.get(arrayUrl.size()-1).equals("blank")){
	    			arrayUrl.remove(arrayUrl.size()-1);
		    	}
	    		ArrayList<String> photo_keys = new ArrayList<String>();
	    		String data_key;
	    		// A new key joins the entry time and getC_time with "_". An edit keeps the old key
	    		// so the photo rows still match the record.
	    		if(isNew){
	    			data_key= comeInTime+"_"+SharePerfenceUtils.getInstance(context).getC_time();
	    		}else{
	    			data_key = localData.getData_key();
	    		}
	    		// Each key is getC_time, "_", the current milliseconds, and then the index
	    		// appended as text. For example, "77", 1000 and j=2 give "77_10002".
	    		for (int j=0;j<arrayUrl.size();j++) {
					long addDate = System.currentTimeMillis();
					photo_keys.add(SharePerfenceUtils.getInstance(context).getC_time()
									+ "_" + addDate+j);
	    		}
                BabyUpLocalData local = new BabyUpLocalData();
                local.setGm_id(babyGmid);
                local.setBaby_timeaxis(StringUtils.encode64String(content));
                local.setBaby_timeaxis_delete("0");
                local.setBaby_timeaxis_time(recordTime+"");
                local.setBaby_timeaxis_weight(babyWei);
                local.setBaby_timeaxis_height(babyHei);
                local.setClose(1);
                local.setData_key(data_key);
                local.setPhoto_count(arrayUrl.size());
                local.setIsUp(0);
                BabyUpLocalData data = null;
                try {
                    // New: each photo row is saved with its list position as No, and then the
                    // record.
                    if(isNew){
                    	for(int i=0;i<arrayUrl.size();i++){
                            LocalUrlPhoto photo = new LocalUrlPhoto();
                            photo.setNo(i);
                            photo.setData_key(data_key);
                            photo.setGm_id(babyGmid);
                            photo.setIsUploaded(0);
                            photo.setPhoto_key(photo_keys.get(i));
                            photo.setPath(arrayUrl.get(i));
                            photo.setType(1);
                            photo.setUrl("");
                            db.save(photo);
                        }
                    	db.save(local);
                    }else{
                    	// Edit: the old photo rows are replaced from the current list, and the old
                    	// record row is deleted and saved again, not updated.
                    	db.delete(LocalUrlPhoto.class, WhereBuilder.b("data_key","=",
                            	localData.getData_key()));
                        for(int i=0;i<arrayUrl.size();i++){
                            LocalUrlPhoto photo = new LocalUrlPhoto();
                            photo.setNo(i);
                            photo.setType(1);
                            photo.setData_key(data_key);
                            photo.setGm_id(babyGmid);
                            photo.setIsUploaded(0);
                            photo.setPhoto_key(photo_keys.get(i));
                            photo.setPath(arrayUrl.get(i));
                            photo.setUrl("");
                            db.save(photo);
                        }
                        db.deleteById(BabyUpLocalData.class,localData.getId());
                    	db.save(local);
                    }
                    
    				// Reads the record back by data_key; data stays null if any database step
    				// threw.
    				data = db.findFirst(Selector
    						.from(BabyUpLocalData.class).where(
                        			"data_key", "=",local.getData_key()));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The refresh broadcast and the upload service start only when the record was read
                // back.
                if(data!=null){
                   	sendBroadcast(new Intent("com.norvavan.duola.refreshbabydata"));
                      // 启动服务上传图片数据
                      Intent castIntent = new Intent(this, BabyUpService.class);
  			  		  startService(castIntent);
                }else{
                	Utils.LogE("空item");
                }
                // The screen closes whether or not the save succeeded.
                finish();
			}else{
				Toast.makeText(this, "照片不能为空！", Toast.LENGTH_SHORT).show();
				rightText.setClickable(true);
			}
			break;
		// Opens a date picker seeded from the shown day.
		case R.id.timeShow:
			PopWindowDateForBaby window = new PopWindowDateForBaby(context, v);
			String nowShowTime = timeShow.getText().toString();
			// The text may end in a space, so only the part before the first space is split into
			// year, month and day.
			String[] d = nowShowTime.split(" ");
			String[] ymd = d[0].split("-");
			window.setCurrentTime(Integer.parseInt(ymd[0]),
					Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 0, 0);
			window.setDateSelectListener(new PopWindowDateForBaby.DateSelectListener() {
				@Override
				public void onclose() {
				}

				@Override
				public void onDateSelect(int year, int month, int day,
						int hour, int min) {
					// Pads every part below 10 with a zero, so month 3 becomes "03". Only the date
					// is shown, followed by a trailing space.
					String[] time = new String[] { year + "", month + "",
							day + "", hour + "", min + "" };
					int[] iTime = new int[] { year, month, day, hour, min };
					for (int i = 0; i < time.length; i++) {
						if (iTime[i] < 10) {
							time[i] = "0" + time[i];
						}
					}
					timeShow.setText(time[0] + "-" + time[1] + "-" + time[2]
							+ " ");
				}
			});
			window.show();
			break;
		// Seeds the wheels from the current text: "50.5" gives 50 and 5, and text with no dot
		// gives a decimal of 0. Empty text keeps the earlier seeds.
		case R.id.height:
			String he = height.getText().toString();
			if (!he.equals("")) {
				int jj = he.indexOf(".", 0);
				if (jj != -1) {
					int_one = Integer.parseInt(he.substring(0, jj));
					int_two = Integer.parseInt(he.substring(jj + 1, height
							.length()));
				} else {
					int_one = Integer.parseInt(he);
					int_two = 0;
				}
			}
			Map<String, String> sendsetData = new HashMap<String, String>();
			sendsetData.put("unit", "cm");
			// Whole wheel from 20 to 240, decimal wheel from 0 to 9.
			sendsetData.put("whee1Setmini", "20");
			sendsetData.put("whee1Setmxa", "240");
			sendsetData.put("whee1GetData", "" + int_one);
			sendsetData.put("whee2Setmini", "0");
			sendsetData.put("whee2Setmxa", "9");
			sendsetData.put("whee2GetData", "" + int_two);
			new MyInFoInputDailog(this, v, sendsetData,
					new MyInFoInputDailog.MyinfoListener() {
						@Override
						public void onMyinfoListener(
								String value) {
							// The value "0" is ignored. Otherwise the value is split at its dot
							// and 110 is subtracted from the whole part, so "160.5" is shown as
							// "50.5".
							if (!value.equals("0")) {
								int jj = value.indexOf(".",0);
								int int1 = Integer.parseInt(
										value.substring(0,jj));

								int int2 = Integer.parseInt(
										value.substring(jj + 1,
												value.length()));
								int int3 = int1 - 110;
								height.setText(int3 + "." + int2);
							}
						}
					}).show();
			break;
		// Same as height, but "." is also skipped, and the decimal goes to int_three. int_one is
		// shared with height.
		case R.id.weight:
			String we = weight.getText().toString();
			if (!we.equals("") && !we.equals(".")) {
				int jj = we.indexOf(".", 0);
				if (jj != -1) {
					int_one = Integer.parseInt(we.substring(0, jj));
					int_three = Integer.parseInt(we.substring(jj + 1, we
							.length()));
				} else {
					int_one = Integer.parseInt(we);
					int_three = 0;
				}
			}
			Map<String, String> sendsetData1 = new HashMap<String, String>();
			sendsetData1.put("unit", "kg");
			// Whole wheel from 4 to 150.
			sendsetData1.put("whee1Setmini", "4");
			sendsetData1.put("whee1Setmxa", "150");
			sendsetData1.put("whee1GetData", "" + int_one);
			sendsetData1.put("whee2Setmini", "0");
			sendsetData1.put("whee2Setmxa", "9");
			sendsetData1.put("whee2GetData", "" + int_three);

			new MyInFoInputDailog(this, v, sendsetData1,new MyInFoInputDailog.MyinfoListener() {
						@Override
						public void onMyinfoListener(
								String value) {
							if (!value.equals("0")) {
								int jj = value.indexOf(".",0);
								int int1 = Integer.parseInt(
										value.substring(0,jj));
								int int2 = Integer.parseInt(
										value.substring(jj + 1,
												value.length()));
								// Subtracts 16 from the whole part, so "20.3" is shown as "4.3".
								int int3 = int1 - 16;
								weight.setText(int3 + "." + int2);
							}
						}
					}).show();
			break;
		// The delete button is shown only for a loaded record, so localData is set here.
		case R.id.reCordDelete:
			new PopWindowDelete(this, v, new PopWindowDelete.DeleteListener() {
				@Override
				public void onDelect(Boolean isDelete) {
					if (!isDelete) return;// 取消
					// Only isUp, upOk and photo_count are written back to the row. The photo rows
					// for the key are deleted first.
					localData.setPhoto_count(0);
					localData.setIsUp(0);
					localData.setUpOk(0);
                    try {
                        db.delete(LocalUrlPhoto.class,
                                WhereBuilder.b("data_key","=", localData.getData_key()));
                        db.update(localData,
                                WhereBuilder.b("id","=", localData.getId())
                        ,"isUp","upOk","photo_count");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    BabyUpLocalData c = localData;
                    BabyUpEntity entity = new BabyUpEntity();
                    entity.setGm_id(c.getGm_id());
                    entity.setBaby_timeaxis(c.getBaby_timeaxis());
                    entity.setBaby_timeaxis_delete("1");
                    entity.setBaby_timeaxis_height(c.getBaby_timeaxis_height());
                    entity.setBaby_timeaxis_time(c.getBaby_timeaxis_time());
                    entity.setBaby_timeaxis_weight(c.getBaby_timeaxis_weight());
                    entity.setData_key(c.getData_key());
                    entity.setPhoto_count(c.getPhoto_count()+"");
                    entity.setPhoto_num("0");
                    entity.setPhoto_key("");
                    entity.setPhoto_data("");
                    // The reply goes to handlerS, which removes the local row or resends.
                    NetOperacationUtils.httpPostObject(BabyRecordActivity.this,
                            "http://api.example/gravidaApp_3/babyExecute", "Baby-4", entity,
                            BabyRecordActivity.this.handlerS);
				}
			}).show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the app's activity list it joined in onCreate.
		DuoLaApp.getInstance().finishActiivty(this);
	}

	/**
	 * Handles message 300 from the photo grid; its Boolean obj chooses the camera (true) or the
	 * gallery (false).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 300:
				boolean byCamera = (Boolean) msg.obj;
				if (byCamera) {
					Utils.LogE("byCamera");
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The file name is unique per millisecond. The folder is created if it is
					// missing, and the camera writes straight to that file under request code 6.
					imageName = System.currentTimeMillis() + "_dolor.jpg";
					String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/dolor_photo/";
					if(!FileOperationUtil.isFileExist(path)){
						Utils.LogE("path:"+path);
						FileOperationUtil.mkdir(path);
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path + imageName)));
					startActivityForResult(intent, 6);
				} else {  
					Utils.LogE("byGallery");
					Intent intent = new Intent(context,
							BabyPhotoSelectActivity.class);
					ArrayList<String> selectedPaths=new ArrayList<String>();
					for(int i=0;i<arrayUrl.size()-1;i++){
						selectedPaths.add(arrayUrl.get(i).startsWith("file://") ? arrayUrl.get(i).substring(7) : arrayUrl.get(i));
					}
					intent.putStringArrayListExtra("selectedPaths", selectedPaths);
					startActivityForResult(intent, 200);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results leave the list unchanged.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 6:
				Utils.LogE("相机");
				File tempFile = new File(Environment
						.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES)
						+ "/dolor_photo/"+ imageName);
				// Replaces the last entry with the new photo only while fewer than 9 remain. For
				// example, 8 photos plus a placeholder become 9 photos.
				arrayUrl.remove(arrayUrl.size()-1);
				if (arrayUrl.size()<9) {
					arrayUrl.add("file://"+ tempFile.getAbsolutePath());
				}
				adapter.onRefresh(arrayUrl);
				break;
			case 200:
				Utils.LogE("相册");
				// A gallery result replaces the whole list. With no "data" extra, the list is left
				// as a single "blank" entry, which save treats as no photo, and the grid is not
				// refreshed.
				arrayUrl.clear();
				List<String> list = data.getStringArrayListExtra("data");
				if(list==null){
					arrayUrl.add("blank");
					break;
				}
				Utils.LogE("arrayUrl.size()"+arrayUrl.size()+"list.size()"+list.size());
				for (int i=0;i<list.size();i++) {
					Utils.LogI(list.get(i));
					arrayUrl.add(list.get(i).startsWith("http") ? list.get(i) : "file://"+list.get(i));
				}
				Utils.LogE("(arrayUrl.size()"+arrayUrl.size());
				adapter.onRefresh(arrayUrl);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private long downTime=0,upTime=0;
	private float y,x;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			downTime=System.currentTimeMillis();
			y=ev.getY(); 
			x=ev.getX();
		}
		if(ev.getAction()==MotionEvent.ACTION_UP){
			upTime=System.currentTimeMillis();
			if(upTime-downTime<300){
				if(Math.abs(y-ev.getY())>30 || Math.abs(x-ev.getX())>40){
					imageGroup.requestFocus(0);
					Utils.closeEditText(txt);
				}else{
					if (isShouldHideInput(txt,ev)) {
						Utils.closeEditText(txt);
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only for an EditText touched outside its bounds; a touch exactly on an edge
	 * counts as outside. Any other view gives false.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {

		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0],top = l[1], bottom = top + v.getHeight(), right = left
			+ v.getWidth();
			if ((event.getX() > left && event.getX() < right)
					&& (event.getY() > top && event.getY() < bottom)) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略。
		return false;
	}
}
