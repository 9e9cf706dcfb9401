/*
 * Shows the videos of one folder, passed in the launching intent, as a list and sends a tapped
 * video on to an editing screen picked by static flags on VideoEditFragment. Each tap adds the
 * video to the shared static Constant.selectedVideos, which the next screen is started against,
 * then closes both this screen and the gallery screen behind it. A banner sized to the screen
 * width is loaded on creation. Back presses try to show an interstitial, either the one cached in
 * HelperResizer or one loaded on the spot, and the screen finishes only after that ad path ends.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.Adapter.VideoListAdapter;
import photo.slideshow.musicc.Fragment.VideoEditFragment;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.FolderItem;
import photo.slideshow.musicc.classes.VideoItem;
import photo.slideshow.musicc.utils.Constant;

public class VideoListActivity extends AppCompatActivity implements VideoListAdapter.OnVideoFileClick {
    String TAG = "VideoListActivity";
    RecyclerView videoListRecyclerView;
    TextView actName;
    ImageView galVid_Header_back;
    VideoListAdapter videoListAdapter;
    FolderItem folderName;
    ImageView btnnext;
    Context context;

    private FrameLayout adContainerView;
    AdView adView;

    ImageView nodata;

    boolean isFromReplaceAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        nodata = findViewById(R.id.nodata);
        HelperResizer.setSize(nodata, 948, 907);
        adContainerView = findViewById(R.id.ad_view_container);
        loadBanner();
        actName = findViewById(R.id.settitle);
        videoListRecyclerView = findViewById(R.id.video_list_recyclerView);


        btnnext = findViewById(R.id.btnnext);
        btnnext.setVisibility(View.GONE);

        Bundle b = getIntent().getExtras();

        // The launching intent must carry extras holding a FolderItem under Constant.VIDEO_FOLDER;
        // its mVideos list feeds both the size log and the adapter.
        folderName = (FolderItem) b.getSerializable(Constant.VIDEO_FOLDER);
        for (VideoItem video : folderName.mVideos) {
            Log.d(TAG, "fileSize: " + video.getSize());
        }

        // Defaults to false when the extra is absent, in which case taps append to the shared
        // selection instead of replacing it.
        isFromReplaceAudio = getIntent().getBooleanExtra(Constant.isFromReplaceAudio, false);

        actName.setText(folderName.name);
        galVid_Header_back = findViewById(R.id.btnback);
        galVid_Header_back.setOnClickListener(view -> onBackPressed());

        // The adapter reports taps back through this activity's onVideoClickListener and
        // onVideoRemoveClickListener.
        videoListAdapter = new VideoListAdapter(context, folderName.mVideos, this, false, true);
        videoListRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        videoListRecyclerView.setAdapter(videoListAdapter);

        // The banner was already requested in loadBanner; this only reveals its container, and
        // only for more than five videos, e.g. 6 shows it while 5 leaves the layout's own
        // visibility.
        if (folderName.mVideos.size() > 5) adContainerView.setVisibility(View.VISIBLE);
        // An empty folder shows the placeholder image over the empty list.
        if (folderName.mVideos.isEmpty()) nodata.setVisibility(View.VISIBLE);

    }

    /**
     * Starts at 0, so the first tap passes once the device has been up more than two seconds.
     */
    private long mLastClickTime = 0;

    /**
     * Left empty, so remove taps do nothing on this screen.
     */
    @Override
    public void onVideoRemoveClickListener(VideoItem item) {

    }

    @Override
    public void onVideoClickListener(VideoItem item) {

        // Ignore repeated taps within two seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // In replace-audio mode the shared list ends up holding exactly this one video; otherwise
        // it grows across taps.
        if (isFromReplaceAudio) {
            Constant.selectedVideos.clear();
        }
        Constant.selectedVideos.add(item);

        // Flags are tested in this fixed order and the first true one picks the screen; if none is
        // true no screen starts, yet both activities below still finish.
        if (VideoEditFragment.isDoVideoCut) {
            startActivity(new Intent(this, VideoTrimmerActivity.class));
            // Constant.setAllFalse() is called on this branch and on the mirror, rotate,
            // black-and-white, crop and watermark branches, but not after any branch that opens
            // VideoConverterActivity.
            Constant.setAllFalse();
        } else if (VideoEditFragment.isConverter) {
            startActivity(new Intent(this, VideoConverterActivity.class));
        } else if (VideoEditFragment.isReverse) {
            startActivity(new Intent(this, VideoConverterActivity.class));
        } else if (VideoEditFragment.isExtractAudio) {
            startActivity(new Intent(this, VideoConverterActivity.class));
        } else if (VideoEditFragment.isSpeedChange) {
            startActivity(new Intent(this, VideoConverterActivity.class));
        } else if (VideoEditFragment.isMute) {
            startActivity(new Intent(this, VideoConverterActivity.class));
        } else if (VideoEditFragment.isGif) {
            startActivity(new Intent(this, VideoConverterActivity.class));
        } else if (VideoEditFragment.isResize) {
            startActivity(new Intent(this, VideoConverterActivity.class));
        } else if (VideoEditFragment.isMirror) {
            startActivity(new Intent(this, VideoMirrorActivity.class));
            Constant.setAllFalse();
        } else if (VideoEditFragment.isRotate) {
            startActivity(new Intent(this, VideoRotateActivity.class));
            Constant.setAllFalse();
        } else if (VideoEditFragment.isBW) {
            startActivity(new Intent(this, VideoBlackAndWhiteActivity.class));
            Constant.setAllFalse();
        } else if (VideoEditFragment.isCrop) {
            startActivity(new Intent(this, VideoCropActivity.class));
            Constant.setAllFalse();
        } else if (VideoEditFragment.isWatermark) {
            startActivity(new Intent(this, VideoWatermarkActivity.class));
            Constant.setAllFalse();
        }

        // Closes the gallery screen through its static instance before closing this one, so
        // neither stays on the back stack; that instance must be set when this runs.
        GalleryVideosActivity.galleryVideosActivity_instanse.finish();
        finish();


    }

    @Override
    public void onBackPressed() {
        try {
            // Path one uses the interstitial cached in HelperResizer, and only when the
            // fullscreen_vidoList string doesn't equal "11" ignoring case; the same string is used
            // as the ad unit id in path two.
            if (photo.slideshow.musicc.HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_vidoList.equalsIgnoreCase("11")) {

                MyApplication.needToShow = true;

                // Whether the ad is dismissed or fails to show, the flag is reset, a fresh
                // interstitial is requested and the screen finishes, so closing waits on the ad.
                photo.slideshow.musicc.HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        MyApplication.needToShow = false;

                        photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                        MyApplication.needToShow = false;

                        photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    // Clearing the shared reference once shown keeps the spent ad from being shown
                    // again; a replacement is only requested from the dismiss and fail callbacks.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        photo.slideshow.musicc.HelperResizer.interstitialAd = null;
                    }
                });

                photo.slideshow.musicc.HelperResizer.interstitialAd.show(this);

            } else if (!PhotoSlideSplashActivity.fullscreen_vidoList.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                // The non-cancelable dialog blocks input until the load callback answers, since
                // the screen stays open while loading.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                InterstitialAd.load(
                        this,
                        PhotoSlideSplashActivity.fullscreen_vidoList,
                        ConsentSDK.getAdRequest(this),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {

                                        MyApplication.needToShow = false;

                                        photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                        finish();

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                                        MyApplication.needToShow = false;

                                        photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                        finish();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });
                                // needToShow is set just before show and reset in the dismiss and
                                // fail callbacks, bracketing the time the ad is on screen.
                                MyApplication.needToShow = true;
                                interstitialAd.show(VideoListActivity.this);
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            // A failed load still requests a fresh interstitial for later and
                            // closes the screen with no ad shown.
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                finish();
                            }
                        });

            } else {
                // With neither path allowed the screen closes at once, still refilling the cached
                // interstitial.
                photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                finish();
            }
        } catch (Exception e) {
            // Any exception in the ad paths still refills the cache and closes the screen, so back
            // never gets stuck.
            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
            finish();
        }
        // Runs as soon as the show or load request is issued, not after the ad closes, because
        // both ad paths finish the screen later from callbacks.
        Constant.setAllFalse();
    }

    /**
     * The view is added to its container before its size is set and the load starts; the ad unit
     * id comes from PhotoSlideSplashActivity.banner_videList.
     */
    private void loadBanner() {
        // Create the banner ad view.
        adView = new AdView(this);
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_videList);

        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Converts the display width from pixels to density-independent pixels for the adaptive
     * banner, e.g. 1080 px at density 2.75 gives 392.7, cast down to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
