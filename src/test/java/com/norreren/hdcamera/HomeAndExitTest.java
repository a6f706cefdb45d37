/*
 * Checks navigation between the start, home and exit screens. It also checks the exit screen's
 * list of catalog apps, both fetched over the network and kept in preferences for use offline.
 * exitScreen launches the start screen, discards its first started intent and presses back, so
 * each exit test follows only the intent started by that back press. The exit screen's buttons are
 * checked by the view intents they start and by whether the screen finishes.
 */
package com.norreren.hdcamera;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.norreren.hdcamera.SplashExit.Activity.BackActivity;
import com.norreren.hdcamera.SplashExit.Activity.CameraActivity;
import com.norreren.hdcamera.SplashExit.Activity.MainsplshActivity;
import com.norreren.hdcamera.SplashExit.Activity.MyCreationActivity;
import com.norreren.hdcamera.SplashExit.Activity.StartActivity;
import com.norreren.hdcamera.SplashExit.utils.Glob;
import com.norreren.hdcamera.SplashExit.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeAndExitTest {

    /**
     * Clicks the button and expects an ACTION_VIEW intent carrying exactly the given link as its
     * data.
     */
    private static void assertOpens(BackActivity exit, int button, String link) {
        exit.findViewById(button).performClick();
        Intent view = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
    }

    /** Back pressed on the launched start screen: the exit screen. */
    private static BackActivity exitScreen() {
        StartActivity start = Host.launch();
        // Consumes the intent the start screen sends on launch, so Host.follow reads the one from
        // the back press.
        shadowOf(start).getNextStartedActivity();
        start.onBackPressed();
        return Host.follow(start, BackActivity.class);
    }

    @Test
    public void homeOpensTheCameraAndMyCreation() {
        MainsplshActivity home = Host.home();
        home.findViewById(R.id.btn_camera).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_mycreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitScreenShowsTheCatalogsExitListAndItsButtonsWork() throws Exception {
        BackActivity exit = exitScreen();
        GridView grid = exit.findViewById(R.id.exit_apps);
        // The list arrives asynchronously, so the main looper is run until the adapter is set.
        Host.waitFor(() -> grid.getAdapter() != null);
        assertEquals("Sticker Maker", Host.nameAt(grid, 0));
        assertEquals("Weather Now", Host.nameAt(grid, 1));
        // The fetched list is kept in preferences under exit_json.
        assertTrue(PreferencesUtils.getInstance(exit).getPrefString("exit_json").contains("Weather Now"));

        // Clicking position 3 opens that app's catalog page.
        grid.performItemClick(null, 3, 3);
        assertEquals("https://catalog.example/apps/weather-now", shadowOf(exit).getNextStartedActivity().getDataString());
        assertOpens(exit, R.id.btn_rate, Glob.app_link);
        assertOpens(exit, R.id.btn_more, Glob.acc_link);
        assertOpens(exit, R.id.btn_privacy, Glob.privacy_link);

        // No returns to the start screen and finishes the exit screen.
        exit.findViewById(R.id.btn_no).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        // A new exit screen is needed because the first one has finished.
        exit = exitScreen();
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void keptExitListShowsWithNoNetwork() {
        // A kept list with one app is stored before launch.
        PreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setPrefString("exit_json",
                "{\"data\":[{\"application_name\":\"Kept Exit\",\"application_link\":\"https://catalog.example/apps/kept\",\"icon\":\"i.png\",\"banner\":\"b.png\"}]}");
        // No active network, so the list can only come from preferences.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GridView grid = exitScreen().findViewById(R.id.exit_apps);
        // No wait is made, so the kept list must be shown as soon as the screen is built.
        assertEquals("Kept Exit", Host.nameAt(grid, 0));
    }
}
