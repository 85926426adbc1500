/*
 * Local record of a baby timeline entry and its upload state: the entry fields of BabyUpEntity
 * plus a long date, int isUp and upOk flags, a long id and an int close field. photo_count is an
 * int here, and there are no photo_num, photo_key or photo_data fields, so a record keeps entry
 * data and a group count rather than individual images. Every accessor stores and returns values
 * unchanged; any state change, such as recording an upload result, is made by callers through the
 * setters.
 */
package com.norvavan.duola.meng.entity;

public class BabyUpLocalData {

    /**
     * A long, unlike the String baby_timeaxis_time; nothing here keeps the two in step.
     */
    private long    date ;
    /**
     * int fields start at 0, so a new object reports 0 for isUp and upOk until a setter runs.
     */
    private int     isUp ;             //是否需要上传
    /**
     * Because of the 0 default, a record never updated after sending reads as a failed upload.
     */
    private int     upOk ;             //上传状态  0失败  1成功
    private String gm_id ;                    //当前用户ID
    private String baby_timeaxis ;              //内容
    private String baby_timeaxis_weight ;       //体重
    private String baby_timeaxis_height ;       //身高
    private String baby_timeaxis_time ;        //时间
    private String data_key ;                 //标示id
    private String baby_timeaxis_delete ;     //删除
    /**
     * int, defaulting to 0; values from BabyUpEntity's String form must be parsed first.
     */
    private int photo_count ;           // 图片数量，相同的值表示是一组图片

    private long id ;

    /**
     * int defaulting to 0; no value range is enforced or interpreted in this class.
     */
    private int close ;

    public int getClose() {
        return close;
    }

    public void setClose(int close) {
        this.close = close;
    }




    public int getUpOk() {
        return upOk;
    }

    public void setUpOk(int upOk) {
        this.upOk = upOk;
    }

    public int getIsUp() {
        return isUp;
    }

    public void setIsUp(int isUp) {
        this.isUp = isUp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getBaby_timeaxis_height() {
        return baby_timeaxis_height;
    }

    public void setBaby_timeaxis_height(String baby_timeaxis_height) {
        this.baby_timeaxis_height = baby_timeaxis_height;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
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

    public int getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(int photo_count) {
        this.photo_count = photo_count;
    }


}
