/*
 * Stores one user-info record in the local database, keyed by gm_id. It inserts a new row or
 * updates a fixed set of columns on the existing row.
 */
package com.norvavan.duola.meng.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.duola.meng.bean.MyInfoData;

/**
 * 用户信息
 */
public class UserUtils {
    /**
     * 保存用户数据到数据库
     */
    public static void saveUserInfo(Context context, MyInfoData myInfoData) {

        if (myInfoData == null) {
            return;
        }
        DbUtils dbUtils = DbUtils.create(context);
        try {
            // When the table does not exist yet, the lookup is skipped and the record is saved
            // directly.
            if (dbUtils.tableIsExist(MyInfoData.class)) {
                MyInfoData data = dbUtils.findFirst(Selector.from(
                        MyInfoData.class).where("gm_id", "=", myInfoData.getGm_id()));
                if (data != null) {
                    // m_photo is written only when photo_update equals "1". Otherwise the stored
                    // photo stays and only the other listed columns are overwritten.
                    if (myInfoData.getPhoto_update() != null && myInfoData.getPhoto_update().equals("1")) {
                        dbUtils.update(myInfoData, WhereBuilder.b("gm_id", "=", myInfoData.getGm_id()),
                                "c_time", "m_nickname", "m_bmi", "m_height", "m_weight", "m_pregnancy", "m_type", "m_photo", "show");
                    } else {
                        dbUtils.update(myInfoData, WhereBuilder.b("gm_id", "=", myInfoData.getGm_id()),
                                "c_time", "m_nickname", "m_bmi", "m_height", "m_weight", "m_pregnancy", "m_type", "show");
                    }
                } else {
                    dbUtils.save(myInfoData);
                }
            } else {
                dbUtils.save(myInfoData);
            }
        } catch (DbException e) {
            // Database errors are printed and swallowed, and the method returns normally.
            e.printStackTrace();
        }
    }
}
