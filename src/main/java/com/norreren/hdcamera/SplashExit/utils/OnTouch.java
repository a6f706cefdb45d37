/*
 * Single-method callback; each implementer decides what removeBorder does.
 */
package com.norreren.hdcamera.SplashExit.utils;

public interface OnTouch {
    void removeBorder();
}
