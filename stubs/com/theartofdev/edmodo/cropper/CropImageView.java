// Stand-in for Android-Image-Cropper: shows a bitmap with a crop rectangle whose nearest corner the user drags.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CropImageView extends FrameLayout {
    private Bitmap bitmap;
    /** The crop rectangle in bitmap pixels. */
    private final Rect cropRect = new Rect();
    /** Maps bitmap pixels to view pixels (the bitmap is fitted and centred). */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();
    private OnCropImageCompleteListener listener;
    /** The corner being dragged: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. */
    private int corner;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The crop starts as the whole bitmap in this stub; by default the library starts with a
        // window inset from the image edges.
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public Rect getCropRect() {
        return new Rect(cropRect);
    }

    public Bitmap getCroppedImage() {
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    /** Reports the finished crop to the listener on the main thread; the app then reads getCroppedImage and getCropRect. */
    public void getCroppedImageAsync() {
        // Only posts an empty result to the main thread; the library crops on a background task
        // and delivers the bitmap and rectangle inside its CropResult.
        new Handler(Looper.getMainLooper()).post(() -> listener.onCropImageComplete(this, new CropResult()));
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    private void updateMatrix() {
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, null);
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        canvas.drawRect(r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        updateMatrix();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        int x = Math.max(0, Math.min(bitmap.getWidth(), Math.round(p[0])));
        int y = Math.max(0, Math.min(bitmap.getHeight(), Math.round(p[1])));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                    {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
            long best = Long.MAX_VALUE;
            for (int i = 0; i < 4; i++) {
                long dx = corners[i][0] - x, dy = corners[i][1] - y;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    corner = i;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The dragged corner stays at least one pixel away from the opposite sides.
            if (corner == 0 || corner == 3) {
                cropRect.left = Math.min(x, cropRect.right - 1);
            } else {
                cropRect.right = Math.max(x, cropRect.left + 1);
            }
            if (corner == 0 || corner == 1) {
                cropRect.top = Math.min(y, cropRect.bottom - 1);
            } else {
                cropRect.bottom = Math.max(y, cropRect.top + 1);
            }
            invalidate();
        }
        return true;
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The result of a crop (the app reads nothing from it). */
    public static class CropResult {
    }
}
