/*
 * Two-method tap callback: the item arrives as an uncast Object, along with its adapter position.
 */
package photo.slideshow.musicc.SlideShowMaker.InterfaceFol;

/** Two kinds of tap on a list item, with its position and its data. */
public interface OnMyCommonItem {
    void OnMyClick1(int position, Object object);

    void OnMyClick2(int position, Object object);
}
