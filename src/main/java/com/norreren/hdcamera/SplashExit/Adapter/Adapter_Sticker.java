/*
 * Serves one sticker_item view per Integer in the list, and Glide loads that value into the row's
 * ImageView. Rows are reused through convertView, and each item's id is its position.
 */
package com.norreren.hdcamera.SplashExit.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norreren.hdcamera.R;

import java.util.ArrayList;

public class Adapter_Sticker extends BaseAdapter {
    public class ViewHolder {
    }

    Context context;
    ImageView img_edit;
    private LayoutInflater inflater;
    ArrayList<Integer> stickers;

    public Adapter_Sticker(Context context, ArrayList<Integer> arrayList) {
        this.context = context;
        this.stickers = arrayList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.stickers.size();
    }

    public Object getItem(int index) {
        return this.stickers.get(index);
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(final int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.sticker_item, null);
        }
        // img_edit is a single field that every getView call overwrites, so it only ever refers to
        // the row bound last.
        this.img_edit = (ImageView) convertView.findViewById(R.id.iv_sticker_item);
        Glide.with(this.context).load(this.stickers.get(index)).into(this.img_edit);
        System.gc();
        return convertView;
    }
}
