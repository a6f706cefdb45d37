/*
 * A home screen whose two buttons start the camera or My Creation without finishing this activity,
 * so Back from either one returns here.
 */
package com.norreren.hdcamera.SplashExit.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norreren.hdcamera.R;

/**
 * The home screen after Start: opens the camera and My Creation.
 */
public class MainsplshActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainsplsh);

        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainsplshActivity.this, CameraActivity.class));
            }
        });
        findViewById(R.id.btn_mycreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainsplshActivity.this, MyCreationActivity.class));
            }
        });
    }
}
