/*
 * Holds the name, link, icon and optional banner strings of one listed app, with a getter and
 * setter for each field.
 */
package com.norreren.hdcamera.SplashExit.utils;

public class AppAdsModelClass {

    String app_name,app_link,app_icon,app_banner;

    public AppAdsModelClass(String app_name, String app_link, String app_icon, String app_banner) {
        this.app_name = app_name;
        this.app_link = app_link;
        this.app_icon = app_icon;
        this.app_banner = app_banner;
    }

    /**
     * Leaves app_banner unset, so getApp_banner returns null for objects built with this
     * constructor.
     */
    public AppAdsModelClass(String app_name, String app_link, String app_icon) {
        this.app_name = app_name;
        this.app_link = app_link;
        this.app_icon = app_icon;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_link() {
        return app_link;
    }

    public void setApp_link(String app_link) {
        this.app_link = app_link;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getApp_banner() {
        return app_banner;
    }

    public void setApp_banner(String app_banner) {
        this.app_banner = app_banner;
    }
}
