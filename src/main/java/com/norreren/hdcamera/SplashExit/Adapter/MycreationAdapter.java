/*
 * Lists stored images whose URIs are held as strings. Each row shows the image plus a menu button
 * that shows or hides three action icons for share, delete and set as. Taps on the image and on
 * each action are passed to an OnrvgalleyItemClick callback with the row's position. The adapter
 * changes no data itself; the callback owner does that. Each ViewHolder tracks whether its own
 * menu is open in fabExpanded.
 */
package com.norreren.hdcamera.SplashExit.Adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norreren.hdcamera.R;

import java.util.ArrayList;

public class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {
    Context context;
    ArrayList<String> IMAGEALLARY;
    OnrvgalleyItemClick objOnrvItemClick;

    public MycreationAdapter(Context context, OnrvgalleyItemClick itemClick, ArrayList<String> gridImageArray) {
        this.context = context;
        this.objOnrvItemClick = itemClick;
        this.IMAGEALLARY = gridImageArray;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mycreation_items, viewGroup, false));
    }

    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // A reused ViewHolder may still have its menu open from another item, so every bind starts
        // with the menu closed.
        viewHolder.closeSubMenusFab();
        // The string is parsed into a Uri and set on the ImageView directly, without a loader, so
        // decoding happens when the view sets the image.
        viewHolder.iv_creationimage.setImageURI(Uri.parse(this.IMAGEALLARY.get(i)));
        viewHolder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position captured here is the one the row was bound with. The callback
                // receives that value even if the list has changed since.
                MycreationAdapter.this.objOnrvItemClick.OnGalleyImageItemClick(i);
            }
        });
        viewHolder.ll_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MycreationAdapter.this.objOnrvItemClick.OnGalleyShareItemClick(i);
            }
        });
        viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MycreationAdapter.this.objOnrvItemClick.OnGalleyDeleteItemClick(i);
            }
        });
        viewHolder.ll_setas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MycreationAdapter.this.objOnrvItemClick.OnGalleySetAsItemClick(i);
            }
        });

        viewHolder.ll_menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The menu button toggles between the two states, driven by this holder's
                // fabExpanded flag.
                if (viewHolder.fabExpanded) {
                    viewHolder.closeSubMenusFab();
                } else {
                    viewHolder.openSubMenusFab();
                }
            }
        });

    }

    public int getItemCount() {
        return this.IMAGEALLARY.size();
    }

    /**
     * Holds the image and the four action views of one row, along with that row's menu state.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_creationimage,ll_delete, ll_setas, ll_share, ll_menu;
        private boolean fabExpanded = false; // To check if this row's FAB is open or closed


        /**
         * INVISIBLE hides the action icons but keeps their space, so the row does not change size
         * when the menu toggles.
         */
        private void closeSubMenusFab() {
            ll_delete.setVisibility(View.INVISIBLE);
            ll_share.setVisibility(View.INVISIBLE);
            ll_setas.setVisibility(View.INVISIBLE);
            ll_menu.setImageResource(R.drawable.plus);
            fabExpanded = false;
        }
        /**
         * Shows the three actions and switches the menu icon to the cross, marking this holder as
         * expanded.
         */
        private void openSubMenusFab() {
            ll_delete.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.VISIBLE);
            ll_setas.setVisibility(View.VISIBLE);
            ll_menu.setImageResource(R.drawable.cross);
            fabExpanded = true;
        }

        public ViewHolder(View view) {
            super(view);
            this.iv_creationimage = (ImageView) view.findViewById(R.id.iv_creationimage);
            this.ll_share = (ImageView) view.findViewById(R.id.ic_share);
            this.ll_delete = (ImageView) view.findViewById(R.id.ic_delete);
            this.ll_setas = (ImageView) view.findViewById(R.id.ic_set);
            this.ll_menu = (ImageView) view.findViewById(R.id.menu);
        }
    }

    /**
     * Implemented by the screen that owns the list. Each method receives the position of the row
     * that was tapped.
     */
    public interface OnrvgalleyItemClick {
        void OnGalleyDeleteItemClick(int i);

        void OnGalleyImageItemClick(int i);

        void OnGalleySetAsItemClick(int i);

        void OnGalleyShareItemClick(int i);
    }
}
