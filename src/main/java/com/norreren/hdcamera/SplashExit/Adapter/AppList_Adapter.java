/*
 * Feeds the start screen's app grid from the shared AppAdsModelClass list. It reports 40 times the
 * list size, so the apps appear to repeat, and each position is folded back into the list before
 * binding. Rows use the list_appstore layout with a ViewHolder kept in the view's tag. Glide loads
 * each icon center-cropped, with the launcher icon as placeholder.
 */
package com.norreren.hdcamera.SplashExit.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norreren.hdcamera.R;
import com.norreren.hdcamera.SplashExit.utils.AppAdsModelClass;

import java.util.ArrayList;

public class AppList_Adapter extends BaseAdapter {

    int width;
    /**
     * Holds the caller's list object itself, so changes the caller makes to that list show up
     * here.
     */
    ArrayList<AppAdsModelClass> appAdsArray = new ArrayList<>();
    SparseBooleanArray mSparseBooleanArray;
    LayoutInflater inflater = null;
    private Activity activity;

    public AppList_Adapter(Activity activitys, ArrayList<AppAdsModelClass> exit_pojoClass) {
        this.activity = activitys;
        this.appAdsArray = exit_pojoClass;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSparseBooleanArray = new SparseBooleanArray(exit_pojoClass.size());
    }

    @Override
    public int getCount() {
        // With 3 apps the grid has 120 cells. An empty list gives 0, so getView is never called
        // and the division below never sees zero.
        return appAdsArray.size() * 40;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw grid position, not an AppAdsModelClass.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Maps the position into the list's range: with 3 apps, position 7 becomes 7 - 3 * 2 = 1.
        if (position / appAdsArray.size() >= 1) {
            position -= appAdsArray.size() * (position / appAdsArray.size());
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        width = metrics.widthPixels;
        int height = metrics.heightPixels;
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_appstore, parent, false);
            holder = new ViewHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.imglogo);
            holder.txtname = (TextView) convertView.findViewById(R.id.txtname);
            // Selection is the state a TextView needs to run marquee scrolling, which matters here
            // only if the layout's name view uses a marquee.
            holder.txtname.setSelected(true);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Icon loads go through Glide tied to the activity, so reused rows get the icon for their
        // new position.
        Glide
                .with(activity)
                .asBitmap()
                .load(appAdsArray.get(position).getApp_icon())
                .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher))
                .into(holder.imgIcon);

        holder.txtname.setText(appAdsArray.get(position).getApp_name());
        System.gc();
        return convertView;
    }

    static class ViewHolder {
        ImageView imgIcon;
        TextView txtname;
    }
}
