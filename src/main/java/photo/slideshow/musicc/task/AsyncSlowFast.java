/*
 * Speeds up or slows down a video with FFmpeg in the background, optionally retiming its audio
 * too. The constructor keeps the speed as a string, onPreExecute builds the output path, then
 * set() turns the speed into a setpts factor and an atempo value, and setcommand() assembles the
 * FFmpeg arguments from them. doInBackground runs that prepared command and onPostExecute reports
 * success or failure with the output path to the OnProcessFinish callback. The steps in
 * onPreExecute must run in that order, as each reads fields set by the one before.
 */
package photo.slideshow.musicc.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

import photo.slideshow.musicc.R;

public class AsyncSlowFast extends AsyncTask<Void, Void, Boolean> {
    Context context;
    String input;
    float vspeed, aspeed;
    OnProcessFinish onProcessFinish;
    Boolean isAudio = false;
    float videoLengthInSec;

    String speed;

    int returnCode = 0;
    String[] cmd;
    String ext;
    String speed_cal;
    String audio_cal;
    String normalSpeed = "2.0";

    private String opath;

    public AsyncSlowFast(Context mainActivity, String input, float v_speed, float a_speed, Boolean isAudio, OnProcessFinish onProcessFinish) {
        context = mainActivity;
        this.input = input;
        vspeed = v_speed;
        aspeed = a_speed;
        this.isAudio = isAudio;
        this.onProcessFinish = onProcessFinish;
        new MyConstant(mainActivity);
        videoLengthInSec = AsyncUtils.getvideodur(this.input);
        // Expected output length: a 10 s clip at v_speed 2 gives 5 s, and at v_speed -2 (slowed)
        // gives 20 s.
        videoLengthInSec = v_speed < 0 ? videoLengthInSec * Math.abs(v_speed) : videoLengthInSec / v_speed;
        Log.e("AAA", "Duration : " + videoLengthInSec);
        // String.valueOf of a float gives text like "2.0" or "-2.0", which is what the equals
        // checks against normalSpeed in set() and setcommand() compare with.
        speed = String.valueOf(v_speed);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MyConstant.basepath.mkdirs();
        MyConstant.videoPath.mkdirs();
        File vidFile = new File(MyConstant.videoPath + "/" + context.getResources().getString(R.string.speed));
        vidFile.mkdirs();
        String extension = input.substring(input.lastIndexOf("."), input.length());
        opath = vidFile + "/"
                + MyConstant.pSlowFast + "_" + MyUtils.gettimestring(System.currentTimeMillis(), "hh_mm_ss")
                + extension;

        set();
        // setcommand reads speed_cal, audio_cal and opath, so it has to come after set() and the
        // path assignment above.
        setcommand();
    }

    // A negative speed means slow motion by the absolute factor
    void set() {
        // Speed at or above 1: speed_cal is the reciprocal used in setpts, e.g. 4.0 gives 0.25, so
        // the video plays four times faster. audio_cal is half the speed (4.0 gives 2.0) because
        // setcommand chains it after a fixed atempo=2.0; only exactly "2.0" uses a single atempo
        // of 2.0.
        if (Double.parseDouble(speed) >= 1.0) {
            if (speed.equals(normalSpeed)) {
                speed_cal = "" + (1.0 / Double.parseDouble(speed));
                audio_cal = normalSpeed;
            } else {

                speed_cal = "" + (1.0 / Double.parseDouble(speed));
                audio_cal = "" + (Double.parseDouble(speed) / 2);
            }
        } else if (Double.parseDouble(speed) < 1.0) {
            // Negative speed: speed_cal is the absolute value, e.g. -4.0 gives 4.0 and stretches
            // timestamps fourfold. audio_cal is 2 divided by that factor (0.5 for 4.0) because
            // setcommand chains it after atempo=0.5; "-2.0" alone uses a single atempo of 0.5.
            if (speed.equals("-" + normalSpeed)) {
                speed_cal = "" + (-1.0 * Double.parseDouble(speed));
                audio_cal = "0.5";
            } else {
                speed_cal = "" + (-1.0 * Double.parseDouble(speed));
                audio_cal = "" + (2 / (-1.0 * Double.parseDouble(speed)));

                Log.e("AAA", "Video Speed : " + speed_cal);
                Log.e("AAA", "Audio Speed : " + audio_cal);
            }
        }
    }

    /**
     * Builds cmd from speed_cal and audio_cal. With isAudio the audio is retimed by an atempo
     * chain that multiplies to the video speed; without it, -an drops audio and all four branches
     * produce the same command, so only speed_cal matters there.
     */
    void setcommand() {

        if (isAudio) {
            if (Double.parseDouble(speed) >= 1.0) {
                if (speed.equals(normalSpeed)) {

                    cmd = new String[]{
                            "-i", this.input,
                            "-filter_complex", "setpts=" + speed_cal + "*PTS;atempo=" + audio_cal,
                            "-strict", "experimental",
                            "-q:v", "4",
                            "-shortest",
                            "-y", "-preset", "veryfast",
                            this.opath};
                } else {

                    // Two atempo stages give the full factor, e.g. speed 3.0: 2.0 × 1.5 = 3, so
                    // each stage stays between 0.5 and 2.0 for speeds from 1 to 4.
                    cmd = new String[]{
                            "-i", this.input,
                            "-filter_complex", "setpts=" + speed_cal + "*PTS;atempo=" + normalSpeed + ",atempo=" + audio_cal,
                            "-strict", "experimental",
                            "-q:v", "4",
                            "-shortest",
                            "-y", "-preset", "veryfast",
                            this.opath};
                }
            } else {
                if (speed.equals("-" + normalSpeed)) {

                    cmd = new String[]{
                            "-i", this.input,
                            "-filter_complex", "setpts=" + speed_cal + "*PTS;atempo=" + audio_cal,
                            "-strict", "experimental",
                            "-q:v", "4",
                            "-shortest",
                            "-y", "-preset", "veryfast",
                            this.opath};
                } else {

                    // Slow motion: 0.5 × audio_cal equals 1 over the factor, e.g. -4.0: 0.5 × 0.5
                    // = 0.25, matching setpts=4.0*PTS.
                    cmd = new String[]{
                            "-i", this.input,
                            "-filter_complex", "setpts=" + speed_cal + "*PTS;atempo=0.5,atempo=" + audio_cal,
                            "-strict", "experimental",
                            "-q:v", "4",
                            "-shortest",
                            "-y", "-preset", "veryfast",
                            this.opath};
                }

            }
        } else {
            if (Double.parseDouble(speed) > 1.0) {
                if (speed.equals(normalSpeed)) {

                    cmd = new String[]{
                            "-i", this.input,
                            "-filter_complex", "setpts=" + speed_cal + "*PTS",
                            "-an",
                            "-strict", "experimental",
                            "-q:v", "4",
                            "-shortest",
                            "-y", "-preset", "veryfast",
                            this.opath};
                } else {

                    cmd = new String[]{
                            "-i", this.input,
                            "-filter_complex", "setpts=" + speed_cal + "*PTS",
                            "-an",
                            "-strict", "experimental",
                            "-q:v", "4",
                            "-shortest",
                            "-y", "-preset", "veryfast",
                            this.opath};

                }

            } else {
                if (speed.equals("-" + normalSpeed)) {

                    cmd = new String[]{
                            "-i", this.input,
                            "-filter_complex", "setpts=" + speed_cal + "*PTS",
                            "-an",
                            "-strict", "experimental",
                            "-q:v", "4",
                            "-shortest",
                            "-y", "-preset", "veryfast",
                            this.opath};

                } else {

                    cmd = new String[]{
                            "-i", this.input,
                            "-filter_complex", "setpts=" + speed_cal + "*PTS",
                            "-an",
                            "-strict", "experimental",
                            "-q:v", "4",
                            "-shortest",
                            "-y", "-preset", "veryfast",
                            this.opath};
                }

            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // cmd was fixed in onPreExecute; here it only runs, blocking this background thread
            // until FFmpeg finishes.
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
