/*
 * Lets the user turn a selected video by quarter turns and saves a re-encoded copy with that
 * rotation. The preview frame's view rotation is the only rotation state: the two arrow buttons
 * change it, and the done button reads it back, picks a matching FFmpeg transpose filter and
 * starts an asynchronous encode. When the encode succeeds, the output is added to the media store
 * and an interstitial may be shown before the saved-videos screen opens. The back button and the
 * finished encode use the same ad rules: show the cached shared ad, or load one on demand, or skip
 * straight to the next step.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;
import static photo.slideshow.musicc.Activity.PhotoSlideSplashActivity.ads_loading_flg_activity;
import static photo.slideshow.musicc.Activity.PhotoSlideSplashActivity.fullscreen_rotate;
import static photo.slideshow.musicc.HelperResizer.interstitialAd;
import static photo.slideshow.musicc.HelperResizer.loadInterstitial;
import static photo.slideshow.musicc.utils.Constant.getFragmentPosition;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.utils.Constant;

public class VideoRotateActivity extends AppCompatActivity {
    String videoPath;
    Context context;
    /**
     * Rotation in degrees, copied from the preview's view rotation when done is pressed; the
     * buttons keep it a multiple of 90 between -360 and 360.
     */
    public float rotateFormat=0;
    ImageView vidRotate_Header_back, done;
    TextView actName;
    ImageView preview_image,rotate_left,rotate_right;
    /**
     * Created once in onCreate and reused for every encode; rotateVideo dismisses it on success,
     * cancel and failure alike.
     */
    ProgressDialog loadingDialog;
    AdView adView;
    private FrameLayout adContainerView;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_rotate);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // context must be assigned before initLoadingDialog runs, because the ProgressDialog is
        // built from it.
        context = this;

        initLoadingDialog();
        loadBanner();
        actName = findViewById(R.id.settitle);
        actName.setText(context.getResources().getString(R.string.video_rotate));
        vidRotate_Header_back = findViewById(R.id.btnback);
        vidRotate_Header_back.setOnClickListener(v -> onBackPressed());
        done = findViewById(R.id.btnnext);
        preview_image = findViewById(R.id.preview_image);
        rotate_left = findViewById(R.id.rotate_left);
        rotate_right = findViewById(R.id.rotate_right);
        Helper.setSize(rotate_left, 424, 140, true);
        Helper.setSize(rotate_right, 424, 140, true);


        // Only index 0 is read; any other selected videos are ignored here.
        videoPath =Constant.selectedVideos.get(0).path;

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // setDataSource works on a plain file path here, so the path must point to a readable
        // local file.
        mediaMetadataRetriever.setDataSource(videoPath);
        // getFrameAtTime() with no argument lets the retriever choose a representative frame; if
        // it returns null, the launcher icon stands in as the preview.
        if (mediaMetadataRetriever.getFrameAtTime() != null) {
            preview_image.setImageBitmap(mediaMetadataRetriever.getFrameAtTime());
        } else {
            preview_image.setImageResource(R.mipmap.ic_launcher);
        }



        // Each tap subtracts 90 degrees. A value of -360 is first reset to 0, so the next step is
        // -90 rather than -450. Traced: 0, -90, -180, -270, -360, then -90.
        rotate_left.setOnClickListener(v -> {
            // The float rotation is compared exactly with -360; this works because the value only
            // ever moves in whole steps of 90.
            if (((double)preview_image.getRotation())== -360){
                preview_image.setRotation(0);
            }
            preview_image.setRotation(preview_image.getRotation()-90);
        });

        // Mirrors the left button: 0, 90, 180, 270, 360, then back through 0 to 90. Mixing the
        // buttons also works, for example 360 then a left tap gives 270, so every value stays
        // between -360 and 360.
        rotate_right.setOnClickListener(v -> {
            if (((double)preview_image.getRotation())==360){
                preview_image.setRotation(0);
            }
            preview_image.setRotation(preview_image.getRotation()+90);
        });

        done.setOnClickListener(v -> {
            // The dialog cannot be cancelled, so the user waits until the encode's callback
            // dismisses it.
            loadingDialog.show();

            // The view rotation is the only record of the chosen angle; no separate counter is
            // kept.
            rotateFormat=preview_image.getRotation();

            // The absolute path from Helper.getRotatePath is passed twice: as FFmpeg's output
            // argument and as the second argument of rotateVideo, which scans that file on success
            // and deletes it on failure.
            File fileVideoReverseOutputPath = new File(Helper.getRotatePath(context));
            String outputFormatVideo = fileVideoReverseOutputPath.getAbsolutePath();
            String _transposeCommand = "null[video]"; // 0 or a full turn: the frames pass unturned
            // FFmpeg's transpose=1 turns the frame 90 degrees clockwise and transpose=2 turns it
            // 90 degrees anticlockwise. Equal angles therefore share a filter: 270 is handled as
            // one anticlockwise quarter turn, -270 as one clockwise turn, and both 180 and -180 as
            // two anticlockwise turns.
            if (rotateFormat == 90f) {
                //clockwise
                _transposeCommand = "transpose=1[video]";
            } else if (rotateFormat == -90f) {
                //anticlockwise
                _transposeCommand = "transpose=2[video]";
            } else if (rotateFormat == 180f) {
                //clockwise
                _transposeCommand = "transpose=2,transpose=2[video]";
            } else if (rotateFormat == -180f) {
                //anticlockwise
                _transposeCommand = "transpose=2,transpose=2[video]";
            }else if (rotateFormat == 270f) {
                //anticlockwise
                _transposeCommand = "transpose=2[video]";
            } else if (rotateFormat == -270f) {
                //clockwise
                _transposeCommand = "transpose=1[video]";
            }
            // Clearing the stream's rotate metadata stops players from applying an old rotation
            // tag on top of the transpose. The filter output is labelled [video] so "-map [video]"
            // can pick it. The first input's audio, if any, is copied without re-encoding. "-y" overwrites
            // any earlier file at the rotate path.
            rotateVideo(new String[]{"-y", "-i", videoPath, "-metadata:s:v", "rotate=0", "-filter_complex", _transposeCommand,"-map", "[video]", "-map", "0:a?", "-c:a" ,"copy", "-c:v", "libx264", "-preset", "ultrafast", outputFormatVideo, "-hide_banner"},outputFormatVideo);
        });

    }



    /**
     * A single shared dialog is used so that the done button and rotateVideo show and hide the
     * same instance.
     */
    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Please wait...");
    }

    /**
     * outputFormatVideo holds the full FFmpeg argument array and outputFormatVideo1 the output
     * file path. The result comes back only through the callback, so nothing after executeAsync
     * may assume the file already exists.
     */
    private void rotateVideo(String[] outputFormatVideo, String outputFormatVideo1) {
        com.arthenica.mobileffmpeg.FFmpeg.executeAsync(outputFormatVideo, (executionId, returnCode) -> {

            // On success the wait dialog closes first, and the screen then moves on only after the
            // media scan has finished.
            if (returnCode == RETURN_CODE_SUCCESS) {
                Log.i(Config.TAG, "Async command execution completed successfully.");
                loadingDialog.dismiss();

                // Scanning with the video MIME type adds the new file to the media store, so
                // gallery-style screens can list it.
                MediaScannerConnection.scanFile(context, new String[]{outputFormatVideo1}, new String[]{"video/*"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String s, Uri uri) {
                                // The scan-completed callback may arrive off the main thread, so
                                // the dialogs, the ad and the activity switch are posted to the UI
                                // thread.
                                VideoRotateActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            // Three branches follow. If a cached shared
                                            // interstitial exists and fullscreen_rotate is not
                                            // "11", that ad is shown. Otherwise, if
                                            // ads_loading_flg_activity is "1", an ad is loaded
                                            // now. In every other case the saved-videos screen
                                            // opens at once. Each branch ends by opening
                                            // SavedVideosActivity with fragment position 14 and
                                            // finishing this activity.
                                            if (interstitialAd != null && !fullscreen_rotate.equalsIgnoreCase("11")) {
                                                // needToShow is set to true before the ad appears
                                                // and back to false in the dismiss and show-failure
                                                // callbacks.
                                                MyApplication.needToShow = true;

                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        MyApplication.needToShow = false;
                                                        loadInterstitial(getApplicationContext());
                                                        Intent intent = new Intent(context, SavedVideosActivity.class);
                                                        intent.putExtra(getFragmentPosition, 14);
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        MyApplication.needToShow = false;
                                                        loadInterstitial(getApplicationContext());
                                                        Intent intent = new Intent(context, SavedVideosActivity.class);
                                                        intent.putExtra(getFragmentPosition, 14);
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                        // Clears the shared cached ad once it is on screen,
                                                        // so later checks see null until a new one is
                                                        // assigned.
                                                        interstitialAd = null;
                                                    }
                                                });

                                                // The ad is shown on this activity; navigation then
                                                // happens only through the callbacks set above.
                                                interstitialAd.show(VideoRotateActivity.this);
                                            } else if (!fullscreen_rotate.equalsIgnoreCase("11") && ads_loading_flg_activity.equalsIgnoreCase("1")) {
                                                // A second, non-cancellable dialog covers the wait
                                                // for the on-demand ad load, which can take
                                                // noticeable time.
                                                ProgressDialog progressDialog1 = new ProgressDialog(VideoRotateActivity.this);
                                                progressDialog1.setCancelable(false);
                                                progressDialog1.setMessage("Please Wait...");
                                                progressDialog1.show();
                                                // fullscreen_rotate is used directly as the ad unit
                                                // id for this load; the request comes from
                                                // ConsentSDK.getAdRequest.
                                                InterstitialAd.load(VideoRotateActivity.this, fullscreen_rotate, ConsentSDK.getAdRequest(VideoRotateActivity.this), new InterstitialAdLoadCallback() {
                                                    @Override
                                                    public void onAdLoaded(@NonNull final InterstitialAd ad) {

                                                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                            @Override
                                                            public void onAdDismissedFullScreenContent() {
                                                                MyApplication.needToShow = false;
                                                                loadInterstitial(getApplicationContext());
                                                                Intent intent = new Intent(context, SavedVideosActivity.class);
                                                                intent.putExtra(getFragmentPosition, 14);
                                                                startActivity(intent);
                                                                finish();
                                                            }

                                                            @Override
                                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                                MyApplication.needToShow = false;
                                                                loadInterstitial(getApplicationContext());
                                                                Intent intent = new Intent(context, SavedVideosActivity.class);
                                                                intent.putExtra(getFragmentPosition, 14);
                                                                startActivity(intent);
                                                                finish();
                                                            }

                                                            @Override
                                                            public void onAdShowedFullScreenContent() {
                                                            }
                                                        });

                                                        // The flag is set just before show, as in the
                                                        // cached-ad branch; the wait dialog is closed only
                                                        // after show has been called.
                                                        MyApplication.needToShow = true;
                                                        ad.show(VideoRotateActivity.this);

                                                        if (progressDialog1.isShowing()) {
                                                            progressDialog1.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                        if (progressDialog1.isShowing()) {
                                                            progressDialog1.dismiss();
                                                        }
                                                        loadInterstitial(getApplicationContext());

                                                        Intent intent = new Intent(context, SavedVideosActivity.class);
                                                        intent.putExtra(getFragmentPosition, 14);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                });
                                            } else {
                                                // No ad is shown here, but a shared ad load is still
                                                // requested for later screens.
                                                loadInterstitial(getApplicationContext());
                                                Intent intent = new Intent(context, SavedVideosActivity.class);
                                                intent.putExtra(getFragmentPosition, 14);
                                                startActivity(intent);
                                                finish();
                                            }

                                        } catch (Exception ex) {

                                            // Any exception in the ad code falls back to plain
                                            // navigation, so a successful encode always leads to
                                            // the saved-videos screen.
                                            loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(getFragmentPosition, 14);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                            }
                        });


            } else if (returnCode == RETURN_CODE_CANCEL) {
                // A cancelled encode may leave a partial file, so the output path is deleted
                // before the error dialog appears.
                Helper.deleteFolder(new File(outputFormatVideo1));
                loadingDialog.dismiss();
                Log.i(Config.TAG, "Async command execution cancelled by user.");
                // Inside this lambda, `this` is still the VideoRotateActivity instance, because
                // lambdas do not create their own `this`.
                Helper.showWrongDialog(context, this);
            } else {
                // Any return code other than success or cancel is treated as failure. Its handling
                // matches the cancel case and differs only in the log line, which records the
                // code.
                Helper.deleteFolder(new File(outputFormatVideo1));
                loadingDialog.dismiss();
                Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                Helper.showWrongDialog(context, this);
            }
        });
    }




    @Override
    public void onBackPressed() {
        // An open error dialog is dismissed, but only when it is not open is the shared selection
        // cleared. Either way, the ad-and-finish logic below still runs, so one back press both
        // closes the dialog and leaves the screen.
        if (Helper.wrongDialog != null && Helper.wrongDialog.isShowing()) {
            Helper.wrongDialog.dismiss();
        } else {
            Constant.clearList();
        }
        try {
            // Same three-way ad choice as after a successful encode, but each path ends with
            // finish() instead of opening SavedVideosActivity.
            if (interstitialAd != null && !fullscreen_rotate.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.needToShow = false;
                        loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The shared cached ad is cleared once shown, matching the post-encode
                        // branch.
                        interstitialAd = null;
                    }
                });

                interstitialAd.show(this);
            } else if (!fullscreen_rotate.equalsIgnoreCase("11") && ads_loading_flg_activity.equalsIgnoreCase("1")) {
                // Blocks input while the on-demand ad loads; it is dismissed after show is called
                // or when loading fails.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                InterstitialAd.load(this, fullscreen_rotate, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull final InterstitialAd ad) {

                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                loadInterstitial(getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                loadInterstitial(getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });

                        MyApplication.needToShow = true;
                        ad.show(VideoRotateActivity.this);

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        loadInterstitial(getApplicationContext());

                        finish();
                    }
                });
            } else {
                loadInterstitial(getApplicationContext());
                finish();
            }

        } catch (Exception ex) {
            loadInterstitial(getApplicationContext());
            finish();
        }
    }


    /**
     * Builds the banner in code: the AdView is added to the layout's container, given its unit id
     * and adaptive size, and then loaded.
     */
    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_rotate);
        adContainerView.addView(adView);

        // The ad size must be set before loadAd is called; the AdView needs both a unit id and a
        // size before it can load.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width to density-independent pixels for an anchored adaptive banner. For
     * example, 1080 px at density 2.625 gives 411.43, truncated to 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The int cast truncates rather than rounds, so the banner is never wider than the screen.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
