/*
 * Robolectric tests that launch StartActivity through Host and check it against what the catalog
 * server records: a single token post, the more-apps grid filled from the catalog answer and kept
 * in preferences for six hours, one request for an empty answer, item taps, full-screen start with
 * permissions, and back handling online and offline. The catalog's request lists, the preferences
 * and Glob's static fields all outlive a single launch. Each test therefore counts from a size
 * taken before it acts, and restores any static it changes.
 */
package com.norreren.hdcamera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.WindowManager;
import android.widget.GridView;

import com.norreren.hdcamera.SplashExit.Activity.BackActivity;
import com.norreren.hdcamera.SplashExit.Activity.MainsplshActivity;
import com.norreren.hdcamera.SplashExit.Activity.StartActivity;
import com.norreren.hdcamera.SplashExit.utils.Glob;
import com.norreren.hdcamera.SplashExit.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import appcatalog.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * The recorded lists keep growing across launches and tests, so assertions compare against a
     * count taken first, never against an absolute size.
     */
    private final CatalogServer catalog = Host.catalog();

    /**
     * Returns only once the grid has an adapter, so callers can read its items or click them right
     * away.
     */
    private static GridView gridOf(StartActivity start) throws InterruptedException {
        GridView grid = start.findViewById(R.id.more_apps);
        Host.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void firstStartPostsTheAppTokenOnce() throws Exception {
        int before = catalog.tokenPosts().size();
        gridOf(Host.launch());
        Host.waitFor(() -> catalog.tokenPosts().size() == before + 1);
        assertEquals("31", catalog.tokenPosts().get(before).get("app_id"));
        assertEquals("HD Camera", catalog.tokenPosts().get(before).get("device_token"));

        gridOf(Host.launch());
        // Gives a second post time to arrive; the count must still be before + 1, proving the
        // second launch sent nothing.
        Thread.sleep(300);
        assertEquals(before + 1, catalog.tokenPosts().size());
    }

    @Test
    public void gridShowsTheCatalogAndKeepsItSixHours() throws Exception {
        GridView grid = gridOf(Host.launch());
        assertEquals("Photo Frames", Host.nameAt(grid, 0));
        assertEquals("Music Box", Host.nameAt(grid, 2));
        assertEquals("Photo Frames", Host.nameAt(grid, 3));
        assertEquals("https://appcatalog.example/ws/images/sketch.png", StartActivity.appAdsArray.get(1).getApp_icon());
        assertEquals("https://catalog.example/developer/sample-studio", Glob.acc_link);
        assertEquals("https://catalog.example/privacy/sample-studio", Glob.privacy_link);

        // Kept within 6 hours: the kept answer is shown, not fetched again.
        PreferencesUtils pref = PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        // Replacing the stored answer with a one-item list shows that a launch within six hours
        // reads preferences rather than the server.
        pref.setPrefString("splash1_json", "{\"data\":[{\"application_name\":\"Kept\",\"application_link\":\"l\",\"icon\":\"i\",\"banner\":\"b\"}]}");
        assertEquals("Kept", Host.nameAt(gridOf(Host.launch()), 0));

        // Older than 6 hours: fetched again.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // Writes the time in the same dd-MM-yyyy HH:mm:ss form, 7 hours back (7 * 3600 * 1000 =
        // 25,200,000 ms), which is past the six-hour limit. The next launch must refetch, and the
        // stored JSON then holds "Photo Frames" again.
        pref.setPrefString("time_of_get_app_splash", format.format(new Date(System.currentTimeMillis() - 7 * 3600 * 1000L)));
        Host.launch();
        Host.waitFor(() -> pref.getPrefString("splash1_json").contains("Photo Frames"));
    }

    @Test
    public void anEmptyAnswerIsAskedForOnce() throws Exception {
        int before = catalog.appListRequests().size();
        // The server holds no app with id "0" and answers with an empty body. The finally restores
        // "31" because Glob.appID is static and would otherwise leak into later tests.
        Glob.appID = "0";
        try {
            Host.launch();
            PreferencesUtils pref = PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
            // A stored fetch time shows the empty answer was handled; the sleep then leaves room
            // for any repeat, and the count must grow by exactly one.
            Host.waitFor(() -> !pref.getPrefString("time_of_get_app_splash").isEmpty());
            Thread.sleep(500);
            assertEquals(before + 1, catalog.appListRequests().size());
        } finally {
            Glob.appID = "31";
        }
    }

    @Test
    public void tappingAnAppOpensItsLinkOrSaysNothingCan() throws Exception {
        StartActivity start = Host.launch();
        GridView grid = gridOf(start);
        grid.performItemClick(null, 4, 4);
        Intent view = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://catalog.example/apps/sketch-pad", view.getDataString());

        // With checkActivities on, starting an intent that no activity resolves throws, so the tap
        // on position 0 takes the path that shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startIsFullScreenAsksPermissionsAndOpensTheHomeScreen() {
        StartActivity start = Host.launch();
        assertTrue((start.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(Arrays.asList(shadowOf(start).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)));
        start.findViewById(R.id.start).performClick();
        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(MainsplshActivity.class.getName(), home.getComponent().getClassName());
        // The default 0 makes a missing "from" extra fail, not pass.
        assertEquals(100, home.getIntExtra("from", 0));
    }

    @Test
    public void backOpensTheExitScreenOnlineElseAsksTwice() {
        StartActivity start = Host.launch();
        start.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app counts as offline. The first back shows a toast and keeps
        // the activity, and only the second back finishes it.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity offline = Host.launch();
        offline.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }
}
