/*
 * Supplies a Gallery with one fixed-size image tile per drawable resource id in the constructor's
 * array. Each getView call builds a new ImageView and ignores convertView. The resource is
 * stretched into an 80 by 60 frame, and a 2-pixel padding shows the blue background as a border.
 */
package com.obdero.Adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class FrameGalleryAdapter extends BaseAdapter {

    int[] ImgResources = null;

    Context _mcontext;

    public FrameGalleryAdapter(Context _context, int[] ImgRes) {
        this._mcontext = _context;
        this.ImgResources = ImgRes;


    }

    @Override
    public int getCount() {

        return this.ImgResources.length;
    }

    @Override
    public Object getItem(int position) {

        return this.ImgResources[position];
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageview = new ImageView(_mcontext);

        imageview.setImageResource(ImgResources[position]);

        imageview.setAdjustViewBounds(true);
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        Gallery.LayoutParams layout = new Gallery.LayoutParams(80, 60);

        imageview.setLayoutParams(layout);
        imageview.setBackgroundColor(Color.BLUE);
        imageview.setPadding(2, 2, 2, 2);

        return imageview;
    }

}
