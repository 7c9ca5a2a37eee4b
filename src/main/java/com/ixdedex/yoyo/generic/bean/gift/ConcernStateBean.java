/*
 * Stores a follow state for one user and game as three ints, with a static propertys_check map
 * naming the same three keys; a field that is never set reads 0.
 */
package com.ixdedex.yoyo.generic.bean.gift;

import java.util.HashMap;

public class ConcernStateBean {
    public static HashMap<String,Integer> propertys_check = new HashMap<String,Integer>(){{
        put("uid",1);
        put("game_id",1);
        put("status",1);
    }};
    private int uid;
    private int game_id;
    private int status;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUid() {
        return uid;
    }

    public int getGame_id() {
        return game_id;
    }

    public int getStatus() {
        return status;
    }
}
