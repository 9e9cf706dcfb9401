/*
 * Plays the first selected video beside a timeline strip with left and right handles, and cuts the
 * chosen range into a new file with FFmpeg. The timeline listener callbacks turn handle fractions
 * into millisecond startTime and endTime using maxDuration, which is set only once the VideoView
 * is prepared. While playing, a 100 ms Timer pushes the playback fraction back to the timeline.
 * The done button runs option(), which fills unset bounds and calls trimVideo. On success the
 * output is scanned into the media store, an interstitial may be shown, and then
 * SavedVideosActivity opens. Back presses use the same ad logic before finishing.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Signal;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.interfaces.AXTimelineViewListener;
import photo.slideshow.musicc.interfaces.AXVideoTimelineView;
import photo.slideshow.musicc.utils.Constant;

/**
 * The activity is its own timeline listener, so handle drags, play-progress changes and duration
 * updates arrive as the overridden callbacks further down.
 */
public class VideoTrimmerActivity extends AppCompatActivity implements AXTimelineViewListener {

    private static final String TAG = "VideoTrimmerActivity";
    VideoView videoView;
    private Context context;
    AXVideoTimelineView timeLineView;
    TextView start_time, duration, end_time;
    ImageView playPause;
    String path;
    /**
     * The repeating Timer that syncs the timeline to playback. It is null whenever no sync task
     * runs, and startTimer and cancelTimer keep it that way.
     */
    Timer timerTask;
    LinearLayout timelineViewContainer;
    ProgressDialog loadingDialog;
    /**
     * Video length in milliseconds, taken from getDuration in onPrepared. It stays 0 until then,
     * so every percentageToDuration call made before preparation returns 0.
     */
    float maxDuration;
    ImageView trimmer_ivBack;
    TextView trimmer_tv;

    ImageView trimmer_done_btn;
    /**
     * start time and end time
     *
     */

    float startTime = 0, endTime = 0;
    /**
     * isVideoViewPrepared gates the play/pause button. isDragging is set by onDraggingStateChanged
     * and decides whether onPlayProgressChanged seeks. The startTime and endTime above hold
     * milliseconds, and option() treats 0 as not yet set by a handle.
     */
    boolean isVideoViewPrepared = false, isDragging = false;
    /**
     * Defaults to 30,000 ms and is replaced by the "audioLength" intent extra when one is passed.
     */
    int audioLength = 30 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);
        // Fullscreen, and the screen is kept on so it does not sleep during playback or a long
        // trim.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = VideoTrimmerActivity.this;

        // Runs before setSize() is reached below, so the Helper sizing calls made there come after
        // it.
        Helper.getHeightAndWidth(VideoTrimmerActivity.this);

        audioLength = getIntent().getIntExtra("audioLength", audioLength);
        trimmer_ivBack = findViewById(R.id.btnback);
        trimmer_tv = findViewById(R.id.settitle);
        trimmer_tv.setText("Cut Video");
        trimmer_ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        trimmer_done_btn = findViewById(R.id.btnnext);

        timeLineView = findViewById(R.id.timeLineView);
        videoView = findViewById(R.id.videoView);
        playPause = findViewById(R.id.playPause);
        timelineViewContainer = findViewById(R.id.timeLineViewContainer);
        start_time = findViewById(R.id.startTime2);
        duration = findViewById(R.id.duration);
        end_time = findViewById(R.id.endTime2);
        // Only the first entry of the shared selection is trimmed. If its path is null, a toast is
        // shown and the activity finishes without init(), so no player, timer or dialog is
        // created.
        if (Constant.selectedVideos.get(0).path != null) {
            path = Constant.selectedVideos.get(0).path;
            setSize();
            init();
        } else {
            Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
            finish();
        }
        // The listener is attached even on the finishing branch above, but it is only useful when
        // init() has created loadingDialog, which option() shows.
        trimmer_done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option();
            }
        });


    }

    private void setSize() {
        Helper.setSize(playPause, 91, 91);
        Helper.setSize(timelineViewContainer, 1080, 288, true);
    }

    /**
     * Non-cancelable, so the user can't dismiss it while FFmpeg runs. Only the trimVideo result
     * callback dismisses it.
     */
    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Please wait...");
    }

    /**
     * The VideoView and the timeline get the same file, so handle fractions and playback positions
     * refer to the same media. The loading dialog must exist before any option() call.
     */
    private void init() {
        initLoadingDialog();
        videoView.setVideoPath(path);
        timeLineView.setVideoPath(new File(path));
        timeLineView.setListener(this);
        // The timeline starts at the beginning, matching the player position before it starts.
        timeLineView.setProgress(0);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The labels are filled here because duration is only known after preparation.
                // Start shows the current position (normally 0), end shows the full length, and
                // the middle shows what remains. For a 60,000 ms clip at position 0 they read 0,
                // 60,000 and 60,000 ms, formatted by Helper.formatLength.
                isVideoViewPrepared = true;
                maxDuration = videoView.getDuration();
                long minutes;
                long second;

                minutes = TimeUnit.MILLISECONDS.toMinutes((long) maxDuration);
                second = TimeUnit.MILLISECONDS.toSeconds((long) maxDuration);

                long currentPosition = videoView.getCurrentPosition();
                minutes = TimeUnit.MILLISECONDS.toMinutes(currentPosition);
                second = TimeUnit.MILLISECONDS.toSeconds(currentPosition);

                long remaining = (long) maxDuration - videoView.getCurrentPosition();
                minutes = TimeUnit.MILLISECONDS.toMinutes(remaining);
                second = TimeUnit.MILLISECONDS.toSeconds(remaining);
                start_time.setText(Helper.formatLength(currentPosition));
                end_time.setText(Helper.formatLength((long) maxDuration));
                duration.setText(Helper.formatLength(remaining));

                // Playback starts on its own once prepared, which also starts the sync timer.
                play();
            }
        });

        // At the end of the clip the play icon returns and the timer stops, so the timeline no
        // longer gets updates.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pause();
            }
        });
    }

    /**
     * The play/pause overlay is hidden while playing and shown while paused. Starting and stopping
     * the timer here keeps timeline sync tied to playback.
     */
    void play() {
        videoView.start();
        playPause.setVisibility(View.INVISIBLE);
        startTimer();
    }

    void pause() {
        videoView.pause();
        playPause.setVisibility(View.VISIBLE);

        cancelTimer();
    }

    private void startTimer() {

        // An earlier Timer is cancelled first, so repeated play() calls never leave two tasks
        // pushing progress at once.
        if (timerTask != null) {
            timerTask.cancel();
        }

        timerTask = new Timer();
        // The task runs on the Timer's own thread, so the view work is posted with runOnUiThread.
        // It runs with no delay and then every 100 ms. At 15,000 ms into a 60,000 ms video it sets
        // the timeline to 0.25. Exceptions are caught and printed so one bad tick does not end the
        // sync.
        timerTask.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            float progress = getCurrentProgressPercent(videoView.getCurrentPosition(), maxDuration);
                            timeLineView.setProgress(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 0, 100);
    }

    /**
     * Turns a handle fraction (0 to 1) into a millisecond position, truncated to int. For example,
     * 0.25 of a 60,000 ms video gives 15,000.
     */
    int percentageToDuration(float percentage) {
        return (int) (maxDuration * percentage);
    }

    /**
     * Clearing the field after cancel lets startTimer and later cancelTimer calls run without
     * touching a dead Timer. A cancelled java.util.Timer cannot be scheduled again.
     */
    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = null;
    }

    @Override
    public void onLeftProgressChanged(float progress) {
        // The left handle sets the trim start and moves the preview to that frame, so the user
        // sees where the cut begins.
        startTime = percentageToDuration(progress);
        videoView.seekTo(percentageToDuration(progress));
        long minutes = TimeUnit.MILLISECONDS.toMinutes((long) startTime);
        long second = TimeUnit.MILLISECONDS.toSeconds((long) startTime);
        start_time.setText(Helper.formatLength((long) startTime));
    }

    @Override
    public void onRightProgressChanged(float progress) {
        // Moving the right handle records the end, but playback is sent back to the current start
        // rather than to the end frame.
        endTime = percentageToDuration(progress);
        // startTime is already in milliseconds
        videoView.seekTo((int) startTime);
        long minutes = TimeUnit.MILLISECONDS.toMinutes((long) endTime);
        long second = TimeUnit.MILLISECONDS.toSeconds((long) endTime);
        end_time.setText(Helper.formatLength((long) endTime));
    }

    @Override
    public void onDurationChanged(long duration) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        long second = TimeUnit.MILLISECONDS.toSeconds(duration);
        // Shows the selected length reported by the timeline in the middle label and logs it.
        this.duration.setText(Helper.formatLength(duration));
        Log.d("Duration", minutes + "  " + second);
        Log.i(TAG, "onDurationChanged: " + duration);
    }

    @Override
    public void onPlayProgressChanged(float progress) {
        // Seeks only while a drag is in progress. At other times play-progress changes are
        // ignored, so only user drags move the player.
        if (isDragging)
            videoView.seekTo(percentageToDuration(progress));
    }

    @Override
    public void onDraggingStateChanged(boolean dragging) {
        // Playback pauses during a drag, which also stops the timer, so timer updates don't
        // compete with the user's drag. It resumes on release. play() here does not check
        // isVideoViewPrepared.
        isDragging = dragging;
        if (dragging) {
            pause();
        } else {
            play();
        }
    }

    // Fraction (0..1) of the video played so far
    float getCurrentProgressPercent(float startPos, float max) {
        // For example, a position of 15,000 over 60,000 gives 0.25. The result is not clamped, and
        // float division by a max of 0 gives NaN or infinity rather than throwing.
        return startPos / max;
    }

    /**
     * Toggles playback once the player is prepared. Before that it only shows a toast, so play()
     * is never reached through this path on an unprepared player.
     */
    public void playPause(View view) {
        if (isVideoViewPrepared) {
            if (videoView.isPlaying()) {
                pause();
            } else {
                play();
            }
        } else {
            Toast.makeText(context,"Preparing video please wait",Toast.LENGTH_SHORT).show();
        }
    }

    public void option() {
        // The blocking dialog stays up until the FFmpeg result callback dismisses it.
        loadingDialog.show();

        // A bound still at 0 is read from the current handle position. For example, if the user
        // never touched the handles and the right one sits at 1.0 of a 60,000 ms clip, endTime
        // becomes 60,000. A left handle set on purpose to 0 recomputes to the same 0.
        if (endTime == 0) {
            endTime = percentageToDuration(timeLineView.getRightProgress());
        }
        if (startTime == 0) {
            startTime = percentageToDuration(timeLineView.getLeftProgress());
        }

        trimVideo((long) startTime, (long) endTime);
    }

    /**
     * Takes start and end in milliseconds. Both are turned into whole seconds by integer division
     * before formatting, so fractions are dropped. For example, 12,500 and 45,800 give "-ss" of 12
     * and "-t" of (45,800 - 12,500) / 1000 = 33.
     */
    public void trimVideo(long startTime, long endTime) {

        // Tells mobile-ffmpeg not to handle SIGXCPU.
        Config.ignoreSignal(Signal.SIGXCPU);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        // Helper chooses the output location. The same path is later checked for existence and
        // passed to the media scanner.
        final String finalOutputFile = Helper.getCutVideoPath(context);
        Log.d("trimVideooutputFile", finalOutputFile);
        // -ss and -t come before -i, so the input is seeked before reading and the output is
        // limited to the given length. "-codec copy" copies streams without re-encoding, and
        // "-avoid_negative_ts 1" shifts timestamps so they don't start negative.
        String[] complexCommand = {"-ss", Helper.convertSecondsToTime(startTime / 1000), "-t", Helper.convertSecondsToTime((endTime - startTime) / 1000), "-accurate_seek", "-i", path, "-codec", "copy", "-avoid_negative_ts", "1", finalOutputFile};
        // Routes every FFmpeg log line to logcat under "mobile-ffmpeg".
        Config.enableLogCallback(new LogCallback() {
            public void apply(LogMessage message) {
                Log.d("mobile-ffmpeg", message.getText());
            }
        });
        try {
            // Runs the command asynchronously. The callback branches on the return code into
            // success, cancel and failure, and each branch dismisses loadingDialog.
            FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {

                    if (returnCode == RETURN_CODE_SUCCESS) {
                        Log.i(Config.TAG, "Async command execution completed successfully.");
                        loadingDialog.dismiss();

                        File file = new File(finalOutputFile);
                        // A success code alone is not enough: the output file must exist, or the
                        // user gets a toast and stays on this screen.
                        if (file.exists()) {

                            // Add the trimmed video to the gallery
                            MediaScannerConnection.scanFile(context, new String[]{finalOutputFile}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {

                                    // The rest is posted to the UI thread, since it shows dialogs
                                    // and ads and starts an activity.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            try {
                                                // There are three cases. If a cached interstitial
                                                // exists and the trimmer ad id is not "11", that ad
                                                // is shown. Otherwise, if the id is not "11" and the
                                                // loading flag is "1", a new ad is loaded and shown.
                                                // Otherwise the saved screen opens directly.
                                                if ((HelperResizer.interstitialAd != null) && !PhotoSlideSplashActivity.fullscreen_vidoTrimmer.equalsIgnoreCase("11")) {
                                                    // needToShow is true while an interstitial is on
                                                    // screen and false again once it is dismissed or
                                                    // fails to show.
                                                    MyApplication.needToShow = true;
                                                    HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            MyApplication.needToShow = false;
                                                            HelperResizer.loadInterstitial(getApplicationContext());
                                                            Intent savedIntent = new Intent(context,
                                                                    SavedVideosActivity.class);
                                                            savedIntent.putExtra(Constant.getFragmentPosition, 3);
                                                            startActivity(savedIntent);
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                            MyApplication.needToShow = false;
                                                            HelperResizer.loadInterstitial(getApplicationContext());
                                                            Intent savedIntent = new Intent(context,
                                                                    SavedVideosActivity.class);
                                                            savedIntent.putExtra(Constant.getFragmentPosition, 3);
                                                            startActivity(savedIntent);
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                            // The cached ad is cleared once shown, so it is
                                                            // never shown a second time. loadInterstitial in the
                                                            // dismiss callback refills it.
                                                            HelperResizer.interstitialAd = null;
                                                        }
                                                    });
                                                    HelperResizer.interstitialAd.show(VideoTrimmerActivity.this);
                                                }
                                                else if(!PhotoSlideSplashActivity.fullscreen_vidoTrimmer.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                                                    // A non-cancelable dialog covers the screen while
                                                    // the new ad loads. It is dismissed after show() is
                                                    // called, or on a load failure.
                                                    ProgressDialog progressDialog = new ProgressDialog(VideoTrimmerActivity.this);
                                                    progressDialog.setCancelable(false);
                                                    progressDialog.setMessage("Please Wait...");
                                                    progressDialog.show();
                                                    // The ad unit id is the trimmer ad id string itself,
                                                    // and the request comes from
                                                    // ConsentSDK.getAdRequest.
                                                    InterstitialAd.load(VideoTrimmerActivity.this, PhotoSlideSplashActivity.fullscreen_vidoTrimmer, ConsentSDK.getAdRequest(VideoTrimmerActivity.this), new InterstitialAdLoadCallback() {
                                                        @Override
                                                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                                @Override
                                                                public void onAdDismissedFullScreenContent() {
                                                                    MyApplication.needToShow = false;
                                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                                    Intent savedIntent = new Intent(context,
                                                                            SavedVideosActivity.class);
                                                                    savedIntent.putExtra(Constant.getFragmentPosition, 3);
                                                                    startActivity(savedIntent);
                                                                    finish();
                                                                }

                                                                @Override
                                                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                                    MyApplication.needToShow = false;
                                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                                    Intent savedIntent = new Intent(context,
                                                                            SavedVideosActivity.class);
                                                                    savedIntent.putExtra(Constant.getFragmentPosition, 3);
                                                                    startActivity(savedIntent);
                                                                    finish();
                                                                }

                                                                @Override
                                                                public void onAdShowedFullScreenContent() {

                                                                }
                                                            });
                                                            MyApplication.needToShow = true;
                                                            interstitialAd.show(VideoTrimmerActivity.this);
                                                            if (progressDialog.isShowing()) {
                                                                progressDialog.dismiss();
                                                            }
                                                        }

                                                        @Override
                                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                            if (progressDialog.isShowing()) {
                                                                progressDialog.dismiss();
                                                            }
                                                            HelperResizer.loadInterstitial(getApplicationContext());
                                                            Intent savedIntent = new Intent(context,
                                                                    SavedVideosActivity.class);
                                                            savedIntent.putExtra(Constant.getFragmentPosition, 3);
                                                            startActivity(savedIntent);
                                                            finish();
                                                        }
                                                    });
                                                } else {
                                                    // No ad applies here, so the next ad is preloaded
                                                    // and the user goes straight to the saved videos.
                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                    Intent savedIntent = new Intent(context,
                                                            SavedVideosActivity.class);
                                                    savedIntent.putExtra(Constant.getFragmentPosition, 3);
                                                    startActivity(savedIntent);
                                                    finish();
                                                }
                                            } catch (Exception e) {
                                                // Any exception in the ad logic falls back to the
                                                // same navigation, so the user still reaches the
                                                // saved videos.
                                                HelperResizer.loadInterstitial(getApplicationContext());
                                                Intent savedIntent = new Intent(context,
                                                        SavedVideosActivity.class);
                                                savedIntent.putExtra(Constant.getFragmentPosition, 3);
                                                startActivity(savedIntent);
                                                finish();
                                            }
                                        }
                                    });
                                }
                            });

                        } else {
                            Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                        }
                    } else if (returnCode == RETURN_CODE_CANCEL) {
                        loadingDialog.dismiss();

                        Log.i(Config.TAG, "Async command execution cancelled by user.");

                    } else {
                        loadingDialog.dismiss();

                        Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                        // Any other code shows Helper's error dialog, which onBackPressed
                        // dismisses first.
                        Helper.showWrongDialog(context, VideoTrimmerActivity.this);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        // An open error dialog is dismissed. Otherwise the shared selection is cleared through
        // Constant.clearList. In both cases the ad flow below still runs and finishes this
        // activity, and super.onBackPressed is never called.
        if (Helper.wrongDialog!=null && Helper.wrongDialog.isShowing()){
            Helper.wrongDialog.dismiss();
        }else {
            Constant.clearList();
        }
        try {
            // Same three cases as after a trim, but every outcome only preloads the next ad and
            // calls finish() instead of opening the saved screen.
            if ((HelperResizer.interstitialAd != null) && !PhotoSlideSplashActivity.fullscreen_vidoTrimmer.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clears the cached ad once shown so it is not reused, as in the trim
                        // flow.
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(VideoTrimmerActivity.this);
            }
            else if(!PhotoSlideSplashActivity.fullscreen_vidoTrimmer.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                ProgressDialog progressDialog = new ProgressDialog(VideoTrimmerActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                // A new ad is loaded with the trimmer id while the blocking dialog is shown. On
                // load failure the dialog closes and the activity finishes.
                InterstitialAd.load(VideoTrimmerActivity.this, PhotoSlideSplashActivity.fullscreen_vidoTrimmer, ConsentSDK.getAdRequest(VideoTrimmerActivity.this), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
                        MyApplication.needToShow = true;
                        interstitialAd.show(VideoTrimmerActivity.this);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }
                });
            } else {
                HelperResizer.loadInterstitial(getApplicationContext());
                finish();
            }
        } catch (Exception e) {
            // If the ad logic throws, the activity still finishes after preloading.
            HelperResizer.loadInterstitial(getApplicationContext());
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the Timer so its thread no longer posts progress updates to the views of a
        // destroyed activity.
        cancelTimer();
        super.onDestroy();
    }
}
