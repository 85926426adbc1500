/*
 * Carries one memo entry for upload: user id, text, timestamp, data key, delete flag and per-photo
 * fields, all as strings. Each photo of a memo travels as a separate object, grouped by a shared
 * photo_count and ordered by photo_num. NoteUpLocalData stores the same memo with int flags, an
 * int photo_count and no photo_num. Accessors do no checking or conversion.
 */
package com.norvavan.duola.meng.entity;

public class NoteUpEntity {
    private String gm_id ;                    //当前用户ID
    private String diary ;                    //备忘内容
    /**
     * Held as a String; no format or unit is enforced here, so callers must parse it.
     */
    private String diary_time ;         //存储时间戳
    private String data_key ;                 //标示id
    /**
     * String flag; its accepted values are not checked in this class.
     */
    private String diary_delete ;               //删除标志

    /**
     * String here but int in NoteUpLocalData; converting, e.g. "3" to 3, needs Integer.parseInt,
     * which throws NumberFormatException on null or non-numeric text.
     */
    private String photo_count ;           // 图片数量，相同的值表示是一组图片
    private String photo_num ;                //第几张图片
    private String photo_key ;                //图片标示
    private String photo_data ;               //图片数据

    public String getGm_id() {
        return gm_id;
    }

    public void setGm_id(String gm_id) {
        this.gm_id = gm_id;
    }

    public String getDiary() {
        return diary;
    }

    public void setDiary(String diary) {
        this.diary = diary;
    }

    public String getDiary_time() {
        return diary_time;
    }

    public void setDiary_time(String diary_time) {
        this.diary_time = diary_time;
    }

    public String getData_key() {
        return data_key;
    }

    public void setData_key(String data_key) {
        this.data_key = data_key;
    }

    public String getDiary_delete() {
        return diary_delete;
    }

    public void setDiary_delete(String diary_delete) {
        this.diary_delete = diary_delete;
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
