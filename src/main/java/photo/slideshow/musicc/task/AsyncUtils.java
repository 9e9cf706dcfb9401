/*
 * Turns FFmpeg progress statistics text into a percentage of a total time, and reads a file's
 * duration with MediaMetadataRetriever. calculateProgress stores its Context in a static field
 * that getvideodur later uses, so getvideodur depends on an earlier calculateProgress call.
 */
package photo.slideshow.musicc.task;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AsyncUtils {

    static String input;
    static Context context;

    public static int calculateProgress(Context context, String stats, float totTime) {
        int percent = 0;
        try {
            float time;
            AsyncUtils.context = context;

            stats = stats.trim();

            // The fixed offsets expect "time=HH:MM:SS.cc". For "time=00:01:30.50" this gives 0 +
            // 60 + 30 + 50/1000 = 90.05 s, and with totTime 180 the result is 50. If the text
            // cannot be parsed, the exception is swallowed and 0 is returned.
            int index = stats.indexOf("time=");
            index += 5;

            String hrs = stats.substring(index, index + 2);
            index += 3;
            String mins = stats.substring(index, index + 2);
            index += 3;
            String sec = stats.substring(index, index + 2);
            index += 3;
            String millisec = stats.substring(index, index + 2);

            Log.i("here", "hrs: " + hrs + "mins: " + mins + "sec: " + sec + " milisec: " + millisec);
            time = (Float.parseFloat(hrs)) * 3600 + (Float.parseFloat(mins)) * 60 + (Float.parseFloat(sec)) + (Float.parseFloat(millisec)) / 1000;

            // If totTime is 0, the division yields Infinity and the cast gives Integer.MAX_VALUE.
            // If time is also 0, the result is NaN and the cast gives 0.
            percent = (int) ((time / totTime) * 100);
            Log.i("percent pro ", percent + " " + totTime + " " + time);

        } catch (Exception e) {
        }

        return percent;
    }

    static float getvideodur(String path) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        retriever.setDataSource(context, Uri.fromFile(new File(path)));

        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        long time = Long.parseLong(duration);
        // Milliseconds are cut down to whole seconds, so 5999 ms becomes 5.
        time = TimeUnit.MILLISECONDS.toSeconds(time);
        try {
            retriever.release();
        } catch (java.io.IOException ignored) {
        }
        return time;
    }
}
