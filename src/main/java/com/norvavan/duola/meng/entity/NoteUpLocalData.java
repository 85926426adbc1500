/*
 * Local database row for a memo, using the xUtils @Id annotation to mark the key column. It keeps
 * the memo fields of NoteUpEntity plus int isUp and upOk flags, an int photo_count and two photo
 * payload fields, photo_data and photo_data_http. Accessors only store and return values, so
 * upload bookkeeping such as setting upOk after a send is done by callers through the setters.
 */
package com.norvavan.duola.meng.entity;

import com.lidroid.xutils.db.annotation.Id;

public class NoteUpLocalData {
    /**
     * Names the key column "id" explicitly, so the column name stays the same if the field is
     * renamed.
     */
    @Id (column = "id")
    private long id ;                       //id
    /**
     * int flags start at 0 on a new object, so upOk reads as failed until it is set.
     */
    private int     isUp ;             //是否需要上传
    private int     upOk ;             //上传状态  0失败  1成功
    private String gm_id ;                    //当前用户ID
    private String diary ;                    //备忘内容
    private String diary_time ;         //存储时间戳
    private String data_key ;                 //标示id
    private String diary_delete ;               //删除标志

    /**
     * int, so it defaults to 0 and comes from NoteUpEntity's String form only by parsing.
     */
    private int photo_count ;           // 图片数量，相同的值表示是一组图片
    private String photo_key ;                //图片标示
    private String photo_data ;                //图片数据
    /**
     * Kept apart from photo_data; setting one never changes the other, so callers decide which of
     * the two they fill and read.
     */
    private String photo_data_http ;                //图片数据


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public int getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(int photo_count) {
        this.photo_count = photo_count;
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

    public String getPhoto_data_http() {
        return photo_data_http;
    }

    public void setPhoto_data_http(String photo_data_http) {
        this.photo_data_http = photo_data_http;
    }
}
