/*
 * Lets the user trace a freehand outline over a copy of a shared source bitmap and then cut out
 * the traced region. onSizeChanged copies Utils.tempbitmap into an off-screen bitmap, mBitmap,
 * that has its own canvas. While the finger moves, touch events extend a dashed path and repaint
 * that canvas with the source plus a round magnified patch under the finger. On release the path
 * is closed back to its start and a copy is stored. getCropedBitmap masks the source with the
 * current path and trims it to the path's bounds, while undo and redo move paths between two lists
 * and repaint the source with the newest one.
 */
package crop.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.escrow.BitmapUtils.Utils;

import java.util.ArrayList;

public class FreeCropView extends View{

	public int width = Utils.width;
	public int height = Utils.height;
	/**
	 * Outline being traced; reset on each touch down and after each crop, and replaced by a copy
	 * on undo or redo.
	 */
	private Path mPath;
	private Paint mPaint;
	/**
	 * Copies of finished outlines in drawing order; mUndos holds outlines taken off by undo,
	 * newest last, for redo.
	 */
	private ArrayList<Path> mPaths = new ArrayList<Path>();
	private ArrayList<Path> mUndos = new ArrayList<Path>();
	/**
	 * Working copy of the source that onDraw shows; the touch handlers repaint it with the source,
	 * the magnifier and finished outlines.
	 */
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Paint mBitmapPaint;
	private float mX, mY;
	/**
	 * A move must shift at least this many pixels on either axis before the path grows, which
	 * filters jitter.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	private Path circlePath;
	private Paint circlePaint;
	Bitmap sourceBitmap;
	/**
	 * Side of the square magnifier patch: 150 when Utils.height is over 1000, else 100;
	 * cWidthbyTwo is half of it.
	 */
	private int circleWidth;
	private int cWidthbyTwo;
	Context context;
	/**
	 * Start of the current stroke, used on release to close the outline.
	 */
	float startX;
	float startY;
	Bitmap croppedBitmap;
	/**
	 * Source size captured on each ACTION_DOWN; it bounds both the magnifier and the crop trim.
	 */
	int bbbHeight;
	int bbbWidth;

	public FreeCropView(Context context) {
		super(context);
		this.context = context;

		mPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);

		circlePaint = new Paint();
		circlePath = new Path();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.BLUE);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeJoin(Paint.Join.MITER);
		circlePaint.setStrokeWidth(4f);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.WHITE);
		// Dashes of 10 on and 20 off mark the outline, and the same paint burns finished outlines
		// into mBitmap.
		mPaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(6);

		if (Utils.height > 1000) {
			circleWidth = 150;
		}
		else circleWidth = 100;
		
		cWidthbyTwo = circleWidth/2;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Utils.tempbitmap must be set before layout; drawing happens on the mutable ARGB_8888
		// copy so sourceBitmap stays untouched for repaints and crops.
		sourceBitmap = Utils.tempbitmap;

		mBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawBitmap(sourceBitmap, 0, 0, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Layers from bottom to top: working bitmap, live outline, finger ring.
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

		canvas.drawPath(mPath, mPaint);
		canvas.drawPath(circlePath, circlePaint);
	}

	private void touch_start(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;

		startX = x;
		startY = y;

	}

	/**
	 * Each accepted move adds a quadratic segment with the last point as control and the midpoint
	 * as end, which smooths the curve; from (100,100) to (110,104) dx is 10, so the segment ends
	 * at (105,102). A midpoint below 5 on an axis is replaced by the previous coordinate plus 5.
	 */
	private void touch_move(float x, float y) {

		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			int ax = (int) ((mX + x) / 2);
			int ay = (int) ((mY + y) / 2);
			
			if (ax<5) { ax = (int) (mX+5);}
			if (ay<5) { ay = (int) (mY+5);}
			
			mPath.quadTo(mX, mY, ax, ay);
			mX = x;
			mY = y;

			circlePath.reset();
			circlePath.addCircle(mX, mY, 30, Path.Direction.CW);
		}
	}

	/**
	 * The final straight line back to the start closes the outline, so it can be filled as a mask
	 * when cropping.
	 */
	private void touch_up() {
		mPath.lineTo(mX, mY);
		mPath.lineTo(startX, startY);
		mPaths.add(new Path(mPath));

		circlePath.reset();
		mCanvas.drawPath(mPath, mPaint);
	}

	public Bitmap getCropedBitmap() {
		RectF rect = new RectF();
		mPath.computeBounds(rect, true);
		float left = rect.left;
		float top = rect.top;
		float width = rect.right - rect.left;
		float height = rect.bottom - rect.top;

		croppedBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(croppedBitmap);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The default fill style fills the closed outline; SRC_IN then keeps source pixels only
		// inside it and leaves the rest transparent.
		canvas1.drawPath(mPath, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas1.drawBitmap(sourceBitmap, 0, 0, paint);

		// Bounds less than 2 px from the edge, negative ones included, snap to 0.
		if (left < 2)
			left = 0;
		if (top < 2)
			top = 0;

		// Width and height are trimmed so that the crop stays inside the source size taken on the
		// last ACTION_DOWN.
		if (left + width > bbbWidth) {
			width = bbbWidth - left;
		}

		if (top + height > bbbHeight) {
			height = bbbHeight - top;
		}

		// With an empty path the bounds have zero width, so createBitmap throws and null is
		// returned; since the path is reset either way, a second call without new drawing also
		// gives null.
		try {
			croppedBitmap = Bitmap.createBitmap(croppedBitmap, (int) left, (int) top, (int) width, (int) height);
		} catch (Exception e) {
			mPath.reset();
			croppedBitmap = null;
		}

		mPath.reset();
		return croppedBitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		// The source size is re-read on every touch down, before any move uses it.
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			bbbHeight = sourceBitmap.getHeight();
			bbbWidth = sourceBitmap.getWidth();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:

			// draw a circular magnifier of the area under the finger
			if (x > cWidthbyTwo && y > cWidthbyTwo && x < (bbbWidth - cWidthbyTwo) && y < (bbbHeight - cWidthbyTwo)) {
				// Repainting the source first wipes the last magnifier; the guard above keeps the
				// patch inside the source. With circleWidth 100 and the finger at (300,400),
				// pixels 250–350 by 350–450 are copied and drawn with their top-left corner at
				// (200,300).
				mCanvas.drawBitmap(sourceBitmap, 0, 0, mBitmapPaint);
				mCanvas.drawBitmap(getCircularBitmap(Bitmap.createBitmap(sourceBitmap, (int)x-cWidthbyTwo, (int)y-cWidthbyTwo, circleWidth, circleWidth)), x
						- circleWidth, y - circleWidth, null);
				// This short stroke ends at the centre of the drawn patch, which marks the finger
				// point inside the magnifier.
				mCanvas.drawLine(x - circleWidth + cWidthbyTwo - 2, y - circleWidth + cWidthbyTwo - 2, x - circleWidth + cWidthbyTwo, y - circleWidth + cWidthbyTwo,
						circlePaint);

			}
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Clears the magnifier before touch_up burns the closed outline in.
			mCanvas.drawBitmap(sourceBitmap, 0, 0, mBitmapPaint);
			touch_up();
			invalidate();
			break;
		}
		// Returning true keeps the view receiving the rest of the gesture.
		return true;

	}

	/**
	 * The output is a square on the shorter side; a circle of radius width/2 is filled, and SRC_IN
	 * keeps bitmap pixels only inside it. The patches passed in here are square, so the circle
	 * fits exactly.
	 */
	public static Bitmap getCircularBitmap(Bitmap bitmap) {
		Bitmap output;
		if (bitmap.getWidth() > bitmap.getHeight()) {
			output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		} else {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		float radius = (float) (bitmap.getWidth() / 2f);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Restores the newest undone outline and shows it alone over the source; mPath becomes a copy,
	 * so the next crop uses it.
	 */
	public void redoAction() {

		if (mUndos.size() > 0) {
			mPaths.add(new Path(mUndos.get(mUndos.size() - 1)));
			mUndos.remove(mUndos.size() - 1);

			mCanvas.drawBitmap(sourceBitmap, 0, 0, null);
			mPath = new Path(mPaths.get(mPaths.size() - 1));
			mCanvas.drawPath(mPath, mPaint);

			invalidate();
		}

	}

	public void undoAction() {

		// Needs at least two saved outlines, so the first is never undone; with three, undo leaves
		// two and shows the second.
		if ((mPaths.size() - 1) > 0) {
			mUndos.add(new Path(mPaths.get(mPaths.size() - 1)));
			mPaths.remove(mPaths.size() - 1);

			mCanvas.drawBitmap(sourceBitmap, 0, 0, null);
			mPath = new Path(mPaths.get(mPaths.size() - 1));
			mCanvas.drawPath(mPath, mPaint);

			invalidate();
		}
	}
}
