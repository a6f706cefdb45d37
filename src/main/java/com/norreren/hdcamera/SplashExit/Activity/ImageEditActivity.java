/*
 * Places stickers over the shared captured photo. Each sticker is an ImageView added to
 * edit_frame, made either from a drawable tapped in the grid or from typed text drawn into a
 * bitmap. Adding or touching a sticker selects it, moving the border from any earlier pick, and
 * dragging moves it. The colour and font picked in the two rows apply both to the edit box and to
 * the next text sticker.
 */
package com.norreren.hdcamera.SplashExit.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.norreren.hdcamera.R;
import com.norreren.hdcamera.SplashExit.Adapter.Adapter_Sticker;
import com.norreren.hdcamera.SplashExit.Adapter.TextColorAdapter;
import com.norreren.hdcamera.SplashExit.Adapter.TextFontAdapter;
import com.norreren.hdcamera.SplashExit.utils.CropTransparent;
import com.norreren.hdcamera.SplashExit.utils.OnTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Edits the captured photo: stickers and texts are placed on it and moved by touch, and Save
 * writes the composed picture into the Pictures folder and opens My Creation.
 */
public class ImageEditActivity extends AppCompatActivity implements OnTouch,
        TextColorAdapter.OnrvtextcolorItemClick, TextFontAdapter.OnrvtextfontItemClick {

    private FrameLayout edit_frame;
    private EditText edit_text;
    /**
     * The sticker that has the border, or null; select and removeBorder keep at most one bordered.
     */
    private View selected;
    private ArrayList<Integer> stickers = new ArrayList<>(Arrays.asList(R.drawable.sticker_circle, R.drawable.sticker_triangle, R.drawable.sticker_diamond));
    /**
     * Colour strings for Color.parseColor, indexed like the items of the colour row.
     */
    private String[] colorLists;
    private String[] fontLists;
    private int textColor = Color.WHITE;
    private Typeface textFont = Typeface.DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        edit_frame = (FrameLayout) findViewById(R.id.edit_frame);
        edit_text = (EditText) findViewById(R.id.edit_text);
        ((ImageView) findViewById(R.id.edit_photo)).setImageBitmap(PCPE_SharedState.PCPE_bitmap_tmp);

        GridView sticker_grid = (GridView) findViewById(R.id.sticker_grid);
        sticker_grid.setAdapter(new Adapter_Sticker(this, stickers));
        sticker_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                addSticker(BitmapFactory.decodeResource(getResources(), stickers.get(index)));
            }
        });

        colorLists = getResources().getStringArray(R.array.text_colors);
        RecyclerView text_colors = (RecyclerView) findViewById(R.id.text_colors);
        text_colors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        text_colors.setAdapter(new TextColorAdapter(this, this, colorLists));

        try {
            // list() gives names relative to the folder, hence the "fonts/" prefix added below. A
            // read error leaves the font row empty.
            fontLists = getAssets().list("fonts");
        } catch (IOException e) {
            fontLists = new String[0];
        }
        for (int i = 0; i < fontLists.length; i++) {
            fontLists[i] = "fonts/" + fontLists[i];
        }
        RecyclerView text_fonts = (RecyclerView) findViewById(R.id.text_fonts);
        text_fonts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        text_fonts.setAdapter(new TextFontAdapter(this, this, fontLists));

        findViewById(R.id.btn_add_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addText();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    @Override
    public void OnTextColorItemClick(int i) {
        // parseColor reads forms such as #RRGGBB and throws IllegalArgumentException for any
        // string it cannot read.
        textColor = Color.parseColor(colorLists[i]);
        edit_text.setTextColor(textColor);
    }

    @Override
    public void OnTextFontItemClick(int position) {
        textFont = Typeface.createFromAsset(getAssets(), fontLists[position]);
        edit_text.setTypeface(textFont);
    }

    private void addText() {
        String text = edit_text.getText().toString().trim();
        // The text is trimmed first, so spaces alone count as empty and add nothing.
        if (text.isEmpty()) {
            Toast.makeText(this, "Please type a text first", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTypeface(textFont);
        // 40 dp in pixels: at a density of 2.0 the text size is 80 px.
        paint.setTextSize(40 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // This leaves a 10 px margin on each side: the width is the measured text plus 20, and the
        // height is the span from top to bottom plus 20.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 20, (int) (metrics.bottom - metrics.top) + 20, Bitmap.Config.ARGB_8888);
        // metrics.top is negative, so the baseline sits at 10 plus the ascent. With a top of -74
        // the baseline is at y 84 and the tallest glyphs start at y 10.
        new Canvas(bitmap).drawText(text, 10, 10 - metrics.top, paint);
        addSticker(new CropTransparent().crop(bitmap));
        edit_text.setText("");
    }

    private void addSticker(Bitmap bitmap) {
        ImageView sticker = new ImageView(this);
        sticker.setImageBitmap(bitmap);
        sticker.setOnTouchListener(moveSticker);
        // WRAP_CONTENT with no gravity puts each new sticker at the frame's top-left corner until
        // it is dragged.
        edit_frame.addView(sticker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        select(sticker);
    }

    private void select(View sticker) {
        // removeBorder runs first because it sets selected to null; calling it after the
        // assignment would clear the new pick.
        removeBorder();
        selected = sticker;
        selected.setBackgroundResource(R.drawable.sticker_border);
    }

    @Override
    public void removeBorder() {
        if (selected != null) {
            selected.setBackground(null);
            selected = null;
        }
    }

    private final View.OnTouchListener moveSticker = new View.OnTouchListener() {
        // One listener serves every sticker; the offsets saved on ACTION_DOWN are reused by the
        // moves that follow.
        private float dX, dY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    select(view);
                    // Raw screen coordinates do not shift as the view moves. For example, a view
                    // at x 100 and a finger at 300 give dX -200, and a move to 350 puts the view
                    // at 150.
                    dX = view.getX() - event.getRawX();
                    dY = view.getY() - event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    view.setX(event.getRawX() + dX);
                    view.setY(event.getRawY() + dY);
                    break;
            }
            // Returning true consumes ACTION_DOWN; without it the view would not receive the later
            // move events.
            return true;
        }
    };

    private void save() {
        // Done before drawing, so the selection border is not saved into the picture.
        removeBorder();
        Bitmap picture = Bitmap.createBitmap(edit_frame.getWidth(), edit_frame.getHeight(), Bitmap.Config.ARGB_8888);
        edit_frame.draw(new Canvas(picture));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PCPE_SharedState.PCPE_str_photo_editing);
        dir.mkdirs();
        // The file is named after the current time in milliseconds, which is the order My Creation
        // sorts by.
        try (FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, MyCreationActivity.class));
        finish();
    }
}
