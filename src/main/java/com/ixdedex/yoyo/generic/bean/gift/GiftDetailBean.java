/*
 * Holds the details of one gift activity as plain mutable state. Each private field has a setter
 * that stores the given value unchanged and a getter that returns it, with no checks, parsing or
 * derived values. The static propertys_check map pairs field names with small integers. The nested
 * AppCaptchaInfoEntity has its own map and a set of String captcha settings, which
 * app_captcha_info points to. Nothing here reads either map or requires any call order, and null
 * passes straight from a setter to its getter.
 */
package com.ixdedex.yoyo.generic.bean.gift;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The class implements Serializable but declares no serialVersionUID, so the JVM computes one from
 * the class shape. Adding, removing or retyping a field therefore makes previously serialized
 * instances unreadable.
 */
public class GiftDetailBean implements Serializable {
    /**
     * Double-brace initialization makes this an anonymous HashMap subclass, filled once when the
     * class loads. The map is public, static and non-final, so every GiftDetailBean shares one
     * instance and any code may add, replace or reassign entries. Being static, it is not part of
     * the serialized form of a bean.
     */
    public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {
        {
            // Keys are spelled like the field names, but not every field has one. end_time,
            // mod_time, cur_time, activity_flag, seckill_start_time, seckill_end_time,
            // nohtml_description, nohtml_base_info and game_union_id exist only as fields.
            // Renaming a field means renaming its key here by hand.
            put("activity_id", 2);
            put("partner_activity_id", 2);
            put("activity_name", 2);
            put("short_activity_name", 2);
            put("game_name", 2);
            put("game_id", 2);
            put("type", 2);
            put("card_type", 2);
            put("score", 2);
            put("energy", 2);
            put("platform", 2);
            put("price", 2);
            put("high_price", 2);
            put("activity_logo", 2);
            put("extra_intro", 2);
            put("left_percent", 2);
            put("share_url", 2);
            put("description", 2);
            // app_captcha_protect and app_captcha_info are the only keys not paired with 2. Their
            // fields are also the only mapped fields that are not Strings: one is an int and the
            // other is the nested entity type.
            put("app_captcha_protect", 1);
            put("base_info", 2);
            put("app_captcha_info", 5);
            put("has_tao", 2);
            put("card_id", 2);
            put("yx_game_id", 2);
            put("user_activity_num", 2);
            put("user_activity_url", 2);
            put("android_down_url", 2);
            put("ad_pic", 2);
            put("ad_skip_type", 2);
            put("ad_skip_activity_id", 2);
            put("ad_skip_game_id", 2);
            put("ad_skip_url", 2);
        }
    };
    /**
     * String fields start as null, and their getters return null until the matching setter runs.
     * Values are kept exactly as set, so any number held in a String must be parsed by whoever
     * reads it.
     */
    private String activity_id;
    private String partner_activity_id;
    private String activity_name;
    private String short_activity_name;
    private String game_name;
    private String game_id;
    private String type;
    private String card_type;
    private String score;
    private String energy;
    private String platform;
    private String price;
    private String high_price;
    private String activity_logo;
    /**
     * These four Strings have no propertys_check key. The bean itself never compares cur_time with
     * end_time or with the seckill times.
     */
    private String end_time;
    private String mod_time;
    private String cur_time;
    private String activity_flag;
    private String extra_intro;
    private String left_percent;
    private String share_url;
    private String description;
    /**
     * As a primitive int this defaults to 0, and the setter accepts any int with no range check.
     * Unlike the String fields, it cannot express "absent".
     */
    private int app_captcha_protect;
    /**
     * The setter keeps the caller's object by reference and the getter returns that same
     * reference. A change made through either side is therefore visible through this bean.
     */
    private AppCaptchaInfoEntity app_captcha_info;
    private String base_info;
    private String seckill_start_time;//秒杀开始时间
    private String seckill_end_time;//秒杀结束时间
    private String has_tao;
    private String card_id;
    /**
     * Typed as Object, so the getter returns whatever runtime type was set and callers must check
     * or cast it. Java serialization of the bean throws NotSerializableException if this value, or
     * the one in nohtml_base_info, is not Serializable.
     */
    private Object nohtml_description;
    private Object nohtml_base_info;
    private String yx_game_id;
    private String user_activity_num;
    private String user_activity_url;
    private String android_down_url;

    /**
     * game_union_id has its getter and setter placed before all the others but has no
     * propertys_check entry.
     */
    private String game_union_id;

    /**
     * The five ad fields are independent Strings. Nothing here requires ad_skip_activity_id,
     * ad_skip_game_id or ad_skip_url to agree with ad_skip_type, so any combination, including all
     * null, can be set.
     */
    private String ad_pic;//广告图片
    private String ad_skip_type;//广告图片跳转类型
    private String ad_skip_activity_id;//广告图片跳转 活动ID
    private String ad_skip_game_id;//广告图片跳转 游戏ID
    private String ad_skip_url;//广告图片跳转 url


    public String getGame_union_id() {
        return game_union_id;
    }

    public void setGame_union_id(String game_union_id) {
        this.game_union_id = game_union_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setPartner_activity_id(String partner_activity_id) {
        this.partner_activity_id = partner_activity_id;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public void setShort_activity_name(String short_activity_name) {
        this.short_activity_name = short_activity_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setHigh_price(String high_price) {
        this.high_price = high_price;
    }

    public void setActivity_logo(String activity_logo) {
        this.activity_logo = activity_logo;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setMod_time(String mod_time) {
        this.mod_time = mod_time;
    }

    public void setActivity_flag(String activity_flag) {
        this.activity_flag = activity_flag;
    }

    public void setExtra_intro(String extra_intro) {
        this.extra_intro = extra_intro;
    }

    public void setLeft_percent(String left_percent) {
        this.left_percent = left_percent;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setApp_captcha_protect(int app_captcha_protect) {
        this.app_captcha_protect = app_captcha_protect;
    }

    public void setBase_info(String base_info) {
        this.base_info = base_info;
    }

    public void setSeckill_start_time(String seckill_start_time) {
        this.seckill_start_time = seckill_start_time;
    }

    public void setSeckill_end_time(String seckill_end_time) {
        this.seckill_end_time = seckill_end_time;
    }

    public void setCur_time(String cur_time) {
        this.cur_time = cur_time;
    }

    public void setApp_captcha_info(AppCaptchaInfoEntity app_captcha_info) {
        this.app_captcha_info = app_captcha_info;
    }

    public void setHas_tao(String has_tao) {
        this.has_tao = has_tao;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setNohtml_description(Object nohtml_description) {
        this.nohtml_description = nohtml_description;
    }

    public void setNohtml_base_info(Object nohtml_base_info) {
        this.nohtml_base_info = nohtml_base_info;
    }

    public void setYx_game_id(String yx_game_id) {
        this.yx_game_id = yx_game_id;
    }

    public void setUser_activity_num(String user_activity_num) {
        this.user_activity_num = user_activity_num;
    }

    public void setUser_activity_url(String user_activity_url) {
        this.user_activity_url = user_activity_url;
    }

    public void setAndroid_down_url(String android_down_url) {
        this.android_down_url = android_down_url;
    }

    public void setAd_pic(String ad_pic) {
        this.ad_pic = ad_pic;
    }

    public void setAd_skip_type(String ad_skip_type) {
        this.ad_skip_type = ad_skip_type;
    }

    public void setAd_skip_activity_id(String ad_skip_activity_id) {
        this.ad_skip_activity_id = ad_skip_activity_id;
    }

    public void setAd_skip_game_id(String ad_skip_game_id) {
        this.ad_skip_game_id = ad_skip_game_id;
    }

    public void setAd_skip_url(String ad_skip_url) {
        this.ad_skip_url = ad_skip_url;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public String getPartner_activity_id() {
        return partner_activity_id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public String getShort_activity_name() {
        return short_activity_name;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getType() {
        return type;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getScore() {
        return score;
    }

    public String getEnergy() {
        return energy;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPrice() {
        return price;
    }

    public String getHigh_price() {
        return high_price;
    }

    public String getActivity_logo() {
        return activity_logo;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getMod_time() {
        return mod_time;
    }

    public String getActivity_flag() {
        return activity_flag;
    }

    public String getExtra_intro() {
        return extra_intro;
    }

    public String getLeft_percent() {
        return left_percent;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getDescription() {
        return description;
    }

    public int getApp_captcha_protect() {
        return app_captcha_protect;
    }

    public String getBase_info() {
        return base_info;
    }

    public String getSeckill_start_time() {
        return seckill_start_time;
    }

    public String getSeckill_end_time() {
        return seckill_end_time;
    }

    public String getCur_time() {
        return cur_time;
    }

    public AppCaptchaInfoEntity getApp_captcha_info() {
        return app_captcha_info;
    }

    public String getHas_tao() {
        return has_tao;
    }

    public String getCard_id() {
        return card_id;
    }

    public Object getNohtml_description() {
        return nohtml_description;
    }

    public Object getNohtml_base_info() {
        return nohtml_base_info;
    }

    public String getYx_game_id() {
        return yx_game_id;
    }

    public String getUser_activity_num() {
        return user_activity_num;
    }

    public String getUser_activity_url() {
        return user_activity_url;
    }

    public String getAndroid_down_url() {
        return android_down_url;
    }

    public String getAd_pic() {
        return ad_pic;
    }

    public String getAd_skip_type() {
        return ad_skip_type;
    }

    public String getAd_skip_activity_id() {
        return ad_skip_activity_id;
    }

    public String getAd_skip_game_id() {
        return ad_skip_game_id;
    }

    public String getAd_skip_url() {
        return ad_skip_url;
    }

    /**
     * Static nested, so it can be created and serialized without a GiftDetailBean. It must stay
     * Serializable, or a GiftDetailBean that holds one fails to serialize.
     */
    public static class AppCaptchaInfoEntity implements java.io.Serializable {
        /**
         * This map is separate from the outer propertys_check. It has one key for each of its six
         * fields, each paired with 2, and like the outer map it is shared by all instances and can
         * be changed by anyone.
         */
        public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {
            {
                put("width", 2);
                put("height", 2);
                put("pic_top", 2);
                put("landscape_count", 2);
                put("vertical_count", 2);
                put("code_length", 2);
            }
        };

        /**
         * All six are Strings, stored and returned without parsing, and each is null until set.
         */
        private String width;
        private String height;
        private String pic_top;
        private String landscape_count;
        private String vertical_count;
        private String code_length;

        public void setWidth(String width) {
            this.width = width;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setPic_top(String pic_top) {
            this.pic_top = pic_top;
        }

        public void setLandscape_count(String landscape_count) {
            this.landscape_count = landscape_count;
        }

        public void setVertical_count(String vertical_count) {
            this.vertical_count = vertical_count;
        }

        public void setCode_length(String code_length) {
            this.code_length = code_length;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getPic_top() {
            return pic_top;
        }

        public String getLandscape_count() {
            return landscape_count;
        }

        public String getVertical_count() {
            return vertical_count;
        }

        public String getCode_length() {
            return code_length;
        }
    }
}
