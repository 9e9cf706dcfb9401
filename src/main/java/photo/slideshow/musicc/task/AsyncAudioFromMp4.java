/*
 * Extracts the audio of a media file into a new file with FFmpeg, off the main thread. The
 * constructor stores the inputs, onPreExecute creates the output folder and a time-stamped output
 * path, doInBackground runs one FFmpeg command chosen by the extension, and onPostExecute reports
 * the result and that path to the OnProcessFinish callback.
 */
package photo.slideshow.musicc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

import photo.slideshow.musicc.classes.Helper;

public class AsyncAudioFromMp4 extends AsyncTask<Void, Void, Boolean> {
    Context context;
    String input;
    String ext;
    String kbps;
    private String opath;
    OnProcessFinish onProcessFinish;
    float videoLengthInSec;

    int returnCode = 0;

    public AsyncAudioFromMp4(Context mainActivity, String input,
                             String ext, String kbps, OnProcessFinish onProcessFinish) {
        this.context = mainActivity;
        this.input = input;
        this.ext = ext;
        this.kbps = kbps;
        this.onProcessFinish = onProcessFinish;
        new MyConstant(mainActivity);
        videoLengthInSec = AsyncUtils.getvideodur(this.input);
        Log.e("iii", "kbps : " + kbps);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MyConstant.basepath.mkdirs();
        MyConstant.videoPath.mkdirs();
        File vidFile = new File(Helper.audioDir(context));
        vidFile.mkdirs();
        // ext is appended as-is and compared with ".mp3" below, so it must carry the leading dot;
        // opath is set here because AsyncTask runs onPreExecute before doInBackground, which reads
        // it.
        opath = vidFile + "/"
                + "Audio_" + MyUtils.gettimestring(System.currentTimeMillis(), "hh_mm_ss")
                + ext;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Default command: keep only the audio streams (-map a) at top variable quality (-q:a 0),
        // with the format taken from the output extension.
        String[] cmd = {"-i", input, "-q:a", "0", "-map", "a", opath};
        if (ext.equalsIgnoreCase(".mp3")) {
            // For MP3 the format is forced, kbps goes unchanged into -ab as the bitrate, and -vn
            // drops video.
            cmd = new String[]{"-i", this.input, "-f", "mp3", "-ab", kbps, "-vn", "-preset", "veryfast", this.opath};
        }
        try {
            returnCode = FFmpeg.execute(cmd);

            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                return true;
            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                Log.i(Config.TAG, "Command execution cancelled by user.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AAA", "FFmpeg Error: " + e);
            return null;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);


        // Boolean.TRUE.equals sends both false and the null returned after an exception into the
        // failure branch; the callback gets opath in either case.
        if (Boolean.TRUE.equals(aBoolean)) {
            onProcessFinish.onFinish(true,opath);
            Log.i(Config.TAG, "Command execution completed successfully.");
        } else {
            onProcessFinish.onFinish(false,opath);
            // FAILED
            Log.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", returnCode));
            Config.printLastCommandOutput(Log.INFO);
        }
    }
}
