/*
 * Shows one color swatch per string in colorLists, with each swatch's background set from
 * Color.parseColor. Tapping a swatch passes its index in colorLists to the OnrvtextcolorItemClick
 * callback. The adapter keeps no selection state.
 */
package com.norreren.hdcamera.SplashExit.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norreren.hdcamera.R;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {
    Context context;
    OnrvtextcolorItemClick objOnrvItemClick;
    String[] colorLists;

    public TextColorAdapter(Context context, OnrvtextcolorItemClick itemClick, String[] colorLists) {
        this.context = context;
        this.objOnrvItemClick = itemClick;
        this.colorLists = colorLists;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.textcolors_items, viewGroup, false));
    }

    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // parseColor accepts forms such as #RRGGBB, #AARRGGBB and a few color names, and throws
        // IllegalArgumentException for any other string, which would fail the bind.
        viewHolder.iv_textcoloritem.setBackgroundColor(Color.parseColor(this.colorLists[i]));

        viewHolder.iv_textcoloritem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // i is the position the swatch was bound with, and it indexes colorLists.
                TextColorAdapter.this.objOnrvItemClick.OnTextColorItemClick(i);
            }
        });
    }

    public int getItemCount() {
        // The array length fixes the number of swatches. A null array would throw here.
        return this.colorLists.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_textcoloritem;

        public ViewHolder(View view) {
            super(view);
            this.iv_textcoloritem = (ImageView) view.findViewById(R.id.iv_textcolortitem);
        }
    }

    /**
     * The callback receives an index into the array given to the constructor.
     */
    public interface OnrvtextcolorItemClick {
        void OnTextColorItemClick(int i);
    }
}
