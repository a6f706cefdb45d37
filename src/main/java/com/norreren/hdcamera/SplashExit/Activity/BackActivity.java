/*
 * Fills a grid of apps from a JSON list that is fetched once with Volley and cached in preferences
 * under "exit_json", so later visits build the grid without a request. Grid taps and the rate,
 * more and privacy buttons all open their link through openLink, which shows a toast when no app
 * can handle it.
 */
package com.norreren.hdcamera.SplashExit.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norreren.hdcamera.R;
import com.norreren.hdcamera.SplashExit.Adapter.AppList_AdapterBack;
import com.norreren.hdcamera.SplashExit.utils.AppAdsModelClass;
import com.norreren.hdcamera.SplashExit.utils.Glob;
import com.norreren.hdcamera.SplashExit.utils.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The exit screen: the catalog's exit list, rate, more apps and privacy links, and Yes / No.
 */
public class BackActivity extends AppCompatActivity {

    private static final String TAG = "BackActivity";
    /**
     * The exit list request appends app_link/exit_1/ and Glob.appID to this base.
     */
    private String url = "https://appcatalog.example/ws/service/";
    /**
     * Filled by showExitApps and read by position when a grid item is tapped.
     */
    private ArrayList<AppAdsModelClass> exitAppsArray = new ArrayList<>();
    private PreferencesUtils pref;
    private GridView exit_applist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        pref = PreferencesUtils.getInstance(this);
        exit_applist = (GridView) findViewById(R.id.exit_apps);

        exit_applist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The modulo wraps the tapped index into the list, so a position past its end maps
                // back to an earlier app.
                openLink(exitAppsArray.get(index % exitAppsArray.size()).getApp_link());
            }
        });
        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this activity and every activity below it in the task that shares its
                // affinity.
                finishAffinity();
            }
        });
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts StartActivity and finishes this screen, so Back does not return here.
                startActivity(new Intent(BackActivity.this, StartActivity.class));
                finish();
            }
        });
        findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(Glob.app_link);
            }
        });
        findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(Glob.acc_link);
            }
        });
        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(Glob.privacy_link);
            }
        });

        // getPrefString returns an empty string for a missing key, so the service is called only
        // while nothing is cached. Once a response is stored, it is never fetched again here.
        if (TextUtils.isEmpty(pref.getPrefString("exit_json"))) {
            callApiForExitList();
        } else {
            showExitApps();
        }
    }

    private void callApiForExitList() {
        StringRequest request = new StringRequest(Request.Method.GET, url + "app_link/exit_1/" + Glob.appID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw body is stored first and showExitApps parses it back out of preferences,
                // so the fetched and cached paths share one parser.
                pref.setPrefString("exit_json", response);
                showExitApps();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing is stored on error, so the next visit sends the request again.
                Log.i(TAG, "Error :" + error.toString());
            }
        });
        Volley.newRequestQueue(this).add(request);
    }

    private void showExitApps() {
        try {
            // Expects an object whose "data" array holds application_name, application_link, icon
            // and banner for each item. A missing key throws, which skips setAdapter and leaves
            // the entries read so far in the list.
            JSONArray jarry = new JSONObject(pref.getPrefString("exit_json")).getJSONArray("data");
            // Cleared first so that a repeat call does not append duplicates.
            exitAppsArray.clear();
            for (int i = 0; i < jarry.length(); i++) {
                JSONObject obj = jarry.getJSONObject(i);
                // The icon and banner values are file names, joined onto the catalog's images
                // path.
                exitAppsArray.add(new AppAdsModelClass(obj.getString("application_name"),
                        obj.getString("application_link"),
                        "https://appcatalog.example/ws/images/" + obj.getString("icon"),
                        "https://appcatalog.example/ws/images/" + obj.getString("banner")));
            }
            if (!exitAppsArray.isEmpty()) {
                exit_applist.setAdapter(new AppList_AdapterBack(this, exitAppsArray));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openLink(String link) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // BROWSABLE limits the match to activities that accept links opened from a browser.
        viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app can open this link", Toast.LENGTH_LONG).show();
        }
    }
}
