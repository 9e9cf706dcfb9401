/*
 * Supplies a grid with one tile per drawable resource id. Each id is set as the background of the
 * image view in a freshly inflated custom_layout_gridselector row. getAssetImage is a separate
 * static helper that decodes a named PNG from the asset folder "drawable-ldpi/" at full size.
 * getView does not call it.
 */
package com.obdero.Adpter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.fotoeditor.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SubGridLayoutSelectorAdpter extends BaseAdapter {

	int[] ImgResources = null;

	Context _mcontext;

	private LayoutInflater mInflater;

	public SubGridLayoutSelectorAdpter(Context _context, int[] ImgRes) {
		this._mcontext = _context;
		this.ImgResources = ImgRes;

		mInflater = LayoutInflater.from(_mcontext);

	}

	private void intialize(View v, MenuViewHolder listmenurow) {

		listmenurow.ImageView_item = (ImageView) v.findViewById(R.id.gridView);

	}

	class MenuViewHolder {

		ImageView ImageView_item;
	}

	@Override
	public int getCount() {

		return ImgResources.length;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0 and getItem returns null, so no item can be looked up through the
		// adapter.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MenuViewHolder listmenurow = new MenuViewHolder();

		View layout = mInflater.inflate(R.layout.custom_layout_gridselector, null);
		intialize(layout, listmenurow);

		listmenurow.ImageView_item.setBackgroundResource(ImgResources[position]);

		return layout;
	}

	public static Drawable getAssetImage(Context context, String filename)
			throws IOException {

		AssetManager assets = context.getResources().getAssets();

		Bitmap bitmap = null;
		// The name is passed without an extension and ".png" is appended, so "frame" opens
		// "drawable-ldpi/frame.png". The stream is not closed here.
		final InputStream buffer = new BufferedInputStream(
					assets.open("drawable-ldpi/" + filename + ".png"));
		bitmap = BitmapFactory.decodeStream(buffer);

		Drawable drw = new BitmapDrawable(context.getResources(), bitmap);
		return drw;
	}

}
