/*
 * Handle and play positions arrive as 0..1 fractions. onDurationChanged carries the full or the
 * kept length in milliseconds.
 */
package photo.slideshow.musicc.interfaces;

/** Events of the video timeline handles. */
public interface AXTimelineViewListener {
    void onLeftProgressChanged(float progress);

    void onRightProgressChanged(float progress);

    void onDurationChanged(long duration);

    void onPlayProgressChanged(float progress);

    void onDraggingStateChanged(boolean isDragging);
}
