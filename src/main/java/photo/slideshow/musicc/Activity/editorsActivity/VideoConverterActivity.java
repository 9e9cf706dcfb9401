/*
 * Runs one editing job on the first video in Constant.selectedVideos. The user picks a time range
 * on a player, and pressing done first trims that range with FFmpeg into a temporary file. The
 * file then goes to whichever VideoEditFragment flag is set: format convert, reverse, audio
 * extract, speed change, mute, GIF or resize. operation() shows only the option panel for the set
 * flag and wires the player, seek bar, range bar and step buttons, which all read and write the
 * shared fields current_pos, startTime_f and endTime_f. Each job deletes the trimmed temp file
 * when it ends, and on success gotoSavedActivity registers the output with the media scanner, may
 * show an interstitial ad, then opens SavedVideosActivity and finishes.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Signal;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.Fragment.VideoEditFragment;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.classes.ToggleButtonGroupTableLayout;
import photo.slideshow.musicc.rangeseekbar.widgets.CrystalRangeSeekbar;
import photo.slideshow.musicc.task.AsyncAudioFromMp4;
import photo.slideshow.musicc.task.AsyncConvertFormat;
import photo.slideshow.musicc.task.AsyncRemoveAudio;
import photo.slideshow.musicc.task.AsyncReverseVideo;
import photo.slideshow.musicc.task.AsyncSlowFast;
import photo.slideshow.musicc.task.OnProcessFinish;
import photo.slideshow.musicc.utils.Constant;

/**
 * View references are package-private fields filled by findAll(); they stay null until onCreate
 * has run it, so no listener may fire before then.
 */
public class VideoConverterActivity extends AppCompatActivity {

    TextView actName;
    /**
     * Length of the loaded video in milliseconds, taken from MediaPlayer.getDuration() in the
     * prepared callback; it stays 0 until then, so the forward and plus buttons compare against 0
     * before the video is ready.
     */
    int duration = 0;
    /**
     * Playback position in milliseconds shared by the seek bar, the step and jump buttons and the
     * once-a-second poller; the poller refreshes it from the player on each tick, so a value a
     * button sets is replaced by the player's own position within a second.
     */
    int current_pos = 0;
    LinearLayout videoLayout;
    /**
     * Option panels, one per job; operation() shows the one matching the VideoEditFragment flag
     * and hides the others with Helper.visible and Helper.gone.
     */
    LinearLayout lay4ReverseVideo;
    RelativeLayout lay4Converter;
    RelativeLayout lay4Resize;
    RelativeLayout lay4Speed;
    RelativeLayout lay4Gif;
    RelativeLayout seekbarLayout;
    RelativeLayout playingSeekText;
    RelativeLayout spinner_reso_layout;
    RelativeLayout bottomUp_layout;
    /**
     * Rows holding the minus, plus and reset buttons that nudge the start and end of the trim
     * range by one second.
     */
    LinearLayout startPtIncDecLayout;
    LinearLayout endPtIncDecLayout;
    ImageView startMinus, startPlus, startReset;
    ImageView endMinus, endPlus, endReset;
    TextView startTime2, endTime2;
    /**
     * Selects the trim range in milliseconds; its limits and starting thumbs are set to 0 and
     * duration once the video is prepared.
     */
    CrystalRangeSeekbar rangeSeekbar;
    TextView starPointText, endPointText;
    VideoView videoPlayerView;
    /**
     * seekBar tracks playback in milliseconds with its max set to duration; speedSeekBar picks the
     * speed factor; the two GIF bars pick output width and height in pixels.
     */
    SeekBar seekBar, speedSeekBar;
    SeekBar gifSeekBar1, gifSeekBar2;
    TextView startTime, endTime, format_IS, speedValue, gifResolution;
    ImageView playBtn, previous_btn, rewindBtn, fastforwardBtn, next_btn;
    ImageView done, vidJoiner_Header_back;
    RadioButton rbMp3, rbWav, rbFlac, rbM4a, rbAac;
    RadioButton rbReverseAudio, rbOriginalAudio;
    /**
     * rg1 is shown for format conversion and its checked id is read by convertVideo; rg2 is shown
     * instead for audio extraction.
     */
    ToggleButtonGroupTableLayout rg1 = null;
    ToggleButtonGroupTableLayout rg2 = null;
    String videoPath;
    /**
     * Extension handed to AsyncConvertFormat; convertVideo overwrites it from rg1's checked button
     * and keeps the last value, first .mp4, when no known button is checked.
     */
    String selectedFormat = ".mp4";
    /**
     * ext and kbps go to AsyncAudioFromMp4; ext stays .mp3 unless one of the five audio buttons is
     * checked, and kbps is not changed anywhere in this class.
     */
    String ext = ".mp3";
    String kbps = "128000";
    /**
     * Created in operation(), shown when trimming starts and dismissed by whichever step ends the
     * job; it is not cancelable, so the user waits for a callback.
     */
    ProgressDialog progressDialog;
    Context context;
    Spinner spinnerResolution;
    /**
     * Last range bar bounds in milliseconds, written only by the range listener and read by the
     * step and reset buttons; both are 0 until the user first moves the range bar, so endMinus
     * does nothing before that.
     */
    int lastMinPosition, lastMaxPosition;
    private AsyncSlowFast asynckslow;
    /**
     * seekValue and seekValueSlow are both passed to AsyncSlowFast; the speed bar sets them when
     * released, so before the first release they are still 1 and 0.
     */
    float seekValue = 1f, seekValueSlow;
    int speedORslow;
    /**
     * Frame size of the source from the prepared MediaPlayer; it becomes the maxima and start
     * values of the GIF width and height bars.
     */
    int videoWidth, videoHeight;
    int widthValue, heightValue;
    String resize_width_height;
    private static final String TAG = "VideoConverterActivity";
    /**
     * Built while the activity is constructed on the main thread, so posted work runs there; it
     * drives the position poller and onDestroy clears it.
     */
    private final Handler progressHandler = new Handler();

    /**
     * Choices for the resize spinner; each entry must be width, the letter x, then height, because
     * resizeVideo splits on x and parses both halves as integers.
     */
    String[] resize_resolutionList = {"320x180", "320x240", "426x240", "480x320", "480x360", "640x480", "640x360", "1024x1024", "1280x720", "1920x1080"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_converter);
        context = VideoConverterActivity.this;
        // Full-screen and keep-screen-on flags stay set for the activity's life, so the screen
        // does not sleep while a long FFmpeg job runs with the dialog up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        actName = findViewById(R.id.settitle);
        actName.setText(context.getResources().getString(R.string.videoConverter));
        done = findViewById(R.id.btnnext);

        vidJoiner_Header_back = findViewById(R.id.btnback);
        // The header back button goes through onBackPressed() so it takes the same ad and cleanup
        // path as the system back key.
        vidJoiner_Header_back.setOnClickListener(v -> onBackPressed());
        // findAll() must run before operation(), since operation() and the player setup it calls
        // use the view fields that findAll() fills; swapping them would dereference null views.
        findAll();
        operation();

    }

    /**
     * Looks up every view by id, then sizes the main ones; the layout must contain each of these
     * ids or the later listeners fail on null.
     */
    private void findAll() {
        videoPlayerView = findViewById(R.id.videoPlayerView);
        videoLayout = findViewById(R.id.videoLayout);
        seekbarLayout = findViewById(R.id.seekbarLayout);

        previous_btn = findViewById(R.id.previous_btn);
        rewindBtn = findViewById(R.id.rewind_btn);
        playBtn = findViewById(R.id.play_btn);
        fastforwardBtn = findViewById(R.id.fastforward_btn);
        next_btn = findViewById(R.id.next_btn);
        playingSeekText = findViewById(R.id.playingSeekText);

        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        seekBar = findViewById(R.id.seekBar);
        starPointText = findViewById(R.id.starPointText);
        endPointText = findViewById(R.id.EndPointText);
        rangeSeekbar = findViewById(R.id.rangeSeekbar);
        bottomUp_layout = findViewById(R.id.bottomUp_layout);

        startPtIncDecLayout = findViewById(R.id.startPtIncDecLayout);
        endPtIncDecLayout = findViewById(R.id.endPtIncDecLayout);

        startMinus = findViewById(R.id.startMinus);
        startPlus = findViewById(R.id.startPlus);
        startReset = findViewById(R.id.startReset);
        startTime2 = findViewById(R.id.startTime2);

        endMinus = findViewById(R.id.endMinus);
        endPlus = findViewById(R.id.endPlus);
        endReset = findViewById(R.id.endReset);
        endTime2 = findViewById(R.id.endTime2);

        lay4Converter = findViewById(R.id.lay4Converter);
        lay4ReverseVideo = findViewById(R.id.lay4ReverseVideo);
        lay4Speed = findViewById(R.id.lay4Speed);
        lay4Resize = findViewById(R.id.lay4Resize);
        lay4Gif = findViewById(R.id.lay4Gif);
        format_IS = findViewById(R.id.format_IS);
        rg1 = findViewById(R.id.rg1);
        rg2 = findViewById(R.id.rg2);
        rbMp3 = findViewById(R.id.rb_mp3);
        rbWav = findViewById(R.id.rb_wav);
        rbFlac = findViewById(R.id.rb_flac);
        rbM4a = findViewById(R.id.rb_m4a);
        rbAac = findViewById(R.id.rb_aac);

        rbReverseAudio = findViewById(R.id.rb_reverseAudio);
        rbOriginalAudio = findViewById(R.id.rb_originalAudio);
        speedSeekBar = findViewById(R.id.speedSeekBar);
        gifSeekBar1 = findViewById(R.id.gifSeekBar1);
        gifSeekBar2 = findViewById(R.id.gifSeekBar2);

        speedValue = findViewById(R.id.speedValue);
        spinner_reso_layout = findViewById(R.id.spinner_reso_layout);
        spinnerResolution = findViewById(R.id.spinner_resolution);
        gifResolution = findViewById(R.id.gifResolution);

        setSize();
    }

    /**
     * Applies fixed design sizes through Helper.setSize and Helper.setWidth in whatever units
     * those helpers take; the player area and seek panel get the largest boxes and the five
     * transport buttons share one square size.
     */
    private void setSize() {
        Helper.setSize(videoLayout, 1080, 900, true);
        Helper.setSize(seekbarLayout, 1080, 235, true);

        Helper.setSize(playBtn, 70, 70, true);
        Helper.setSize(fastforwardBtn, 70, 70, true);
        Helper.setSize(next_btn, 70, 70, true);
        Helper.setSize(rewindBtn, 70, 70, true);
        Helper.setSize(previous_btn, 70, 70, true);

        Helper.setSize(endPtIncDecLayout, 571, 131, true);
        Helper.setSize(startPtIncDecLayout, 571, 131, true);
        Helper.setSize(startReset, 137, 131, true);
        Helper.setSize(endReset, 137, 131, true);

        Helper.setSize(spinner_reso_layout, 517, 143, true);
        playingSeekText.getLayoutParams().width = Helper.setWidth(1040);
        endPointText.getLayoutParams().width = Helper.setWidth(240);
        starPointText.getLayoutParams().width = Helper.setWidth(240);
    }

    @SuppressLint("SetTextI18n")
    private void operation() {
        // Pauses playback and restores the play icon, then trims between startTime_f and
        // endTime_f; these floats hold milliseconds and the cast drops any fraction.
        done.setOnClickListener(view -> {
            videoPlayerView.pause();
            playBtn.setImageResource(R.drawable.exo_icon_play);
            trimVideoForAll((long) startTime_f, (long) endTime_f);
        });
        // gifSeeKChange() only attaches listeners here; the bars get their maxima later, when the
        // video is prepared.
        gifSeeKChange();

        // Each flag check below is independent; if more than one flag were true, the visibility
        // calls of the later block run last and decide the panels it touches.
        if (VideoEditFragment.isReverse) {
            Helper.visible(lay4ReverseVideo);
            Helper.gone(lay4Converter);
            Helper.gone(lay4Speed);
            Helper.gone(lay4Resize);
            Helper.gone(lay4Gif);
        }

        if (VideoEditFragment.isConverter) {
            Helper.visible(lay4Converter);
            Helper.visible(rg1);
            Helper.gone(rg2);
            Helper.gone(lay4ReverseVideo);
            Helper.gone(lay4Speed);
            Helper.gone(lay4Gif);
            Helper.gone(lay4Resize);
        }
        if (VideoEditFragment.isExtractAudio) {
            Helper.visible(lay4Converter);
            Helper.visible(rg2);
            Helper.gone(rg1);
            Helper.gone(lay4ReverseVideo);
            Helper.gone(lay4Speed);
            Helper.gone(lay4Gif);
            Helper.gone(lay4Resize);

            // For audio extraction all five format buttons start unchecked, so extractAudio falls
            // back to .mp3 unless the user picks one.
            rbMp3.setChecked(false);
            rbWav.setChecked(false);
            rbFlac.setChecked(false);
            rbM4a.setChecked(false);
            rbAac.setChecked(false);

        }
        if (VideoEditFragment.isSpeedChange) {
            Helper.gone(lay4Converter);
            Helper.gone(lay4ReverseVideo);
            Helper.visible(lay4Speed);
            Helper.gone(lay4Gif);
            Helper.gone(lay4Resize);
        }
        if (VideoEditFragment.isGif) {
            Helper.gone(lay4Converter);
            Helper.gone(lay4ReverseVideo);
            Helper.gone(lay4Speed);
            Helper.visible(lay4Gif);
            Helper.gone(lay4Resize);
        }
        if (VideoEditFragment.isResize) {
            Helper.gone(lay4Converter);
            Helper.gone(lay4ReverseVideo);
            Helper.gone(lay4Speed);
            Helper.gone(lay4Gif);
            Helper.visible(lay4Resize);
        }
        // Player setup and the jump and step buttons are wired after the panel choice; the dialog
        // is created here so trimVideoForAll can show it later.
        intiPlayer();
        setForRewClick();
        setMinPlusBtn();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");
        progressDialog.setCancelable(false);
        playBtn.setOnClickListener(v -> playVideo());

        // When playback ends the bar and player return to 0 and the play icon comes back, ready
        // for the next start.
        videoPlayerView.setOnCompletionListener(mp -> {
            seekBar.setProgress(0);
            videoPlayerView.seekTo(0);
            playBtn.setImageResource(R.drawable.exo_icon_play);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the stored position changes while dragging; the player seeks once, on
                // release, rather than on every progress step.
                current_pos = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                current_pos = seekBar.getProgress();
                videoPlayerView.seekTo(current_pos);
                seekBar.setProgress(current_pos);
                startTime.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));
                Log.d("current_pos", String.valueOf(current_pos));
            }

        });
        // The range bar reports Number values; they are cast to Long for the time labels and trim
        // bounds and turned into int through their string form for the player and seek bar. Moving
        // either thumb seeks to the range start. Example: min 12500 and max 47800 set startTime_f
        // to 12500 and endTime_f to 47800, which the done button later trims.
        rangeSeekbar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            Log.d(TAG, "rangeValue: min " + minValue + " max " + maxValue);
            startTime2.setText(String.valueOf(Helper.formatTimeUnit((Long) minValue)));
            endTime2.setText(String.valueOf(Helper.formatTimeUnit((Long) maxValue)));
            videoPlayerView.seekTo(Integer.parseInt(String.valueOf(minValue)));
            seekBar.setProgress(Integer.parseInt(String.valueOf(minValue)));
            lastMinPosition = Integer.parseInt(String.valueOf(minValue));
            lastMaxPosition = Integer.parseInt(String.valueOf(maxValue));
            startTime_f = (Long) minValue;
            endTime_f = (Long) maxValue;
        });
        rbReverseAudio.setOnClickListener(view -> rbReverseAudio.setChecked(true));
        rbOriginalAudio.setOnClickListener(view -> rbOriginalAudio.setChecked(true));

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows (progress + 50) / 100, so progress 0 reads 0.5x and 50 reads
                // 1.0x; this label formula differs from the factors set on release below.
                float updatedProgress = (speedSeekBar.getProgress() + 50) / 100f;
                speedValue.setText(updatedProgress + "x");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // snap the progress to the nearest multiple of 5
                int rate = seekBar.getProgress() % 5;
                // Example: progress 37 leaves rate 2 and snaps down to 35; progress 38 leaves rate
                // 3 and snaps up to 40.
                if (rate >= 3) {
                    int lastSeek = seekBar.getProgress() - rate + 5;
                    speedSeekBar.setProgress(lastSeek);
                } else {
                    int lastSeek = seekBar.getProgress() - rate;
                    speedSeekBar.setProgress(lastSeek);
                }

                // At 25 and above seekValue is progress × 0.04, e.g. 25 gives 1.0 and 50 about
                // 2.0, and seekValueSlow keeps its previous value. Below 25 each 5-wide band sets
                // a negative seekValue and a seekValueSlow from 0.9 down to 0.5; after snapping
                // only the band's lower edge can occur.
                if (speedSeekBar.getProgress() >= 25) {
                    seekValue = speedSeekBar.getProgress() * .04f;
                }
                if (speedSeekBar.getProgress() < 25 && speedSeekBar.getProgress() >= 20) {
                    seekValue = -1.5f;
                    seekValueSlow = 0.9f;
                }
                if (speedSeekBar.getProgress() < 20 && speedSeekBar.getProgress() >= 15) {
                    seekValue = -2.0f;
                    seekValueSlow = 0.8f;
                }
                if (speedSeekBar.getProgress() < 15 && speedSeekBar.getProgress() >= 10) {
                    seekValue = -2.5f;
                    seekValueSlow = 0.7f;
                }
                if (speedSeekBar.getProgress() < 10 && speedSeekBar.getProgress() >= 5) {
                    seekValue = -3.0f;
                    seekValueSlow = 0.6f;
                }
                if (speedSeekBar.getProgress() < 5 && speedSeekBar.getProgress() >= 0) {
                    seekValue = -4.0f;
                    seekValueSlow = 0.5f;
                }
                Log.e("seek", "seek value : " + seekValue);
                Log.e("seek", "seek slow : " + seekValueSlow);
            }
        });

        // The spinner lists resize_resolutionList and records the chosen string in
        // resize_width_height for resizeVideo; nothing is recorded until a selection event
        // arrives.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, resize_resolutionList
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerResolution.setAdapter(adapter);

        spinnerResolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                resize_width_height = resize_resolutionList[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Trim bounds in milliseconds read by the done button; set when the video is prepared (0 to
     * duration), by the range listener and by the two reset buttons.
     */
    float startTime_f = 0, endTime_f = 0;

    /**
     * Links the width and height bars so dragging one moves the other in proportion to their
     * maxima; once the maxima are the video size this keeps the source aspect ratio.
     */
    private void gifSeeKChange() {
        gifSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The fromUser check stops a loop: setProgress on the other bar fires its listener
                // with fromUser false, so the two listeners do not keep calling each other.
                if (b) {
                    // Sync is skipped while the two current values are equal.
                    if (getWidthValue() != getHeightValue()) {
                        gifResolution.setText(getWidthValue() + " x " + getHeightValue());
                        widthValue = getWidthValue();
                        heightValue = getHeightValue();

                        // Scales by the ratio of the maxima, the doubled factors cancelling.
                        // Example: maxima 1280 and 720, dragging width to 640 gives 640 × 1440 /
                        // 2560 = 360; integer division drops any fraction.
                        int pValue = gifSeekBar1.getProgress() * (gifSeekBar2.getMax() * 2) / (gifSeekBar1.getMax() * 2);
                        Log.d(TAG, "pValue: " + pValue);
                        gifSeekBar2.setProgress(pValue);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        gifSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    if (getWidthValue() != getHeightValue()) {
                        gifResolution.setText(getWidthValue() + " x " + getHeightValue());
                        widthValue = getWidthValue();
                        heightValue = getHeightValue();

                        // Same scaling the other way: height 360 with maxima 720 and 1280 gives
                        // 360 × 2560 / 1440 = 640.
                        int pValue2 = gifSeekBar2.getProgress() * (gifSeekBar1.getMax() * 2) / (gifSeekBar2.getMax() * 2);
                        Log.d(TAG, "pValue2: " + pValue2);
                        gifSeekBar1.setProgress(pValue2);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Pauses only when playing, so the icon is reset only when playback actually stops.
     */
    void stopVideo() {
        if (videoPlayerView.isPlaying()) {
            videoPlayerView.pause();
            playBtn.setImageResource(R.drawable.exo_icon_play);
        }
    }

    /**
     * Runs AsyncSlowFast on the trimmed file with the two factors from the speed bar; either
     * outcome deletes the temp input and closes the dialog, then success moves to the saved list
     * and failure shows Helper's error dialog. The task is kept in asynckslow.
     */
    final void speedChange(float speed1, float speed2, String inputPath) {
        stopVideo();
        asynckslow = new AsyncSlowFast(context, inputPath, speed1, speed2, true, new OnProcessFinish() {
            @Override
            public void onFinish(Boolean isSuccess, String path1) {

                if (isSuccess) {
                    progressDialog.dismiss();
                    Helper.deleteFolder(new File(inputPath));
                    gotoSavedActivity(path1, 9, false);
                } else {
                    Helper.deleteFolder(new File(inputPath));
                    progressDialog.dismiss();
                    Helper.showWrongDialog(context, VideoConverterActivity.this);
                }

            }

            @Override
            public void onProgressUpdate(int currentpercentage) {

            }
        });
        asynckslow.execute();
    }

    /**
     * Takes the first checked button in the order mp3, wav, flac, m4a, aac and keeps ext when none
     * is checked, then extracts with the fixed kbps string; gotoSavedActivity gets isAudio true so
     * the scan uses an audio MIME type.
     */
    final void extractAudio(String inputPath) {
        if (rbMp3.isChecked()) {
            ext = ".mp3";
        } else if (rbWav.isChecked()) {
            ext = ".wav";
        } else if (rbFlac.isChecked()) {
            ext = ".flac";
        } else if (rbM4a.isChecked()) {
            ext = ".m4a";
        } else if (rbAac.isChecked()) {
            ext = ".aac";
        }

        new AsyncAudioFromMp4(context, inputPath, ext, kbps, new OnProcessFinish() {
            @Override
            public void onFinish(Boolean isSuccess, String path1) {
                if (isSuccess) {
                    progressDialog.show();
                    Helper.deleteFolder(new File(inputPath));
                    gotoSavedActivity(path1, 8, true);
                } else {
                    Helper.deleteFolder(new File(inputPath));
                    progressDialog.dismiss();
                    Helper.showWrongDialog(context, VideoConverterActivity.this);

                }

            }

            @Override
            public void onProgressUpdate(int currentpercentage) {

            }

        }).execute();
    }

    /**
     * Unlike the other task callbacks, onFinish here posts its work to the UI thread before
     * touching the dialog or starting the next activity.
     */
    final void reverseVideo(String inputPath) {
        new AsyncReverseVideo(context, inputPath, new OnProcessFinish() {
            @Override
            public void onFinish(Boolean isSuccess, String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            progressDialog.dismiss();
                            Helper.deleteFolder(new File(inputPath));
                            gotoSavedActivity(path, 5, false);
                        } else {
                            Helper.deleteFolder(new File(inputPath));
                            progressDialog.dismiss();
                            Helper.showWrongDialog(context, VideoConverterActivity.this);

                        }
                    }
                });

            }

            @Override
            public void onProgressUpdate(int currentpercentage) {

            }
        }).execute();
    }

    /**
     * Step buttons move the range bounds by one second. Start buttons change current_pos and push
     * it as the range minimum with lastMaxPosition kept; end buttons work from lastMaxPosition and
     * push the result as the maximum with lastMinPosition kept.
     */
    private void setMinPlusBtn() {
        //start-------------------------------------
        startMinus.setOnClickListener(v -> {
            // At exactly 0 nothing happens; a step that would go below 0 shows 0 in the bar,
            // player and both labels instead. Example: 2500 steps to 1500, while 600 shows 0.
            if (current_pos == 0) return;
            current_pos -= 1000;
            if (current_pos >= 0) {
                seekBar.setProgress(current_pos);
                videoPlayerView.seekTo(current_pos);
                startTime.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));
                startTime2.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));
            } else {
                seekBar.setProgress(0);
                videoPlayerView.seekTo(0);
                startTime.setText(String.format("%s", Helper.formatTimeUnit(0)));
                startTime2.setText(String.format("%s", Helper.formatTimeUnit(0)));
            }
            rangeSeekbar.setMinStartValue(current_pos)
                    .setMaxStartValue(lastMaxPosition)
                    .apply();
        });
        // Returns only when current_pos equals duration exactly; otherwise it adds one second and
        // seeks there.
        startPlus.setOnClickListener(v -> {
            if (current_pos == duration) return;
            current_pos += 1000;

            seekBar.setProgress(current_pos);
            videoPlayerView.seekTo(current_pos);
            startTime.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));
            startTime2.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));

            rangeSeekbar.setMinStartValue(current_pos)
                    .setMaxStartValue(lastMaxPosition)
                    .apply();

        });

        //end-------------------------------------
        endMinus.setOnClickListener(v -> {
            // Does nothing while lastMaxPosition is 0; otherwise the new end is one second before
            // the last range maximum, e.g. 47800 becomes 46800, and the player moves there.
            if (lastMaxPosition == 0) return;
            current_pos = lastMaxPosition - 1000;
            if (current_pos >= 0) {
                seekBar.setProgress(current_pos);
                videoPlayerView.seekTo(current_pos);
                endTime2.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));
            }
            rangeSeekbar.setMinStartValue(lastMinPosition)
                    .setMaxStartValue(current_pos)
                    .apply();


        });
        endPlus.setOnClickListener(v -> {
            if (current_pos == duration) return;
            // The new end is one second after the last range maximum, e.g. 46800 becomes 47800;
            // the early return checks current_pos, not lastMaxPosition.
            current_pos = lastMaxPosition + 1000;

            seekBar.setProgress(current_pos);
            videoPlayerView.seekTo(current_pos);
            startTime.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));
            startTime2.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));

            rangeSeekbar.setMinStartValue(lastMinPosition)
                    .setMaxStartValue(current_pos)
                    .apply();

        });
        // Resetting the start also writes the trim bounds directly, so the done button uses 0 to
        // lastMaxPosition without waiting for the range listener.
        startReset.setOnClickListener(v -> {
            current_pos = 0;

            seekBar.setProgress(current_pos);
            videoPlayerView.seekTo(current_pos);
            startTime.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));
            startTime2.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));

            rangeSeekbar.setMinStartValue(current_pos)
                    .setMaxStartValue(lastMaxPosition)
                    .apply();
            startTime_f = current_pos;
            endTime_f = lastMaxPosition;

        });

        // Moves the player to the end and makes duration both the range maximum and endTime_f.
        endReset.setOnClickListener(v -> {
            current_pos = duration;

            seekBar.setProgress(current_pos);
            videoPlayerView.seekTo(current_pos);
            startTime.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));
            startTime2.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));

            rangeSeekbar.setMinStartValue(lastMinPosition)
                    .setMaxStartValue(current_pos)
                    .apply();
            startTime_f = current_pos;
            endTime_f = duration;

        });
    }


    /**
     * Forward and rewind jump five seconds. Forward returns only when current_pos equals duration;
     * rewind returns at 0 and moves the bar and player only when the result is 0 or more.
     */
    private void setForRewClick() {
        fastforwardBtn.setOnClickListener(v -> {
            if (current_pos == duration) return;
            current_pos += 5000;
            seekBar.setProgress(current_pos);
            videoPlayerView.seekTo(current_pos);
            startTime.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));

        });

        rewindBtn.setOnClickListener(v -> {
            if (current_pos == 0) return;
            current_pos -= 5000;
            if (current_pos >= 0) {
                seekBar.setProgress(current_pos);
                videoPlayerView.seekTo(current_pos);
                startTime.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));
            }

        });
    }


    /**
     * Toggles between start and pause and swaps the button icon to match the new state.
     */
    private void playVideo() {
        if (!videoPlayerView.isPlaying()) {
            videoPlayerView.start();
            playBtn.setImageResource(R.drawable.exo_icon_pause);
        } else {
            videoPlayerView.pause();
            playBtn.setImageResource(R.drawable.exo_icon_play);
        }

    }

    /**
     * Maps rg1's checked id to a container extension; an unmatched or missing check leaves
     * selectedFormat unchanged. Success and failure both delete the trimmed input and close the
     * dialog.
     */
    final void convertVideo(String inputPath) {
        if (rg1.getCheckedRadioButtonId() == R.id.rb_mp4) {
            selectedFormat = ".mp4";
        } else if (rg1.getCheckedRadioButtonId() == R.id.rb_avi) {
            selectedFormat = ".avi";
        } else if (rg1.getCheckedRadioButtonId() == R.id.rb_flv) {
            selectedFormat = ".flv";
        } else if (rg1.getCheckedRadioButtonId() == R.id.rb_mkv) {
            selectedFormat = ".mkv";
        } else if (rg1.getCheckedRadioButtonId() == R.id.rb_mov) {
            selectedFormat = ".mov";
        }

        new AsyncConvertFormat(context, inputPath, selectedFormat, new OnProcessFinish() {
            @Override
            public void onFinish(Boolean isSuccess, String path1) {
                if (isSuccess) {
                    progressDialog.dismiss();
                    Helper.deleteFolder(new File(inputPath));
                    gotoSavedActivity(path1, 4, false);
                } else {
                    Helper.deleteFolder(new File(inputPath));
                    progressDialog.dismiss();
                    Helper.showWrongDialog(context, VideoConverterActivity.this);
                }

            }

            @Override
            public void onProgressUpdate(int currentpercentage) {
                // Progress reports below 1 are dropped; later ones set the dialog's progress
                // directly.
                if (currentpercentage < 1)
                    return;
                progressDialog.setProgress(currentpercentage);
            }

        }).execute();

    }

    /**
     * Loads the first entry of Constant.selectedVideos, so that list must hold at least one item
     * or get(0) throws; its mime string is shown as the current format.
     */
    private void intiPlayer() {
        videoPath = Constant.selectedVideos.get(0).path;
        format_IS.setText(Constant.selectedVideos.get(0).mime);

        videoPlayerView.setVideoPath(videoPath);
        // Everything needing the real length or frame size waits for this callback: duration sets
        // the seek bar max and both range bar limits, and the trim bounds start as the whole clip.
        videoPlayerView.setOnPreparedListener(mp -> {
            duration = mp.getDuration();
            seekBar.setMax(duration);
            videoPlayerView.seekTo(0);
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            rangeSeekbar.setMinValue(0).setMaxValue(duration).apply();
            rangeSeekbar.setMinStartValue(0).setMaxStartValue(duration).apply();
            startTime_f = videoPlayerView.getCurrentPosition();
            endTime_f = duration;

            Log.d(TAG, "MaxValue: " + rangeSeekbar.getSelectedMaxValue() + " duration " + duration);

            // Only GIF and resize jobs use the width and height bars; both start at full size,
            // e.g. 1280 × 720, which gives the proportional sync the source ratio.
            if (VideoEditFragment.isGif || VideoEditFragment.isResize) {
                gifSeekBar1.setMax(videoWidth);
                gifSeekBar2.setMax(videoHeight);
                gifSeekBar1.setProgress(videoWidth);
                gifSeekBar2.setProgress(videoHeight);

                gifResolution.setText(videoWidth + " x " + videoHeight);
                Log.d(TAG, "gifSeekValue: " + "width = " + gifSeekBar1.getProgress() + " height = " + gifSeekBar2.getProgress());
            }
            setVideoProgress();
        });
        // Returning true marks the error handled, so VideoView does not also show its own error
        // message; the user sees only the toast.
        videoPlayerView.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(getApplicationContext(), "File Not Supported this Media Player ", Toast.LENGTH_SHORT).show();
            return true;
        });
        // Placeholders until setVideoProgress fills the end label from the real duration.
        startTime.setText("00:00");
        endTime.setText("00:00");
    }

    /**
     * Called from the prepared callback: shows the length in both end labels, sets the range bar
     * limit and starts a self-reposting runnable that copies the player position into current_pos,
     * the seek bar and the start label.
     */
    private void setVideoProgress() {
        current_pos = videoPlayerView.getCurrentPosition();
        videoPlayerView.seekTo(current_pos);
        playBtn.setImageResource(R.drawable.exo_icon_play);
        Log.d("current_pos", current_pos + " duration " + duration);

        try {
            endTime.setText(Helper.formatTimeUnit(duration));
            endTime2.setText(Helper.formatTimeUnit(duration));

            rangeSeekbar.setMaxValue(duration);
            // refresh the playback position every second
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        current_pos = videoPlayerView.getCurrentPosition();
                        seekBar.setProgress(current_pos);
                        startTime.setText(String.format("%s", Helper.formatTimeUnit(current_pos)));
                        // Reposting sits inside try, so an IllegalStateException from the player
                        // ends the poller for good.
                        progressHandler.postDelayed(this, 1000);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            Log.d(TAG, "exception: " + e.getMessage());

        }
    }

    @Override
    protected void onDestroy() {
        // Removes every pending poller post so the runnable stops touching the player once the
        // activity is gone.
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Two exits: if Helper's error dialog is showing it is dismissed and the activity leaves;
     * otherwise the gallery activity is also finished and Constant's list and flags are reset
     * first. Both exits try an interstitial and finish only from the ad callbacks or the
     * fallbacks.
     */
    @Override
    public void onBackPressed() {


        if (Helper.wrongDialog != null && Helper.wrongDialog.isShowing()) {
            Helper.wrongDialog.dismiss();

            try {
                // Cached-ad branch, taken when HelperResizer holds an ad and fullscreen_converter
                // is not "11"; the shared reference is cleared once the ad shows so it is not
                // reused, and dismissal or a show failure starts a new load and finishes.
                if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_converter.equalsIgnoreCase("11")) {
                    MyApplication.needToShow = true;
                    HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            HelperResizer.loadInterstitial(getApplicationContext());
                            VideoConverterActivity.this.finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            MyApplication.needToShow = false;
                            HelperResizer.loadInterstitial(getApplicationContext());
                            VideoConverterActivity.this.finish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            HelperResizer.interstitialAd = null;
                        }
                    });
                    HelperResizer.interstitialAd.show(this);
                } else if (!PhotoSlideSplashActivity.fullscreen_converter.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                    ProgressDialog dialogloading = new ProgressDialog(this);
                    dialogloading.setCancelable(false);
                    dialogloading.setMessage("Please Wait...");
                    dialogloading.show();
                    InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_converter, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd2) {
                            interstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    VideoConverterActivity.this.finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    VideoConverterActivity.this.finish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                }
                            });

                            MyApplication.needToShow = true;
                            interstitialAd2.show(VideoConverterActivity.this);
                            if (dialogloading.isShowing()) {
                                dialogloading.dismiss();
                            }

                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            if (dialogloading.isShowing()) {
                                dialogloading.dismiss();
                            }
                            HelperResizer.loadInterstitial(getApplicationContext());
                            VideoConverterActivity.this.finish();
                        }
                    });
                } else {
                    // Neither branch applies: preload an ad for next time and finish.
                    HelperResizer.loadInterstitial(getApplicationContext());
                    VideoConverterActivity.this.finish();
                }
            } catch (Exception e) {
                // Any exception in the ad path still preloads and finishes, so back does not leave
                // the user on this screen.
                HelperResizer.loadInterstitial(getApplicationContext());
                VideoConverterActivity.this.finish();
            }

        } else {
            // Uses the static instance kept by GalleryVideosActivity; it must be set, since this
            // line runs outside the try block.
            GalleryVideosActivity.galleryVideosActivity_instanse.finish();
            Constant.clearList();
            Constant.setAllFalse();


            try {
                // Same three-way ad choice as the branch above, each path ending in finish().
                if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_converter.equalsIgnoreCase("11")) {
                    MyApplication.needToShow = true;
                    HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            HelperResizer.loadInterstitial(getApplicationContext());
                            VideoConverterActivity.this.finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            MyApplication.needToShow = false;
                            HelperResizer.loadInterstitial(getApplicationContext());
                            VideoConverterActivity.this.finish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            HelperResizer.interstitialAd = null;
                        }
                    });
                    HelperResizer.interstitialAd.show(this);
                } else if (!PhotoSlideSplashActivity.fullscreen_converter.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                    ProgressDialog dialogloading = new ProgressDialog(this);
                    dialogloading.setCancelable(false);
                    dialogloading.setMessage("Please Wait...");
                    dialogloading.show();
                    InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_converter, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd2) {
                            interstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    VideoConverterActivity.this.finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    VideoConverterActivity.this.finish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                }
                            });

                            MyApplication.needToShow = true;
                            interstitialAd2.show(VideoConverterActivity.this);
                            if (dialogloading.isShowing()) {
                                dialogloading.dismiss();
                            }

                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            if (dialogloading.isShowing()) {
                                dialogloading.dismiss();
                            }
                            HelperResizer.loadInterstitial(getApplicationContext());
                            VideoConverterActivity.this.finish();
                        }
                    });
                } else {
                    HelperResizer.loadInterstitial(getApplicationContext());
                    finish();
                }
            } catch (Exception e) {
                HelperResizer.loadInterstitial(getApplicationContext());
                finish();
            }
        }
    }

    /**
     * First stage of every job: cuts startMs to endMs out of videoPath into a temporary file, then
     * after a one-second delay dispatches that file to each job whose VideoEditFragment flag is
     * true. Cancel or failure of the trim closes the dialog and no job runs.
     */
    public void trimVideoForAll(long startMs, long endMs) {
        progressDialog.show();
        // Marks SIGXCPU as a signal the FFmpeg library does not handle.
        Config.ignoreSignal(Signal.SIGXCPU);
        String outputFile = Helper.trimTempDir(context);
        Log.d("trimVideooutputFile", outputFile);

        // -ss before -i seeks the input, -t gives the length and -codec copy avoids re-encoding.
        // Both times are divided by 1000 in integer math: start 12500 and end 47800 become 12 s
        // and a 35 s length, dropping the fractions.
        String[] complexCommand = {"-ss", Helper.convertSecondsToTime(startMs / 1000), "-t", Helper.convertSecondsToTime((endMs - startMs) / 1000), "-accurate_seek",
                "-i", videoPath, "-codec", "copy", "-avoid_negative_ts", "1", outputFile};

        // Every FFmpeg log line is echoed to Logcat under Config.TAG.
        Config.enableLogCallback(message -> Log.d(Config.TAG, message.getText()));

        try {
            FFmpeg.executeAsync(complexCommand, ((executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");

                    // Waits one second before checking that the output exists; a missing file
                    // closes the dialog with a toast instead of starting a job.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (new File(outputFile).exists()) {
                                // Each flag is checked on its own, in this order; the jobs run
                                // asynchronously on the same outputFile, and each deletes it when
                                // it finishes.
                                if (VideoEditFragment.isConverter) {
                                    convertVideo(outputFile);
                                }
                                if (VideoEditFragment.isReverse) {
                                    reverseVideo(outputFile);
                                }
                                if (VideoEditFragment.isExtractAudio) {
                                    extractAudio(outputFile);
                                }
                                if (VideoEditFragment.isSpeedChange) {
                                    // Passes the two speed factors set when the speed bar was last
                                    // released.
                                    speedChange(seekValue, seekValueSlow, outputFile);
                                }
                                if (VideoEditFragment.isMute) {
                                    muteVideo(outputFile);
                                }
                              // GIF output uses the current width and height bar values, not the
                              // resize spinner.
                              if (VideoEditFragment.isGif) {
                                video2Gif(outputFile);
                            }
                                // Resize uses the spinner string recorded in resize_width_height.
                                if (VideoEditFragment.isResize) {
                                    resizeVideo(resize_width_height, outputFile);
                                }
                                // Constant.setAllFalse() runs only after all the checks above, so
                                // they see the flags as they stood when the delay ended.
                                Constant.setAllFalse();

                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 1000);
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    progressDialog.dismiss();
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    progressDialog.dismiss();
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    Toast.makeText(context, "Failed to trim video", Toast.LENGTH_SHORT).show();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses size as width x height, e.g. "1280x720" gives 1280 and 720; a null or badly formed
     * string throws before FFmpeg starts. The video is rescaled with FFmpeg's scale filter.
     */
    final void resizeVideo(String size, String inputPath) {
        String[] size2 = size.split("x");
        int w = Integer.parseInt(size2[0]);
        int h = Integer.parseInt(size2[1]);
        Log.d(TAG, "resizeVideo: w = " + w + " h = " + h);

        String outputPath = new File(Helper.getResizePath(context)).getAbsolutePath();

        // -acodec copy keeps the audio stream as it is, and -preset ultrafast asks the encoder for
        // its fastest setting.
        String[] cmd = new String[]{"-i", inputPath, "-vf", "scale=" + w + ":" + h, "-acodec", "copy", "-preset", "ultrafast", outputPath, "-hide_banner"};

        // Success deletes the temp input and opens the saved list; cancel or failure deletes both
        // the input and any partial output, closes the dialog and shows the error dialog.
        FFmpeg.executeAsync(cmd, ((executionId, returnCode) -> {
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                Helper.deleteFolder(new File(inputPath));
                gotoSavedActivity(outputPath, 12, false);
            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                Helper.deleteFolder(new File(inputPath));
                Helper.deleteFolder(new File(outputPath));
                progressDialog.dismiss();
                Log.i(Config.TAG, "Async command execution cancelled by user.");
                Helper.showWrongDialog(context, VideoConverterActivity.this);

            } else {
                Helper.deleteFolder(new File(outputPath));
                Helper.deleteFolder(new File(inputPath));
                progressDialog.dismiss();
                Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                Helper.showWrongDialog(context, VideoConverterActivity.this);
            }
        }));
    }

    final void video2Gif(String inputPath) {
        String outputPath = Helper.video2GifPath(context);
        // "-y" overwrites an existing file at outputPath. The GIF is written at 30 fps and scaled
        // to the width × height that the two GIF bars show.
        String[] cmd = new String[]{"-y", "-i", inputPath, "-r", "30", "-vf", "scale=" + getWidthValue() + ":" + getHeightValue(), "-preset", "ultrafast", outputPath, "-hide_banner"};

        // Success deletes the temp input and opens the saved list; cancel or failure deletes it,
        // closes the dialog and shows the error dialog.
        FFmpeg.executeAsync(cmd, ((executionId, returnCode) -> {
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                Helper.deleteFolder(new File(inputPath));
                gotoSavedActivity(outputPath, 13, false);
            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                Helper.deleteFolder(new File(inputPath));
                progressDialog.dismiss();
                Log.i(Config.TAG, "Async command execution cancelled by user.");
                Helper.showWrongDialog(context, VideoConverterActivity.this);
            } else {
                Helper.deleteFolder(new File(inputPath));
                progressDialog.dismiss();
                Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                Helper.showWrongDialog(context, VideoConverterActivity.this);
            }
        }));
    }

    private void gotoSavedActivity(String path, int position, boolean isAudio) {
        if (!isAudio) {
            MediaScannerConnection.scanFile(this, new String[]{path}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    // The scan callback does not arrive on the main thread, so the ad and activity
                    // calls are moved there.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {

                                // A cached ad is shown first; only its dismiss or show-failure
                                // callback navigates, and onAdShowedFullScreenContent drops the
                                // shared reference so the same ad is not shown twice.
                                if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_converter.equalsIgnoreCase("11")) {
                                    MyApplication.needToShow = true;
                                    HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, position);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, position);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            HelperResizer.interstitialAd = null;
                                        }
                                    });
                                    HelperResizer.interstitialAd.show(VideoConverterActivity.this);
                                } else if (!PhotoSlideSplashActivity.fullscreen_converter.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                                    ProgressDialog dialogloading = new ProgressDialog(VideoConverterActivity.this);
                                    dialogloading.setCancelable(false);
                                    dialogloading.setMessage("Please Wait...");
                                    dialogloading.show();
                                    InterstitialAd.load(VideoConverterActivity.this, PhotoSlideSplashActivity.fullscreen_converter, ConsentSDK.getAdRequest(VideoConverterActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd2) {
                                            interstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    MyApplication.needToShow = false;
                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(context, SavedVideosActivity.class);
                                                    intent.putExtra(Constant.getFragmentPosition, position);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                    MyApplication.needToShow = false;
                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(context, SavedVideosActivity.class);
                                                    intent.putExtra(Constant.getFragmentPosition, position);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {

                                                }
                                            });
                                            MyApplication.needToShow = true;
                                            interstitialAd2.show(VideoConverterActivity.this);

                                            if (dialogloading.isShowing()) {
                                                dialogloading.dismiss();
                                            }

                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            if (dialogloading.isShowing()) {
                                                dialogloading.dismiss();
                                            }
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, position);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                } else {
                                    // No ad to show: preload one and navigate.
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    Intent intent = new Intent(context, SavedVideosActivity.class);
                                    intent.putExtra(Constant.getFragmentPosition, position);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e) {
                                // Any exception still navigates, so the job's result still leads
                                // to the saved list.
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(context, SavedVideosActivity.class);
                                intent.putExtra(Constant.getFragmentPosition, position);
                                startActivity(intent);
                                finish();
                            }


                        }
                    });
                }
            });
        } else {
            MediaScannerConnection.scanFile(this, new String[]{path}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {

                                if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_converter.equalsIgnoreCase("11")) {
                                    MyApplication.needToShow = true;
                                    HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, position);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, position);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            HelperResizer.interstitialAd = null;
                                        }
                                    });
                                    HelperResizer.interstitialAd.show(VideoConverterActivity.this);
                                } else if (!PhotoSlideSplashActivity.fullscreen_converter.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                                    ProgressDialog dialogloading = new ProgressDialog(VideoConverterActivity.this);
                                    dialogloading.setCancelable(false);
                                    dialogloading.setMessage("Please Wait...");
                                    dialogloading.show();
                                    InterstitialAd.load(VideoConverterActivity.this, PhotoSlideSplashActivity.fullscreen_converter, ConsentSDK.getAdRequest(VideoConverterActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd2) {
                                            interstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    MyApplication.needToShow = false;
                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(context, SavedVideosActivity.class);
                                                    intent.putExtra(Constant.getFragmentPosition, position);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                    MyApplication.needToShow = false;
                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(context, SavedVideosActivity.class);
                                                    intent.putExtra(Constant.getFragmentPosition, position);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {

                                                }
                                            });
                                            MyApplication.needToShow = true;
                                            interstitialAd2.show(VideoConverterActivity.this);

                                            if (dialogloading.isShowing()) {
                                                dialogloading.dismiss();
                                            }

                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            if (dialogloading.isShowing()) {
                                                dialogloading.dismiss();
                                            }
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, position);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                } else {
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    Intent intent = new Intent(context, SavedVideosActivity.class);
                                    intent.putExtra(Constant.getFragmentPosition, position);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e) {
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(context, SavedVideosActivity.class);
                                intent.putExtra(Constant.getFragmentPosition, position);
                                startActivity(intent);
                                finish();
                            }


                        }
                    });
                }
            });
        }
    }

    final void muteVideo(String inputPath) {
        // Unlike the other tasks, this callback does not close the progress dialog on success.
        new AsyncRemoveAudio(context, inputPath, new OnProcessFinish() {
            // Either outcome deletes the trimmed temp input; failure also closes the dialog and
            // shows the error dialog.
            @Override
            public void onFinish(Boolean isSuccess, String path) {
                if (isSuccess) {
                    Helper.deleteFolder(new File(inputPath));
                    gotoSavedActivity(path, 11, false);
                } else {
                    Helper.deleteFolder(new File(inputPath));
                    progressDialog.dismiss();
                    Helper.showWrongDialog(context, VideoConverterActivity.this);
                }
            }

            @Override
            public void onProgressUpdate(int currentpercentage) {

            }
        }).execute();


    }

    /**
     * Current width bar position, used as the GIF scale width and in the proportional sync; it
     * equals the video width until the user drags.
     */
    public int getWidthValue() {
        int _width = gifSeekBar1.getProgress();
        return _width;
    }

    /**
     * Current height bar position, used as the GIF scale height; it equals the video height until
     * either bar is dragged.
     */
    public int getHeightValue() {
        int _height = gifSeekBar2.getProgress();
        return _height;
    }

}
