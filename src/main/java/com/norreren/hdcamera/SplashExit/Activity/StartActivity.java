/*
 * Shows a full-screen start page with a start button and a grid of other apps loaded from a remote
 * catalog. onCreate asks for runtime permissions on Android 6.0 and above and posts an app token
 * on the first launch. It then calls setAppInList, which checks how old the stored catalog is and
 * either reuses it or fetches a new one. The raw JSON and its fetch time are kept through
 * PreferencesUtils under splash1_json and time_of_get_app_splash. showMoreApps parses that JSON
 * into the static appAdsArray and gives it to AppList_Adapter, and the back key either opens
 * BackActivity or needs two presses to exit.
 */
package com.norreren.hdcamera.SplashExit.Activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSettings;
import com.norreren.hdcamera.R;
import com.norreren.hdcamera.SplashExit.Adapter.AppList_Adapter;
import com.norreren.hdcamera.SplashExit.utils.AppAdsModelClass;
import com.norreren.hdcamera.SplashExit.utils.Glob;
import com.norreren.hdcamera.SplashExit.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {


    private static int SPLASH_TIME_OUT = 500;
    /**
     * Static list shared with the grid adapter and the item click handler. showMoreApps clears and
     * refills this same object, and AppList_Adapter keeps a reference to it, so both always read
     * the current entries.
     */
    public static ArrayList<AppAdsModelClass> appAdsArray = new ArrayList<>();
    /**
     * Request code passed with the batched permission request in checkMultiplePermissions.
     */
    private static final int REQ_CODE_GALLERY_CAMERA = 124;
    private static final String TAG = "HomeActivity";
    int i = 0, j = 0;
    GridView more_applist;
    private PreferencesUtils pref;
    private ImageView start;
    private TextView text;
    private Uri uri;
    /**
     * Age of the stored catalog in milliseconds, set by setAppInList. totalHours is that age cut
     * to whole hours, so 7,200,000 ms gives 2.
     */
    private long diffMills = 0;
    private int totalHours = 0;
    /**
     * Guards the fallback fetch in showMoreApps. Nothing sets it back to false, so one instance of
     * this activity makes at most one such fallback call.
     */
    private boolean isAlreadyCall = false;
    /**
     * Set to true once showMoreApps has parsed at least one catalog item, and not cleared
     * afterwards.
     */
    private boolean dataAvailable = false;
    /**
     * Volley queue created by whichever of sendAppToken or callApiForApplist runs first, then
     * reused by both.
     */
    private RequestQueue mRequestQueue;
    private StringRequest mStringRequest;

    /**
     * Private preferences named after the package, read and written by onCreate for the
     * is_first_time flag.
     */
    static SharedPreferences sp;
    static SharedPreferences.Editor editor;
    /**
     * Base for both request paths: storeGCM/... for the token post and app_link/main_1/ plus
     * Glob.appID for the catalog.
     */
    private String url = "https://appcatalog.example/ws/service/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // Runtime permission requests exist only from API 23, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkMultiplePermissions();
        }

        sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // The flag defaults to true, so the token is posted only while the flag is unset. commit()
        // writes the flag synchronously before the rest of onCreate runs.
        if (sp.getBoolean("is_first_time", true)) {

            sendAppToken();

            sp.edit().putBoolean("is_first_time", false).commit();

        }

        // pref must be assigned before setAppInList, which reads the stored time and JSON through
        // it. bindView must run first too, because showMoreApps uses more_applist.
        pref = PreferencesUtils.getInstance(this);
        bindView();
        setAppInList();
    }

    /**
     * Set by the first offline back press when there is no exit JSON, and cleared by a delayed
     * runnable 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Collects every listed permission that is not yet granted and asks for all of them in one
     * request. permissionNeeded gets a label whenever addPermission returns false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkMultiplePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionNeeded = new ArrayList<String>();
            List<String> permList = new ArrayList<String>();

            if (!addPermission(permList, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionNeeded.add("Read Storage");
            if (!addPermission(permList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionNeeded.add("Read Storage");

            if (!addPermission(permList, android.Manifest.permission.READ_CONTACTS))
                permissionNeeded.add("Telephony");
            if (!addPermission(permList, android.Manifest.permission.CALL_PHONE))
                permissionNeeded.add("Telephony");

            if (!addPermission(permList, android.Manifest.permission.CAMERA))
                permissionNeeded.add("camera");

            if (!addPermission(permList, android.Manifest.permission.RECORD_AUDIO))
                permissionNeeded.add("record");


            // The request is made only when at least one permission is missing. With all six
            // granted, no dialog appears.
            if (permList.size() > 0) {
                requestPermissions(permList.toArray(new String[permList.size()]),
                        REQ_CODE_GALLERY_CAMERA);
            }
        }
    }

    /**
     * Adds the permission to permissionsList when it is not granted. It returns false only when
     * the permission was added and shouldShowRequestPermissionRationale reports false, and true in
     * all other cases, including API levels below M.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }


    /**
     * Posts app_id and device_token as form fields, built by getParams when Volley sends the
     * request. device_token is filled from Glob.app_name. The response body is ignored, and errors
     * are only logged.
     */
    private void sendAppToken() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(this);
        mStringRequest = new StringRequest(Request.Method.POST, url + "storeGCM/sample_developer", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
                Log.i(TAG, "Error :" + error.toString());
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("app_id", "" + Glob.appID);
                MyData.put("device_token", Glob.app_name);
                return MyData;
            }
        };
        mRequestQueue.add(mStringRequest);

    }

    /**
     * Looks up the grid, the start button and the title text, and sets the title to the
     * Lato-Medium font from assets. A tap on start opens MainsplshActivity with the extra from set
     * to 100.
     */
    private void bindView() {
        more_applist = (GridView) findViewById(R.id.more_apps);
        start = (ImageView) findViewById(R.id.start);
        text = (TextView) findViewById(R.id.text);
        Typeface cf = Typeface.createFromAsset(getAssets(), "Lato-Medium.ttf");
        text.setTypeface(cf);


        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartActivity.this, MainsplshActivity.class).putExtra("from", 100));
            }
        });
    }

    /**
     * Fetches the catalog for Glob.appID. On success it stores the raw body and stamps the fetch
     * time, then runs setAppInList again. On error it only logs, so any earlier cache stays as it
     * was.
     */
    private void callApiForApplist() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(this);
        mStringRequest = new StringRequest(Request.Method.GET, url + "app_link/main_1/" + Glob.appID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("Response-" + response);
                pref.setPrefString("splash1_json", response);
                // The time has to be stored before setAppInList runs. With the old time still in
                // place, the age check could send it straight back into another fetch.
                setTimeForApp();
                setAppInList();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
                Log.i(TAG, "Error :" + error.toString());
            }
        });
        mRequestQueue.add(mStringRequest);
    }

    /**
     * Chooses between the cache and the network by comparing the current local time with
     * time_of_get_app_splash, both in the dd-MM-yyyy HH:mm:ss format. Example: a time stored 7
     * hours ago gives diffMills 25,200,000 and totalHours 7, so the catalog is fetched again when
     * the device is online.
     */
    private void setAppInList() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currdate = format.format(c.getTime());
        String appFetchCompleteTime = pref.getPrefString("time_of_get_app_splash");

        try {
            Date d1 = format.parse(currdate);
            Date d2 = format.parse(appFetchCompleteTime);
            diffMills = (d1.getTime() - d2.getTime());
            totalHours = (int) (diffMills / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            totalHours = 0;
        }
        // Ages from 0 to 5 hours use the cache. A negative age, such as a stored time ahead of the
        // clock, or an age of 6 hours or more fetches when online. Offline always falls back to
        // the cache.
        if (totalHours >= 0 && totalHours < 6) {
            showMoreApps();
        } else if (isOnline()) {
            callApiForApplist();
        } else {
            showMoreApps();
        }
    }

    /**
     * Parses the stored JSON: ac_link and privacy_link go into Glob, each element of data becomes
     * an AppAdsModelClass, and the grid gets a new AppList_Adapter. An empty cache or an empty
     * data array starts one fetch. A JSONException, such as a missing data key or item field, is
     * printed and ends the parse before the adapter is replaced.
     */
    private void showMoreApps() {

        String response = pref.getPrefString("splash1_json");

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);

                // optString returns an empty string for a missing key, so Glob keeps its earlier
                // value unless the JSON gives a non-empty one.
                if (json.optString("ac_link") != null && !TextUtils.isEmpty(json.optString("ac_link"))) {
                    Glob.acc_link = json.optString("ac_link");
                }
                if (json.optString("privacy_link") != null && !TextUtils.isEmpty(json.optString("privacy_link"))) {
                    Glob.privacy_link = json.optString("privacy_link");
                }

                JSONArray jarry = json.getJSONArray("data");

                if (jarry.length() != 0) {
                    dataAvailable = true;
                    // The shared list is cleared only when the new array has items, so an empty
                    // answer does not wipe what the grid already shows.
                    appAdsArray.clear();

                    for (int i = 0; i < jarry.length(); i++) {
                        JSONObject obj = jarry.getJSONObject(i);

                        String app_name = obj.getString("application_name");
                        String app_link = obj.getString("application_link");
                        // Icon and banner fields hold file names, which are prefixed with the
                        // image base path to make full URLs.
                        String app_icon = "https://appcatalog.example/ws/images/" + obj.getString("icon");
                        String app_banner = "https://appcatalog.example/ws/images/" + obj.getString("banner");

                        System.out.println("app_name -" + app_name);
                        System.out.println("app_link -" + app_link);
                        System.out.println("app_icon -" + app_icon);

                        appAdsArray.add(new AppAdsModelClass(app_name,
                                app_link,
                                app_icon,
                                app_banner

                        ));
                    }

                    final AppList_Adapter adapterApp = new AppList_Adapter(this, appAdsArray);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            more_applist.setAdapter(adapterApp);
                        }
                    });

                } else {
                    if (!isAlreadyCall) {
                        // Fetch only once so an empty list does not trigger endless requests
                        isAlreadyCall = true;
                        callApiForApplist();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!isAlreadyCall) {
            // Fetch only once so an empty answer does not trigger endless requests
            isAlreadyCall = true;
            callApiForApplist();
        }

        // The click listener is set on every call, even when nothing was parsed.
        more_applist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {

                // The adapter reports the list 40 times over, so the grid index is folded back
                // into the list. With 5 apps, index 12 becomes 12 - 5 * 2 = 2, the same as 12 % 5.
                if (index / appAdsArray.size() >= 1) {
                    index -= appAdsArray.size() * (index / appAdsArray.size());
                    uri = Uri.parse(appAdsArray.get(index).getApp_link());
                }
                uri = Uri.parse(appAdsArray.get(index).getApp_link());
                // Opens the app link in whatever activity handles it. Clearing the component and
                // selector leaves the choice to the system.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                viewIntent.setComponent(null);
                viewIntent.setSelector(null);
                try {
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StartActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Stores the current local time in the same pattern that setAppInList parses, so the two
     * patterns must stay identical.
     */
    void setTimeForApp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = format.format(c.getTime());
        pref.setPrefString("time_of_get_app_splash", formattedDate);
    }

    /**
     * Returns true when the active network is connected or connecting, and false when there is no
     * active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * With stored exit JSON or a network, back opens BackActivity and finishes this screen.
     * Otherwise the first press shows a toast and arms the flag for 2000 ms, and a second press
     * inside that window runs the default back action.
     */
    @Override
    public void onBackPressed() {

        if (!TextUtils.isEmpty(pref.getPrefString("exit_json")) || isOnline()) {
            startActivity(new Intent(StartActivity.this, BackActivity.class));
            finish();
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
