/*
 * Converts a video to another container or codec with FFmpeg in the background. onPreExecute
 * creates the conversion folder and an output path ending in opFormat, doInBackground picks a
 * command from that same extension and runs it, and onPostExecute passes success or failure with
 * the output path to the OnProcessFinish callback. opFormat therefore drives both the file name
 * and the encoding.
 */
package photo.slideshow.musicc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

import photo.slideshow.musicc.R;

public class AsyncConvertFormat extends AsyncTask<Void, Void, Boolean> {
    Context context;
    String input, opFormat;
    OnProcessFinish onProcessFinish;
    String[] cmd;
    float videoLengthInSec;
    int returnCode = 0;

    private String opath;

    public AsyncConvertFormat(Context mainActivity, String input,
                              String opFormat, OnProcessFinish onProcessFinish) {
        context = mainActivity;
        this.input = input;
        this.onProcessFinish = onProcessFinish;
        this.opFormat = opFormat;
        new MyConstant(mainActivity);
        videoLengthInSec = AsyncUtils.getvideodur(this.input);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MyConstant.basepath.mkdirs();
        MyConstant.videoPath.mkdirs();
        File vidFile = new File(MyConstant.videoPath + "/" + context.getResources().getString(R.string.videoConvert));
        vidFile.mkdirs();
        // opFormat must include the dot, e.g. ".mkv" gives Convert_<time>.mkv, and the same string
        // selects the command in doInBackground.
        opath = vidFile + "/"
                + "Convert_" + MyUtils.gettimestring(System.currentTimeMillis(), "hh_mm_ss")
                + opFormat;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        // Fallback for any other extension: FFmpeg infers the output format and codecs from the
        // file name.
        cmd = new String[]{"-i", this.input, "-preset", "veryfast",  this.opath};

        if (opFormat.equalsIgnoreCase(".3gp")) {
            // 3GP: forced 3gp muxer with H.264 video and AAC audio.
            cmd = new String[]{"-i", this.input, "-f", "3gp", "-vcodec", "libx264", "-acodec", "aac", "-preset", "veryfast", this.opath};
        } else if (opFormat.equalsIgnoreCase(".mkv")) {
            // MKV: -c copy remuxes every stream without re-encoding, and -copyts keeps the input
            // timestamps, so this case is fast and lossless.
            cmd = new String[]{"-i", this.input, "-c", "copy", "-copyts", this.opath};
        } else if (opFormat.equalsIgnoreCase(".flv")) {
            // FLV: H.264 at CRF 28 and audio resampled to 22050 Hz.
            cmd = new String[]{"-i", this.input, "-c:v", "libx264", "-ar", "22050", "-crf", "28", "-preset", "veryfast", this.opath};
        } else if (opFormat.equalsIgnoreCase(".mpg")) {
            // MPG: MPEG-2 video at quality 5 and MP2 audio, written with the vob muxer.
            cmd = new String[]{"-i", this.input, "-c:v", "mpeg2video", "-q:v", "5", "-c:a", "mp2", "-f", "vob", "-preset", "veryfast", this.opath};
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
            Log.e("AAA", "FFmpeg Error");
            return false;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // doInBackground returns false rather than null on every path, so unboxing aBoolean here
        // is reached only with a value.
        if (aBoolean) {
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
