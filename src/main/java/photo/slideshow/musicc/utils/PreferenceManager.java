/*
 * Passes the stored background colour straight through from MyApplication.getBackColor.
 */
package photo.slideshow.musicc.utils;

import photo.slideshow.musicc.MyApplication;

/** Reads the stored settings. */
public class PreferenceManager {

    public static int getBackColor() {
        return MyApplication.getBackColor();
    }
}
