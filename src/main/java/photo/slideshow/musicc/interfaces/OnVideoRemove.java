/*
 * A single callback carrying the list position of the video to remove.
 */
package photo.slideshow.musicc.interfaces;

/** Tap on the remove button of a picked video. */
public interface OnVideoRemove {
    void onVideoRemoveListener(int position);
}
