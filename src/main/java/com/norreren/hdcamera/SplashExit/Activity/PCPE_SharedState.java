package com.norreren.hdcamera.SplashExit.Activity;

import android.graphics.Bitmap;

/**
 * State shared by the camera, the editor and My Creation: names, the pictures folder and the
 * last captured photo.
 */
public class PCPE_SharedState {
    public static String PCPE_package_name;
    public static String PCPE_appname;
    public static String PCPE_str_filename;
    // Folder under Pictures that holds the captures and the edited pictures.
    public static String PCPE_str_photo_editing = "HD Camera";
    public static boolean PCPE_bln_creation;
    public static boolean PCPE_bln_bitmap_tmp;
    /**
     * The editor shows whatever photo is here when it opens. It lives as long as the process.
     */
    public static Bitmap PCPE_bitmap_tmp;
}
