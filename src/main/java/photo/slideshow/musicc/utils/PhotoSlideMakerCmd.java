/*
 * Runs an FFmpeg argument array on the calling thread and returns true only when FFmpeg reports
 * success.
 */
package photo.slideshow.musicc.utils;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

public class PhotoSlideMakerCmd {

    /**
     * FFmpeg.execute blocks until the command ends, so this call lasts as long as the command.
     */
    public static Boolean vidMaker(String[] cmd) {

        int returnCode = FFmpeg.execute(cmd);
        if (returnCode == RETURN_CODE_SUCCESS) {
            Log.e("AAA", "ffmpeg Success");
            return true;
        } else if (returnCode == RETURN_CODE_CANCEL) {
            Log.i(Config.TAG, "ffmpeg Cancel");
            return false;
        } else {
            // On failure other than cancellation, FFmpeg's last command output is written to the
            // log at info level.
            Log.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", returnCode));
            Config.printLastCommandOutput(Log.INFO);
            return false;
        }
    }


}
