/*
 * Plain data holder for one result record: picture, height, weight, three video fields, a born
 * time and babycontent, all kept as strings, plus a list of ContentList items. Getters and setters
 * store and return values unchanged with no checks, so callers must parse any numbers themselves.
 * Decoding of the item text happens only inside ContentList, when its getters are called.
 */
package com.norvavan.duola.meng.beenresult;

import java.util.ArrayList;

public class ResultPregnantEntity {

    private String picturebaby;

    private String height;

    private String weight;

    private String  video_picture;
    private String video_otherurl;
    private String video_url;
    /**
     * Kept as raw text; no date parsing or format check happens here.
     */
    private String born_time;


    /**
     * getContentArr returns this same list object, so a caller that adds or removes items changes
     * this entity's list directly.
     */
    private ArrayList<ContentList>contentArr;//字符内容

    private String babycontent;

    public String getPicturebaby() {
        return picturebaby;
    }

    public void setPicturebaby(String picturebaby) {
        this.picturebaby = picturebaby;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVideo_picture() {
        return video_picture;
    }

    public void setVideo_picture(String video_picture) {
        this.video_picture = video_picture;
    }

    public String getVideo_otherurl() {
        return video_otherurl;
    }

    public void setVideo_otherurl(String video_otherurl) {
        this.video_otherurl = video_otherurl;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getBorn_time() {
        return born_time;
    }

    public void setBorn_time(String born_time) {
        this.born_time = born_time;
    }

    public ArrayList<ContentList> getContentArr() {
        return contentArr;
    }

    public void setContentArr(ArrayList<ContentList> contentArr) {
        this.contentArr = contentArr;
    }

    public String getBabycontent() {
        return babycontent;
    }

    public void setBabycontent(String babycontent) {
        this.babycontent = babycontent;
    }
}
