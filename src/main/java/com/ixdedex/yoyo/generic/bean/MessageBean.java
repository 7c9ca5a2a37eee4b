/*
 * Serializable holder for one message: id, title, content, add time, a skip type with its URL and
 * id, a boolean type flag and a read marker.
 */
package com.ixdedex.yoyo.generic.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
    private String messageId;

    /**
     * skip_type, skipUrl and skipId are separate strings, and nothing here checks that they agree
     * with each other.
     */
    private String skip_type;
    private String title;
    private String content;

    private String skipUrl;

    private String addTime;
    private String skipId;

    private boolean type;

    /**
     * isRead is an int, not a boolean. No values are fixed for it here, and it defaults to 0.
     */
    private int isRead;


    public String getSkip_type() {
        return skip_type;
    }

    public void setSkip_type(String skip_type) {
        this.skip_type = skip_type;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getSkipId() {
        return skipId;
    }

    public void setSkipId(String skipId) {
        this.skipId = skipId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
