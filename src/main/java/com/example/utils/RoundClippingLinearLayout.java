/*
 * A RelativeLayout that draws its children into an offscreen bitmap, then paints that bitmap
 * through a shader inside a rounded rectangle with a white border on top. onSizeChanged must run
 * before dispatchDraw, since the bitmap stays null until a size is known, and mCornerRadius
 * defaults to 0, giving square corners until setCornerRadius is called.
 */
package com.example.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundClippingLinearLayout extends RelativeLayout {
	private RectF bounds;
	private RectF bounds1;
	private Paint roundPaint;
	private Paint drawPaint;
	public int mCornerRadius;
	Bitmap bitmap = null;
	Paint paint;
	Paint paintborder;
	BitmapShader shader;

	public RoundClippingLinearLayout(Context context) {
		super(context);
		onInit();
	}

	public RoundClippingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit();
	}

	public RoundClippingLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
		onInit();
	}

	protected void onInit() {
		paint = new Paint();
		paintborder = new Paint();
		// Layouts skip their own drawing pass by default; clearing that flag lets this view draw.
		setWillNotDraw(false);
	}

	/**
	 * Sets the corner radius used when drawing the layout.
	 */
	public void setCornerRadius(int radius) {

		this.mCornerRadius = radius;

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The offscreen bitmap is rebuilt only when the size actually changes, matching the view's
		// width and height.
		if (w != oldw || h != oldh) {
			bounds = new RectF(0, 0, w, h);
			bounds1 = new RectF(0, 0, w, h);

			bitmap = Bitmap.createBitmap((int) bounds.width(),
					(int) bounds.height(), Bitmap.Config.ARGB_4444);
		}

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn into an offscreen bitmap, then painted with rounded corners
		Canvas bitmapCanvas = new Canvas(bitmap);
		// Clearing wipes the previous frame so areas the children leave transparent do not keep
		// old pixels.
		bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		super.dispatchDraw(bitmapCanvas);
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

		paint.setColor(Color.CYAN);

		paint.setAntiAlias(true);
		paint.setShader(shader);
		paintborder.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
         paintborder.setColor(Color.WHITE);
         paintborder.setAntiAlias(true);
         paintborder.setStyle(Paint.Style.STROKE);
         paintborder.setStrokeWidth(15);
		canvas.drawRoundRect(bounds, mCornerRadius, mCornerRadius, paint);
		// The 15-pixel stroke is centred on the rectangle's edge, so only half of it lies inside
		// the view, and it is drawn after the content so it sits on top.
		canvas.drawRoundRect(bounds1, mCornerRadius, mCornerRadius, paintborder);
	}

}
