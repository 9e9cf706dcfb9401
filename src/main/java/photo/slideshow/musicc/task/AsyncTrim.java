/*
 * Trims a media file with an FFmpeg stream copy on a background thread and reports the outcome
 * through an OnProcessFinish callback. AsyncTask runs the three steps in order: onPreExecute
 * creates the output folders and builds the output path, doInBackground runs FFmpeg with that
 * path, and onPostExecute passes the success flag and the path to the callback. The fields opath
 * and returnCode are set by an earlier step and read by a later one, so each step depends on the
 * one before it.
 */
package photo.slideshow.musicc.task;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

public class AsyncTrim extends AsyncTask<Void, Void, Boolean> {

    Context mContext;
    String duration, start, input, opath;
    int returnCode;
    OnProcessFinish onProcessFinish;

    public AsyncTrim(Context mContext, String start, String duration, String input, OnProcessFinish onProcessFinish) {
        this.mContext = mContext;
        this.start = start;
        this.duration = duration;
        this.input = input;
        this.onProcessFinish = onProcessFinish;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!MyConstant.basepath.exists()) {
            MyConstant.basepath.mkdirs();
        }
        if (!MyConstant.videoPath.exists()) {
            MyConstant.videoPath.mkdirs();
        }

        File FOLDER = new File(MyConstant.videoPath + "/" + MyConstant.pCropped);
        FOLDER.mkdirs();

        // The extension keeps its leading dot, so "clip.mp4" gives ".mp4". An input with no "."
        // makes lastIndexOf return -1, and substring then throws.
        String extentionType = input.substring((input.lastIndexOf(".")), input.length());

        opath = FOLDER + File.separator + "Trim_" + MyUtils.gettimestring(System.currentTimeMillis(), "hh_mm_ss") + extentionType;

        File file = new File(opath);
        // Any file already at this path is removed before FFmpeg writes its output there.
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {
            // Because -ss and -t come after -i, they apply to the output: copying starts at start
            // and stops after duration. The strings are passed to FFmpeg as given. The call blocks
            // until the command ends.
            returnCode = FFmpeg.execute(new String[]{"-i", input, "-ss", start, "-t", duration, "-c", "copy", "-preset", "veryfast", opath});
            if (returnCode == RETURN_CODE_SUCCESS) {
                return true;
            } else if (returnCode == RETURN_CODE_CANCEL) {
                Log.i(Config.TAG, "Command execution cancelled by user.");
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AAA", "FFmpeg Error");
            // Returning false reports the failure through the callback in onPostExecute.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        // Both branches pass opath, so the callback gets the path even when trimming failed.
        if (aBoolean) {

            onProcessFinish.onFinish(true, opath);
            Log.i(Config.TAG, "Command execution completed successfully.");
        } else {

            onProcessFinish.onFinish(false, opath);
            Log.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", returnCode));
            Config.printLastCommandOutput(Log.INFO);
        }
    }
}
