/*
 * A plain mutable holder of an integer rectangle, given as origin plus size.
 */
package photo.slideshow.musicc.object;

/** Where the photo sits inside a frame, in pixels. */
public class FramePointSet {
    public int left;
    public int top;
    public int width;
    public int height;
}
