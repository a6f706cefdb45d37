/*
 * Checks the photo editor: stickers and text layered over a captured photo in a frame, border
 * handling and dragging, saving the composed picture, and the transparent-edge crop helper. setUp
 * places a 200 by 150 blue bitmap in the shared state that the editor reads, then builds and shows
 * the editor, so every test starts from the same photo. Stickers and text are added by clicking
 * the editor's own grid, list and button views. The newest layer is then read as the frame's last
 * child, so layers are expected in insertion order.
 */
package com.norreren.hdcamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.norreren.hdcamera.SplashExit.Activity.ImageEditActivity;
import com.norreren.hdcamera.SplashExit.Activity.MyCreationActivity;
import com.norreren.hdcamera.SplashExit.Activity.PCPE_SharedState;
import com.norreren.hdcamera.SplashExit.utils.CropTransparent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Rebuilt for every test by setUp.
     */
    private ImageEditActivity editor;
    /**
     * The editor's edit_frame, which holds the photo and each added layer as children.
     */
    private FrameLayout frame;

    /** The editor as CameraActivity starts it, after a capture of a blue 200x150 photo. */
    @Before
    public void setUp() {
        // The photo's 200 by 150 size and blue colour are what the save test checks in the written
        // file.
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        PCPE_SharedState.PCPE_bitmap_tmp = photo;
        // setup then visible drives the editor through creation and resume and makes its window
        // visible, so views are laid out with real sizes.
        editor = Robolectric.buildActivity(ImageEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)).setup().visible().get();
        frame = editor.findViewById(R.id.edit_frame);
    }

    private View addSticker(int index) {
        ((GridView) editor.findViewById(R.id.sticker_grid)).performItemClick(null, index, index);
        // Work posted by the item click runs before the new child is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The added sticker is expected as the frame's last child.
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        // The coordinates are given to the view itself; both down and move times are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Clicks the colour at position color and the font at position font before adding, and returns
     * the bitmap of the new text layer.
     */
    private Bitmap addText(String text, int color, int font) {
        ((EditText) editor.findViewById(R.id.edit_text)).setText(text);
        ((RecyclerView) editor.findViewById(R.id.text_colors)).findViewHolderForAdapterPosition(color).itemView.findViewById(R.id.iv_textcolortitem).performClick();
        ((RecyclerView) editor.findViewById(R.id.text_fonts)).findViewHolderForAdapterPosition(font).itemView.performClick();
        editor.findViewById(R.id.btn_add_text).performClick();
        return ((BitmapDrawable) ((ImageView) frame.getChildAt(frame.getChildCount() - 1)).getDrawable()).getBitmap();
    }

    /**
     * True when each of red, green and blue lies within 39 of the colour, allowing for blending
     * and JPEG loss.
     */
    private static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    @Test
    public void stickerIsPlacedBorderedAndMovedByTouch() {
        View first = addSticker(0);
        // The frame already has one child before any sticker, so the first sticker makes two.
        assertEquals(2, frame.getChildCount());
        assertNotNull(first.getBackground());
        View second = addSticker(1);
        // Only the newest sticker keeps the border background.
        assertNull(first.getBackground());

        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging from (10, 10) to (40, 30) moves the sticker by 30 and 20, and from position 0
        // that places it at (30, 20).
        touch(first, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(30f, first.getX(), 0.01f);
        assertEquals(20f, first.getY(), 0.01f);
        // Touching a sticker gives it the border and takes it from the other one.
        assertNotNull(first.getBackground());
        assertNull(second.getBackground());

        // removeBorder clears the border from whichever sticker has it.
        editor.removeBorder();
        assertNull(first.getBackground());
    }

    @Test
    public void textIsPlacedInItsColourAndFontTrimmedAndEmptyTextIsRefused() {
        // Colour position 2 is expected to draw the text in #E53935.
        Bitmap red = addText("Hi", 2, 0);
        boolean hasRed = false;
        for (int x = 0; x < red.getWidth(); x++) {
            for (int y = 0; y < red.getHeight(); y++) {
                // Only fully opaque pixels count, so soft edges blended with transparency cannot
                // pass.
                hasRed |= Color.alpha(red.getPixel(x, y)) == 255 && near(red.getPixel(x, y), Color.parseColor("#E53935"));
            }
        }
        assertTrue(hasRed);
        // Cropping leaves the size unchanged, so the text bitmap already has no transparent
        // margin.
        assertEquals(red.getWidth(), new CropTransparent().crop(red).getWidth());
        assertEquals(red.getHeight(), new CropTransparent().crop(red).getHeight());
        // Font position 1 must give a different width for the same text.
        assertNotEquals(red.getWidth(), addText("Hi", 2, 1).getWidth());

        int children = frame.getChildCount();
        ((EditText) editor.findViewById(R.id.edit_text)).setText("  ");
        editor.findViewById(R.id.btn_add_text).performClick();
        assertEquals("Please type a text first", ShadowToast.getTextOfLatestToast());
        // A refused text adds no layer.
        assertEquals(children, frame.getChildCount());
    }

    @Test
    public void saveWritesTheComposedPictureWithoutBorderAndOpensMyCreation() {
        View sticker = addSticker(0);
        assertNotNull(sticker.getBackground());
        editor.findViewById(R.id.btn_save).performClick();

        // Exactly one file is written to the pictures folder.
        File[] saved = Host.pictures().listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved picture keeps the photo's 200 by 150 size rather than the frame's on-screen
        // size.
        assertEquals(200, picture.getWidth());
        assertEquals(150, picture.getHeight());
        // The sticker's centre pixel is read at its own half width and height, since an undragged
        // sticker sits at the frame's origin.
        assertTrue(near(picture.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2), Color.parseColor("#E53935")));
        // Pixels away from the sticker still show the blue photo.
        assertTrue(near(picture.getPixel(1, 1), Color.BLUE));
        assertTrue(near(picture.getPixel(150, 100), Color.BLUE));
        assertEquals(MyCreationActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // After saving, the editor starts My Creation and finishes itself.
        assertTrue(editor.isFinishing());
    }

    /**
     * Sets red pixels at each x, y pair of a 10 by 10 bitmap that starts fully transparent, then
     * crops it.
     */
    private static Bitmap crop(int... xy) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < xy.length; i += 2) {
            bitmap.setPixel(xy[i], xy[i + 1], Color.RED);
        }
        return new CropTransparent().crop(bitmap);
    }

    @Test
    public void cropTransparentKeepsExactlyTheBoxOfContent() {
        // Pixels (2, 3) and (6, 7) give a box 6 - 2 + 1 = 5 wide and 7 - 3 + 1 = 5 high, with the
        // two pixels in its opposite corners.
        Bitmap box = crop(2, 3, 6, 7);
        assertEquals(5, box.getWidth());
        assertEquals(5, box.getHeight());
        assertEquals(Color.RED, box.getPixel(0, 0));
        assertEquals(Color.RED, box.getPixel(4, 4));

        // Pixels (1, 4) and (8, 4) share a row, giving a box 8 wide and 1 high.
        Bitmap row = crop(1, 4, 8, 4);
        assertEquals(8, row.getWidth());
        assertEquals(1, row.getHeight());

        // With no opaque pixel at all, the bitmap comes back at its full 10 by 10 size.
        Bitmap none = crop();
        assertEquals(10, none.getWidth());
        assertEquals(10, none.getHeight());
    }
}
