/*
 * Draws one draggable bitmap over the normal ImageView content. place() fixes the sticker's centre
 * and scale once both a bitmap and a view size exist, whether it is reached from setBitmap or
 * later from onSizeChanged. Until then nothing is drawn and touches are declined. stickerRect()
 * derives the drawn and touched rectangle from the centre and scale. In edit mode the delete
 * circle reports a delete to the listener, and a press on the body starts a drag and reports edit
 * and top.
 */
package photo.slideshow.musicc.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * One sticker (an image) over the whole area of its parent. It starts in the middle, shrunk to fit
 * if it is large, and the user drags it by touch. While in edit it has a frame and a delete button
 * at its top-left corner; touches outside the sticker pass on to the views below.
 */
public class StickerView extends ImageView {

    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * True once place() has set the centre and scale for the current bitmap. setBitmap clears it
     * so a new bitmap is placed afresh.
     */
    private boolean placed;
    /**
     * The centre is in view pixels, and scale applies to the bitmap. The scale never exceeds 1 and
     * stays fixed after placing, since dragging moves only the centre.
     */
    private float centerX, centerY, scale = 1f;
    /**
     * The previous touch point, so each move shifts the centre by the difference from the last
     * event.
     */
    private float lastX, lastY;
    private boolean dragging;
    private OperationListener operationListener;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels. The delete touch zone is 1.5 times this.
     */
    private float deleteRadius;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        deleteRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed makes place() re-centre and re-scale. If the view has no size yet,
        // place() waits for onSizeChanged.
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Puts the sticker in the middle, at most 60% of the width and height of the view.
     */
    private void place() {
        // Returns early with no bitmap, before layout (size 0), or once placed, so a resize does
        // not move a sticker that has already been dragged.
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        // The scale is the smaller of the width and height fits at 60%, capped at 1 so small
        // images are never enlarged. Example: a 1000x800 bitmap in a 600x900 view gives 360/1000 =
        // 0.36 and 540/800 = 0.675, so the scale is 0.36.
        scale = Math.min(1f, Math.min(0.6f * getWidth() / bitmap.getWidth(),
                0.6f * getHeight() / bitmap.getHeight()));
        placed = true;
    }

    /**
     * Needs a non-null bitmap; both callers check bitmap and placed first.
     */
    private RectF stickerRect() {
        float halfW = bitmap.getWidth() * scale / 2f;
        float halfH = bitmap.getHeight() * scale / 2f;
        return new RectF(centerX - halfW, centerY - halfH, centerX + halfW, centerY + halfH);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || !placed) {
            return;
        }
        RectF rect = stickerRect();
        // A null source rectangle draws the whole bitmap scaled into rect, and the filter flag
        // smooths that scaling.
        canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
        if (inEdit) {
            canvas.drawRect(rect, framePaint);
            // The delete circle is centred on the top-left corner, so three quarters of it lie
            // outside the sticker's rectangle.
            canvas.drawCircle(rect.left, rect.top, deleteRadius, deletePaint);
            float d = deleteRadius / 2f;
            canvas.drawLine(rect.left - d, rect.top - d, rect.left + d, rect.top + d, crossPaint);
            canvas.drawLine(rect.left - d, rect.top + d, rect.left + d, rect.top - d, crossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before placing there is no rectangle to hit, so the whole gesture is declined.
        if (bitmap == null || !placed) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF rect = stickerRect();
                // Delete is tested before the body because the circle overlaps the sticker's
                // corner, and its hit radius is 1.5 times the drawn one. The sticker is not
                // removed here; only the listener is told.
                if (inEdit && Math.hypot(x - rect.left, y - rect.top) <= deleteRadius * 1.5f) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (!rect.contains(x, y)) {
                    return false;
                }
                dragging = true;
                lastX = x;
                lastY = y;
                // bringToFront moves this view to the end of its parent's children, so it draws
                // above, and is offered touches before, the other stickers.
                bringToFront();
                if (operationListener != null) {
                    // onEdit comes before onTop. The view never calls setInEdit itself, so turning
                    // edit mode on is left to the listener.
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The centre follows the finger by deltas, so the grab point keeps its offset.
                    // Nothing holds the centre inside the view.
                    centerX += x - lastX;
                    centerY += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return false;
    }
}
