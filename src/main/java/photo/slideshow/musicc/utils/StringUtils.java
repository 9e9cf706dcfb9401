/*
 * Returns the text after the last slash, or the whole path if it has none.
 */
package photo.slideshow.musicc.utils;

/** String helpers for paths. */
public class StringUtils {

    public static String getLastPathSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
