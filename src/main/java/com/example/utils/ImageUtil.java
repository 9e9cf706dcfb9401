/*
 * Holds an image source as an input stream and decodes it into a cached bitmap on demand; the
 * drawable and context are only stored and returned. Static helpers scale bitmaps and measure the
 * distance, midpoint and angle between the first two pointers of a touch event, the values a pinch
 * or rotate gesture needs.
 */
package com.example.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.io.InputStream;

public class ImageUtil {
	private Bitmap mBitmap;
	private Drawable mDrawable;
	private InputStream mContent;
	private Context mContext;

	public ImageUtil(InputStream is) {
		mContent = is;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * When no bitmap was set, the first call decodes from the stream and stores the result.
	 */
	public Bitmap getmBitmap() {
		// A failed decode leaves the field null, so the next call decodes again from the same,
		// possibly already consumed, stream.
		if (mBitmap == null) {
			mBitmap = BitmapFactory.decodeStream(mContent);
		}
		return mBitmap;
	}

	public void setBitmap(InputStream is) {
		mContent = is;
		mBitmap = BitmapFactory.decodeStream(mContent);
	}

	public void setmBitmap(Bitmap mBitmap1) {
		this.mBitmap = mBitmap1;
	}

	public Drawable getmDrawable() {
		return mDrawable;
	}

	public void setmDrawable(Drawable mDrawable) {
		this.mDrawable = mDrawable;
	}

	public InputStream getmContent() {
		return mContent;
	}

	public void setmContent(InputStream mContent) {
		this.mContent = mContent;
	}

	public static Bitmap getResizedBitmap(Bitmap bm, int newsize) {
		if (bm == null) {
			return null;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		Float ratio = Float.valueOf((float) width / (float) height);
		Float scaledWidth = null;
		Float scaledHeight = null;

		// The longer side is scaled to newsize and the aspect ratio is kept: for 200x100 and
		// newsize 50, ratio is 2, both factors are 0.25 and the result is 50x25; for 100x200 both
		// are again 0.25, giving 25x50.
		if (width >= height) {
			scaledWidth = newsize / (float) width;
			scaledHeight = newsize / ratio / (float) height;
		} else {
			scaledWidth = newsize * ratio / width;
			scaledHeight = newsize / (float) height;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaledWidth, scaledHeight);
		Bitmap bm1 = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return bm1;
	}

	public static Bitmap getCropResizedBitmap(Bitmap b2, int reqWidth, int reqHeight) {
		if (b2 == null) {
			return null;
		}
		Bitmap bmap = Bitmap.createScaledBitmap(b2, reqWidth, reqHeight, true);
		Paint p = new Paint();
		p.setFilterBitmap(true);
		RectF rect = new RectF(0, 0, reqWidth, reqHeight);
		Canvas c = new Canvas();
		c.setBitmap(bmap.copy(Bitmap.Config.ARGB_8888, true));
		Path path = new Path();
		path.addRect(rect, Path.Direction.CW);
		c.clipPath(path);
		// Because bmap is already exactly reqWidth by reqHeight, x and y come out 0, so the
		// returned bitmap is the whole scaled image, stretched rather than cropped when aspect
		// ratios differ.
		int x = Math.abs(bmap.getWidth() - reqWidth) / 2;
		int y = Math.abs(bmap.getHeight() - reqHeight) / 2;
		c.drawBitmap(bmap, x, y, p);
		Matrix matrix = new Matrix();
		matrix.postScale(1f, 1f);
		Bitmap bm1 = Bitmap.createBitmap(bmap, x, y, reqWidth, reqHeight,
				matrix, true);

		return bm1;
	}

	/*
	 * Determine the space between the first two fingers
	 */
	public static float spacing(MotionEvent event) {
		// Needs at least two pointers in the event; gives their straight-line distance, e.g. 5 for
		// points (0,0) and (3,4).
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/*
	 * Calculate the mid point of the first two fingers
	 */
	public static void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/** Angle in degrees of the line between the first two fingers */
	public static float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		// atan2 yields -180 to 180 degrees from finger 1 toward finger 0; with screen y growing
		// downward, finger 0 directly below finger 1 gives 90.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
}
