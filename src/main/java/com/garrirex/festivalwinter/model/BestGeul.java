/*
 * Holds one record of nineteen String fields and four int fields as a mutable JavaBean, each
 * exposed through a plain getter and setter pair with no validation, conversion or derived values.
 * No constructor is declared, so Java supplies a public no-argument one, and a new instance starts
 * with every String null and every int 0 until its setters are called.
 */
package com.garrirex.festivalwinter.model;

/**
 * Neither equals nor hashCode is overridden, so two instances holding identical values are still
 * unequal and hash by identity. Because each getter keeps the underscore, JavaBeans introspection
 * derives property names such as fest_id that match the field names exactly.
 */
public class BestGeul {

    /**
     * As an int this can never be null, so a record whose id was never set reads 0, which cannot
     * be told apart from an id stored as 0.
     */
    private int fest_id;
    /**
     * Every String field keeps exactly what its setter receives, including null or an empty
     * string; nothing trims the text or checks that a URL, date or phone number is well formed.
     */
    private String blog_url;
    private String fest_title;
    private String fest_topic;
    private String fest_desc;
    private String home_url;
    private String home_url_view;
    private String fest_date;
    private String fest_area;
    private String fest_addr;
    private String fest_tel;
    /**
     * The main image and the three numbered images are separate fields rather than a list, so a
     * record with only two extra images simply leaves img_etc3_url null.
     */
    private String img_main_url;
    private String img_etc1_url;
    private String img_etc2_url;
    private String img_etc3_url;
    private String fest_tag;
    private String info_tour;
    private String info_room;
    private String info_food;
    private String fest_status;
    /**
     * Like the other int fields, this reads 0 until setFest_gubun is called.
     */
    private int fest_gubun;
    /**
     * No increment method exists, so this count changes only when setLike_cnt is passed the full
     * new value, and nothing here keeps like_my consistent with it.
     */
    private int like_cnt;
    private int like_my;

    public int getFest_id() {
        return fest_id;
    }

    public void setFest_id(int fest_id) {
        this.fest_id = fest_id;
    }

    public String getBlog_url() {
        return blog_url;
    }

    public void setBlog_url(String blog_url) {
        this.blog_url = blog_url;
    }

    public String getFest_title() {
        return fest_title;
    }

    public void setFest_title(String fest_title) {
        this.fest_title = fest_title;
    }

    public String getFest_topic() {
        return fest_topic;
    }

    public void setFest_topic(String fest_topic) {
        this.fest_topic = fest_topic;
    }

    public String getFest_desc() {
        return fest_desc;
    }

    public void setFest_desc(String fest_desc) {
        this.fest_desc = fest_desc;
    }

    public String getHome_url() {
        return home_url;
    }

    public void setHome_url(String home_url) {
        this.home_url = home_url;
    }

    public String getHome_url_view() {
        return home_url_view;
    }

    public void setHome_url_view(String home_url_view) {
        this.home_url_view = home_url_view;
    }

    public String getFest_date() {
        return fest_date;
    }

    public void setFest_date(String fest_date) {
        this.fest_date = fest_date;
    }

    public String getFest_area() {
        return fest_area;
    }

    public void setFest_area(String fest_area) {
        this.fest_area = fest_area;
    }

    public String getFest_addr() {
        return fest_addr;
    }

    public void setFest_addr(String fest_addr) {
        this.fest_addr = fest_addr;
    }

    public String getFest_tel() {
        return fest_tel;
    }

    public void setFest_tel(String fest_tel) {
        this.fest_tel = fest_tel;
    }

    public String getImg_main_url() {
        return img_main_url;
    }

    public void setImg_main_url(String img_main_url) {
        this.img_main_url = img_main_url;
    }

    public String getImg_etc1_url() {
        return img_etc1_url;
    }

    public void setImg_etc1_url(String img_etc1_url) {
        this.img_etc1_url = img_etc1_url;
    }

    public String getImg_etc2_url() {
        return img_etc2_url;
    }

    public void setImg_etc2_url(String img_etc2_url) {
        this.img_etc2_url = img_etc2_url;
    }

    public String getImg_etc3_url() {
        return img_etc3_url;
    }

    public void setImg_etc3_url(String img_etc3_url) {
        this.img_etc3_url = img_etc3_url;
    }

    public String getFest_tag() {
        return fest_tag;
    }

    public void setFest_tag(String fest_tag) {
        this.fest_tag = fest_tag;
    }

    public String getInfo_tour() {
        return info_tour;
    }

    public void setInfo_tour(String info_tour) {
        this.info_tour = info_tour;
    }

    public String getInfo_room() {
        return info_room;
    }

    public void setInfo_room(String info_room) {
        this.info_room = info_room;
    }

    public String getInfo_food() {
        return info_food;
    }

    public void setInfo_food(String info_food) {
        this.info_food = info_food;
    }

    public String getFest_status() {
        return fest_status;
    }

    public void setFest_status(String fest_status) {
        this.fest_status = fest_status;
    }

    public int getFest_gubun() {
        return fest_gubun;
    }

    public void setFest_gubun(int fest_gubun) {
        this.fest_gubun = fest_gubun;
    }

    public int getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(int like_cnt) {
        this.like_cnt = like_cnt;
    }

    public int getLike_my() {
        return like_my;
    }

    /**
     * Any int is accepted and stored as given.
     */
    public void setLike_my(int like_my) {
        this.like_my = like_my;
    }
}
