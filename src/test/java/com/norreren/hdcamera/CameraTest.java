/*
 * Drives the camera screen through Robolectric, reaching it the way a user does, from the home
 * screen's Camera button. It covers the permission dialog, which camera opens first and switching
 * between them, the filter buttons, flash cycling, capture by shutter, volume key and timer, a
 * failed write, selfie mode and back. setUp fakes the hardware before any activity exists, so
 * every test starts with the same two cameras, flash support and camera permission. Helpers read
 * the open camera and the current filter from the activity's private fields by reflection. capture
 * idles the main looper so the picture callback has run before any started editor is followed.
 */
package com.norreren.hdcamera;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norreren.hdcamera.GPUImageFilterTools.FilterList;
import com.norreren.hdcamera.GPUImageFilterTools.FilterType;
import com.norreren.hdcamera.SplashExit.Activity.CameraActivity;
import com.norreren.hdcamera.SplashExit.Activity.ImageEditActivity;
import com.norreren.hdcamera.SplashExit.Activity.MainsplshActivity;
import com.norreren.hdcamera.SplashExit.Activity.MyCreationActivity;
import com.norreren.hdcamera.SplashExit.Activity.PCPE_SharedState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes bitmaps hold real pixels, so the size and decode assertions below see
 * actual image data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    @Before
    public void setUp() {
        // GPUImage checks the reported GL ES version, so this must be set before any activity is
        // built.
        Host.glEs2();
        // Camera 0 faces back and camera 1 faces front; the switch and flash tests depend on these
        // ids.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // Without this feature flag the flash button would have no flash support to report.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Permission is granted by default; the denial test revokes it before opening the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Registers the info in ShadowCamera's static table, which backs the camera count and per-id
     * info that the activity queries.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Start, then the home screen's Camera button. */
    private static CameraActivity openCamera() {
        MainsplshActivity home = Host.home();
        home.findViewById(R.id.btn_camera).performClick();
        return Host.follow(home, CameraActivity.class);
    }

    /**
     * Reads mCameraInstance from the pcpe_camera_loader field, so renaming either private field
     * breaks every test that calls this.
     */
    private static Camera camera(CameraActivity activity) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "pcpe_camera_loader"), "mCameraInstance");
    }

    /**
     * Returns the drawable resource id that the button's current image was created from, so icon
     * changes can be compared by id.
     */
    private static int iconOf(CameraActivity activity, int button) {
        return shadowOf(((ImageButton) activity.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void deniedPermissionShowsTheDialogToTheSettingsPage() {
        // Denied before the activity starts, so the activity has to request the permission itself.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = openCamera();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drops any intents started so far, so the next read sees only what the dialog's buttons
        // start.
        shadowOf(activity).clearNextStartedActivities();

        // A denied result for request code 1 is expected to show the permission dialog.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pcpe_spermission_btn_letdothis).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The intent must target this app's own details page in system settings.
        assertEquals("package:com.norreren.hdcamera", settings.getDataString());
        assertFalse(dialog.isShowing());

        // A second denial raises a fresh dialog, this time dismissed with its Later button.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pcpe_spermission_btn_later).performClick();
        assertFalse(dialog.isShowing());
        // Later only closes the dialog and starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // lastOpenedCameraId is static and outlives earlier opens and tests, so it is reset to
        // make the final check prove an open during this call sequence.
        ReflectionHelpers.setStaticField(ShadowCamera.class, "lastOpenedCameraId", -1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // An empty result array must be tolerated without error before the real granted result
        // arrives.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[0]);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The camera is opened on the main looper, so the queue is run before checking which id
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void previewStartsOnCameraOneAndSwitchMovesToTheOther() {
        CameraActivity activity = openCamera();
        // Front camera 1 opens first, and its preview is set 720 wide.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(720, shadowOf(camera(activity).getParameters()).getPreviewWidth());
        View switchButton = activity.findViewById(R.id.imgbtn_click_camera);
        assertEquals(View.VISIBLE, switchButton.getVisibility());
        switchButton.performClick();
        // Switching opens camera 0, and the newly opened camera must be locked to this process.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera(activity)).isLocked());

        // With only one camera registered, a freshly opened screen hides the switch button.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        assertEquals(View.GONE, openCamera().findViewById(R.id.imgbtn_click_camera).getVisibility());
    }

    @Test
    public void eachFilterButtonSetsItsOwnFilter() {
        CameraActivity activity = openCamera();
        Set<Class<?>> classes = new HashSet<>();
        for (int n = 1; n <= 32; n++) {
            activity.findViewById(activity.getResources().getIdentifier("pcpe_hsv_img_" + n, "id", activity.getPackageName())).performClick();
            GPUImageFilter filter = ReflectionHelpers.getField(activity, "pcpe_image_filter");
            // Maps button number n to its index in FilterList.filters: buttons 1 and 21 swap
            // indexes 21 and 0, 2 to 18 sit one below their number, and 19 onward keep it; for
            // example n = 5 gives 4 and n = 19 gives 19.
            int index = n == 1 ? 21 : n == 21 ? 0 : n <= 18 ? n - 1 : n;
            assertEquals(GPUImageFilterTools.createFilterForType(activity, FilterList.filters.get(index)).getClass(), filter.getClass());
            // The activity must pass the very same filter instance to its GPUImage object, not a
            // second copy.
            assertSame(filter, ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "pcpe_GPU_img"), "filter"));
            classes.add(filter.getClass());
            // Button 31 is the emboss filter and must be set to intensity 4.
            if (n == 31) {
                assertEquals(FilterType.EMBOSS, FilterList.filters.get(index));
                assertEquals(4.0f, ((GPUImageEmbossFilter) filter).getIntensity(), 0.001f);
            } else if (n == 32) {
                // Button 32's filter must have its shadows field set to 1.
                assertEquals(1.0f, (float) ReflectionHelpers.getField(filter, "shadows"), 0.001f);
            }
        }
        // 32 distinct classes means no two buttons share a filter type.
        assertEquals(32, classes.size());
    }

    @Test
    public void flashCyclesAutoOffOnOnCameraZero() {
        CameraActivity activity = openCamera();
        // On front camera 1 a flash press shows pcpe_high_image_8 instead of cycling modes.
        activity.findViewById(R.id.imgbtn_flashlight).performClick();
        assertEquals(R.drawable.pcpe_high_image_8, iconOf(activity, R.id.imgbtn_flashlight));

        activity.findViewById(R.id.imgbtn_click_camera).performClick();
        Camera camera = camera(activity);
        Camera.Parameters parameters = camera.getParameters();
        // Camera 0 is given three supported flash modes so the cycle has modes to step through.
        shadowOf(parameters).setSupportedFlashModes("auto", "off", "on");
        camera.setParameters(parameters);
        // Three presses are expected to step through off, on, then auto, each with its own icon.
        String[] modes = {"off", "on", "auto"};
        int[] icons = {R.drawable.pcpe_high_image_9, R.drawable.pcpe_high_image_10, R.drawable.pcpe_high_image_7};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.imgbtn_flashlight).performClick();
            assertEquals(modes[i], camera.getParameters().getFlashMode());
            assertEquals(icons[i], iconOf(activity, R.id.imgbtn_flashlight));
        }
    }

    /** Runs the capture that the press starts; returns the editor that it opens, or null. */
    private static ImageEditActivity capture(CameraActivity activity, Runnable press) {
        // The press alone only starts the capture; idling the main looper lets the picture
        // callback and any posted work finish.
        press.run();
        shadowOf(Looper.getMainLooper()).idle();
        // peekNextStartedActivity leaves the intent queued so that Host.follow can consume it and
        // build the editor.
        return shadowOf(activity).peekNextStartedActivity() == null ? null : Host.follow(activity, ImageEditActivity.class);
    }

    /**
     * The file named by the shared state inside the pictures folder, where a capture is written.
     */
    private static File saved() {
        return new File(Host.pictures(), PCPE_SharedState.PCPE_str_filename);
    }

    @Test
    public void shutterAndVolumeDownOpenTheEditorWithTheRotatedCapture() {
        CameraActivity activity = openCamera();
        ImageEditActivity editor = capture(activity, () -> activity.findViewById(R.id.img_btn_take_photo).performClick());
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.edit_photo)).getDrawable()).getBitmap();
        // The editor shows a bitmap taller than it is wide, 960 by 1280.
        assertEquals(960, shown.getWidth());
        assertEquals(1280, shown.getHeight());
        // The rotation parameter sent to the camera is 90 for this capture.
        assertEquals(90, shadowOf(camera(activity).getParameters()).getRotation());
        // Exactly one file is in the pictures folder after the capture, and it is stored in the
        // same 1280-high orientation.
        assertEquals(1, saved().getParentFile().list().length);
        assertEquals(1280, BitmapFactory.decodeFile(saved().getPath()).getHeight());
        editor.findViewById(R.id.btn_save).performClick();
        MyCreationActivity creation = Host.follow(editor, MyCreationActivity.class);
        // The editor's save adds a second file beside the capture, so My Creation lists two.
        assertEquals(2, ((RecyclerView) creation.findViewById(R.id.rv_creation)).getAdapter().getItemCount());

        Camera camera = camera(activity);
        Camera.Parameters parameters = camera.getParameters();
        // Replaces the supported picture sizes with three choices, to check which one the next
        // capture picks.
        parameters.set("picture-size-values", "1920x1080,1024x768,640x480");
        camera.setParameters(parameters);
        editor = capture(activity, () -> activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // The 1024 by 768 size is chosen from the three.
        assertEquals(1024, shadowOf(camera.getParameters()).getPictureWidth());
        // The held bitmap is 1024 high, so the 1024-wide picture was turned upright.
        assertEquals(1024, PCPE_SharedState.PCPE_bitmap_tmp.getHeight());
        assertNotNull(editor);
    }

    @Test
    public void aFailedWriteRestartsThePreview() throws Exception {
        CameraActivity activity = openCamera();
        // A plain file is created at the pictures folder's path, so the folder cannot be made and
        // the write fails.
        Host.pictures().getParentFile().mkdirs();
        assertTrue(Host.pictures().createNewFile());
        // A failed write starts no editor.
        assertNull(capture(activity, () -> activity.findViewById(R.id.img_btn_take_photo).performClick()));
        // The camera must be previewing again after the failure.
        assertTrue(shadowOf(camera(activity)).isPreviewing());
    }

    @Test
    public void timerKeepsItsDelayAndCountsDownToACapture() {
        CameraActivity activity = openCamera();
        // The timer button shows the timing menu, whose seek bar stores its progress.
        activity.findViewById(R.id.imgbtn_timer).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pcpe_rel_timing_menu).getVisibility());
        ((SeekBar) activity.findViewById(R.id.pcpe_sb_timer)).setProgress(2);
        // Progress 2 is kept in default preferences under getCaptureTimeDelay.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("getCaptureTimeDelay", -1));

        activity.findViewById(R.id.img_btn_take_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With progress 2 the on-screen countdown begins at 3, and the shutter shows the snooze
        // icon.
        assertEquals("3", ((TextView) activity.findViewById(R.id.pcpe_timer_count)).getText().toString());
        assertEquals(R.drawable.pcpe_snoozebefore, iconOf(activity, R.id.img_btn_take_photo));
        // No autofocus has been requested while the countdown is still running.
        assertFalse(shadowOf(camera(activity)).hasRequestedAutoFocus());
        // Advancing the looper clock 2400 ms runs out the countdown; the capture then starts the
        // editor and the shutter icon is restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        Host.follow(activity, ImageEditActivity.class);
        assertEquals(R.drawable.pcpe_clik_camera, iconOf(activity, R.id.img_btn_take_photo));
    }

    @Test
    public void selfieModeTogglesAndBackCloses() {
        CameraActivity activity = openCamera();
        activity.findViewById(R.id.imgbtn_album).performClick();
        // The album button toggles continuous selfie mode, announced by toast and shown by icon.
        assertEquals("Continues Selfie Mode ON", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.pcpe_high_image_5, iconOf(activity, R.id.imgbtn_album));
        // In selfie mode a capture is still saved but opens no editor.
        assertNull(capture(activity, () -> activity.findViewById(R.id.img_btn_take_photo).performClick()));
        assertTrue(saved().exists());
        activity.findViewById(R.id.imgbtn_album).performClick();
        assertEquals("Continues Selfie Mode OFF", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.pcpe_high_image_17, iconOf(activity, R.id.imgbtn_album));

        // The back key finishes the camera screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
