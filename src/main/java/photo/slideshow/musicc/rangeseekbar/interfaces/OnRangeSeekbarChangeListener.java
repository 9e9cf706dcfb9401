/*
 * From the seekbar shown, values arrive rounded to whole numbers, with min never above max.
 */
package photo.slideshow.musicc.rangeseekbar.interfaces;

/**
 * Receives the selected range of a CrystalRangeSeekbar each time it changes.
 */
public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
