/*
 * Shows one row per font asset path in the given array, each row's text drawn in that font, and
 * reports taps back to the host by row index. onCreateViewHolder inflates a row from the layout,
 * onBindViewHolder loads the typeface from assets and attaches the click listener, and the host
 * implements OnrvtextfontItemClick to react to the chosen index.
 */
package com.norreren.hdcamera.SplashExit.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norreren.hdcamera.R;

public class TextFontAdapter extends RecyclerView.Adapter<TextFontAdapter.ViewHolder> {

    OnrvtextfontItemClick objOnrvItemClick;
    Context context;
    String[] fontlists;
    public TextFontAdapter(Context context, OnrvtextfontItemClick objOnrvItemClick,String[] fontlists){
        this.context = context;
        this.objOnrvItemClick=objOnrvItemClick;
        this.fontlists = fontlists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.textfont_items, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The font is read from assets again on every bind, so each entry in fontlists must be an
        // asset path that exists.
        viewHolder.tv_textfontitems.setTypeface(Typeface.createFromAsset(context.getAssets(), fontlists[position]));
        viewHolder.tv_textfontitems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time, which is also the index into
                // fontlists.
                objOnrvItemClick.OnTextFontItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontlists.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_textfontitems;
        public ViewHolder(View view) {
            super(view);
            tv_textfontitems = (TextView) view.findViewById(R.id.tv_textfontitem);
        }

    }

    public interface OnrvtextfontItemClick{
        void OnTextFontItemClick(int position);
    }
}
