/*
 * Lets the user pair one picked video with one picked audio track and run FFmpeg on them.
 * Depending on the fromWhich intent extra, it either replaces the video's sound or mixes the two
 * sounds. The picks are read from the shared lists Constant.selectedVideos and
 * Constant.selectedAudios; onResume rebuilds both list views from them each time the activity
 * comes to the front, and the adapter callbacks remove an entry and call onResume again. The done
 * button runs replaceAudio or mixer on the first entry of each list; on success the output is
 * media-scanned, an interstitial may be shown, and SavedVideosActivity is opened before this
 * activity finishes. The add buttons, back navigation and the post-encode step share one pattern:
 * show a cached or freshly loaded interstitial when allowed, then continue from the ad callbacks
 * or straight away.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.Adapter.SingleAudioListAdapter;
import photo.slideshow.musicc.Adapter.SingleVideoListAdapter;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.interfaces.OnSelectedAudioClick;
import photo.slideshow.musicc.interfaces.OnVideoRemove;
import photo.slideshow.musicc.task.MyConstant;
import photo.slideshow.musicc.task.MyUtils;
import photo.slideshow.musicc.utils.Constant;

/**
 * The activity passes itself as the callback target to both list adapters, so row play and remove
 * events arrive in onAudioPlayClick, onAudioRemoveClick and onVideoRemoveListener below.
 */
public class ReplaceAudioActivity extends AppCompatActivity implements OnSelectedAudioClick, OnVideoRemove {


    /**
     * The two lists show the shared selections; each is given a fresh adapter and layout manager
     * on every onResume.
     */
    RecyclerView videoList_RecView, audioList_RecView;
    /**
     * The done view is looked up in onCreate, the two add buttons in findAll; setClick needs all
     * three to be non-null.
     */
    ImageView addBtn_repAudio, addAudioBtn, done;
    TextView actName;
    /**
     * The adapters are recreated on every onResume, so these references only hold the latest
     * instance.
     */
    SingleAudioListAdapter singleAudioListAdapter;
    SingleVideoListAdapter singleVideoListAdapter;
    View repAudio_header;
    /**
     * Non-cancelable dialog that the done button shows before an FFmpeg job starts; every result
     * branch of replaceAudio and mixer dismisses it.
     */
    Dialog loadingDialog;
    /**
     * Empty-state image; onResume makes it visible when either selection list is empty.
     */
    ImageView nodata;
    /**
     * Mode from the fromWhich extra: "replace_audio" or "mixer" selects both the title text and
     * the FFmpeg job the done button runs.
     */
    String from_which;
    /**
     * Elapsed-realtime of the last accepted tap, shared by the done, add-video and add-audio
     * buttons, so a tap on any one of them blocks all three for 2000 ms.
     */
    private long mLastClickTime = 0;
    /**
     * Player for the audio preview dialog; every showAudioPlaying call assigns a new instance, and
     * onPause and onResume pause and restart whichever instance is current.
     */
    MediaPlayer mp;
    /**
     * Holds the activity itself so that anonymous callbacks can build intents and dialogs without
     * qualifying `this`.
     */
    Context context;
    /**
     * Holder for the banner AdView; onResume makes it visible once either list holds more than
     * five entries.
     */
    FrameLayout adContainerView;
    com.google.android.gms.ads.AdView adView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_audio);
        // The full-screen and keep-screen-on flags are added after setContentView; the second
        // keeps the display awake while this window is visible, including during a long encode.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This must be set before loadBanner, initLoading and findAll, which all rely on it
        // directly or through later callbacks.
        context = ReplaceAudioActivity.this;

        // The container must be looked up before loadBanner, which adds the AdView into it.
        adContainerView = findViewById(R.id.ad_view_container);
        loadBanner();

        nodata = findViewById(R.id.nodata);
        photo.slideshow.musicc.HelperResizer.setSize(nodata, 948, 907);


        Intent intent = getIntent();
        from_which = intent.getStringExtra("fromWhich");

        // The title view shows the string resource that matches the mode; any other fromWhich
        // value keeps the layout's own text.
        actName = findViewById(R.id.settitle);

        if (from_which.equals("replace_audio")) {
            actName.setText(context.getResources().getString(R.string.replace_audio));
        } else if (from_which.equals("mixer")) {
            actName.setText(context.getResources().getString(R.string.mixer));
        }

        // The done view is looked up here, before findAll reaches setClick, which attaches its
        // click listener.
        done = findViewById(R.id.btnnext);
        repAudio_header = findViewById(R.id.repAudio_header);
        // Tapping the header runs the same path as the system back key, including the clearing and
        // interstitial logic in onBackPressed.
        repAudio_header.setOnClickListener(v -> {
            onBackPressed();
        });

        // initLoading runs before the listeners exist, so loadingDialog is ready before any done
        // tap can call show on it.
        initLoading();
        findAll();
    }

    /**
     * Builds the loading dialog once per activity; setCancelable(false) stops back presses and
     * outside taps from closing it, so only the FFmpeg result handlers dismiss it.
     */
    private void initLoading() {
        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.setCancelable(false);
    }

    /**
     * Looks up the list views and both add buttons, sizes the buttons through Helper.setSize, and
     * then wires the click handlers via setClick, so the views must be found first.
     */
    private void findAll() {
        videoList_RecView = findViewById(R.id.videoList_RecView);
        audioList_RecView = findViewById(R.id.audioList_RecView);
        addBtn_repAudio = findViewById(R.id.addBtn_repAudio);
        addAudioBtn = findViewById(R.id.addAudioBtn);

        Helper.setSize(addBtn_repAudio, 424, 143, true);
        Helper.setSize(addAudioBtn, 424, 143, true);
        setClick();
    }

    /**
     * Attaches the three button handlers. Each one starts with the same 2000 ms debounce on the
     * shared mLastClickTime before doing anything else, except that the add-video handler first
     * clears HelperResizer.showAd.
     */
    private void setClick() {
        done.setOnClickListener(view -> {
            // Worked example: a tap at elapsed 10000 ms is accepted and stored; a tap at 11500
            // gives 1500 < 2000 and is dropped; a tap at 12100 gives 2100 and is accepted.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Both lists need at least one entry before a job starts; the other three branches
            // only show a message naming what is missing, and the loading dialog is shown only in
            // this branch.
            if (Constant.selectedVideos.size() > 0 && Constant.selectedAudios.size() > 0) {
                // The dialog goes up before the asynchronous job is queued, so it stays visible
                // for the whole encode.
                loadingDialog.show();
                if (from_which.equals("replace_audio")) {
                    replaceAudio();
                } else if (from_which.equals("mixer")) {
                    mixer();
                }
            } else if (Constant.selectedVideos.size() == 0 && Constant.selectedAudios.size() > 0) {
                // Audio present but no video.
                Helper.show(context, "No video selected");
            } else if (Constant.selectedVideos.size() > 0 && Constant.selectedAudios.size() == 0) {
                // Video present but no audio.
                Helper.show(context, "No audio selected");
            } else {
                // Both lists are empty.
                Helper.show(context, "No video and audio select");
            }


        });

        // Opens GalleryVideosActivity with isFromReplaceAudio set to true, possibly behind an
        // interstitial. The same branch structure is repeated by the add-audio, post-encode and
        // back handlers.
        addBtn_repAudio.setOnClickListener(v -> {
            // This flag is cleared on every tap, even one that the debounce then drops.
            HelperResizer.showAd = false;
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            try {
                // First branch: an interstitial is already cached in HelperResizer and the
                // fullscreen_replaceAudio string is not "11" (case ignored). The cached ad is
                // shown, and navigation waits for its dismissal or its show failure.
                if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_replaceAudio.equalsIgnoreCase("11")) {
                    // needToShow stays true while an interstitial is on screen; the dismiss and
                    // failure callbacks set it back to false.
                    MyApplication.needToShow = true;
                    // Dismissal and show failure both reset the flag, request a new interstitial
                    // through HelperResizer.loadInterstitial and then start the gallery, so the
                    // user reaches it whether or not the ad displays.
                    HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(context, GalleryVideosActivity.class).putExtra(Constant.isFromReplaceAudio, true));
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            MyApplication.needToShow = false;
                            HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(context, GalleryVideosActivity.class).putExtra(Constant.isFromReplaceAudio, true));
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The cached reference is cleared once the ad is on screen, so the
                            // same interstitial object is not shown a second time; a new one is
                            // requested in the callbacks above.
                            HelperResizer.interstitialAd = null;
                        }
                    });
                    // show returns at once; what happens next depends on which of the callbacks
                    // above fires.
                    HelperResizer.interstitialAd.show(ReplaceAudioActivity.this);

                } else {
                    // No cached ad: when the ad unit string is not "11", ads_loading_flg_activity
                    // equal to "1" means an ad is loaded on demand, and any other value means
                    // going straight on.
                    if (!PhotoSlideSplashActivity.fullscreen_replaceAudio.equalsIgnoreCase("11")) {
                        if (PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                            // A non-cancelable progress dialog covers the on-demand load; both the
                            // loaded and the failed callbacks dismiss it.
                            final ProgressDialog dialog = new ProgressDialog(this);
                            dialog.setCancelable(false);
                            dialog.setMessage("Please Wait...");
                            dialog.show();

                            // Loads a fresh interstitial using fullscreen_replaceAudio as the ad
                            // unit id and the request from ConsentSDK.getAdRequest. This ad is not
                            // stored in HelperResizer, so its onAdShowedFullScreenContent has
                            // nothing to clear.
                            InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_replaceAudio, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(context, GalleryVideosActivity.class).putExtra(Constant.isFromReplaceAudio, true));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(context, GalleryVideosActivity.class).putExtra(Constant.isFromReplaceAudio, true));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }
                                    });
                                    // The flag is raised just before show, as in the cached-ad
                                    // branch, and the progress dialog is closed after show has
                                    // been requested.
                                    MyApplication.needToShow = true;
                                    interstitialAd.show(ReplaceAudioActivity.this);
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(context, GalleryVideosActivity.class).putExtra(Constant.isFromReplaceAudio, true));
                                }
                            });
                        } else {
                            // Ad flag off: a background load is requested and the gallery opens
                            // without any ad.
                            HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(context, GalleryVideosActivity.class).putExtra(Constant.isFromReplaceAudio, true));
                        }

                    } else {
                        // Ad unit string equal to "11": no interstitial is shown, but
                        // loadInterstitial is still called before navigating.
                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(context, GalleryVideosActivity.class).putExtra(Constant.isFromReplaceAudio, true));
                    }
                }

            } catch (Exception e) {
                // Any exception thrown while setting up or showing an ad falls back to plain
                // navigation, so the button still reaches the gallery.
                HelperResizer.loadInterstitial(getApplicationContext());
                startActivity(new Intent(context, GalleryVideosActivity.class).putExtra(Constant.isFromReplaceAudio, true));
            }
        });


        // Same ad-gated navigation as the add-video button, but the destination is
        // MusicListActivity, and HelperResizer.showAd is left unchanged.
        addAudioBtn.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            try {
                // Cached interstitial path; as above, the music list opens only from the dismiss
                // or show-failure callback.
                if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_replaceAudio.equalsIgnoreCase("11")) {
                    MyApplication.needToShow = true;
                    HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(context, MusicListActivity.class).putExtra(Constant.isFromReplaceAudio, true));
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            MyApplication.needToShow = false;
                            HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(context, MusicListActivity.class).putExtra(Constant.isFromReplaceAudio, true));
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clears the shared cached ad once it is displayed, so it cannot be
                            // shown twice.
                            HelperResizer.interstitialAd = null;
                        }
                    });
                    HelperResizer.interstitialAd.show(ReplaceAudioActivity.this);

                } else {
                    if (!PhotoSlideSplashActivity.fullscreen_replaceAudio.equalsIgnoreCase("11")) {
                        // On-demand load path; the progress dialog stays up until the load
                        // succeeds or fails.
                        if (PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                            final ProgressDialog dialog = new ProgressDialog(this);
                            dialog.setCancelable(false);
                            dialog.setMessage("Please Wait...");
                            dialog.show();

                            InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_replaceAudio, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(context, MusicListActivity.class).putExtra(Constant.isFromReplaceAudio, true));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(context, MusicListActivity.class).putExtra(Constant.isFromReplaceAudio, true));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }
                                    });
                                    MyApplication.needToShow = true;
                                    interstitialAd.show(ReplaceAudioActivity.this);
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // A load failure opens the music list immediately after
                                    // requesting another ad.
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(context, MusicListActivity.class).putExtra(Constant.isFromReplaceAudio, true));
                                }
                            });
                        } else {
                            // Ads disabled by the flag: go straight to the music list.
                            HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(context, MusicListActivity.class).putExtra(Constant.isFromReplaceAudio, true));
                        }

                    } else {
                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(context, MusicListActivity.class).putExtra(Constant.isFromReplaceAudio, true));
                    }
                }

            } catch (Exception e) {
                // Fallback on any exception: open the music list directly.
                HelperResizer.loadInterstitial(getApplicationContext());
                startActivity(new Intent(context, MusicListActivity.class)
                        .putExtra(Constant.isFromReplaceAudio, true));
            }

        });
    }

    /**
     * Builds an FFmpeg command that combines the sound of the first selected video with the first
     * selected audio track into the file at Helper.getMixerPath, then handles the result
     * asynchronously. Only index 0 of each list is used; the done button checks that both lists
     * are non-empty before calling this.
     */
    private void mixer() {
        String videoFileName = Constant.selectedVideos.get(0).path;
        String audioFileName = Constant.selectedAudios.get(0).getAudioPath();
        String outputFile = Helper.getMixerPath(context);
        // The path string is turned into a File only to take its absolute form, which is used as
        // the FFmpeg output and again for scanning or deleting afterwards.
        File dirtArt = new File(outputFile);
        String mixer_path = dirtArt.getAbsolutePath();

        // Three inputs: the video file, the audio file and the lavfi anullsrc source, which
        // produces silent audio. The amix filter mixes audio streams, -shortest ends the output
        // when the shortest stream ends, and -preset ultrafast picks the fastest encoder preset.
        String[] cmd = new String[]{"-i", videoFileName, "-i", audioFileName, "-f", "lavfi", "-i", "anullsrc",
                "-filter_complex", "amix",
                "-shortest",
                "-preset", "ultrafast", mixer_path, "-hide_banner"};

        // executeAsync returns at once; the callback receives the execution id and the FFmpeg
        // return code when the job ends.
        FFmpeg.executeAsync(cmd, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                // Success: the loading dialog closes, the output is handed to the media scanner,
                // and the ad-and-navigate sequence runs from the scan-completed callback.
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    loadingDialog.dismiss();
                    MediaScannerConnection.scanFile(context, new String[]{mixer_path}, new String[]{"video/*"}, (path, uri) -> runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same cached, on-demand and direct branches as the button
                                // handlers; every exit that navigates opens SavedVideosActivity
                                // and then finishes this activity.
                                if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_replaceAudio.equalsIgnoreCase("11")) {
                                    MyApplication.needToShow = true;
                                    HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            // The mixer path passes 17 under
                                            // Constant.getFragmentPosition; replaceAudio passes 6
                                            // under the same key.
                                            intent.putExtra(Constant.getFragmentPosition, 17);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, 17);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            HelperResizer.interstitialAd = null;
                                        }
                                    });
                                    HelperResizer.interstitialAd.show(ReplaceAudioActivity.this);

                                } else {
                                    if (!PhotoSlideSplashActivity.fullscreen_replaceAudio.equalsIgnoreCase("11")) {
                                        if (PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                                            // The activity is named explicitly as the context
                                            // because this code runs inside a Runnable, where
                                            // `this` would be the Runnable.
                                            final ProgressDialog dialog = new ProgressDialog(ReplaceAudioActivity.this);
                                            dialog.setCancelable(false);
                                            dialog.setMessage("Please Wait...");
                                            dialog.show();

                                            // The on-demand load also uses
                                            // ReplaceAudioActivity.this for the context and the
                                            // request, for the same reason.
                                            InterstitialAd.load(ReplaceAudioActivity.this, PhotoSlideSplashActivity.fullscreen_replaceAudio, ConsentSDK.getAdRequest(ReplaceAudioActivity.this), new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            MyApplication.needToShow = false;
                                                            HelperResizer.loadInterstitial(getApplicationContext());
                                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                                            intent.putExtra(Constant.getFragmentPosition, 17);
                                                            startActivity(intent);
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                                            MyApplication.needToShow = false;
                                                            HelperResizer.loadInterstitial(getApplicationContext());
                                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                                            intent.putExtra(Constant.getFragmentPosition, 17);
                                                            startActivity(intent);
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                        }
                                                    });
                                                    MyApplication.needToShow = true;
                                                    interstitialAd.show(ReplaceAudioActivity.this);
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(context, SavedVideosActivity.class);
                                                    intent.putExtra(Constant.getFragmentPosition, 17);
                                                    startActivity(intent);
                                                    // A load failure still reaches SavedVideosActivity
                                                    // and closes this screen.
                                                    finish();
                                                }
                                            });
                                        } else {
                                            // Ad flag off: navigate with no ad.
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, 17);
                                            startActivity(intent);
                                            finish();
                                        }

                                    } else {
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        Intent intent = new Intent(context, SavedVideosActivity.class);
                                        intent.putExtra(Constant.getFragmentPosition, 17);
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception in the ad code falls back to plain navigation with
                                // position 17.
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(context, SavedVideosActivity.class);
                                intent.putExtra(Constant.getFragmentPosition, 17);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }));
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    // Cancelled: the partial output at mixer_path is removed with
                    // Helper.deleteFolder before the error dialog is shown.
                    Helper.deleteFolder(new File(mixer_path));
                    loadingDialog.dismiss();
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                    Helper.showWrongDialog(context, ReplaceAudioActivity.this);
                } else {
                    // Any other return code is treated as failure: the output is removed, the code
                    // is logged and Helper.showWrongDialog is shown.
                    Helper.deleteFolder(new File(mixer_path));
                    loadingDialog.dismiss();
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    Helper.showWrongDialog(context, ReplaceAudioActivity.this);
                }
            }
        });

    }

    /**
     * Creates a new adapter over the shared Constant.selectedAudios list on every call; onResume
     * calls this each time, so the view matches the list after a removal.
     */
    private void setAudioRecyclerView() {
        singleAudioListAdapter = new SingleAudioListAdapter(context, Constant.selectedAudios, this);
        audioList_RecView.setLayoutManager(new LinearLayoutManager(this));
        audioList_RecView.setAdapter(singleAudioListAdapter);
    }

    /**
     * Same rebuild for Constant.selectedVideos, with this activity as the OnVideoRemove callback.
     */
    private void setVideoRecyclerView() {
        singleVideoListAdapter = new SingleVideoListAdapter(context, Constant.selectedVideos, this);
        videoList_RecView.setLayoutManager(new LinearLayoutManager(this));
        videoList_RecView.setAdapter(singleVideoListAdapter);
    }


    /**
     * Runs FFmpeg asynchronously and handles the result on the UI thread, so the UI stays
     * responsive and the loading dialog shown just before stays visible while encoding runs.
     */
    private void replaceAudio() {
        // Only the first selected video and audio are used; the done button checks that both lists
        // are non-empty before calling this.
        String videoFileName = Constant.selectedVideos.get(0).path;
        String audioFileName = Constant.selectedAudios.get(0).getAudioPath();

        //para el path de Audio Custom
        String replaceAudioPath;
        // MyConstant is constructed with the context before its static basepath and videoPath are
        // used. The directories are then created with mkdirs, which also creates missing parents
        // and simply returns false when they already exist.
        MyConstant pathEnvironment = new MyConstant(context);
        MyConstant.basepath.mkdirs();
        MyConstant.videoPath.mkdirs();
        // Output goes into a subfolder under videoPath named with the replace_audio string
        // resource.
        File dir = new File(MyConstant.videoPath + "/" + context.getResources().getString(R.string.replace_audio));
        dir.mkdirs();

        // The file name is ReplaceAudio_ plus the current time formatted by MyUtils.gettimestring
        // with the pattern hh_mm_ss and the .mp4 extension, so two runs that format to the same
        // text target the same path.
        replaceAudioPath = dir + "/" + "ReplaceAudio_" + MyUtils.gettimestring(System.currentTimeMillis(), "hh_mm_ss") + ".mp4";

        Log.d("TAG", "outputPath: " + replaceAudioPath);
        // -c:v copy copies the video stream without re-encoding, -map 0:v:0 takes the first video
        // stream of the first input, and -map 1:a:0 takes the first audio stream of the second
        // input. -shortest stops at the end of the shorter of the two, and the original soundtrack
        // is left out.
        FFmpeg.executeAsync(new String[]{
                "-i", videoFileName,
                "-i", audioFileName,
                "-c:v", "copy",
                "-map", "0:v:0",
                "-map", "1:a:0",
                "-shortest",
                replaceAudioPath}, (executionId, rc) -> runOnUiThread(() -> {
        // Here the whole result handler is posted to the UI thread, so the dialog dismissal and
        // the scan request already run there.
        if (rc == RETURN_CODE_SUCCESS) {
            loadingDialog.dismiss();
            // The scan reports completion on another thread, so the ad and navigation logic is
            // posted back with runOnUiThread.
            MediaScannerConnection.scanFile(context, new String[]{replaceAudioPath}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same ad branches as the other handlers; each navigating exit
                                // opens SavedVideosActivity with position 6 and finishes this
                                // activity.
                                if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_replaceAudio.equalsIgnoreCase("11")) {
                                    MyApplication.needToShow = true;
                                    HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, 6);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, 6);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            HelperResizer.interstitialAd = null;
                                        }
                                    });
                                    HelperResizer.interstitialAd.show(ReplaceAudioActivity.this);

                                } else {
                                    if (!PhotoSlideSplashActivity.fullscreen_replaceAudio.equalsIgnoreCase("11")) {
                                        if (PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                                            // The dialog and the ad load take
                                            // ReplaceAudioActivity.this because `this` inside the
                                            // Runnable is not an activity.
                                            final ProgressDialog dialog = new ProgressDialog(ReplaceAudioActivity.this);
                                            dialog.setCancelable(false);
                                            dialog.setMessage("Please Wait...");
                                            dialog.show();

                                            InterstitialAd.load(ReplaceAudioActivity.this, PhotoSlideSplashActivity.fullscreen_replaceAudio, ConsentSDK.getAdRequest(ReplaceAudioActivity.this), new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            MyApplication.needToShow = false;
                                                            HelperResizer.loadInterstitial(getApplicationContext());
                                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                                            intent.putExtra(Constant.getFragmentPosition, 6);
                                                            startActivity(intent);
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                                            MyApplication.needToShow = false;
                                                            HelperResizer.loadInterstitial(getApplicationContext());
                                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                                            intent.putExtra(Constant.getFragmentPosition, 6);
                                                            startActivity(intent);
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                        }
                                                    });
                                                    MyApplication.needToShow = true;
                                                    interstitialAd.show(ReplaceAudioActivity.this);
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    // A load failure goes straight on to the
                                                    // saved-videos screen.
                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(context, SavedVideosActivity.class);
                                                    intent.putExtra(Constant.getFragmentPosition, 6);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                        } else {
                                            // Ad flag off: navigate with no ad.
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, 6);
                                            startActivity(intent);
                                            finish();
                                        }

                                    } else {
                                        // Ad unit string equal to "11": no interstitial, only a
                                        // background load request.
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        Intent intent = new Intent(context, SavedVideosActivity.class);
                                        intent.putExtra(Constant.getFragmentPosition, 6);
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception in the ad code falls back to plain navigation with
                                // position 6.
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(context, SavedVideosActivity.class);
                                intent.putExtra(Constant.getFragmentPosition, 6);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                }
            });
        } else if (rc == RETURN_CODE_CANCEL) {
            // Cancel and failure both close the loading dialog and show Helper.showWrongDialog.
            Log.i(Config.TAG, "Command execution cancelled by user.");
            loadingDialog.dismiss();
            Helper.showWrongDialog(context, ReplaceAudioActivity.this);
        } else {
            loadingDialog.dismiss();
            Helper.showWrongDialog(context, ReplaceAudioActivity.this);
        }
        }));
    }


    /**
     * Shows a full-screen transparent dialog that plays the given audio file with a new
     * MediaPlayer, a seek bar and elapsed and total time labels. The player is stored in the field
     * mp, so pausing, resuming and dismissing the dialog act on it.
     */
    private void showAudioPlaying(String select_audioPath) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background and no title let the layout's own shape fill the window.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        // The content view is set and the dialog shown before its child views are looked up with
        // dialog.findViewById.
        dialog.setContentView(R.layout.audio_play_layout);
        dialog.show();

        LinearLayout audio_mainLayout = dialog.findViewById(R.id.audio_mainLayout);
        Helper.setSize(audio_mainLayout, 1040, 240, true);

        ImageView audio_play_pause = dialog.findViewById(R.id.audio_play_pause);
        // One-element array, so the Runnable below can write the position into a local captured
        // from this method.
        int[] current_pos = {0};

        SeekBar aPlay_SeekBar = dialog.findViewById(R.id.aPlay_SeekBar);
        TextView aStartTime = dialog.findViewById(R.id.aStartTime);
        TextView aEndTime = dialog.findViewById(R.id.aEndTime);

        aPlay_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            // The seek is applied only when the user releases the thumb; progress is in
            // milliseconds because the maximum is set to the duration.
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                mp.seekTo(seekBar.getProgress());
            }
        });

        // Toggles playback and swaps the icon; the listener reads the field mp at tap time, which
        // is assigned just below.
        audio_play_pause.setOnClickListener(v -> {
            if (mp.isPlaying()) {
                mp.pause();
                audio_play_pause.setImageResource(R.drawable.exo_icon_play);
            } else {
                mp.start();
                audio_play_pause.setImageResource(R.drawable.exo_icon_pause);
            }
        });

        mp = new MediaPlayer();
        // On completion the bar returns to 0 and the icon to play; a later start() plays again
        // from the beginning.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                aPlay_SeekBar.setProgress(0);
                audio_play_pause.setImageResource(R.drawable.exo_icon_play);
            }
        });
        try {
            // prepare() runs synchronously, so the duration is known right after it and playback
            // starts immediately; any failure here is caught below and leaves the player
            // unstarted.
            mp.setDataSource(select_audioPath);
            mp.prepare();
            mp.start();

            // The end label shows the total duration, formatted by Helper.formatTimeUnit from
            // milliseconds.
            aEndTime.setText(Helper.formatTimeUnit(mp.getDuration()));

            // The seek bar range runs from 0 to the duration in milliseconds; a 3-minute track
            // gives 0 to 180000, in the same units as getCurrentPosition.
            int MAX = mp.getDuration();

            aPlay_SeekBar.setMax(MAX);

            // The no-argument Handler uses the current thread's looper, so the updates are posted
            // to the thread that opened the dialog.
            Handler handler = new Handler();

            // Updates the seek bar and the elapsed-time label once a second while the dialog
            // shows; once it is closed the loop does not repost, and it ends.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {

                        // Reading the position, moving the bar and updating the label happen
                        // together every second. If getCurrentPosition throws
                        // IllegalStateException, the catch skips the repost and the loop stops.
                        current_pos[0] = mp.getCurrentPosition();
                        aPlay_SeekBar.setProgress(current_pos[0]);
                        aStartTime.setText(Helper.formatTimeUnit(current_pos[0]));

                        Log.d("TAG", "handler: ");

                        if (dialog.isShowing()) {
                            handler.postDelayed(this, 1000);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);

        } catch (Exception e) {
            // Setup errors are only printed; the dialog stays open and the icon check below shows
            // play.
            e.printStackTrace();

        }

        // Sets the starting icon from the actual state: pause when playback began, play when setup
        // failed.
        if (mp.isPlaying()) {
            audio_play_pause.setImageResource(R.drawable.exo_icon_pause);
        } else {
            audio_play_pause.setImageResource(R.drawable.exo_icon_play);
        }
        // Closing the dialog in any way resets the player to its idle state, which stops the
        // sound; the update loop stops reposting once isShowing is false.
        dialog.setOnDismissListener(dialog1 -> {
            if (mp != null) {
                mp.reset();
            }
        });
        // The back key dismisses the dialog and resets the player; returning false leaves the
        // event unconsumed, so the default handling also sees it.
        dialog.setOnKeyListener((dialog12, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog12.dismiss();
                if (mp != null) {
                    mp.reset();
                }
            }
            return false;
        });
    }

    /**
     * Rebuilds both lists from the shared selections each time the activity comes to the front,
     * including when the remove callbacks call it directly. It then shows the empty image or the
     * banner container as the list sizes require and restarts any preview player.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setVideoRecyclerView();
        setAudioRecyclerView();

        // An empty audio list or an empty video list, checked separately below, shows the
        // empty-state image.
        if (Constant.selectedAudios.isEmpty()) {
            nodata.setVisibility(View.VISIBLE);
        }
        // The banner container appears once either list holds more than five entries, e.g. six
        // audios and one video.
        if (Constant.selectedAudios.size() > 5) {
            adContainerView.setVisibility(View.VISIBLE);
        }
        if (Constant.selectedVideos.isEmpty()) {
            nodata.setVisibility(View.VISIBLE);
        }
        if (Constant.selectedVideos.size() > 5) {
            adContainerView.setVisibility(View.VISIBLE);
        }
        // If a preview player exists, playback starts; this pairs with the pause in onPause.
        if (mp != null) {
            mp.start();
        }
    }

    /**
     * Receives the file path of the tapped audio row and opens the preview dialog for it.
     */
    @Override
    public void onAudioPlayClick(String audioPath) {
        showAudioPlaying(audioPath);
    }

    /**
     * Removes the entry at the given adapter position from the shared list and rebuilds both lists
     * by calling onResume, posted to the UI thread.
     */
    @Override
    public void onAudioRemoveClick(int position) {
        runOnUiThread(() -> {
            Constant.selectedAudios.remove(position);
            singleAudioListAdapter = null;
            onResume();
        });

    }

    @Override
    public void onVideoRemoveListener(int position) {
        runOnUiThread(() -> {
            // Same as the audio removal, for the video list and its adapter.
            Constant.selectedVideos.remove(position);
            singleVideoListAdapter = null;
            onResume();
        });
    }

    /**
     * Pauses the preview player when the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mp != null) {
            mp.pause();
        }
    }

    /**
     * Handles back from both the system key and the header. The default back handling runs first.
     * Then a visible Helper.wrongDialog is dismissed, or else Constant.clearList is called. After
     * that the same ad branches run, and each ends in finish, either directly or from an ad
     * callback.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Helper.wrongDialog != null && Helper.wrongDialog.isShowing()) {
            Helper.wrongDialog.dismiss();
        } else {
            Constant.clearList();
        }
        try {
            // A cached ad is shown, and finish is deferred to its dismiss or failure callback.
            if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_replaceAudio.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(ReplaceAudioActivity.this);

            } else {
                if (!PhotoSlideSplashActivity.fullscreen_replaceAudio.equalsIgnoreCase("11")) {
                    if (PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                        // The progress dialog covers an on-demand load; both load callbacks
                        // dismiss it.
                        final ProgressDialog dialog = new ProgressDialog(this);
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_replaceAudio, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        finish();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                        MyApplication.needToShow = false;
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        finish();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });
                                MyApplication.needToShow = true;
                                interstitialAd.show(ReplaceAudioActivity.this);
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // A load failure finishes at once after requesting another ad.
                                HelperResizer.loadInterstitial(getApplicationContext());
                                finish();
                            }
                        });
                    } else {
                        // Ad flag off, or below the ad unit string equal to "11": finish with no
                        // ad.
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                } else {
                    HelperResizer.loadInterstitial(getApplicationContext());
                    finish();
                }
            }

        } catch (Exception e) {
            // Any exception in the ad code still finishes the activity.
            HelperResizer.loadInterstitial(getApplicationContext());
            finish();
        }
    }


    /**
     * Creates an adaptive banner for the current screen width and adds it to adContainerView;
     * onResume makes the container visible only once a list has more than five entries.
     */
    private void loadBanner() {
        // Create a new ad view.
        adView = new AdView(this);
        // The ad unit id comes from the static field PhotoSlideSplashActivity.banner_replaceAudi.
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_replaceAudi);
        adContainerView.addView(adView);

        // Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize = getAdSize();

        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * Determine the adaptive ad size based on the screen width.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp: 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392.
        int adWidth = (int) (widthPixels / density);


        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);

    }

}
