package com.norreren.hdcamera.SplashExit.utils;

import android.graphics.Bitmap;

/**
 * Shared app-wide settings held in mutable static fields.
 */
public class Glob {
    public static String app_name = "HD Camera";
    //here is account link to redirect play store account
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample+Studio";

    public static String _url;
    //here is put privacy link

    public static String privacy_link = "https://privacy.example/";
    //here is put this app link

    public static String app_link = "https://play.google.com/store/apps/details?id=com.norreren.hdcamera&hl=en";

    //here is put appid
    public static String appID = "31";

    /**
     * Static bitmap shared across screens; it stays in memory until replaced or set to null.
     */
    public static Bitmap bitmap;
}
