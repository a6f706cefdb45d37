/*
 * Checks the My Creation screen against two JPEGs placed in the pictures folder before it opens:
 * listing, viewing, sharing, setting as and deleting. Each action is checked by the intent it
 * starts, whose content URI must point at the newer file, 2000.jpg, shown first. The row menu
 * toggles the visibility of the share icons.
 */
package com.norreren.hdcamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norreren.hdcamera.SplashExit.Activity.MainsplshActivity;
import com.norreren.hdcamera.SplashExit.Activity.MyCreationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    /**
     * The pictures folder that the activity lists, filled anew by setUp.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        // As on a device, the public folders lie in the external storage that FileProvider serves.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // The folder is made before writing, since it may not exist yet.
        folder = Host.pictures();
        folder.mkdirs();
        // 1000.jpg and 2000.jpg are real 40 by 30 JPEGs, so they decode as images.
        for (String name : new String[]{"1000.jpg", "2000.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    @Test
    public void listsSavedPicturesToViewShareSetAsAndDelete() {
        MainsplshActivity home = Host.home();
        home.findViewById(R.id.btn_mycreation).performClick();
        MyCreationActivity creation = Host.follow(home, MyCreationActivity.class);
        RecyclerView list = creation.findViewById(R.id.rv_creation);
        // Both files are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The folder name is URI-encoded because it is one path segment of the content URI.
        Uri newest = Uri.parse("content://com.norreren.hdcamera.provider/pictures/" + Uri.encode(folder.getName()) + "/2000.jpg");

        row.findViewById(R.id.iv_creationimage).performClick();
        Intent view = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(newest, view.getData());
        // The viewer needs read permission on the content URI, granted by this flag.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Share icons start hidden until the row's menu is pressed.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ic_share).getVisibility());
        row.findViewById(R.id.menu).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ic_share).getVisibility());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // Opening the second row's menu shows its icons too.
        second.findViewById(R.id.menu).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.ic_share).getVisibility());
        // Share sends the picture as EXTRA_STREAM, and Set as sends it as ACTION_ATTACH_DATA data.
        row.findViewById(R.id.ic_share).performClick();
        Intent share = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(newest, share.getParcelableExtra(Intent.EXTRA_STREAM));
        row.findViewById(R.id.ic_set).performClick();
        Intent setAs = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(newest, setAs.getData());

        // Delete removes the file from disk and from the list.
        row.findViewById(R.id.ic_delete).performClick();
        assertFalse(new File(folder, "2000.jpg").exists());
        assertEquals(1, list.getAdapter().getItemCount());
        row.findViewById(R.id.menu).performClick();
        // Another menu press on the same row view hides the icons again.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ic_share).getVisibility());
    }
}
