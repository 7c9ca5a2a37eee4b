/*
 * Serializable holder of three strings: two URLs, told apart by 32 and 64 in their names, and a
 * version string, each read and written through a matching getter and setter without validation.
 */
package com.ixdedex.yoyo.generic.bean;

import java.io.Serializable;

public class AppKeyBean implements Serializable {

    /**
     * All three fields start null, and nothing in this class picks between the 32 and 64 URL; the
     * caller decides which getter to use.
     */
    private String key_32_url;
    private String key_64_url;
    private String version;

    public String getKey_32_url() {
        return key_32_url;
    }

    public void setKey_32_url(String key_32_url) {
        this.key_32_url = key_32_url;
    }

    public String getKey_64_url() {
        return key_64_url;
    }

    public void setKey_64_url(String key_64_url) {
        this.key_64_url = key_64_url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
