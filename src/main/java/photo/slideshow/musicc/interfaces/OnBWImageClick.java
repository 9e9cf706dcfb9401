/*
 * A single callback carrying the tapped pattern's list position.
 */
package photo.slideshow.musicc.interfaces;

/** Tap on a black and white pattern. */
public interface OnBWImageClick {
    void onBwImageClickListener(int position);
}
