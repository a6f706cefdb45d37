/*
 * Builds the gallery once in onCreate from the files in the shared Pictures folder, newest first,
 * and hands the list of paths to MycreationAdapter, whose click callbacks return here with a
 * position. View, share and set-as each turn the file at that position into a content URI and
 * launch an intent. Delete removes the file and its entry.
 */
package com.norreren.hdcamera.SplashExit.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.norreren.hdcamera.R;
import com.norreren.hdcamera.SplashExit.Adapter.MycreationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the saved pictures; each can be viewed, shared, set as, or deleted.
 */
public class MyCreationActivity extends AppCompatActivity implements MycreationAdapter.OnrvgalleyItemClick {

    private ArrayList<String> images = new ArrayList<>();
    private MycreationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PCPE_SharedState.PCPE_str_photo_editing).listFiles();
        // listFiles returns null when the folder is missing, which leaves the gallery empty.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    images.add(file.getAbsolutePath());
                }
            }
        }
        // Newest first: the names are the times of saving.
        Collections.sort(images, Collections.reverseOrder());

        RecyclerView rv_creation = (RecyclerView) findViewById(R.id.rv_creation);
        rv_creation.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new MycreationAdapter(this, this, images);
        rv_creation.setAdapter(adapter);
    }

    private Uri uri(int i) {
        // FileProvider throws IllegalArgumentException unless a provider with this authority
        // covers the file's folder.
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(images.get(i)));
    }

    private void open(Intent intent) {
        // Grants the receiving app read access to the content URI; without it that app could not
        // open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app can do this", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnGalleyImageItemClick(int i) {
        open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri(i), "image/*"));
    }

    @Override
    public void OnGalleyShareItemClick(int i) {
        open(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri(i)));
    }

    @Override
    public void OnGalleySetAsItemClick(int i) {
        open(new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(uri(i), "image/*").putExtra("mimeType", "image/*"));
    }

    @Override
    public void OnGalleyDeleteItemClick(int i) {
        new File(images.get(i)).delete();
        images.remove(i);
        adapter.notifyDataSetChanged();
    }
}
