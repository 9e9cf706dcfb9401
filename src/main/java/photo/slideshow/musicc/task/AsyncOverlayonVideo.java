/*
 * Lays an image over a whole video with FFmpeg in the background. onPreExecute builds a
 * time-stamped output path in the overlay folder that keeps the input's extension, doInBackground
 * runs a single filter command that stretches the image to the video's size, and onPostExecute
 * reports success or failure with that path to the OnProcessFinish callback.
 */
package photo.slideshow.musicc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

public class AsyncOverlayonVideo extends AsyncTask<Void, Void, Boolean> {
    Context context;
    String input, overlayImage;
    OnProcessFinish onProcessFinish;
    Float videoLengthInSec;
    int returnCode = 0;

    private String opath;

    public AsyncOverlayonVideo(Context mainActivity, String input,
                               String overlayImage, OnProcessFinish onProcessFinish) {
        context = mainActivity;
        this.input = input;
        this.overlayImage = overlayImage;
        this.onProcessFinish = onProcessFinish;
        new MyConstant(mainActivity);
        videoLengthInSec = AsyncUtils.getvideodur(this.input);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MyConstant.basepath.mkdirs();
        MyConstant.videoPath.mkdirs();
        File vidFile = new File(MyConstant.videoPath + "/" + MyConstant.pOverlay);
        vidFile.mkdirs();
        // The input path must contain a dot; lastIndexOf would return -1 otherwise and substring
        // would throw. For "clip.mp4" the extension is ".mp4".
        String extension = input.substring(input.lastIndexOf("."), input.length());
        opath = vidFile + "/"
                + "Overlay_" + MyUtils.gettimestring(System.currentTimeMillis(), "hh_mm_ss")
                + extension;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        // scale2ref resizes input 1 (the image) to the frame size of input 0 (the video), giving
        // [i] and [m]; overlay then draws [i] on [m] at the top-left. "0:a?" maps the video's
        // audio only if it has any, -ac 2 makes it stereo, and -y overwrites an existing file.
        String[] cmd = new String[]{"-y", "-i", this.input, "-i", this.overlayImage, "-filter_complex", "[1][0]scale2ref[i][m];[m][i]overlay[v]", "-map", "[v]", "-map", "0:a?", "-ac", "2", "-preset", "veryfast", this.opath};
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
