/*
 * Runs a full-screen camera screen. The live preview is drawn through GPUImage with a selectable
 * filter, photos can be taken at once or after a countdown, and each saved photo is handed on to
 * the editing screen. onCreate checks the camera permission first and only then wires every button
 * to onClick, builds the filter list and creates the GPUImage, CameraHelper and inner
 * CameraLoader; without permission these stay null, and onRequestPermissionsResult recreates the
 * activity once permission is granted. CameraLoader owns the one open Camera: onResume opens it
 * through pcpe_set_my_camera and onPause releases it. A capture runs pcpe_mtd_take_photos, which
 * writes the JPEG to a temporary file, decodes and rotates it, saves it through GPUImage and
 * restarts the preview, while flash, timer, selfie-mode and switch-ready flags are plain fields
 * shared by these paths.
 */
package com.norreren.hdcamera.SplashExit.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norreren.hdcamera.GPUImageFilterTools;
import com.norreren.hdcamera.GPUImageFilterTools.FilterAdjuster;
import com.norreren.hdcamera.GPUImageFilterTools.FilterList;
import com.norreren.hdcamera.GPUImageFilterTools.FilterType;
import com.norreren.hdcamera.R;
import com.norreren.hdcamera.utils.CameraHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Handles all of its own buttons in onClick, switching on the view id.
 */
public class CameraActivity extends Activity implements View.OnClickListener
{

	/**
	 * Null until permission is granted in onCreate, which is why onResume and onPause check it
	 * before use.
	 */
	private CameraLoader pcpe_camera_loader;
	/**
	 * True while the timer menu is open; the shutter button and the volume-down key then start a
	 * countdown instead of shooting at once.
	 */
	private boolean pcpe_boolean_timer_mode = false;
	/**
	 * Filter currently set on GPUImage; pcpe_mtd_filter_set compares its class with a new filter's
	 * class to decide whether to replace it.
	 */
	private GPUImageFilter pcpe_image_filter;
	private TextView pcpe_txt_timer_count;
	RelativeLayout pcpe_rel_timer_menu;


	/**
	 * Countdown started by the last shutter press in timer mode, kept so that the next press can
	 * cancel it before a new one starts.
	 */
	CountDownTimer pcpe_CDT;
	Handler pcpe_handler;
	/**
	 * Keeps the label-hiding loop started by the timer button running; the runnable that loop
	 * posts clears it, which ends the loop.
	 */
	Boolean pcpe_boolean_timer_count_shown = true;



	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_activity);

		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

		// When the camera permission is missing, the request is sent and all the setup below is
		// skipped, leaving the loader, GPUImage and view fields unset until the activity is
		// recreated on grant.
		if (pcpe_permission_camera_granted())
		{

			pcpe_size_comparator_camera = new CameraSizeComparator();

			//set all string
			PCPE_SharedState.PCPE_package_name = getPackageName();
			PCPE_SharedState.PCPE_appname = getResources().getString(R.string.app_name);

			// The filter buttons in onClick pick their filter by index from FilterList.filters.
			pcpe_more_filter = new FilterList();

			pcpe_more_filter.addFilter("1977", FilterType.I_1977);
			pcpe_more_filter.addFilter("Amaro", FilterType.I_AMARO);
			pcpe_more_filter.addFilter("Brannan", FilterType.I_BRANNAN);
			pcpe_more_filter.addFilter("Earlybird", FilterType.I_EARLYBIRD);
			pcpe_more_filter.addFilter("Hefe", FilterType.I_HEFE);
			pcpe_more_filter.addFilter("Hudson", FilterType.I_HUDSON);
			pcpe_more_filter.addFilter("Inkwell", FilterType.I_INKWELL);
			pcpe_more_filter.addFilter("Lomo", FilterType.I_LOMO);
			pcpe_more_filter.addFilter("LordKelvin", FilterType.I_LORDKELVIN);
			pcpe_more_filter.addFilter("Nashville", FilterType.I_NASHVILLE);
			pcpe_more_filter.addFilter("Rise", FilterType.I_RISE);
			pcpe_more_filter.addFilter("Sierra", FilterType.I_SIERRA);
			pcpe_more_filter.addFilter("sutro", FilterType.I_SUTRO);
			pcpe_more_filter.addFilter("Toaster", FilterType.I_TOASTER);
			pcpe_more_filter.addFilter("Valencia", FilterType.I_VALENCIA);
			pcpe_more_filter.addFilter("Walden", FilterType.I_WALDEN);
			pcpe_more_filter.addFilter("Xproll", FilterType.I_XPROII);
			pcpe_more_filter.addFilter("Contrast", FilterType.CONTRAST);
			pcpe_more_filter.addFilter("Brightness", FilterType.BRIGHTNESS);
			pcpe_more_filter.addFilter("Sepia", FilterType.SEPIA);
			pcpe_more_filter.addFilter("Vignette", FilterType.VIGNETTE);
			pcpe_more_filter.addFilter("ToneCurve", FilterType.TONE_CURVE);
			pcpe_more_filter.addFilter("Lookup (Amatorka)", FilterType.LOOKUP_AMATORKA);
			pcpe_more_filter.addFilter("SOBEL_EDGE_DETECTION", FilterType.SOBEL_EDGE_DETECTION);
			pcpe_more_filter.addFilter("SHARPEN", FilterType.SHARPEN);
			pcpe_more_filter.addFilter("GRAYSCALE", FilterType.GRAYSCALE);
			pcpe_more_filter.addFilter("FILTER_GROUP", FilterType.FILTER_GROUP);
			pcpe_more_filter.addFilter("Posterize", FilterType.POSTERIZE);
			pcpe_more_filter.addFilter("Invert", FilterType.INVERT);
			pcpe_more_filter.addFilter("Hue", FilterType.HUE);
			pcpe_more_filter.addFilter("Monochrome", FilterType.MONOCHROME);
			pcpe_more_filter.addFilter("Emboss", FilterType.EMBOSS);
			pcpe_more_filter.addFilter("Highlight Shadow", FilterType.HIGHLIGHT_SHADOW);

			//Camera Click Btn Find By ID And Click

			findViewById(R.id.img_btn_take_photo).setOnClickListener(this);
			findViewById(R.id.imgbtn_flashlight).setOnClickListener(this);
			findViewById(R.id.imgbtn_timer).setOnClickListener(this);
			findViewById(R.id.imgbtn_album).setOnClickListener(this);

			//Filter Click Effect

			findViewById(R.id.pcpe_hsv_img_1).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_2).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_3).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_4).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_5).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_6).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_7).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_8).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_9).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_10).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_11).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_12).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_13).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_14).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_15).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_16).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_17).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_18).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_19).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_20).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_21).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_22).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_23).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_24).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_25).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_26).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_27).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_28).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_29).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_30).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_31).setOnClickListener(this);
			findViewById(R.id.pcpe_hsv_img_32).setOnClickListener(this);


			// The album button serves as the continuous-selfie toggle; it starts with the off
			// icon, matching the field's false start value.
			imgbtn_selfie_mode = (ImageButton) findViewById(R.id.imgbtn_album);
			imgbtn_flash = (ImageButton) findViewById(R.id.imgbtn_flashlight);
			imgbtn_selfie_mode.setImageResource(R.drawable.pcpe_high_image_17);
			pcpe_masking_view = findViewById(R.id.pcpe_full_screen_masking);
			pcpe_txt_timer_count = (TextView) findViewById(R.id.pcpe_timer_count);
			imgbtn_timer_capture = (ImageButton) findViewById(R.id.img_btn_take_photo);
			pcpe_SB_timer = (SeekBar) findViewById(R.id.pcpe_sb_timer);
			pcpe_rel_timer_menu = (RelativeLayout) findViewById(R.id.pcpe_rel_timing_menu);
			//GPUImage call and GLSurface View
			pcpe_GPU_img = new GPUImage(this);
			pcpe_GPU_img.setGLSurfaceView((GLSurfaceView) findViewById(R.id.pcpe_surface_view));
			//Call Camera
			pcpe_camera_helper = new CameraHelper(this);
			//new Select Camera Call
			pcpe_camera_loader = new CameraLoader();
			pcpe_camera_click_view = findViewById(R.id.imgbtn_click_camera);
			pcpe_camera_click_view.setOnClickListener(this);
			// The switch button stays visible only when both a front and a back camera exist,
			// since switchCamera steps through the camera ids.
			if (!pcpe_camera_helper.hasFrontCamera() || !pcpe_camera_helper.hasBackCamera())
			{
				pcpe_camera_click_view.setVisibility(View.GONE);

			}
			// Read once here; the flash button and pcpe_set_my_camera change flash modes only when
			// it is true.
			pcpe_boolean_has_flash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);


			// Touching the bar shows its value, every change stores the value as the countdown
			// delay through pcpe_mtd_set_delay_time, and letting go hides the value again.
			pcpe_SB_timer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{

					pcpe_txt_timer_count.setVisibility(View.GONE);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					pcpe_txt_timer_count.setText("" + seekBar.getProgress());
					pcpe_txt_timer_count.setVisibility(View.VISIBLE);
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					pcpe_txt_timer_count.setText("" + seekBar.getProgress());
					pcpe_mtd_set_delay_time(progress);
				}
			});
		}
	}


	
	
	//onResume Method
	@Override
	protected void onResume()
	{
		super.onResume();
		if (pcpe_camera_loader != null)
		{
			// Opens the camera again with the current id each time the screen returns, since
			// onPause released it; the first open uses id 1.
			pcpe_camera_loader.pcpe_set_my_camera(pcpe_int_my_camera_id);
		}
	}


	//OnPause Method
	@Override
	protected void onPause()
	{
		if (pcpe_camera_loader != null)
		{
			// Releases the camera before the activity pauses so that the device camera is not held
			// while the screen is in the background.
			pcpe_camera_loader.onPause();
		}
		super.onPause();
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Shutter button. In timer mode it restarts the countdown; otherwise it shoots at once
			// when the camera focuses continuously, and otherwise after an autofocus pass.
			case R.id.img_btn_take_photo:
				try
				{
					if (pcpe_boolean_timer_mode)
					{
						try
						{
							// Cancels a countdown that is already running. On the first press
							// pcpe_CDT is still null, so the exception is printed and the new
							// timer below still starts.
							pcpe_CDT.cancel();
							pcpe_masking_view.setVisibility(View.GONE);
							pcpe_txt_timer_count.setVisibility(View.GONE);
							imgbtn_timer_capture.setImageResource(R.drawable.pcpe_clik_camera);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						imgbtn_timer_capture.setImageResource(R.drawable.pcpe_snoozebefore);
						// Runs for delay + 3 steps of 800 ms and ticks once per step; with the
						// default delay of 8 it lasts 8800 ms. The label shows the whole steps
						// left minus 2, so it counts down toward 1, and on the tick where 2 steps
						// remain the timer is cancelled and pcpe_mtd_capture_delay_time takes the
						// photo behind the mask view.
						pcpe_CDT = new CountDownTimer((pcpe_mtd_delay_get_capturetime() + 3) * 800, 800)
						{
							@Override
							public void onTick(long millisUntilFinished)
							{
								long count = millisUntilFinished / 800;
								if (count == 2)
								{
									cancel();
									pcpe_txt_timer_count.setVisibility(View.GONE);
									pcpe_masking_view.setVisibility(View.VISIBLE);
									pcpe_mtd_capture_delay_time();

								}
								// On the capture tick this leaves 0, so no number is shown for
								// that step.
								count = count - 2;
								if (count > 0)
								{
									pcpe_txt_timer_count.setVisibility(View.VISIBLE);
									pcpe_txt_timer_count.setText("" + count);
								}
							}

							@Override
							public void onFinish()
							{
								pcpe_txt_timer_count.setVisibility(View.GONE);
							}
						}.start();
					}
					else
					{
						// Continuous-picture focus is set in pcpe_set_my_camera when the camera
						// supports it; in that case no autofocus pass is needed before the shot.
						if (pcpe_camera_loader.mCameraInstance.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
						{
							pcpe_mtd_take_photos();
						}
						else
						{
							// Shoots in the autofocus callback whether or not focusing succeeded.
							pcpe_camera_loader.mCameraInstance.autoFocus(new Camera.AutoFocusCallback()
							{
								@Override
								public void onAutoFocus(boolean success, Camera camera)
								{
									pcpe_mtd_take_photos();
								}
							});
						}
					}
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.imgbtn_album:
				try
				{
					// With continuous selfie mode on, a saved photo leaves the user on the camera;
					// with it off, the editing screen opens after each save.
					if (pcpe_boolean_continuous_selfie == true)
					{
						pcpe_boolean_continuous_selfie = false;
						imgbtn_selfie_mode.setImageResource(R.drawable.pcpe_high_image_17);

						Toast.makeText(this, "Continues Selfie Mode OFF", Toast.LENGTH_SHORT).show();
					}
					else
					{
						pcpe_boolean_continuous_selfie = true;
						imgbtn_selfie_mode.setImageResource(R.drawable.pcpe_high_image_5);

						Toast.makeText(this, "Continues Selfie Mode ON", Toast.LENGTH_SHORT).show();
					}

				}
				catch (Exception e)
				{
				}
				break;
			case R.id.imgbtn_click_camera:
				try
				{
					// Ignores taps until pcpe_set_my_camera has finished and set the flag again,
					// so two switches cannot overlap.
					if (pcpe_boolean_camera_switch_ready == false)
					{
						return;
					}
					pcpe_boolean_camera_switch_ready = false;
					pcpe_camera_loader.switchCamera();
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.imgbtn_flashlight:
				try
				{
					// Flash is handled only for camera id 0; for other ids pcpe_set_my_camera
					// shows a separate icon and a tap here does nothing.
					if (pcpe_int_my_camera_id != 0)
					{
						return;
					}

					Parameters parameters = pcpe_camera_loader.mCameraInstance.getParameters();

					if (pcpe_boolean_has_flash == true)
					{
						// Cycles auto, then off, then on, then auto again; each step leaves
						// exactly one of the three flags true.
						if (pcpe_boolean_flash_automatic)
						{
							pcpe_boolean_flash_automatic = false;
							pcpe_boolean_flash_on = false;
							pcpe_boolean_flash_off = true;
						}
						else if (pcpe_boolean_flash_on)
						{
							pcpe_boolean_flash_automatic = true;
							pcpe_boolean_flash_on = false;
							pcpe_boolean_flash_off = false;
						}
						else if (pcpe_boolean_flash_off)
						{
							pcpe_boolean_flash_automatic = false;
							pcpe_boolean_flash_on = true;
							pcpe_boolean_flash_off = false;
						}
						imgbtn_flash = (ImageButton) findViewById(R.id.imgbtn_flashlight);


						List<String> flashList = null;
						if (pcpe_camera_loader.mCameraInstance != null)
						{
							parameters = pcpe_camera_loader.mCameraInstance.getParameters();
							flashList = parameters.getSupportedFlashModes();
						}
						// A mode is applied, and its icon shown, only when the camera lists it as
						// supported; otherwise the parameters keep their old flash mode even
						// though the flags have moved on.
						if (pcpe_boolean_flash_automatic && flashList.contains(Parameters.FLASH_MODE_AUTO))
						{
							parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
							imgbtn_flash.setImageResource(R.drawable.pcpe_high_image_7);
						}
						else if (pcpe_boolean_flash_on && flashList.contains(Parameters.FLASH_MODE_ON))
						{
							parameters.setFlashMode(Parameters.FLASH_MODE_ON);
							imgbtn_flash.setImageResource(R.drawable.pcpe_high_image_10);
						}
						else if (pcpe_boolean_flash_off && flashList.contains(Parameters.FLASH_MODE_OFF))
						{
							imgbtn_flash.setImageResource(R.drawable.pcpe_high_image_9);
							parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
						}
					}
					pcpe_camera_loader.mCameraInstance.setParameters(parameters);
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.imgbtn_timer:
				try
				{
					// Toggles timer mode; turning it off only hides the menu and does not cancel a
					// countdown that is already running.
					if (pcpe_boolean_timer_mode)
					{
						pcpe_boolean_timer_mode = false;
						pcpe_rel_timer_menu.setVisibility(View.GONE);
					}
					else
					{
						pcpe_rel_timer_menu.setVisibility(View.VISIBLE);
						pcpe_boolean_timer_mode = true;
						// Setting the bar to 3 reaches the seek bar listener when the bar held
						// another value, which stores 3 as the delay for the next countdown.
						pcpe_SB_timer.setProgress(3);
						pcpe_txt_timer_count.setText("3");
						pcpe_txt_timer_count.setVisibility(View.VISIBLE);
						pcpe_boolean_timer_count_shown = true;
						// The handler is created on the main thread, so the runnable posted from
						// the worker thread below can change the label.
						pcpe_handler = new Handler();
						// hide the countdown text after one second
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{

								// Sleeps one second, then posts a runnable that clears the flag
								// and hides the label, which ends this loop.
								while (pcpe_boolean_timer_count_shown)
								{
									try
									{
										Thread.sleep(1000);
										pcpe_handler.post(new Runnable()
										{
											@Override
											public void run()
											{
												pcpe_boolean_timer_count_shown = false;
												pcpe_txt_timer_count.setVisibility(View.GONE);
											}
										});
									}
									catch (Exception e)
									{
									}
								}

							}
						}).start();
					}
				}
				catch (Exception e)
				{
				}
				break;

			// Each filter button builds a new filter from one entry of FilterList.filters. Buttons
			// 2 to 18 use the index one below their number, buttons 19, 20 and 22 to 32 use their
			// own number, and buttons 1 and 21 use 21 and 0.
			case R.id.pcpe_hsv_img_1:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(21))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_2:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(1))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_3:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(2))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_4:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(3))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_5:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(4))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_6:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(5))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_7:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(6))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_8:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(7))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_9:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(8))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_10:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(9))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_11:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(10))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_12:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(11))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_13:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(12))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_14:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(13))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_15:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(14))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_16:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(15))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_17:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(16))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_18:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(17))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_19:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(19))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_20:

				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(20))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_21:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(0))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_22:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(22))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_23:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(23))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_24:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(24))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_25:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(25))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_26:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(26))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_27:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(27))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_28:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(28))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_29:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(29))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_30:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(30))));
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_31:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(31))));

					// The adjuster belongs to whichever filter pcpe_mtd_filter_set left in place;
					// it is still null when no filter has ever been set, and then no adjustment is
					// made.
					if (pcpe_filter_adjustment == null)
					{
						return;
					}
					pcpe_filter_adjustment.adjust(100);
				}
				catch (Exception e)
				{
				}
				break;
			case R.id.pcpe_hsv_img_32:
				try
				{
					pcpe_mtd_filter_set((GPUImageFilterTools.createFilterForType(this, FilterList.filters.get(32))));

					if (pcpe_filter_adjustment == null)
					{
						return;
					}
					pcpe_filter_adjustment.adjust(100);
				}
				catch (Exception e)
				{
				}
				break;
		}
	}

	/**
	 * Sorts the caller's list in place, ascending by width, then returns the narrowest size that
	 * is wider than minWidth and close to 4:3. For example, 1280x960 qualifies, but 1280x720
	 * (about 1.78) does not. Returns null when none qualifies.
	 */
	public Camera.Size getPictureSize(final List<Camera.Size> pSizes, final int minWidth)
	{
		//Sort the sizes first
		pcpe_size_comparator_camera = new CameraSizeComparator();
		// The comparator looks only at width and Collections.sort is stable, so sizes of equal
		// width keep the camera's order, and the first of them that is near 4:3 wins.
		Collections.sort(pSizes, pcpe_size_comparator_camera);

		int index = 0; //The index of the size that is high enough
		for (final Camera.Size size : pSizes)
		{
			if (size.width > minWidth && equalRate(size, 1.33f))
			{
				break;
			}

			index++;
		}

		return index < pSizes.size() ? pSizes.get(index) : null;
	}

	public boolean equalRate(final Camera.Size s, final float rate)
	{
		// Allows 0.2 either side of the given rate: against 1.33, 720x480 (1.5) passes and
		// 1280x800 (1.6) fails. Width is cast to float first so that the division keeps its
		// fraction.
		final float r = (float) s.width / s.height;
		if (Math.abs(r - rate) <= 0.2)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Choose the prefix and extension in getOutputMediaFile; any other value makes it return null.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	private void pcpe_mtd_take_photos()
	{
		try
		{
			// Looks for a picture size wider than 800 and near 4:3; when none exists, the camera's
			// current picture size is kept.
			Camera.Parameters pcpe_par = pcpe_camera_loader.mCameraInstance.getParameters();

			Camera.Size pcpe_size = getPictureSize(pcpe_camera_loader.mCameraInstance.getParameters().getSupportedPictureSizes(), 800);


			if (pcpe_size != null)
			{
				pcpe_par.setPictureSize(pcpe_size.width, pcpe_size.height);
			}

			pcpe_par.setRotation(90);

			pcpe_camera_loader.mCameraInstance.setParameters(pcpe_par);

			for (Camera.Size s : pcpe_camera_loader.mCameraInstance.getParameters().getSupportedPictureSizes())
			{
				Log.i("ASDF", "Supported: " + s.width + "x" + s.height);
			}
			// Only the JPEG callback, the third argument, is given. Taking the picture stops the
			// preview, and the save callback or the decode-failure branch starts it again.
			pcpe_camera_loader.mCameraInstance.takePicture(null, null, new Camera.PictureCallback()
			{
				@Override
				public void onPictureTaken(byte[] data, Camera camera)
				{
					// The raw JPEG goes to a temporary file first. Its name has one-second
					// resolution, so two shots within the same second share the same path.
					File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
					if (pictureFile == null)
					{
						Log.d("ASDF", "Error creating media file, check storage permissions");
						return;
					}
					try (FileOutputStream fos = new FileOutputStream(pictureFile))
					{
						fos.write(data);
					}
					catch (FileNotFoundException e)
					{
						Log.d("ASDF", "File not found: " + e.getMessage());
					}
					catch (IOException e)
					{
						Log.d("ASDF", "Error accessing file: " + e.getMessage());
					}

					// Decodes the temporary file written above rather than the byte array, then
					// passes it through pcpe_mtd_rotate_bitmap before saving.
					Bitmap photo = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
					// A failed write leaves nothing to decode: the preview, which the capture
					// stopped, starts again, and nothing is kept.
					if (photo == null)
					{
						pictureFile.delete();
						camera.startPreview();
						return;
					}
					final GLSurfaceView view = (GLSurfaceView) findViewById(R.id.pcpe_surface_view);
					// Stops continuous redrawing while GPUImage saves the photo; onPictureSaved
					// switches it back.
					view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

					// Named from the current time in milliseconds and stored in shared state
					// before the save, so the save and PCPE_SharedState use the same name.
					PCPE_SharedState.PCPE_str_filename = "" + System.currentTimeMillis() + ".jpg";


					pcpe_GPU_img.saveToPictures(pcpe_mtd_rotate_bitmap(photo), PCPE_SharedState.PCPE_str_photo_editing, PCPE_SharedState.PCPE_str_filename, new GPUImage.OnPictureSavedListener()
					{
						@Override
						public void onPictureSaved(Uri uri)
						{
							try
							{
								// The filtered copy now exists, so the temporary file is removed,
								// and the preview and continuous rendering are restored.
								PCPE_SharedState.PCPE_bln_creation = false;

								pictureFile.delete();
								camera.startPreview();
								view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

								if (pcpe_boolean_continuous_selfie == false)
								{
									// Opens the editing screen with a slide animation, but only
									// outside continuous selfie mode.
									startActivity(new Intent(CameraActivity.this, ImageEditActivity.class));
									overridePendingTransition(R.anim.activity_down_in, R.anim.activity_down_out);
								}
							}
							catch (Exception e)
							{
							}
						}

					});
				}
			});
		}
		catch (Exception e)
		{
		}

	}

	/**
	 * Returns the rotated copy and also stores it in PCPE_SharedState.PCPE_bitmap_tmp and sets
	 * PCPE_bln_bitmap_tmp, so other code can read the same bitmap through those static fields.
	 */
	protected Bitmap pcpe_mtd_rotate_bitmap(final Bitmap pbmp)
	{
		// Mirroring, rotating by 270 degrees and mirroring back add up to a 90-degree rotation, so
		// width and height swap: a 1280x960 photo becomes 960x1280.
		final Matrix pcpe_matrix = new Matrix();
		pcpe_matrix.setScale(-1.0f, 1.0f);
		pcpe_matrix.postRotate(270f);
		pcpe_matrix.postScale(-1.0f, 1.0f);

		PCPE_SharedState.PCPE_bln_bitmap_tmp = true;
		PCPE_SharedState.PCPE_bitmap_tmp = Bitmap.createBitmap(pbmp, 0, 0, pbmp.getWidth(), pbmp.getHeight(), pcpe_matrix, true);
		return PCPE_SharedState.PCPE_bitmap_tmp;

	}

	@SuppressLint("SimpleDateFormat")
	private static File getOutputMediaFile(int type)
	{
		// Photos go into a subfolder of the public Pictures directory named by
		// PCPE_SharedState.PCPE_str_photo_editing; if mkdirs fails, this returns null, which the
		// capture callback logs before it stops.
		File pcpe_mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PCPE_SharedState.PCPE_str_photo_editing);

		// Create the storage directory if it does not exist
		if (!pcpe_mediaStorageDir.exists())
		{
			if (!pcpe_mediaStorageDir.mkdirs())
			{
				Log.d(PCPE_SharedState.PCPE_str_photo_editing, "failed to create directory");
				return null;
			}
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File pcpe_mediaFile;
		if (type == MEDIA_TYPE_IMAGE)
		{
			pcpe_mediaFile = new File(pcpe_mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		}
		else if (type == MEDIA_TYPE_VIDEO)
		{
			pcpe_mediaFile = new File(pcpe_mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
		}
		else
		{
			return null;
		}

		return pcpe_mediaFile;
	}

	private void pcpe_mtd_filter_set(final GPUImageFilter pfilter)
	{
		// Replaces the filter only when none is set yet or the new one has a different class, so
		// choosing the same kind again keeps the current instance and its adjuster. Once a filter
		// exists, a null argument never replaces it.
		if (pcpe_image_filter == null || (pfilter != null && !pcpe_image_filter.getClass().equals(pfilter.getClass())))
		{
			pcpe_image_filter = pfilter;
			pcpe_GPU_img.setFilter(pcpe_image_filter);
			pcpe_filter_adjustment = new FilterAdjuster(pcpe_image_filter);
		}
	}

	private Camera getCameraInstance(final int id)
	{
		Camera c = null;
		try
		{
			// Any failure to open is printed and becomes null; callers then fail when they next
			// use the camera and catch that failure.
			c = pcpe_camera_helper.openCamera(id);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return c;
	}


	/**
	 * Stores the seek bar position as the countdown delay under the key that
	 * pcpe_mtd_delay_get_capturetime reads.
	 */
	public void pcpe_mtd_set_delay_time(int position_SB)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (sp != null)
		{
			sp.edit().putInt("getCaptureTimeDelay", position_SB).commit();
		}
	}

	public void pcpe_mtd_capture_delay_time()
	{
		// Restores the shutter icon that the countdown replaced.
		imgbtn_timer_capture.setImageResource(R.drawable.pcpe_clik_camera);
		try
		{
			// Shoots at once with continuous focus and after autofocus otherwise. In both cases
			// the mask shown at the end of the countdown is hidden once the capture starts, and it
			// is also hidden if anything here throws.
			if (pcpe_camera_loader.mCameraInstance.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
			{
				pcpe_mtd_take_photos();
				pcpe_masking_view.setVisibility(View.GONE);
			}
			else
			{
				pcpe_camera_loader.mCameraInstance.autoFocus(new Camera.AutoFocusCallback()
				{
					@Override
					public void onAutoFocus(boolean success, Camera camera)
					{
						pcpe_mtd_take_photos();
						pcpe_masking_view.setVisibility(View.GONE);
					}
				});
			}

		}
		catch (Exception e)
		{
			pcpe_masking_view.setVisibility(View.GONE);
		}
	}

	public int pcpe_mtd_delay_get_capturetime()
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (sp == null)
		{
			return 8;
		}
		// -1 marks a missing value, so a stored delay of 0 is returned as it is. On a first run 8
		// is written and returned, so the default countdown lasts 11 steps of 800 ms.
		int n = sp.getInt("getCaptureTimeDelay", -1);
		if (n != -1)
		{
			return n;
		}
		else
		{
			sp.edit().putInt("getCaptureTimeDelay", 8).commit();
			return 8;
		}
	}


	//Permission
	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first result is checked, since the camera is the only permission requested.
		if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
		{
			pcpe_permission_dialog();
		}
		// On grant, the screen is created again, so the setup that onCreate skipped runs. An
		// empty result means the request was cancelled.
		else if (grantResults.length > 0)
		{
			recreate();
		}
	}


	private void pcpe_permission_dialog()
	{
		// create dialog object
		final Dialog pcpe_local_dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		// pass the layout file to inflate
		pcpe_local_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pcpe_local_dialog.setContentView(R.layout.permission_dialog);

		// set background transparent
		pcpe_local_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pcpe_local_dialog.setCanceledOnTouchOutside(false);

		final Button pcpe_btn_open_settings = (Button) pcpe_local_dialog.findViewById(R.id.pcpe_spermission_btn_letdothis);
		Button pcpe_btn_later = (Button) pcpe_local_dialog.findViewById(R.id.pcpe_spermission_btn_later);

		// The later button only closes the dialog, so the camera screen stays without its setup
		// until the permission is granted.
		pcpe_btn_later.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pcpe_local_dialog.dismiss();

			}
		});

		// Opens this app's details page in the system settings, where the camera permission can be
		// granted.
		pcpe_btn_open_settings.setOnClickListener(new View.OnClickListener()
		{

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v)
			{
				pcpe_local_dialog.dismiss();

				//app permission
				Intent i = new Intent();
				i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				i.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(i);

				Toast.makeText(getApplicationContext(), "Please Give Permission First !!!", Toast.LENGTH_SHORT).show();

			}
		});

		pcpe_local_dialog.show();
	}

	//Class CameraSizeComparator
	public class CameraSizeComparator implements Comparator<Camera.Size>
	{
		/**
		 * Orders by width alone, so two sizes of equal width count as equal whatever their
		 * heights.
		 */
		public int compare(final Camera.Size lhs, final Camera.Size rhs)
		{
			if (lhs.width == rhs.width)
			{
				return 0;
			}
			else if (lhs.width > rhs.width)
			{
				return 1;
			}
			else
			{
				return -1;
			}
		}
	}

	@SuppressLint("NewApi")
	public boolean pcpe_permission_camera_granted()
	{

		// Below API 23 the permission is granted at install time, so true is returned at once.
		// From API 23 on, a missing permission is requested with code 1 and false is returned,
		// which makes onCreate skip its setup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// runtime permission needed from Marshmallow on
			if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
			{

				requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 1);
				return false;
			}
		}
		return true;
	}

	private GPUImage pcpe_GPU_img;
	private CameraHelper pcpe_camera_helper;
	View pcpe_camera_click_view;
	private View pcpe_masking_view;


	ImageButton imgbtn_selfie_mode, imgbtn_flash, imgbtn_timer_capture;
	/**
	 * Cleared by the switch button and set again at the end of pcpe_set_my_camera.
	 */
	Boolean pcpe_boolean_camera_switch_ready = true;
	Boolean pcpe_boolean_continuous_selfie = false;
	/**
	 * Flash starts in auto mode. pcpe_boolean_has_flash is filled in onCreate from
	 * FEATURE_CAMERA_FLASH.
	 */
	Boolean pcpe_boolean_flash_automatic = true, pcpe_boolean_flash_on = false, pcpe_boolean_flash_off = false, pcpe_boolean_has_flash = false;

	//Variables
	private int pcpe_int_my_camera_id = 1, SELECT_FILE = 1;
	public static String pcpe_str_asd5 = "h";


	SeekBar pcpe_SB_timer;


	private CameraSizeComparator pcpe_size_comparator_camera;
	/**
	 * Adjuster built for the filter in pcpe_image_filter and replaced together with it.
	 */
	private FilterAdjuster pcpe_filter_adjustment;

	GPUImageFilterTools.FilterList pcpe_more_filter;


	/**
	 * Holds the one Camera instance and sets it up for GPUImage; opening always goes through
	 * pcpe_set_my_camera and closing through releaseCamera.
	 */
	private class CameraLoader
	{

		/**
		 * Null after releaseCamera; the activity reads it directly for focus, flash and capture.
		 */
		private Camera mCameraInstance;

		@SuppressLint("InlinedApi")
		public void onResume()
		{
			// Does the same as the activity's onResume: reopens the camera with the current id.
			pcpe_set_my_camera(pcpe_int_my_camera_id);
		}

		public void onPause()
		{
			releaseCamera();
		}


		// Switch camera... Back and Front

		public void switchCamera()
		{
			try
			{
				releaseCamera();
				// Opens the next id, modulo the camera count, releases that instance, then stores
				// the id and opens the camera again with full setup. With two cameras, id 1
				// becomes 0 and id 0 becomes 1.
				Camera pcpe_switchcamera = CameraActivity.this.getCameraInstance((CameraActivity.this.pcpe_int_my_camera_id + 1) % CameraActivity.this.pcpe_camera_helper.getNumberOfCameras());
				CameraActivity.this.pcpe_int_my_camera_id = (CameraActivity.this.pcpe_int_my_camera_id + 1) % CameraActivity.this.pcpe_camera_helper.getNumberOfCameras();
				pcpe_switchcamera.release();
				pcpe_set_my_camera(pcpe_int_my_camera_id);
			}
			catch (Exception e)
			{
			}
		}

		@SuppressLint("InlinedApi")
		private void pcpe_set_my_camera(int pcpe_cameraId)
		{
			// Each block below has its own catch, so a failing step still lets the later steps
			// run; if the open fails, the parameters stay null, and the steps that use them throw
			// and are caught.
			Parameters pcpe_camera_par = null;
			List<String> flashlist = null;

			try
			{
				mCameraInstance = getCameraInstance(pcpe_cameraId);
				pcpe_camera_par = mCameraInstance.getParameters();

			}
			catch (Exception e)
			{
			}

			// Flash Code Snipet

			try
			{
				// Uses the activity's id field rather than the argument, and every caller passes
				// that same field. Non-zero ids only get the no-flash icon.
				if (CameraActivity.this.pcpe_int_my_camera_id != 0)
				{

					CameraActivity.this.imgbtn_flash.setImageResource(R.drawable.pcpe_high_image_8);
				}
				else if (pcpe_boolean_has_flash)
				{

					if (CameraActivity.this.pcpe_camera_loader.mCameraInstance != null)
					{
						pcpe_camera_par = CameraActivity.this.pcpe_camera_loader.mCameraInstance.getParameters();
						flashlist = pcpe_camera_par.getSupportedFlashModes();
					}
					// Applies the flash mode chosen by the current flags to the newly opened
					// camera, with the same support checks as the flash button.
					if (CameraActivity.this.pcpe_boolean_flash_automatic && flashlist.contains(Parameters.FLASH_MODE_AUTO))
					{
						pcpe_camera_par.setFlashMode(Parameters.FLASH_MODE_AUTO);
						imgbtn_flash.setImageResource(R.drawable.pcpe_high_image_7);
					}
					else if (CameraActivity.this.pcpe_boolean_flash_on && flashlist.contains(Parameters.FLASH_MODE_ON))
					{
						pcpe_camera_par.setFlashMode(Parameters.FLASH_MODE_ON);
						imgbtn_flash.setImageResource(R.drawable.pcpe_high_image_10);
					}
					else if (CameraActivity.this.pcpe_boolean_flash_off && flashlist.contains(Parameters.FLASH_MODE_OFF))
					{
						CameraActivity.this.imgbtn_flash.setImageResource(R.drawable.pcpe_high_image_9);
						pcpe_camera_par.setFlashMode(Parameters.FLASH_MODE_OFF);
					}
				}
			}
			catch (Exception e)
			{
			}

			try
			{

				// Sets a fixed preview size, and continuous-picture focus when the camera supports
				// it, which lets the capture paths skip the autofocus pass.
				pcpe_camera_par.setPreviewSize(720, 480);

				if (pcpe_camera_par.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
				{
					pcpe_camera_par.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				}

				mCameraInstance.setParameters(pcpe_camera_par);

			}
			catch (Exception e)
			{
			}

			try
			{

				// The rotation comes from CameraHelper for the current display, and a front-facing
				// camera passes true as GPUImage's horizontal-flip flag.
				final int pcpe_int_camera_rotation = pcpe_camera_helper.getCameraDisplayOrientation(CameraActivity.this, pcpe_int_my_camera_id);
				final boolean pcpe_bolean_flip_camera;
				final CameraHelper.CameraInfo2 pcpe_cameraInfo_2 = new CameraHelper.CameraInfo2();
				pcpe_camera_helper.getCameraInfo(pcpe_int_my_camera_id, pcpe_cameraInfo_2);

				if (pcpe_cameraInfo_2.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				{
					pcpe_bolean_flip_camera = true;
				}
				else
				{
					pcpe_bolean_flip_camera = false;
				}
				pcpe_GPU_img.setUpCamera(mCameraInstance, pcpe_int_camera_rotation, pcpe_bolean_flip_camera, false);
			}
			catch (Exception e)
			{
			}

			try
			{
				// Waits half a second on the calling thread, the main thread for both onResume and
				// the switch button, before another switch is allowed.
				Thread.sleep(500L);
				pcpe_boolean_camera_switch_ready = true;
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		private void releaseCamera()
		{
			try
			{
				// With no camera open this throws and the exception is ignored, so a second call
				// has no effect.
				mCameraInstance.setPreviewCallback(null);
				mCameraInstance.release();
				mCameraInstance = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Volume-down acts as a second shutter button, with the same timer and focus handling as
		// the on-screen one.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			try
			{
				if (pcpe_boolean_timer_mode)
				{
					try
					{
						pcpe_CDT.cancel();
						pcpe_masking_view.setVisibility(View.GONE);
						pcpe_txt_timer_count.setVisibility(View.GONE);
						imgbtn_timer_capture.setImageResource(R.drawable.pcpe_clik_camera);

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					imgbtn_timer_capture.setImageResource(R.drawable.pcpe_snoozebefore);
					pcpe_CDT = new CountDownTimer((pcpe_mtd_delay_get_capturetime() + 3) * 800, 800)
					{
						@Override
						public void onTick(long millisUntilFinished)
						{
							long count = millisUntilFinished / 800;
							if (count == 2)
							{
								cancel();
								pcpe_txt_timer_count.setVisibility(View.GONE);
								pcpe_masking_view.setVisibility(View.VISIBLE);
								pcpe_mtd_capture_delay_time();

							}
							count = count - 2;
							if (count > 0)
							{
								pcpe_txt_timer_count.setVisibility(View.VISIBLE);
								pcpe_txt_timer_count.setText("" + count);
							}
						}

						@Override
						public void onFinish()
						{
							pcpe_txt_timer_count.setVisibility(View.GONE);
						}
					}.start();
				}
				else
				{
					if (pcpe_camera_loader.mCameraInstance.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
					{
						pcpe_mtd_take_photos();
					}
					else
					{
						pcpe_camera_loader.mCameraInstance.autoFocus(new Camera.AutoFocusCallback()
						{
							@Override
							public void onAutoFocus(boolean success, Camera camera)
							{
								pcpe_mtd_take_photos();
							}
						});
					}
				}

			}
			catch (Exception e)
			{
			}
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		// Every other key is consumed as well, so volume-up and any other key does nothing on this
		// screen.
		return true;
	}


}
