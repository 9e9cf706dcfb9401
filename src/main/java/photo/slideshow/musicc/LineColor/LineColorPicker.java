/*
 * A custom view that draws a horizontal row of equal-width colour cells. It maps touches to cells
 * and reports a colour only when the selected cell changes. The state is an array of colours plus
 * a selected index, which may be -1. setColors and setSelectedColor change that state without
 * notifying anyone, while touches change it and call the listener. Each change triggers
 * invalidate(), so onDraw repaints the selected cell at full height with a grey frame.
 */
package photo.slideshow.musicc.LineColor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of equal colour swatches. Touching a swatch selects it and reports its colour; the
 * selected swatch is drawn full height with a frame, the others a little smaller.
 */
public class LineColorPicker extends View {

    /**
     * Starts empty, so drawing and touches do nothing until setColors is called.
     */
    private int[] colors = new int[0];
    /**
     * Either -1 for no selection or a valid index into colors.
     */
    private int selectedIndex = -1;
    private OnColorChangedListener onColorChangedListener;

    private final Paint swatchPaint = new Paint();
    private final Paint framePaint = new Paint();
    /**
     * Pixels removed from the top and bottom of each unselected swatch.
     */
    private float inset;

    public LineColorPicker(Context context) {
        super(context);
        init();
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Converts 6 dp of inset and a 2 dp grey stroke to pixels once, using the display density.
     */
    private void init() {
        float density = getResources().getDisplayMetrics().density;
        inset = 6 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.GRAY);
    }

    /**
     * Shows these colours, one swatch each, in order; the selected place is kept if it still
     * exists.
     */
    public void setColors(int[] colors) {
        // The array is kept by reference, so later changes to it appear on the next redraw.
        // Setting colors never notifies the listener.
        this.colors = colors;
        // Keeps the selected index if it is still in range. For example, index 3 survives a new
        // five-colour row but resets to -1 for a three-colour row.
        if (selectedIndex >= colors.length) {
            selectedIndex = -1;
        }
        invalidate();
    }

    /**
     * Selects the swatch of this colour without reporting it; no swatch is selected if the colour
     * is not in the row.
     */
    public void setSelectedColor(int color) {
        // If the colour appears twice, the first match is selected.
        selectedIndex = indexOf(color);
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.onColorChangedListener = listener;
    }

    /**
     * Compares packed ARGB ints exactly, so a colour that differs only in alpha is not a match.
     */
    private int indexOf(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40 dp of height; resolveSize gives way to an exact or tighter limit from the
        // parent.
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        // The width takes whatever the parent offers, since the minimum width is the only
        // fallback.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors.length == 0) {
            return;
        }
        // Cells are float widths, so the row fills the view exactly. With a width of 300 and 4
        // colours, each cell is 75 wide and cell 2 spans 150 to 225.
        float cell = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            swatchPaint.setColor(colors[i]);
            float left = i * cell;
            if (i == selectedIndex) {
                canvas.drawRect(left, 0, left + cell, getHeight(), swatchPaint);
                // The frame is stroked on the cell edge, so half the stroke falls outside the cell
                // and can overlap a neighbour.
                canvas.drawRect(left, 0, left + cell, getHeight(), framePaint);
            } else {
                // Unselected cells lose the inset at the top and bottom, which makes the selected
                // cell look raised.
                canvas.drawRect(left, inset, left + cell, getHeight() - inset, swatchPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            // Maps x to a cell. At x = 160 with a width of 300 and 4 colours, 160*4/300 = 2.13,
            // which becomes cell 2. Math.max avoids dividing by zero before layout.
            int index = (int) (event.getX() * colors.length / Math.max(1, getWidth()));
            // Clamps drags past the edges. For example, x = 320 gives 4, which is clamped to cell
            // 3, and x = -10 gives cell 0.
            index = Math.max(0, Math.min(colors.length - 1, index));
            // Only a change fires the listener, so dragging inside one cell reports once.
            if (index != selectedIndex) {
                selectedIndex = index;
                invalidate();
                if (onColorChangedListener != null) {
                    onColorChangedListener.onColorChanged(colors[index]);
                }
            }
        }
        // Returns true for every event while colours exist, so the view keeps receiving the whole
        // gesture, including moves and the final up.
        return true;
    }
}
