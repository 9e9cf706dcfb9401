/*
 * Plays one saved video whose path comes from the "videoPath" intent extra, with a play/pause
 * button and a seek bar. When the player is prepared, playback starts, the seek bar range is set
 * to the duration, and a one-second Handler loop keeps the bar in step. Releasing the bar seeks
 * the video. Completion rewinds to the start. Leaving the screen pauses playback and, depending on
 * static values in PhotoSlideSplashActivity and a shared interstitial in HelperResizer, may show
 * an ad first. Each branch ends in finish(), either at once or from an ad callback.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;

public class Saved_VideoPreviewActivity extends AppCompatActivity {
    Context context;
    TextView actName;
    ImageView done, btnPlayVideo, sv_ivBack;
    RelativeLayout saved_video_rlayout;
    View savedVideo_topLayout;
    LinearLayout sv_bottom_layout;
    VideoView S_videoView;
    SeekBar sbVideo;
    TextView tvEndVideo;
    /**
     * Both values are in milliseconds. current_pos is shared by the progress loop, the seek bar
     * release handler and onResume.
     */
    int duration = 0, current_pos = 0;
    /**
     * Created with the activity on the main thread, so the runnables it posts may update views
     * directly.
     */
    private final Handler handler = new Handler();

    String savedVideoPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved__video_preview);

        context = Saved_VideoPreviewActivity.this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        savedVideo_topLayout = findViewById(R.id.savedVideo_topLayout);

        sv_ivBack = findViewById(R.id.btnback);
        actName = findViewById(R.id.settitle);
        actName.setText(getResources().getString(R.string.preview));

        done = findViewById(R.id.btnnext);
        done.setVisibility(View.GONE);

        saved_video_rlayout = findViewById(R.id.saved_video_rlayout);

        S_videoView = findViewById(R.id.S_videoView);

        sv_bottom_layout = findViewById(R.id.sv_bottom_layout);
        Helper.setSize(sv_bottom_layout, 1080, 208, true);

        btnPlayVideo = findViewById(R.id.play_btn2);
        Helper.setSize(btnPlayVideo, 120, 120, true);

        sbVideo = findViewById(R.id.sbVideo);
        sbVideo.setClickable(false);

        tvEndVideo = findViewById(R.id.tvEndVideo);


        // Null if the extra is missing; the value goes straight to setVideoPath.
        savedVideoPath = getIntent().getStringExtra("videoPath");
        Log.d("TAG", "SavedPlayVideoPath: " + savedVideoPath);

        S_videoView.setVideoPath(savedVideoPath);

        // Returning true marks the error as handled, so VideoView shows no dialog of its own and
        // the completion listener is not called; only this toast appears.
        S_videoView.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(getApplicationContext(), "File Not Supported this Media Player ", Toast.LENGTH_SHORT).show();
            return true;
        });


        sv_ivBack.setOnClickListener(view -> {
            if (S_videoView.isPlaying()) {
                S_videoView.pause();
            }

            onBackPressed();
        });

        // setVideoProgress waits for preparation because the duration is not valid before it.
        S_videoView.setOnPreparedListener(mp -> setVideoProgress());

        // Rewinds and resets the bar so the next play starts from zero. The progress loop keeps
        // running and simply reports position 0 on its next tick.
        S_videoView.setOnCompletionListener(mp -> {
            sbVideo.setProgress(0);
            S_videoView.seekTo(0);
            btnPlayVideo.setImageResource(R.drawable.pre_play_button);
        });


        // The toggle follows isPlaying, so the icon always reflects the state after the tap.
        // current_pos is only logged here.
        btnPlayVideo.setOnClickListener(view -> {
            if (S_videoView.isPlaying()) {

                Log.d("current_pos", String.valueOf(current_pos));
                S_videoView.pause();
                btnPlayVideo.setImageResource(R.drawable.pre_play_button);

            } else {
                Log.d("current_pos", String.valueOf(current_pos));
                S_videoView.start();
                btnPlayVideo.setImageResource(R.drawable.pre_pause_button);

            }
        });


    }


    /**
     * Called from onPrepared: it starts playback, reads the duration, shows it as the end time and
     * uses it as the seek bar maximum, so progress equals milliseconds. For example, a 95,000 ms
     * video gives max 95000, and after ten seconds the loop sets progress near 10000.
     */
    public void setVideoProgress() {
        S_videoView.start();
        current_pos = S_videoView.getCurrentPosition();
        duration = S_videoView.getDuration();
        S_videoView.seekTo(current_pos);
        btnPlayVideo.setImageResource(R.drawable.pre_pause_button);
        Log.d("current_pos", String.valueOf(current_pos) + " duration " + duration);
        try {

            tvEndVideo.setText("" + Helper.formatTimeUnit(duration));
            sbVideo.setMax(duration);

            // Dropping earlier callbacks means a repeated onPrepared, such as after onResume
            // reopens the video, does not leave two loops updating the bar.
            handler.removeCallbacksAndMessages(null);
            // The runnable reposts itself every 1000 ms. If getCurrentPosition throws
            // IllegalStateException, the catch runs before the repost, so the loop stops there.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        //Update your seekbar
                        current_pos = S_videoView.getCurrentPosition();
                        sbVideo.setProgress(current_pos);

                        handler.postDelayed(this, 1000);
                    } catch (IllegalStateException ed) {
                        ed.printStackTrace();
                    }
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Exception :" + e.getMessage());
        }

        // Only onStopTrackingTouch acts, so the video seeks once when the thumb is released, not
        // continuously while dragging.
        sbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                current_pos = seekBar.getProgress();
                S_videoView.seekTo(current_pos);

                Log.d("current_pos", String.valueOf(current_pos));

            }
        });

    }


    @Override
    public void onBackPressed() {
        if (S_videoView.isPlaying()) {
            S_videoView.pause();
        }
        try {
            // Cached-ad path: when a shared interstitial exists and fullscreen_videoPreview is not
            // "11" (ignoring case), it is shown and the activity finishes from its callbacks.
            // Otherwise another ad is requested and the activity finishes now.
            if (HelperResizer.interstitialAd != null) {
                if (!PhotoSlideSplashActivity.fullscreen_videoPreview.equalsIgnoreCase("11")) {
                    // needToShow is set true just before the ad shows and set false in each
                    // dismiss or failure callback, which brackets the ad display.
                    MyApplication.needToShow = true;
                    HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            HelperResizer.loadInterstitial(getApplicationContext());
                            finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.needToShow = false;
                            HelperResizer.loadInterstitial(getApplicationContext());
                            finish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The shared reference is cleared once the ad appears, so the same ad
                            // is not shown again. The dismiss and failure callbacks request the
                            // next one.
                            HelperResizer.interstitialAd = null;
                        }

                    });
                    HelperResizer.interstitialAd.show(this);
                } else {
                    HelperResizer.loadInterstitial(getApplicationContext());
                    finish();
                }
            } else {
                // No-cached-ad path: an ad is loaded on demand, behind a progress dialog that
                // cannot be cancelled, only when fullscreen_videoPreview is not "11" and
                // ads_loading_flg_activity is "1". In every other case the activity finishes
                // immediately.
                if (!PhotoSlideSplashActivity.fullscreen_videoPreview.equalsIgnoreCase("11")) {
                    if (PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                        final ProgressDialog progressDialog = new ProgressDialog(this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();
                        // The same fullscreen_videoPreview string checked above is passed here as
                        // the ad unit id.
                        InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_videoPreview, ConsentSDK.getAdRequest(this),
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(InterstitialAd ad) {
                                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                MyApplication.needToShow = false;
                                                HelperResizer.loadInterstitial(getApplicationContext());
                                                finish();

                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                MyApplication.needToShow = false;
                                                HelperResizer.loadInterstitial(getApplicationContext());
                                                finish();

                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {

                                            }

                                        });
                                        MyApplication.needToShow = true;
                                        ad.show(Saved_VideoPreviewActivity.this);
                                        // The wait dialog is dismissed only after show has been
                                        // requested, so it covers the whole load.
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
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
                } else {
                    HelperResizer.loadInterstitial(getApplicationContext());
                    finish();

                }
            }
        } catch (Exception e) {
            HelperResizer.loadInterstitial(getApplicationContext());
            finish();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // VideoView.resume reopens the current video, so onPrepared fires again and
        // setVideoProgress restarts playback and the progress loop.
        S_videoView.resume();
        // Restores the bar to the last position the loop or a seek stored.
        sbVideo.setProgress(current_pos);
    }

    @Override
    protected void onDestroy() {
        // Stops the one-second loop so it does not touch the player or the seek bar after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
