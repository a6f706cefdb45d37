package com.norreren.hdcamera;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import appcatalog.CatalogServer;
import com.norreren.hdcamera.SplashExit.Activity.MainsplshActivity;
import com.norreren.hdcamera.SplashExit.Activity.PCPE_SharedState;
import com.norreren.hdcamera.SplashExit.Activity.StartActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the catalog stand-in, the device's GL ES 2.0, waiting, and following intents. */
public final class Host {

    /**
     * There are no instances.
     */
    private Host() {
    }

    /**
     * The server is shared by every test in the JVM.
     */
    private static CatalogServer catalog;

    /** The catalog stand-in, started once for all the tests, with the JVM's proxy pointed at it. */
    public static CatalogServer catalog() {
        // IOException is rethrown unchecked, so callers need not declare it.
        try {
            if (catalog == null) {
                // The folder path is relative to the working directory.
                catalog = new CatalogServer(new File("stubs/appcatalog")).useAsProxy();
            }
            return catalog;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The start screen, launched from the manifest's launch intent as Android would. */
    public static StartActivity launch() {
        // The catalog is running before the first activity requests from it.
        catalog();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.norreren.hdcamera");
        // The launch intent must name StartActivity.
        assertTrue(StartActivity.class.getName().equals(launch.getComponent().getClassName()));
        return Robolectric.buildActivity(StartActivity.class, launch).setup().visible().get();
    }

    /** Start pressed on the launched start screen: the home screen. */
    public static MainsplshActivity home() {
        StartActivity start = launch();
        // The intent issued on creation is dropped, so follow sees the one from Start.
        shadowOf(start).getNextStartedActivity();
        start.findViewById(R.id.start).performClick();
        return follow(start, MainsplshActivity.class);
    }

    /** The app name that a grid of the catalog's apps shows at the position. */
    public static String nameAt(GridView grid, int position) {
        // A null convertView makes the adapter build a fresh row.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.txtname)).getText().toString();
    }

    /** Pictures/HD Camera, where the app saves its pictures. */
    public static File pictures() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PCPE_SharedState.PCPE_str_photo_editing);
    }

    /** The device reports GL ES 2.0, as GPUImage asks of it. */
    public static void glEs2() {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each idle, so one already true returns at once. The test
        // polls every 20 ms and fails after 10 s of wall-clock time.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** Starts the activity that the last intent of the given one names, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // This fails with the intent shown if none was started or it names another class. Either
        // way, the intent is consumed.
        assertTrue("expected " + to.getSimpleName() + " but got " + intent, intent != null && to.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(to, intent).setup().visible().get();
    }
}
