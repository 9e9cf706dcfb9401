/*
 * Produces a video that plays backwards using FFmpeg in the background. onPreExecute creates the
 * reverse folder and a time-stamped output path keeping the input's extension, doInBackground runs
 * the reverse filter, and onPostExecute hands success or failure with that path to the
 * OnProcessFinish callback.
 */
package photo.slideshow.musicc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

import photo.slideshow.musicc.R;

public class AsyncReverseVideo extends AsyncTask<Void, Void, Boolean> {
    Context context;
    String input;
    OnProcessFinish onProcessFinish;
    float videoLengthInSec;

    String[] cmd;

    int returnCode = 0;
    String ext;

    private String opath;

    public AsyncReverseVideo(Context mainActivity, String input, OnProcessFinish onProcessFinish) {
        context = mainActivity;
        this.input = input;
        this.onProcessFinish = onProcessFinish;
        new MyConstant(mainActivity);
        videoLengthInSec = AsyncUtils.getvideodur(this.input);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MyConstant.basepath.mkdirs();
        MyConstant.videoPath.mkdirs();
        File vidFile = new File(MyConstant.videoPath + "/" + context.getResources().getString(R.string.reverse_video));
        vidFile.mkdirs();
        // The input path must contain a dot, since lastIndexOf returns -1 otherwise and substring
        // throws; "a.mp4" yields ".mp4".
        String extension = input.substring(input.lastIndexOf("."), input.length());
        opath = vidFile + "/"
                + "Reverse_" + MyUtils.gettimestring(System.currentTimeMillis(), "hh_mm_ss")
                + extension;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        // Only a video filter is given, so the frames are reversed while any audio stream is
        // written in its original order.
        cmd = new String[]{"-i", this.input, "-vf", "reverse", this.opath};
        try {
            returnCode = FFmpeg.execute(cmd);

            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                return true;
            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                Log.i(Config.TAG, "Command execution cancelled by user.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AAA", "FFmpeg Error " + e);
            return false;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean) {
            onProcessFinish.onFinish(true,opath);
        } else {
            onProcessFinish.onFinish(false,opath);
            // FAILED
            Log.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", returnCode));
            Config.printLastCommandOutput(Log.INFO);
        }
    }
}
