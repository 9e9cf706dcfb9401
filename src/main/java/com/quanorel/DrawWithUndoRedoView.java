/*
 * A transparent overlay view that records finger strokes as path and paint pairs and replays them
 * on every draw, using two lists as undo and redo stacks. Touch events pass through touch_start,
 * touch_move and touch_up. On up, the current path and a fresh Paint built from the current mode,
 * color and size are stored. An erase is a stroke whose paint uses PorterDuff CLEAR, which removes
 * earlier strokes in this view. setMode and setColor share colorCode and mTempcolorCode so that
 * the chosen color survives an erase session.
 */
package com.quanorel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.escrow.BitmapUtils.Utils;

import crop.customViews.PathModel;

import java.util.ArrayList;

public class DrawWithUndoRedoView extends View implements View.OnTouchListener {
	Context context;
	private Paint mBitmapPaint;
	private Paint mPaint;
	private Canvas mCanvas;
	private Path mPath;
	PorterDuffXfermode clearMode;

	/**
	 * Holds committed strokes in drawing order; undo moves the last one to undonePaths and redo
	 * moves it back.
	 */
	private ArrayList<PathModel> paths = new ArrayList<PathModel>();

	private ArrayList<PathModel> undonePaths = new ArrayList<PathModel>();

	private float mX, mY;
	/**
	 * Movement under 4 pixels on both axes does not extend the path, which filters out jitter.
	 */
	private static final float TOUCH_TOLERANCE = 4;

	public int width = Utils.width;
	public int height = Utils.height;

	/**
	 * A value of 0 draws and any other value erases.
	 */
	int MODE;
	int brushSize = 20, eraserSize = 20;

	boolean isTouchUp = false;
	
	int colorCode = 0xFF11EE00;
	/**
	 * Keeps the draw color while colorCode is 0 during erasing.
	 */
	int mTempcolorCode = 0xFF11EE00;

	public DrawWithUndoRedoView(Context c) {
		super(c);

		setFocusable(true);
		setFocusableInTouchMode(true);

		this.setOnTouchListener(this);

		mBitmapPaint = new Paint();
		mBitmapPaint.setColor(Color.RED);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setXfermode(null);
		mPaint.setAlpha(0xFF);
		mPaint.setColor(colorCode);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(brushSize);
		
		// A hardware layer gives the view its own surface, so CLEAR strokes affect only its pixels
		// and not the image view behind it.
		this.setLayerType(View.LAYER_TYPE_HARDWARE, mBitmapPaint);

		mCanvas = new Canvas();
		mPath = new Path();

		clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (!isTouchUp) {

			// Replays each stroke with the paint captured when it was committed, then draws the
			// stroke still in progress.
			for (PathModel pathm : paths) {
				Paint m_p = pathm.p;
				canvas.drawPath(pathm.path, m_p);
			}
			
			canvas.drawPath(mPath, mPaint);
		}
	}

	private void touch_start(float x, float y) {

		if (MODE == 0) {
			mPaint.setStrokeWidth(brushSize);
		} else {
			mPaint.setStrokeWidth(eraserSize);
		}
		
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Curves to the midpoint using the previous point as the control point. For example,
			// moving from (10,10) to (20,10) adds a quad with control (10,10) ending at (15,10).
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
		mCanvas.drawPath(mPath, mPaint);
	}

	private void touch_up() {
		mPath.lineTo(mX, mY);

		mCanvas.drawPath(mPath, mPaint);
		
		// A new Paint for each stroke keeps later changes to color or size from altering strokes
		// already committed.
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setDither(true);
		
		// colorCode is 0 only while erasing, which selects CLEAR.
		if (colorCode != 0) {
			p.setXfermode(null);
			p.setAlpha(0xFF);
			p.setColor(colorCode);
		} else {
			
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			p.setAlpha(0xFF);
			p.setColor(colorCode);
		}
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);

		if (MODE == 0) {
			p.setStrokeWidth(brushSize);
		} else {
			p.setStrokeWidth(eraserSize);
		}
		paths.add(new PathModel(mPath,p));
		// A new Path is needed because touch_start resets mPath, which would otherwise empty the
		// stroke just stored.
		mPath = new Path();
	}

	public void onClickUndo() {
		if (paths.size() > 0) {
			undonePaths.add(paths.remove(paths.size() - 1));
			invalidate();
		}

	}

	public void onClickRedo() {
		if (undonePaths.size() > 0) {
			paths.add(undonePaths.remove(undonePaths.size() - 1));
			invalidate();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		// Returning true keeps MOVE and UP events arriving after DOWN.
		return true;
	}

	public void setMode(int mode) {
		MODE = mode;
		if (mode == 0) {
			
			if(colorCode==0)
				colorCode=mTempcolorCode;
			
			mPaint.setColor(colorCode);
			mPaint.setXfermode(null);
			mPaint.setStrokeWidth(brushSize);
			
		} else {
			
			// For example, when drawing in green and then switching to erase, the temp color
			// becomes green and colorCode becomes 0; switching back restores green.
			mTempcolorCode = colorCode;
			colorCode=0;
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mPaint.setColor(colorCode);
			mPaint.setStrokeWidth(eraserSize);
		}
		
	}

	public void setEraserSize(int size) {
		eraserSize = size;
	}

	public void setBrushSize(int size) {
		brushSize = size;
	}

	public void setColor(int color) {
		
		// while erasing, remember the color for when drawing resumes
		if(MODE!=1) {
			colorCode = color;
			mPaint.setColor(colorCode);
		}else {
			mTempcolorCode = color;
			colorCode=0;
		}
	}
}
