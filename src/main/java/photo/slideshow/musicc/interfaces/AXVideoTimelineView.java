/*
 * Draws a trim bar for one video and turns touches into trim and play positions. setVideoPath
 * reads the length and resets all positions. After that, ACTION_DOWN picks one of three drag
 * modes, moveTo applies each move under that mode and reports it to the listener, and ACTION_UP or
 * ACTION_CANCEL ends the drag. Positions are fractions mapped onto the width between two
 * handle-wide margins, and drags keep leftProgress no greater than rightProgress.
 */
package photo.slideshow.musicc.interfaces;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * Timeline of one video: a left and a right handle mark the part to keep (progress 0..1 of the
 * video), and a thin mark shows the play position. Dragging a handle or the mark reports the new
 * value through the listener.
 */
public class AXVideoTimelineView extends View {

    /**
     * Drag modes: ACTION_DOWN chooses one, the dragging field holds it, and moveTo branches on it
     * until the finger lifts.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_PLAY = 3;

    /**
     * Fractions of the video, where 0 is the start and 1 the end. Only setVideoPath and moveTo
     * change them.
     */
    private float leftProgress = 0f;
    private float rightProgress = 1f;
    /**
     * setProgress stores any value here, so onDraw clamps it before drawing. Drags keep it between
     * the handles, but moving a handle past it does not carry it along.
     */
    private float playProgress = 0f;
    /**
     * Milliseconds read from the metadata, or 0 when there is none. The kept length is
     * (rightProgress - leftProgress) * videoLength.
     */
    private long videoLength = 0;
    private AXTimelineViewListener listener;
    private int dragging = DRAG_NONE;

    private final Paint trackPaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final Paint playPaint = new Paint();
    /**
     * 14 dp in pixels. The track is inset by this on both sides, so a handle at 0 or 1 still fits
     * inside the view.
     */
    private float handleWidth;

    public AXVideoTimelineView(Context context) {
        super(context);
        init();
    }

    public AXVideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        handleWidth = 14 * density;
        trackPaint.setColor(Color.DKGRAY);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStrokeWidth(3 * density);
        playPaint.setColor(Color.YELLOW);
        playPaint.setStrokeWidth(3 * density);
    }

    /**
     * Reads the length of the video; the handles go back to the whole video.
     */
    public void setVideoPath(File file) {
        // If setDataSource or parseLong throws, the finally block releases the retriever and the
        // exception propagates. The positions, the listener and the redraw below are then skipped.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoLength = duration == null ? 0 : Long.parseLong(duration);
        } finally {
            // release can itself throw. Catching it here keeps such a failure from replacing an
            // exception already leaving the try block.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        leftProgress = 0f;
        rightProgress = 1f;
        playProgress = 0f;
        // The handles now span the whole video, so the kept length reported is the full length.
        if (listener != null) {
            listener.onDurationChanged(videoLength);
        }
        invalidate();
    }

    public void setListener(AXTimelineViewListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the play mark (0..1 of the video); nothing is reported.
     */
    public void setProgress(float progress) {
        playProgress = progress;
        invalidate();
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    /**
     * At least 1, so toProgress never divides by zero or a negative width before layout, when
     * getWidth() is 0.
     */
    private float trackWidth() {
        return Math.max(1f, getWidth() - 2 * handleWidth);
    }

    /**
     * Example: width 1000 px and handleWidth 28 px give a 944 px track, so progress 0.5 maps to 28
     * + 472 = 500.
     */
    private float toX(float progress) {
        return handleWidth + progress * trackWidth();
    }

    /**
     * Inverse of toX, clamped so touches in either margin give exactly 0 or 1.
     */
    private float toProgress(float x) {
        return Math.max(0f, Math.min(1f, (x - handleWidth) / trackWidth()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a fixed 56 dp height, which resolveSize lets the parent cap or override. The
        // width fills whatever the parent offers.
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float leftX = toX(leftProgress);
        float rightX = toX(rightProgress);
        canvas.drawRect(handleWidth, 0, getWidth() - handleWidth, h, trackPaint);
        // the kept part is framed by the two handles and a line along its top and bottom
        canvas.drawRect(leftX - handleWidth, 0, leftX, h, handlePaint);
        // The right handle lies just past rightX, mirroring the left one just before leftX. At
        // progress 0 and 1 each handle exactly fills one margin.
        canvas.drawRect(rightX, 0, rightX + handleWidth, h, handlePaint);
        canvas.drawLine(leftX, 0, rightX, 0, handlePaint);
        canvas.drawLine(leftX, h, rightX, h, handlePaint);
        // The clamp is needed because setProgress stores unchecked values.
        float playX = toX(Math.max(0f, Math.min(1f, playProgress)));
        canvas.drawLine(playX, 0, playX, h, playPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touch zones, with handleWidth 28, leftX 200 and rightX 600: the left handle
                // takes 144..228, the right takes 572..656, and the play mark takes what lies
                // strictly between. The left test runs first but also needs the touch to be no
                // farther from leftX than from rightX. When the handles meet, that distance test
                // ties, so the left handle keeps its whole zone and the right gets only the part
                // past leftX + handleWidth.
                float leftX = toX(leftProgress);
                float rightX = toX(rightProgress);
                // a handle takes touches a little beyond its own width
                if (x >= leftX - handleWidth * 2 && x <= leftX + handleWidth
                        && Math.abs(x - leftX) <= Math.abs(x - rightX)) {
                    dragging = DRAG_LEFT;
                } else if (x >= rightX - handleWidth && x <= rightX + handleWidth * 2) {
                    dragging = DRAG_RIGHT;
                } else if (x > leftX && x < rightX) {
                    dragging = DRAG_PLAY;
                } else {
                    // Declining the down means no later events of this gesture reach this view, so
                    // the parent or siblings can take it.
                    return false;
                }
                if (listener != null) {
                    listener.onDraggingStateChanged(true);
                }
                // The first move runs on the down itself, so a tap makes the handle or mark jump
                // to the finger.
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == DRAG_NONE) {
                    return false;
                }
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == DRAG_NONE) {
                    return false;
                }
                // Back to DRAG_NONE, so any stray move or up before the next down is declined.
                dragging = DRAG_NONE;
                if (listener != null) {
                    listener.onDraggingStateChanged(false);
                }
                return true;
        }
        return false;
    }

    /**
     * A handle is stopped at the other handle instead of crossing it, and the play mark is held
     * between them. Example: left 0.25 and right 0.75 of a 60000 ms video report a kept length of
     * 30000. The redraw runs even when nothing is being dragged.
     */
    private void moveTo(float x) {
        float progress = toProgress(x);
        if (dragging == DRAG_LEFT) {
            leftProgress = Math.min(progress, rightProgress);
            if (listener != null) {
                listener.onLeftProgressChanged(leftProgress);
                // The cast truncates, so a kept span of 1234.9 ms is reported as 1234.
                listener.onDurationChanged((long) ((rightProgress - leftProgress) * videoLength));
            }
        } else if (dragging == DRAG_RIGHT) {
            rightProgress = Math.max(progress, leftProgress);
            if (listener != null) {
                listener.onRightProgressChanged(rightProgress);
                listener.onDurationChanged((long) ((rightProgress - leftProgress) * videoLength));
            }
        } else if (dragging == DRAG_PLAY) {
            playProgress = Math.max(leftProgress, Math.min(rightProgress, progress));
            if (listener != null) {
                listener.onPlayProgressChanged(playProgress);
            }
        }
        invalidate();
    }
}
