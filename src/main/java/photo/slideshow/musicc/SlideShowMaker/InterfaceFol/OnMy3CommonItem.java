/*
 * Three-way tap callback: each method gets the adapter position and the item as an uncast Object.
 */
package photo.slideshow.musicc.SlideShowMaker.InterfaceFol;

/** Three kinds of tap on a list item, with its position and its data. */
public interface OnMy3CommonItem {
    void OnMyClick1(int position, Object object);

    void OnMyClick2(int position, Object object);

    void OnMyClick3(int position, Object object);
}
