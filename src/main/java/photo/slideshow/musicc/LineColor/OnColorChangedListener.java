/*
 * Declares a one-method callback interface that receives a single int argument.
 */
package photo.slideshow.musicc.LineColor;

public interface OnColorChangedListener {
    void onColorChanged(int i);
}
