/*
 * Carries one baby timeline entry for upload: user id, text, weight, height, time, a data key, a
 * delete flag and photo fields, all as strings. A photo is sent as its own object; objects with
 * the same photo_count form one group, photo_num gives each one's position, and photo_key and
 * photo_data identify the image. BabyUpLocalData holds the same entry fields with int flags, an
 * int photo_count and no per-photo fields; neither class converts to the other. Accessors store
 * and return values unchanged, with no validation.
 */
package com.norvavan.duola.meng.entity;

public class BabyUpEntity {

    private String gm_id ;                    //当前用户ID
    private String baby_timeaxis ;              //内容
    private String baby_timeaxis_weight ;       //体重
    /**
     * Height and weight are free text; no unit or number check is made here.
     */
    private String baby_timeaxis_height;        //身高
    private String baby_timeaxis_time ;        //时间
    /**
     * No uniqueness is enforced here; matching this entry to a local record relies on callers
     * using the same key.
     */
    private String data_key ;                 //标示id
    /**
     * String flag; its accepted values are not checked in this class.
     */
    private String baby_timeaxis_delete ;     //删除
    /**
     * String here but int in BabyUpLocalData, so a move between them needs Integer.parseInt or
     * String.valueOf, and parseInt throws on null or non-numeric text.
     */
    private String photo_count ;           // 图片数量，相同的值表示是一组图片
    private String photo_num ;                //第几张图片
    private String photo_key ;                //图片标示
    private String photo_data ;               //数据库数据标示

    public String getBaby_timeaxis_height() {
        return baby_timeaxis_height;
    }

    public void setBaby_timeaxis_height(String baby_timeaxis_height) {
        this.baby_timeaxis_height = baby_timeaxis_height;
    }

    public String getGm_id() {
        return gm_id;
    }

    public void setGm_id(String gm_id) {
        this.gm_id = gm_id;
    }

    public String getBaby_timeaxis() {
        return baby_timeaxis;
    }

    public void setBaby_timeaxis(String baby_timeaxis) {
        this.baby_timeaxis = baby_timeaxis;
    }

    public String getBaby_timeaxis_weight() {
        return baby_timeaxis_weight;
    }

    public void setBaby_timeaxis_weight(String baby_timeaxis_weight) {
        this.baby_timeaxis_weight = baby_timeaxis_weight;
    }

    public String getBaby_timeaxis_time() {
        return baby_timeaxis_time;
    }

    public void setBaby_timeaxis_time(String baby_timeaxis_time) {
        this.baby_timeaxis_time = baby_timeaxis_time;
    }

    public String getData_key() {
        return data_key;
    }

    public void setData_key(String data_key) {
        this.data_key = data_key;
    }

    public String getBaby_timeaxis_delete() {
        return baby_timeaxis_delete;
    }

    public void setBaby_timeaxis_delete(String baby_timeaxis_delete) {
        this.baby_timeaxis_delete = baby_timeaxis_delete;
    }

    public String getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(String photo_count) {
        this.photo_count = photo_count;
    }

    public String getPhoto_num() {
        return photo_num;
    }

    public void setPhoto_num(String photo_num) {
        this.photo_num = photo_num;
    }

    public String getPhoto_key() {
        return photo_key;
    }

    public void setPhoto_key(String photo_key) {
        this.photo_key = photo_key;
    }

    public String getPhoto_data() {
        return photo_data;
    }

    public void setPhoto_data(String photo_data) {
        this.photo_data = photo_data;
    }
}
