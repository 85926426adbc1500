/*
 * Stores a mother-and-baby record for the user whose id sits in the "logininfo" preferences, and
 * reads that user's baby back. saveUserInfo splits one combined record into a mother row
 * (mother_type "0") and, when a baby id is present, a baby row (mother_type "1"), both tagged with
 * that userId. getBabyData then finds the baby row by userId and type "1".
 */
package com.norvavan.duola.meng.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.duola.meng.bean.MyInFoAndBabyData;

public class UserBaByUtils {
	/**
	 * 保存母婴表数据到数据库
	 */
	 public static void saveUserInfo(Context context,
			MyInFoAndBabyData data) {
		// A null record is a no-op and nothing is written.
		if (data == null) {
			return;
		}
		DbUtils dbUtils = DbUtils.create(context);
		SharedPreferences pf = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		// With no stored id this is "", so rows are saved under an empty userId and getBabyData
		// will match them only under that same empty id.
		String userId = pf.getString("userId", "");
		try {
			//先保存妈妈的数据
			MyInFoAndBabyData mamaData=new MyInFoAndBabyData();
			mamaData.setMother_bmi(data.getMother_bmi());
			mamaData.setUserId(userId);
			mamaData.setMother_photo(data.getMother_photo());
			mamaData.setMother_c_time(data.getMother_c_time());
			mamaData.setMother_pregnancy(data.getMother_pregnancy());
			mamaData.setMother_height(data.getMother_height());
			mamaData.setMother_nickname(data.getMother_nickname());
			mamaData.setMother_weight(data.getMother_weight());
			mamaData.setMother_gmid(data.getMother_gmid());
			mamaData.setMother_show(data.getMother_show());
			mamaData.setMother_type("0");
			
			//再保存宝宝的数据
			if(StringUtils.isNotEmpty(data.getBaby_gmid())){
				// The baby row is built only when baby_gmid is non-empty and copies just the baby
				// fields plus userId.
				MyInFoAndBabyData babyData=new MyInFoAndBabyData();
				babyData.setBaby_gmid(data.getBaby_gmid());
				babyData.setBaby_birthday(data.getBaby_birthday());
				babyData.setBaby_nickname(data.getBaby_nickname());
				babyData.setBaby_c_time(data.getBaby_c_time());
				babyData.setBaby_sex(data.getBaby_sex());
				babyData.setBaby_photo(data.getBaby_photo());
				babyData.setBaby_show(data.getBaby_show());
				babyData.setMother_type("1");
				babyData.setUserId(userId);
				// An existing row with the same baby_gmid is deleted before saving, so saving the
				// same baby twice leaves one row rather than two.
				MyInFoAndBabyData mData=dbUtils.findFirst(Selector.from(MyInFoAndBabyData.class).where("baby_gmid", "=", data.getBaby_gmid()));
				if(mData!=null){
					dbUtils.deleteById(MyInFoAndBabyData.class, mData.getId());
				}
				dbUtils.save(babyData);
			}
			// The mother row is replaced the same way, keyed on mother_gmid, and only after the
			// baby row is saved.
			MyInFoAndBabyData mData=dbUtils.findFirst(Selector.from(MyInFoAndBabyData.class).where("mother_gmid", "=", data.getMother_gmid()));
			if(mData!=null){
				dbUtils.deleteById(MyInFoAndBabyData.class, mData.getId());
			}
			dbUtils.save(mamaData);
		} catch (DbException e) {
			// The error is printed and swallowed, so the caller cannot tell; if the mother save
			// fails, the baby row saved earlier stays.
			e.printStackTrace();
		}
	}
	 
	 /**
		 * 获取bady的信息
		 */
		public static MyInFoAndBabyData getBabyData(Context context) {
			MyInFoAndBabyData data=null;
			DbUtils dbUtils = DbUtils.create(context);
			SharedPreferences pf = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
			String userId = pf.getString("userId", "");
			try {
				 // Returns the first type "1" row for the current user, or null when none exists
				 // or the query throws.
				 data = dbUtils.findFirst(Selector.from(
						MyInFoAndBabyData.class).
						where("userId", "=", userId).and("mother_type","=","1"));
			} catch (DbException e) {
				e.printStackTrace();
			}
			
			
			return data;
		}

}
