/*
 * A two-thumb range slider drawn and hit-tested in code. Callers set bounds and start values
 * through the chained setters and then must call apply(), which clamps the values, reports them
 * and redraws. Until apply() the thumbs sit at 0 and 100 whatever the bounds. Values map linearly
 * onto the width inside the padding, inset by one thumb radius at each end. Every change, from
 * apply() or a drag, goes out through notifyListener as rounded longs, with min never above max.
 */
package photo.slideshow.musicc.rangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import photo.slideshow.musicc.rangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * A bar with two thumbs that select a range between a minimum and a maximum value. The setters
 * return the bar so they can be chained; the start values take effect on apply(), which also
 * reports the range to the listener. Dragging a thumb reports every change.
 */
public class CrystalRangeSeekbar extends View {

    /**
     * Bounds of the range. If maxValue is not above minValue, toX puts every value at the left end
     * of the bar.
     */
    private float minValue = 0f;
    private float maxValue = 100f;
    // until they are set, the start values are the bounds themselves
    private float minStartValue = Float.NEGATIVE_INFINITY;
    private float maxStartValue = Float.POSITIVE_INFINITY;
    /**
     * Current thumb values. Only apply() and moveThumb change them, and both keep selectedMin no
     * greater than selectedMax. Changing the bounds does not move them until the next apply().
     */
    private float selectedMin = 0f;
    private float selectedMax = 100f;
    private OnRangeSeekbarChangeListener listener;
    // 0 = no thumb, 1 = min thumb, 2 = max thumb
    private int pressedThumb = 0;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 10 dp in pixels. It insets both bar ends so a thumb at either bound is drawn whole, and
     * twice it is the measured height before padding.
     */
    private float thumbRadius;

    public CrystalRangeSeekbar(Context context) {
        super(context);
        init();
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.rgb(255, 152, 0));
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    /**
     * These setters only store values, with no clamp, report or redraw; apply() does that.
     */
    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /**
     * Moves the thumbs to the start values, kept inside the bounds and in order, and reports the
     * range.
     */
    public void apply() {
        // The start values are clamped first, so the infinite defaults land on the bounds: with
        // bounds 0..60 and no start values set, the range becomes 0..60.
        selectedMin = clamp(minStartValue);
        // If the start values cross, max is raised to min: starts 40 and 20 give 40..40.
        selectedMax = Math.max(selectedMin, clamp(maxStartValue));
        notifyListener();
        invalidate();
    }

    public Number getSelectedMaxValue() {
        // Math.round rounds halves up, so 12.5 gives 13 as a Long. The stored float keeps its
        // fraction.
        return Math.round((double) selectedMax);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        if (listener != null) {
            // Both ends are rounded the same way, so a listener never sees the fractional floats a
            // drag produces.
            listener.valueChanged(Math.round((double) selectedMin), getSelectedMaxValue());
        }
    }

    /**
     * If minValue is above maxValue, the inner Math.min is at most maxValue, so every value clamps
     * to minValue.
     */
    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    /**
     * At least 1, so toValue never divides by zero before layout.
     */
    private float barWidth() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    /**
     * Example: no padding, width 420 px and radius 20 px give a bar from x 20 that is 380 wide, so
     * value 25 of 0..100 maps to 20 + 95 = 115.
     */
    private float toX(float value) {
        float range = maxValue - minValue;
        return barLeft() + (range <= 0 ? 0 : (value - minValue) / range) * barWidth();
    }

    /**
     * The fraction is clamped, so touches beyond either bar end give the bounds exactly.
     */
    private float toValue(float x) {
        float fraction = Math.max(0f, Math.min(1f, (x - barLeft()) / barWidth()));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb diameter plus vertical padding, which resolveSize lets the
        // parent override. The width fills what the parent offers.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is drawn first, then the selected span, then both thumbs. The max thumb is drawn
        // last and covers the min thumb where they overlap.
        float y = getHeight() / 2f;
        float minX = toX(selectedMin);
        float maxX = toX(selectedMax);
        canvas.drawLine(barLeft(), y, barLeft() + barWidth(), y, barPaint);
        canvas.drawLine(minX, y, maxX, y, rangePaint);
        canvas.drawCircle(minX, y, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb wins even when the touch is far from both, and it jumps to the
                // finger at once. Example: with thumbs at x 100 and 300, a touch at 180 picks the
                // min thumb.
                float minX = toX(selectedMin);
                float maxX = toX(selectedMax);
                float toMin = Math.abs(x - minX);
                float toMax = Math.abs(x - maxX);
                // Thumbs on the same spot: the side of the touch decides which one moves
                if (toMin < toMax || (toMin == toMax && x < minX)) {
                    pressedThumb = 1;
                } else {
                    pressedThumb = 2;
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the rest of the gesture as a
                    // scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != 0) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing sends no further report; each earlier move was already reported.
                pressedThumb = 0;
                return true;
        }
        return false;
    }

    /**
     * The pressed thumb stops at the other thumb rather than passing it. Every move reports and
     * redraws, even one that leaves the values unchanged.
     */
    private void moveThumb(float x) {
        float value = toValue(x);
        if (pressedThumb == 1) {
            selectedMin = Math.min(value, selectedMax);
        } else {
            selectedMax = Math.max(value, selectedMin);
        }
        notifyListener();
        invalidate();
    }
}
