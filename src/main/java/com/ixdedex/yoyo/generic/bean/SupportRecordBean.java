/*
 * Records one support action as a pair of cid and commentid, with an int id marked @Id for the
 * database library.
 */
package com.ixdedex.yoyo.generic.bean;

import com.jy.library.db.annotation.Id;

import java.io.Serializable;

public class SupportRecordBean implements Serializable {

    private static final long serialVersionUID = 5191355789788756690L;

    public SupportRecordBean() {
    }

    /**
     * This constructor leaves id at its default of 0.
     */
    public SupportRecordBean(String cid, String commentid) {
        this.cid = cid;
        this.commentid = commentid;
    }

    @Id
    private int id;
    private String cid;
    private String commentid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
