/*
 * Supplies a grid with one tile per file name in the list. Each tile's background is that file
 * decoded from the assets folder "images/" at a reduced size. getView inflates a fresh layout per
 * row and fills its image view through getAssetImage. getAssetImage reads the context from a
 * static field, so the most recently constructed adapter's context serves every instance and any
 * direct static call.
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
import android.widget.LinearLayout;

import com.example.fotoeditor.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FreeGridSelectorAdpter extends BaseAdapter{

	List<String> ImgResources = null;

	static Context _mcontext;

	private LayoutInflater mInflater;
	int val = 0;

	public FreeGridSelectorAdpter(Context _context, List<String> ImgRes) {
		this._mcontext = _context;
		this.ImgResources = ImgRes;
		this.val = val;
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

		return ImgResources.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MenuViewHolder listmenurow = new MenuViewHolder();

		View layout = mInflater.inflate(R.layout.custom_layout_gridselector, null);
		intialize(layout, listmenurow);

		try {
			listmenurow.ImageView_item.setBackground(getAssetImage(ImgResources.get(position)));
			android.widget.LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(120,160);
			para.setMargins(10, 10, 10, 10);
			listmenurow.ImageView_item.setLayoutParams(para);
		} catch (IOException e) {

			// A missing or unreadable asset skips the rest of the try block, so that tile gets
			// neither a background nor the 120 by 160 layout size, and the row still returns.
			e.printStackTrace();
		}
		return layout;
	}

	public static Drawable getAssetImage(String filename) throws IOException {

		AssetManager assets = _mcontext.getResources().getAssets();
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only reads the dimensions, which is why the asset is opened a second
		// time below for the real decode.
		options.inJustDecodeBounds = true;
		InputStream buffer = new BufferedInputStream(assets.open("images/"
				+ filename));
		// Decode bounds of file
		BitmapFactory.decodeStream(buffer, null, options);
		buffer.close();
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;

		// Halves width and then height until either falls below 100, doubling i each round, then
		// steps back one power of two. For example, 800x600 goes to 400x300 (i=2), then 200x150
		// (i=4), then 100x75, where it stops; i then drops to 2. Because of short-circuiting,
		// height is not halved in a round where width already fell below 100.
		int i = 1;
		while (true) {
			if ((imageWidth /= 2) < 100 || (imageHeight /= 2) < 100) {
				break;
			}
			i *= 2;
		}
		if (i >= 2) {
			i = i / 2;
		}
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = i;

		final InputStream buffer1 = new BufferedInputStream(
				assets.open("images/" + filename));
		Bitmap bitmap = BitmapFactory.decodeStream(buffer1, null, opts);
		buffer1.close();
		Drawable drw = new BitmapDrawable(_mcontext.getResources(), bitmap);
		return drw;
	}
}
