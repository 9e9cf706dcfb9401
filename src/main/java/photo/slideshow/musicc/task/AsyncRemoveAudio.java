/*
 * Writes a silent copy of a video with FFmpeg in the background. onPreExecute creates the mute
 * folder and a time-stamped output path with the input's extension, doInBackground runs one
 * stream-copy command, and onPostExecute passes success or failure with the path to the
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

public class AsyncRemoveAudio extends AsyncTask<Void, Void, Boolean> {
    Context context;
    String input;
    OnProcessFinish onProcessFinish;
    Float videoLengthInSec;

    int returnCode = 0;

    private String opath;

    public AsyncRemoveAudio(Context mainActivity, String input, OnProcessFinish onProcessFinish) {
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
        File vidFile = new File(MyConstant.videoPath + "/" + context.getResources().getString(R.string.mute_audio));
        vidFile.mkdirs();
        // Reusing the input's extension keeps the container the same, which the stream copy below
        // relies on; the path must contain a dot or substring throws.
        String extension = input.substring(input.lastIndexOf("."), input.length());
        opath = vidFile + "/"
                + "MuteAudio_" + MyUtils.gettimestring(System.currentTimeMillis(), "hh_mm_ss")
                + extension;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // -c copy keeps the video as it is, without re-encoding, and -an leaves all audio out, so
        // the result matches the input minus its sound.
        String[] cmd = new String[]{"-i", this.input, "-c", "copy", "-an", this.opath};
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
        // Every return in doInBackground is true or false, so unboxing here never meets null.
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
