package com.norreren.hdcamera.SplashExit.utils;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Trims fully transparent rows and columns from the edges of a bitmap.
 */
public class CropTransparent {


    // Crop image by transparency pixels



    public Bitmap crop(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // Defaults keep the full image if no edge holds a non-zero pixel.
        int topY = 0, bottomY = height - 1, widthFirstX = 0, widthLastX = width - 1;

        int[] blank = new int[width];
        int[] buffer = new int[width];
        Arrays.fill(blank, 0);

        for (int y = 0; y < height; y++) {
            bitmap.getPixels(buffer, 0, width, 0, y, width, 1);
            // A row counts as empty only if every pixel is exactly 0, so a transparent pixel
            // carrying colour is kept.
            if (!Arrays.equals(blank, buffer)) {
                topY = y;
                break;
            }
        }

        // Stops at topY so bottomY is never above the top edge; if only row topY has content,
        // bottomY is topY.
        for (int y = height - 1; y >= topY; y--) {
            bitmap.getPixels(buffer, 0, width, 0, y, width, 1);
            if (!Arrays.equals(blank, buffer)) {
                bottomY = y;
                break;
            }
        }

        // Column scans cover only rows topY through bottomY, e.g. 11 pixels for topY 5 and bottomY
        // 15.
        int[] blankVertical = new int[(bottomY - topY) + 1];
        int[] bufferVertical = new int[(bottomY - topY) + 1];
        Arrays.fill(blankVertical, 0);

        for (int x = 0; x < width; x++) {
            bitmap.getPixels(bufferVertical, 0, 1, x, topY, 1, (bottomY - topY) + 1);
            if (!Arrays.equals(blankVertical, bufferVertical)) {
                widthFirstX = x;
                break;
            }
        }

        Arrays.fill(blankVertical, 0);
        for (int x = width - 1; x >= widthFirstX; x--) {
            bitmap.getPixels(bufferVertical, 0, 1, x, topY, 1, (bottomY - topY) + 1);
            if (!Arrays.equals(blankVertical, bufferVertical)) {
                widthLastX = x;
                break;
            }
        }

        // The bounds are inclusive, so width and height count the last found column and row.
        return Bitmap.createBitmap(bitmap, widthFirstX, topY, widthLastX - widthFirstX + 1, (bottomY - topY) + 1);
    }


}
