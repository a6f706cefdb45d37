/*
 * Launches the app through its launch intent and saves a PNG of the start screen once its list of
 * more apps has loaded and laid out items. The screen is rendered by drawing the window's decor
 * view onto a bitmap canvas of the same size.
 */
package com.norreren.hdcamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's launcher activity from the launch intent,
 * with the catalog stand-in running, and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Activity activity = Host.launch();
        GridView grid = activity.findViewById(R.id.more_apps);
        // The grid is filled asynchronously, so the main looper is run until it has an adapter and
        // at least one child view.
        Host.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        Thread.sleep(1000);
        Host.waitFor(() -> true);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the screen must already be visible
        // and measured.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory is resolved against the working directory and must already exist,
        // or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen drawn to target/start-screen.png");
    }
}
