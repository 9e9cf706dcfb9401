/*
 * Re-encodes a video to shrink its file size with FFmpeg in the background. onPreExecute creates
 * the compress folder, builds a time-stamped output path with the input's extension and reads the
 * duration, doInBackground runs one H.264 command, and onPostExecute reports success or failure
 * with that path to the OnProcessFinish callback.
 */
package photo.slideshow.musicc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

public class AsyncSizeReduce extends AsyncTask<Void, Void, Boolean> {
    Context context;
    String input, videoSize;
    OnProcessFinish onProcessFinish;
    float videoLengthInSec;

    int returnCode = 0;

    private String opath;

    public AsyncSizeReduce(Context context, String input,
                           String videoSize, OnProcessFinish onProcessFinish) {
        this.context = context;
        this.input = input;
        this.videoSize = videoSize;
        this.onProcessFinish = onProcessFinish;
        new MyConstant(context);
        Log.e("iii", "Video Size : " + videoSize);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MyConstant.basepath.mkdirs();
        MyConstant.videoPath.mkdirs();
        File vidFile = new File(MyConstant.videoPath + "/" + MyConstant.pCompressVideo);
        vidFile.mkdirs();
        // The input path must contain a dot, or substring receives -1 and throws.
        String extension = input.substring(input.lastIndexOf("."), input.length());
        opath = vidFile + "/"
                + "Compress_" + MyUtils.gettimestring(System.currentTimeMillis(), "hh_mm_ss")
                + extension;
        // The duration is read here on the UI thread, not in the constructor as in the other
        // tasks, but still before doInBackground starts.
        videoLengthInSec = AsyncUtils.getvideodur(this.input);

    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        // H.264 at CRF 27 with the veryfast preset; a higher CRF lowers quality and bitrate, which
        // is where the size reduction comes from.
        String[] cmd = new String[]{"-i", this.input, "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", this.opath};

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
