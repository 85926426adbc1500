/*
 * Holds a title and content pair; each getter passes the stored string through
 * StringUtils.decode64String on every read, so the fields keep the undecoded form the setters
 * received.
 */
package com.norvavan.duola.meng.beenresult;

import com.norvavan.duola.meng.utils.StringUtils;

public class ContentList {
    private String title ;
    private String content ;
    public String getTitle() {
        return StringUtils.decode64String (title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return StringUtils.decode64String (content) ;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
