/*
 * Formats a millisecond time with the caller's SimpleDateFormat pattern, always using US locale
 * digits and month names.
 */
package photo.slideshow.musicc.task;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time stamps for output file names. */
public class MyUtils {

    public static String gettimestring(long millis, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(millis));
    }
}
