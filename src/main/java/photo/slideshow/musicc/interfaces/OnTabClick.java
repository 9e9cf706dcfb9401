/*
 * A single callback carrying the index of the tapped tab.
 */
package photo.slideshow.musicc.interfaces;

/** Tap on a tab of the saved outputs. */
public interface OnTabClick {
    void onTabClickListener(int position);
}
