/*
 * Records finger strokes as paths and draws them on the view. Each finished stroke is kept with
 * its own paint in a list, so strokes can be undone and redone. onTouch routes down, move and up
 * events to touch_start, touch_move and touch_up. touch_up freezes the current path into the list
 * and starts a new one. setMode switches between a translucent green brush and a CLEAR-mode
 * eraser. setRectF recolours the kept brush strokes and writes the bounds of every stroke drawn
 * into PaintAndCropActivity.rect.
 */
package crop.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawWithUndoRedoView extends View implements View.OnTouchListener {
    Context context;
    /**
     * Collects every stroke drawn, including ones later undone, and is never reset in this class;
     * setRectF measures its bounds.
     */
    Path allPath;

    private ArrayList<PathModel> paths = new ArrayList<PathModel>();
    /**
     * Holds the strokes removed by undo for redo. Starting a new stroke clears it, so redo only
     * works until the next touch.
     */
    private ArrayList<PathModel> undonePaths = new ArrayList<PathModel>();
    private Canvas mCanvas;
    private Path mPath;
    private Paint mPaint;

    /**
     * Copied once when the view is built; later changes to PaintAndCropActivity.bWidth or bHeight
     * do not reach these fields.
     */
    public int width = PaintAndCropActivity.bWidth;
    public int height = PaintAndCropActivity.bHeight;

    int brushSize = 20;
    int eraserSize= 20;

    boolean isTouchUp=false;
    int colorCode = 0x6611EE00;

    PorterDuffXfermode clearMode;

    private Paint mBitmapPaint;

    // 0 = brush, anything else = eraser
    int MODE;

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
        mPaint.setAlpha(0xff);
        mPaint.setColor(0x6611EE00);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(brushSize);

        setLayerType(View.LAYER_TYPE_HARDWARE, mBitmapPaint);
        mCanvas = new Canvas();
        mPath = new Path();
        allPath = new Path();
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if(!isTouchUp){

            // Kept strokes are painted oldest first, so an eraser stroke clears only strokes
            // listed before it. The stroke in progress goes on top with mPaint.
            for (PathModel drawPath : this.paths) {
                Paint paint = drawPath.p;
                canvas.drawPath(drawPath.path, paint);
            }

            canvas.drawPath(mPath, mPaint);
        }

    }

    private float mX, mY;
    private static final float TOUCH_TOLERANCE = 4;

    private void touch_start(float x, float y) {

        if (MODE == 0) {
            mPaint.setStrokeWidth(brushSize);
        } else {
            mPaint.setStrokeWidth(eraserSize);

        }

        undonePaths.clear();
        mPath.reset();
        mPath.moveTo(x, y);
        allPath.moveTo(x, y);
        mX = x;
        mY = y;

    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        // Moves shorter than 4 pixels on both axes are skipped. Otherwise the curve ends at the
        // midpoint of the last and new points: from (0,0) to (10,4) it ends at (5,2), with (0,0)
        // as the control point.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            allPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
        mCanvas.drawPath(mPath, mPaint);
    }

    private void touch_up() {

        // Finishes the stroke at the last accepted point, because quadTo stopped at a midpoint.
        mPath.lineTo(mX, mY);
        allPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, mPaint);

        // each finished stroke keeps its own paint
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The saved stroke type follows colorCode. Any non-transparent value saves a brush stroke
        // at brushSize; transparent saves a CLEAR eraser stroke at eraserSize.
        if (colorCode != Color.TRANSPARENT) {
            paint.setXfermode(null);
            paint.setAlpha(0xff);
            paint.setStrokeWidth(brushSize);
            paint.setColor(0x6611EE00);
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setAlpha(0xff);
            paint.setStrokeWidth(eraserSize);
            paint.setColor(colorCode);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paths.add(new PathModel(mPath, paint));
        // A new Path is needed because the finished one now belongs to the saved PathModel.
        mPath = new Path();

    }

    public void onClickUndo() {
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void setBrushSize(int size){
        brushSize=size;
    }

    public void onClickRedo(){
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
        // Returning true for every event keeps the rest of the gesture coming after ACTION_DOWN;
        // other actions are ignored.
        return true;
    }

    public void setRectF() {

        for (PathModel list : paths) {
            // Only brush strokes are made opaque green; eraser strokes keep their transparent
            // colour so they still clear.
            if (list.p.getColor() != Color.TRANSPARENT) {
                list.p.setColor(0xff00ff00);
            }
        }
        // Bounds are written into the shared rect rather than returned, so callers read
        // PaintAndCropActivity.rect afterwards.
        allPath.computeBounds(PaintAndCropActivity.rect, true);
    }

    public void setMode(int Mode){
        MODE=Mode;
        if (Mode == 0) {
            colorCode=0x6600AA00;
            mPaint.setColor(colorCode);
            mPaint.setXfermode(null);
            mPaint.setStrokeWidth(brushSize);
        } else {
            colorCode=Color.TRANSPARENT;
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setColor(colorCode);
            mPaint.setStrokeWidth(eraserSize);

        }
    }

    public void setEraserSize(int size){
        eraserSize=size;
    }

}
