/*
 * Holds a message response: an int code, a String msg and a DataEntity whose system and user lists
 * both hold the same Entity type. All three levels implement Serializable, so the whole tree can
 * go through Java serialization. That works only when every non-transient field value at run time
 * is serializable too, including the List implementations and whatever sits in screen.
 */
package com.ixdedex.yoyo.generic.bean.my;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field changes it, and bytes written before the change then fail to
 * deserialize; the same holds for the nested classes.
 */
public class MessageBean implements Serializable{

    private int code;
    private String msg;

    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {

        /**
         * Two separate lists of one element type; the setters store references, so an Entity
         * placed in both is shared, not copied. Either list is null until its setter runs.
         */
        private List<Entity> system;
        private List<Entity> user;

        public void setSystem(List<Entity> system) {
            this.system = system;
        }

        public void setUser(List<Entity> user) {
            this.user = user;
        }

        public List<Entity> getSystem() {
            return system;
        }

        public List<Entity> getUser() {
            return user;
        }

        public static class Entity implements Serializable {
            private String mess_id;
            private String title;
            private String content;
            private String skip_url;
            private String skip_id;
            private String skip_type;
            private String add_time;
            private String game_id;
            /**
             * Typed Object, so any value can be stored, but writing this bean with
             * ObjectOutputStream throws NotSerializableException if the value here does not
             * implement Serializable.
             */
            private Object screen;
            /**
             * Kept apart from content; nothing here derives one from the other.
             */
            private String html_content;

            public void setMess_id(String mess_id) {
                this.mess_id = mess_id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setSkip_url(String skip_url) {
                this.skip_url = skip_url;
            }

            public void setSkip_id(String skip_id) {
                this.skip_id = skip_id;
            }

            public void setSkip_type(String skip_type) {
                this.skip_type = skip_type;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public void setGame_id(String game_id) {
                this.game_id = game_id;
            }

            public void setScreen(Object screen) {
                this.screen = screen;
            }

            public void setHtml_content(String html_content) {
                this.html_content = html_content;
            }

            public String getMess_id() {
                return mess_id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getSkip_url() {
                return skip_url;
            }

            public String getSkip_id() {
                return skip_id;
            }

            public String getSkip_type() {
                return skip_type;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getGame_id() {
                return game_id;
            }

            public Object getScreen() {
                return screen;
            }

            public String getHtml_content() {
                return html_content;
            }
        }
    }
}
