// Stand-in for ColorPicker: a hue strip the user touches to pick a colour, above a swatch of the picked colour.
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /** The hues of the strip, left to right. */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private final Paint stripPaint = new Paint();
    private final Paint swatchPaint = new Paint();
    private int color = Color.RED;
    private boolean onlyUpdateOnTouchEventUp;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setInitialColor(int color) {
        this.color = color;
        invalidate();
    }

    /** When true, the colour changes only when the finger lifts, not while it moves. */
    public void setOnlyUpdateOnTouchEventUp(boolean onlyUpdateOnTouchEventUp) {
        this.onlyUpdateOnTouchEventUp = onlyUpdateOnTouchEventUp;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        stripPaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stripBottom = getHeight() * 0.8f;
        canvas.drawRect(0, 0, getWidth(), stripBottom, stripPaint);
        swatchPaint.setColor(color);
        canvas.drawRect(0, stripBottom, getWidth(), getHeight(), swatchPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || (action == MotionEvent.ACTION_MOVE && !onlyUpdateOnTouchEventUp)) {
            float x = Math.max(0, Math.min(getWidth(), event.getX()));
            float hue = getWidth() == 0 ? 0 : 360f * x / getWidth();
            // Only fully saturated, full-brightness hues can be picked here, whereas the library's
            // wheel also sets saturation and has sliders for brightness and alpha.
            color = Color.HSVToColor(new float[]{hue % 360f, 1f, 1f});
            invalidate();
        }
        return true;
    }
}
