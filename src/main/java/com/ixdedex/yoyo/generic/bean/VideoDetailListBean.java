/*
 * Wraps a video detail response: a state flag and a single VideoDetailBean whose only field is the
 * video string.
 */
package com.ixdedex.yoyo.generic.bean;

import java.io.Serializable;

public class VideoDetailListBean implements Serializable {

    private static final long serialVersionUID = 7638755414976956346L;

    private boolean state;
    private VideoDetailBean data;

    public boolean isState() {
        return state;
    }

    /**
     * As with the other list wrappers, the setter is named setIsState while the getter is isState.
     */
    public void setIsState(boolean state) {
        this.state = state;
    }

    public VideoDetailBean getData() {
        return data;
    }

    public void setData(VideoDetailBean data) {
        this.data = data;
    }

    public static class VideoDetailBean implements Serializable {

        private static final long serialVersionUID = -2368883485625131455L;

        private String video;

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }

}
