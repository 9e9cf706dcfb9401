/*
 * Paints a speech bubble over whatever the ImageView itself draws. setText stores the text and
 * asks for a redraw. onDraw then sizes a rounded white box to the measured text plus padding and
 * centres both in the view.
 */
package photo.slideshow.musicc.sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A speech bubble: a white rounded box in the middle of the view with one line of text in it.
 */
public class BubbleTextView extends ImageView {

    private String text = "";
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 10 dp in pixels, used both as the inset around the text and as the corner radius of the box.
     */
    private float padding;

    public BubbleTextView(Context context) {
        super(context);
        init();
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        padding = 10 * density;
        bubblePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        // Null is stored as empty text, which onDraw treats as no bubble at all.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: text measuring 200 px with 20 px padding gives a half-width of 120, so the box
        // is 240 px wide. Nothing limits the box to the view's size.
        float halfW = textPaint.measureText(text) / 2f + padding;
        float halfH = (textPaint.descent() - textPaint.ascent()) / 2f + padding;
        canvas.drawRoundRect(new RectF(cx - halfW, cy - halfH, cx + halfW, cy + halfH), padding, padding, bubblePaint);
        // ascent is negative, so subtracting the mean of descent and ascent moves the baseline
        // down to centre the text box on cy. Example: ascent -40 and descent 10 put the baseline
        // at cy + 15.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, cx, baseline, textPaint);
    }
}
