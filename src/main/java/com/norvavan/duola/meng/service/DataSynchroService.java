/*
 * Downloads the signed-in user's profile from the server, then their measurement history, stores
 * both in the local xUtils database and shared preferences, and reports the outcome to the app
 * through broadcasts. onStartCommand reads the login info and checks whether the stored UserData
 * row already has a gm_id, then calls getMyInfo. Its success callback decrypts the profile, stores
 * each mother or baby entry through saveData, and only then calls downloadMecsureData, which needs
 * the gm_id that saveData may just have written. MySynchroInfo rows, one keyed by userId and one
 * by gmId, hold the last download times sent with each request.
 */
package com.norvavan.duola.meng.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.duola.meng.StartActivity;
import com.norvavan.duola.meng.bean.DataResult;
import com.norvavan.duola.meng.bean.MesureData;
import com.norvavan.duola.meng.bean.MyInFoAndBabyData;
import com.norvavan.duola.meng.bean.MyInfoData;
import com.norvavan.duola.meng.bean.MyInfoDataResult;
import com.norvavan.duola.meng.bean.MyInfoPraseData;
import com.norvavan.duola.meng.bean.MyMeasureNetData;
import com.norvavan.duola.meng.bean.MySynchroInfo;
import com.norvavan.duola.meng.bean.NetMeasureData;
import com.norvavan.duola.meng.bean.SendMyInfo;
import com.norvavan.duola.meng.bean.UserData;
import com.norvavan.duola.meng.utils.AESUtil;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.UserBaByUtils;
import com.norvavan.duola.meng.utils.UserUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class DataSynchroService extends Service {

	//当前用户的id
	private String userId;
	private boolean isBackgound = true;
	//表示是否为顺序录入
	private boolean isFirstLogin = true;
	private SharedPreferences sharedPreferences;
	private UserData mUserData;
	/**
	 * Result of the gmId lookup in downloadMecsureData; the worker thread reads it later to choose
	 * between inserting and updating the download-time row.
	 */
	private MySynchroInfo info;
	private DbUtils db;
	/**
	 * Download-time record keyed by userId, loaded in getMyInfo and reused in its callback to
	 * decide between update and insert.
	 */
	private MySynchroInfo myInfoAsyncRec;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The database handle and a fresh UserData are created on every start command, so values
		// from an earlier start are not carried over.
		db = DbUtils.create(this);
		mUserData = new UserData();
		//判断是中断录入还是顺序录入
		//存在且gm_id不为空表示中断录入

		SharedPreferences sharedPreferences = getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		 userId = sharedPreferences.getString("userId","");
		int type = sharedPreferences.getInt("type",0);
		mUserData.setLoginType(type);
		mUserData.setUserId(userId);
		UserData u = null;
		try {
			// A row matching both user id and login type with a non-empty gm_id means the profile
			// was already bound on this device.
			u = db.findFirst(Selector.from(UserData.class).where("userId","=",userId).and("loginType","=",type));
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		if(u != null && StringUtils.isNotEmpty(u.getGm_id())){
			isFirstLogin = false;
		}else{
			isFirstLogin = true;
		}
		if(isFirstLogin){
			sendBroadcast(new Intent("com.norvavan.duola.userinfoasyn"));
		}else{
			// Restores the known gm_id into preferences, so downloadMecsureData has one even when
			// the server returns no new profile entries.
			SharePerfenceUtils.getInstance(this).setGm_id(u.getGm_id());
		}
		// The request is asynchronous, so onStartCommand returns before any profile data arrives.
		getMyInfo();
		return super.onStartCommand(intent, flags, startId);
	}

	public void getMyInfo(){
		SendMyInfo sendmyinfo = new SendMyInfo();
		sendmyinfo.setApp_id(SharePerfenceUtils.getInstance(this).getApp_id());
		sharedPreferences = getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		// Sent as the download time when no userId record exists or the lookup throws.
		String dt = "0";
		try {
			myInfoAsyncRec = db.findFirst(Selector.from(MySynchroInfo.class).where("userId", "=", sharedPreferences.getString("userId", "")));
			if(myInfoAsyncRec != null){
				dt =  myInfoAsyncRec.getLastDownloadTime();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		sendmyinfo.setDownload_time(dt);
		sendmyinfo.setPhoto_url("1");
		NetOperacationUtils.httpPostObject(this, "http://app.example/gravidaApp_3/appDataExecute", "D-4", sendmyinfo, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				try {
					String result = new String(responseBody,"utf-8");
					Log.e("D-4", result);
					// Code 0 carries data, 1 means the profile is incomplete, 2 is ignored, and 3
					// and 4 send the user back to StartActivity.
					switch (Utils.getPostResCode(result)) {
					case 0:
						MyInfoDataResult myInfoDataResult = JSON.parseObject(result, MyInfoDataResult.class);
						if(myInfoDataResult != null){
							SharePerfenceUtils.getInstance(DataSynchroService.this).setMortherType(myInfoDataResult.getMother_type());
							if( myInfoDataResult.getData() != null){
								// The payload is decrypted with the AES key and IV kept in
								// preferences, and newlines are stripped before JSON parsing.
								String s = AESUtil.decrypt(myInfoDataResult.getData().trim(), SharePerfenceUtils.getInstance(DataSynchroService.this).getAes_key(), SharePerfenceUtils.getInstance(DataSynchroService.this).getAes_iv());
								s =  s.trim().replaceAll("\n", "");
								MyInfoPraseData data = JSON.parseObject(s, MyInfoPraseData.class);
								ArrayList<MyInfoData> datas = data.getInsertArr();
								ArrayList<MyInfoData> updatas = data.getUpdateArr();
								// Insert and update arrays go through the same saveData path;
								// updataUserData writes mUserData, whose gm_id saveData fills from
								// a mother entry.
								if(datas != null && datas.size() > 0){
									saveData(datas);
									updataUserData(mUserData);
								}
								if(updatas != null && updatas.size() > 0){
									saveData(updatas);
									updataUserData(mUserData);
								}
							}
							try {
								// Started only after saveData, so getGm_id now returns any mother
								// gm_id just received.
								downloadMecsureData();
							} catch (DbException e1) {
								e1.printStackTrace();
							}
							String d = myInfoDataResult.getDownload_time();
							// An existing record is updated in place unless it is missing or still
							// holds "0", in which case a new row is saved with the server's
							// download time.
							if(myInfoAsyncRec != null&&!myInfoAsyncRec.getLastDownloadTime().equals("0")){
								myInfoAsyncRec.setLastDownloadTime(d);
								try {
									db.update(myInfoAsyncRec, WhereBuilder.b("id","=",myInfoAsyncRec.getId()),"lastDownloadTime");
								} catch (DbException e1) {
									e1.printStackTrace();
								}

							}else {
								myInfoAsyncRec = new MySynchroInfo();
								myInfoAsyncRec.setUserId(sharedPreferences.getString("userId", ""));
								myInfoAsyncRec.setLastDownloadTime(d);
								try {
									db.save(myInfoAsyncRec);
								} catch (DbException e1) {
									e1.printStackTrace();
								}
							}

						}
						// Sent for code 0 even when the result could not be parsed.
						sendBroadcast(new Intent("com.norvavan.duola.userinfoloadsuccess"));
						break;
					case 1:
						// 同步成功，当前用户信息不完整
						if (!SharePerfenceUtils.getInstance(DataSynchroService.this).getGm_id().equals("")) {
							sendBroadcast(new Intent("com.norvavan.duola.userinfoloadsuccess"));
						} else {
							Utils.makeToast(DataSynchroService.this,
									"请完善用户资料!");
							sendBroadcast(new Intent("com.norvavan.duola.userinfoundone"));
						}
						break;
					case 2:
						break;
					case 3:
					case 4:
						Toast.makeText(DataSynchroService.this, "该账号在其它客户端登陆，请重新登陆！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(DataSynchroService.this, StartActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						break;
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				// Any network failure of the profile request is reported only through this
				// broadcast.
				sendBroadcast(new Intent("com.norvavan.duola.userinfoloadfail"));
			}
		});
	}
	/**
	 * Entries with m_type "0" fill the mother fields and all others fill the baby fields of one
	 * shared object, which is saved after every entry. Fields therefore carry over: for [mother,
	 * baby], the first save holds only mother data and the second holds both, with mother_type
	 * overwritten by the baby's m_type.
	 */
	private void saveData(ArrayList<MyInfoData> myInfoDatas){
		if(myInfoDatas != null){
			MyInFoAndBabyData myInFoAndBabyData = new MyInFoAndBabyData();
			for(MyInfoData myInfoData : myInfoDatas){
				if(myInfoData.getM_type().equals("0")){
					SharePerfenceUtils.getInstance(DataSynchroService.this).setNickName(myInfoData.getM_nickname());
					SharePerfenceUtils.getInstance(DataSynchroService.this).setC_time(myInfoData.getC_time());
					//存数据库
					myInFoAndBabyData.setMother_gmid(myInfoData.getGm_id());
					myInFoAndBabyData.setMother_c_time(myInfoData.getC_time());
					myInFoAndBabyData.setMother_nickname(myInfoData.getM_nickname());
					myInFoAndBabyData.setMother_pregnancy(myInfoData.getM_pregnancy());
					myInFoAndBabyData.setMother_bmi(myInfoData.getM_bmi());
					myInFoAndBabyData.setMother_height(myInfoData.getM_height());
					myInFoAndBabyData.setMother_weight(myInfoData.getM_weight());
					myInFoAndBabyData.setMother_type(myInfoData.getM_type());
					myInFoAndBabyData.setMother_photo(myInfoData.getM_photo());
					myInFoAndBabyData.setMother_show(myInfoData.getShow());
					// Lets updataUserData persist the gm_id for the next start.
					mUserData.setGm_id(myInfoData.getGm_id());
					SharePerfenceUtils.getInstance(DataSynchroService.this).setGm_id(myInfoData.getGm_id());
					SharePerfenceUtils.getInstance(DataSynchroService.this).setNickName(myInfoData.getM_nickname());
					SharePerfenceUtils.getInstance(DataSynchroService.this).setC_time(myInfoData.getC_time());
					SharePerfenceUtils.getInstance(DataSynchroService.this).setPhotoUrl(myInfoData.getM_photo_url());
				}else {//宝宝数据
					//存数据库
					myInFoAndBabyData.setBaby_gmid(myInfoData.getGm_id());
					myInFoAndBabyData.setBaby_c_time(myInfoData.getC_time());
					myInFoAndBabyData.setBaby_nickname(myInfoData.getM_nickname());
					myInFoAndBabyData.setBaby_birthday(myInfoData.getM_birthday());
					myInFoAndBabyData.setBaby_sex(myInfoData.getM_sex());
					myInFoAndBabyData.setBaby_photo(myInfoData.getM_photo());
					myInFoAndBabyData.setBaby_show(myInfoData.getShow());
					myInFoAndBabyData.setMother_type(myInfoData.getM_type());
				}
				myInFoAndBabyData.setUserId(userId);
				UserBaByUtils.saveUserInfo(DataSynchroService.this,myInFoAndBabyData);
				UserUtils.saveUserInfo(DataSynchroService.this, myInfoData);
			}
		}
	}
	/**
	 * Posts a "D-3" request with the gm_id, data type "0" and the last download time from the
	 * gmId-keyed record. The table-existence check lets a first sync send "0" without querying a
	 * missing table.
	 */
	private  void downloadMecsureData() throws DbException {
		SendMyInfo sendmyinfo = new SendMyInfo();
		sendmyinfo.setApp_id(SharePerfenceUtils.getInstance(this).getApp_id());
		String mGmid = SharePerfenceUtils.getInstance(this).getGm_id();
		if(db.tableIsExist(MySynchroInfo.class)){
			info = db.findFirst(Selector.from(MySynchroInfo.class).where("gmId", "=", mGmid));
			if(info != null){
				sendmyinfo.setDownload_time(info.getLastDownloadTime());
			}else {
				sendmyinfo.setDownload_time("0");
			}
		}else {
			sendmyinfo.setDownload_time("0");
		}

		sendmyinfo.setGm_id(mGmid);
		sendmyinfo.setData_type("0");
		NetOperacationUtils.httpPostObject(this, "http://app.example/gravidaApp_3/appDataExecute", "D-3", sendmyinfo, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				try {
					final String result = new String(responseBody,"utf-8");
					switch (Utils.getPostResCode(result)) {
						case 0:
							// 同步成功
							new Thread( new Runnable() {
								@Override
								public void run() {
									DataResult dataResult = JSON.parseObject(result, DataResult.class);
									if(dataResult != null&& dataResult.getData() != null){
										Log.e("rrrr", AESUtil.decrypt(dataResult.getData(), SharePerfenceUtils.getInstance(DataSynchroService.this).getAes_key(), SharePerfenceUtils.getInstance(DataSynchroService.this).getAes_iv()));
										MyMeasureNetData rd = JSON.parseObject(AESUtil.decrypt(dataResult.getData().trim(), SharePerfenceUtils.getInstance(DataSynchroService.this).getAes_key(), SharePerfenceUtils.getInstance(DataSynchroService.this).getAes_iv()).trim(), MyMeasureNetData.class);
										ArrayList<NetMeasureData> wData = rd.getWeight_array();
										ArrayList<NetMeasureData> hrData = rd.getHR_array();
										ArrayList<NetMeasureData> tempData = rd.getTEMP_array();
										ArrayList<NetMeasureData> flData = rd.getFL_array();
										ArrayList<NetMeasureData> bpdData = rd.getBPD_array();
										ArrayList<NetMeasureData> acData = rd.getAC_array();
										ArrayList<NetMeasureData> hcData = rd.getHC_array();
										ArrayList<NetMeasureData> FUHData = rd.getFUH_array();
										ArrayList<NetMeasureData> AFIData = rd.getAFI_array();
										// Each label string becomes the key column of the stored
										// rows, and savaMecData queries by the same key.
										savaMecData(wData, "体重");
										savaMecData(hrData, "胎心");
										savaMecData(tempData, "体温");
										savaMecData(flData, "股骨长");
										savaMecData(bpdData, "双顶径");
										savaMecData(acData, "腹围");
										savaMecData(hcData, "头围");
										savaMecData(FUHData, "宫高");
										savaMecData(AFIData, "羊水深度");
									}
									// With no earlier record, a new row is inserted with the
									// current gm_id; otherwise only lastDownloadTime is updated on
									// rows matching that gm_id.
									if (info == null) {
										MySynchroInfo m = new MySynchroInfo();
										m.setGmId(SharePerfenceUtils.getInstance(DataSynchroService.this).getGm_id());
										m.setLastDownloadTime(dataResult.getDownload_time());
										try {
											db.save(m);
										} catch (DbException e1) {
											e1.printStackTrace();
										}
									} else {
										MySynchroInfo m = new MySynchroInfo();
										m.setLastDownloadTime(dataResult.getDownload_time());
										try {
											db.update(m,WhereBuilder.b("gmId", "=", SharePerfenceUtils.getInstance(DataSynchroService.this).getGm_id()),"lastDownloadTime");
										} catch (DbException e1) {
											e1.printStackTrace();
										}
									}
								}
							}).start();


							break;
						case 1:
							break;
						case 2:
							break;
						case 3:
						case 4:
							// Unlike the profile request, codes 3 and 4 here show no toast and
							// also stop the service.
							Intent intent = new Intent(DataSynchroService.this, StartActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							stopSelf();
							break;
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Converts each server entry into a MesureData row marked as uploaded, with the time parsed
	 * into epoch milliseconds and the value parsed as a double. Within one key and one day, only
	 * the latest entry keeps isNew set to 1.
	 */
	private void savaMecData(ArrayList<NetMeasureData> data,String key){
		if(data != null){
			for(NetMeasureData n : data){
				Log.e("sync","同步"+key+":"+n.getMeasure_data());
				MesureData m = new MesureData();
				m.setGm_id(n.getGm_id());
				m.setKey(key);
				long time = TimeUtil.string2Date(n.getM_time(), "yyyy-MM-dd HH:mm:ss").getTime();
				m.setTime(time);
				m.setValue(Double.parseDouble(n.getMeasure_data()));
				m.setIsUpload(1);
				// The millisecond time is divided by 1000 before formatting, so long2String is
				// given seconds.
				String day = TimeUtil.long2String(time/1000, "yyyy年MM月dd日");
				m.setDay(day);
				try {
					// Newest stored row for the same key and day, sorted by time in descending
					// order.
					MesureData me = db.findFirst(Selector.from(MesureData.class).where("key", "=", key).and("day", "=", day).orderBy("time", true));
					// Example: a stored 08:00 row has isNew 1. An incoming 09:30 entry clears
					// isNew on that day's rows and gets 1 itself, while an incoming 07:00 entry is
					// saved with 0.
					if(me != null && me.getTime() >= time){
						m.setIsNew(0);
					}else {
						m.setIsNew(1);
						MesureData m1 = new MesureData();
						m1.setIsNew(0);
						db.update(m1,WhereBuilder.b("key", "=", key).and("day","=",day).and("isNew","=",1),"isNew");
					}
					// Characters 11 to 15 of the yyyy-MM-dd HH:mm:ss text are the HH:mm part.
					m.setTimeStr(n.getM_time().substring(11, 16));
					db.save(m);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Saves only when no bound gm_id was found at start, and it is called after each non-empty
	 * array, so it can save twice in one response.
	 */
	private void updataUserData(UserData userData){
		if(userData != null && isFirstLogin){
			try {
				db.save(userData);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
}
