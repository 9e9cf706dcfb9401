/*
 * Lets the user frame a rectangle on a still of the first selected video, crops that video to the
 * rectangle with mobile-ffmpeg, then moves on to SavedVideosActivity. onCreate shows a
 * Glide-decoded frame in a CropImageView. The done button starts an async crop, and its completion
 * listener runs an ffmpeg frame grab into the app files dir. On success that callback copies the
 * crop size and top-left corner into the public int fields and calls videoCrop, which builds the
 * ffmpeg crop filter from them. Both a finished crop and onBackPressed pass through the same
 * optional interstitial logic before leaving.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.utils.Constant;

public class VideoCropActivity extends AppCompatActivity {

    /**
     * Non-cancelable dialog shown from the done tap until videoCrop finishes or the frame grab
     * fails; the exception path in the crop listener leaves it showing and finishes the activity
     * through onBackPressed instead.
     */
    ProgressDialog loadingDialog;
    CropImageView cropImageView;
    ImageView done;
    Context context;
    int CROP_IMAGE = 101;
    String videoPath;
    /**
     * Pixel size of the cropped bitmap, written in the frame-grab callback and read by videoCrop,
     * so videoCrop is only meaningful after that callback has filled them.
     */
    public int output_height, output_width;
    /**
     * Top-left corner of the crop rectangle, used as the x and y offsets of the ffmpeg crop
     * filter; set in the same callback as the size fields.
     */
    public int left_point, top_point;
    TextView actName;
    ImageView vidRotate_Header_back;
    /**
     * Path of the grabbed frame in the files dir, set when the crop completes and deleted by
     * videoCrop only after a successful crop.
     */
    String absolutePath_img;
    private FrameLayout adContainerView;
    AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen and keep-screen-on flags are set around setContentView so the display stays
        // awake during long ffmpeg runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_crop);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        // The dialog must exist before the done listener can call show on it.
        initLoadingDialog();

        loadBanner();

        actName = findViewById(R.id.settitle);
        actName.setText(context.getResources().getString(R.string.video_crop));
        vidRotate_Header_back = findViewById(R.id.btnback);
        vidRotate_Header_back.setOnClickListener(view -> onBackPressed());

        done = findViewById(R.id.btnnext);
        cropImageView = findViewById(R.id.cropImageView);
        // Requires Constant.selectedVideos to hold at least one entry; an empty list makes get(0)
        // throw IndexOutOfBoundsException here, before any view is wired.
        videoPath = Constant.selectedVideos.get(0).path;
        // Glide decodes a still frame from the video path into a Bitmap, and the crop view works
        // in that bitmap's pixel coordinates; onLoadCleared is empty because the bitmap is only
        // handed to the crop view.
        Glide.with(context).asBitmap().load(videoPath).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                cropImageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });


        // The crop runs off the main thread; its result arrives in the OnCropImageCompleteListener
        // registered below, not here.
        done.setOnClickListener(view -> {
            loadingDialog.show();
            cropImageView.getCroppedImageAsync();
        });

        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {

                try {
                    // Concatenating the File with an empty string yields its path; the directory
                    // is created only if it is missing.
                    File root = new File(context.getFilesDir() + "");
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    // A fixed file name means each crop reuses and overwrites the same frame
                    // image.
                    File imgFile = new File(root.getAbsolutePath(), "video_image.jpg");
                    absolutePath_img = imgFile.getAbsolutePath();

                    // -y lets ffmpeg overwrite a leftover video_image.jpg without prompting; -ss
                    // after -i seeks in the output to 3 seconds, and -vframes 1 writes exactly one
                    // frame there.
                    String[] command = new String[]{"-y", "-i", videoPath, "-ss", "00:00:03", "-vframes", "1", "-preset", "ultrafast", absolutePath_img};

                    FFmpeg.executeAsync(command, new ExecuteCallback() {
                        @Override
                        public void apply(long executionId, int returnCode) {
                            // Only a zero return code continues to the crop step; cancel and other
                            // failures close the loading dialog and show a message.
                            if (returnCode == RETURN_CODE_SUCCESS) {
                                // getCroppedImage builds a bitmap from the current crop window, so
                                // its size is in source-bitmap pixels; for a 640x360 window it
                                // gives output_width 640 and output_height 360.
                                output_height = cropImageView.getCroppedImage().getHeight();
                                output_width = cropImageView.getCroppedImage().getWidth();
                                // getCropRect gives the window in the same bitmap coordinates, so
                                // left is the x offset of the crop filter.
                                left_point = cropImageView.getCropRect().left;
                                // videoCrop passes the top edge as the y offset of the ffmpeg
                                // crop filter.
                                top_point = cropImageView.getCropRect().top;
                                videoCrop();
                            } else if (returnCode == RETURN_CODE_CANCEL) {
                                loadingDialog.dismiss();
                                Helper.show(context, "cancel");
                            } else {
                                loadingDialog.dismiss();
                                Helper.show(context, "crop failed");
                            }
                        }
                    });

                } catch (Exception e) {
                    Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * setCancelable(false) keeps the back key from dismissing the dialog while ffmpeg is running.
     */
    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Please wait...");
    }


    /**
     * Crops the whole video to the stored rectangle, writing to the path from
     * Helper.getCropVideoPath. It relies on output_width, output_height, left_point, top_point,
     * videoPath and absolutePath_img already being set by the frame-grab callback.
     */
    public final void videoCrop() {
        final String outputPath = new File(Helper.getCropVideoPath(context)).getAbsolutePath();


        // The filter string takes the form crop=w:h:x:y; the part built by buildCropFilter
        // supplies the width and height, and the appends add the offsets, so left 100 and top 50
        // end the filter with ":100:50". The -vf filter forces the video to be re-encoded, while
        // -c:a copy passes the audio through unchanged.
        String[] complexCommand = {"-i", videoPath, "-vf", Helper.buildCropFilter("crop=", output_width, ":", output_height, ":").append(left_point).append(":").append(top_point).toString(), "-c:a",
                "copy", "-preset", "ultrafast", outputPath, "-hide_banner"};

        // Success, cancel and failure each dismiss loadingDialog, so the dialog closes whatever
        // ffmpeg returns here.
        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {

            @Override
            public void apply(final long executionId, final int returnCode) {

                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    // deleteFolder is given the single frame file, removing the temporary grab now
                    // that it is no longer needed.
                    Helper.deleteFolder(new File(absolutePath_img));
                    loadingDialog.dismiss();
                    MediaScannerConnection.scanFile(context, new String[]{outputPath},
                            new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String s, Uri uri) {
                                    // The scan listener is not tied to the main thread, so showing
                                    // ads and starting the activity are posted back to the UI
                                    // thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // First choice is the cached interstitial, used only
                                                // when one exists and fullscreen_crop is not "11"
                                                // (case-insensitive). Every branch here and the
                                                // catch block eventually open SavedVideosActivity
                                                // with fragment position 16 and finish, directly or
                                                // through an ad callback.
                                                if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_crop.equalsIgnoreCase("11")) {
                                                    // needToShow stays true while the interstitial is on
                                                    // screen and is cleared in both the dismiss and
                                                    // show-failure callbacks.
                                                    MyApplication.needToShow = true;
                                                    HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            MyApplication.needToShow = false;
                                                            // A new interstitial is requested before leaving so
                                                            // a later screen can find one cached.
                                                            HelperResizer.loadInterstitial(getApplicationContext());
                                                            Intent i = new Intent(context, SavedVideosActivity.class);
                                                            // Fragment position 16 is the value
                                                            // SavedVideosActivity receives under
                                                            // Constant.getFragmentPosition on every exit from
                                                            // this flow.
                                                            i.putExtra(Constant.getFragmentPosition, 16);
                                                            startActivity(i);
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                            Log.e("TAG", "onAdFailed: " + adError);
                                                            MyApplication.needToShow = false;
                                                            HelperResizer.loadInterstitial(getApplicationContext());
                                                            Intent i = new Intent(context, SavedVideosActivity.class);
                                                            i.putExtra(Constant.getFragmentPosition, 16);
                                                            startActivity(i);
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                            // Clearing the shared reference once the ad is
                                                            // showing stops the same ad object from being shown
                                                            // again elsewhere.
                                                            HelperResizer.interstitialAd = null;
                                                        }
                                                    });
                                                    HelperResizer.interstitialAd.show(VideoCropActivity.this);
                                                } else if (!PhotoSlideSplashActivity.fullscreen_crop.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                                                    // Blocks the screen while the ad loads; it is
                                                    // dismissed on both load success and failure.
                                                    ProgressDialog adProgress = new ProgressDialog(VideoCropActivity.this);
                                                    adProgress.setCancelable(false);
                                                    adProgress.setMessage("Please Wait...");
                                                    adProgress.show();
                                                    // fullscreen_crop serves as the ad unit ID for this
                                                    // load, and ConsentSDK supplies the request.
                                                    InterstitialAd.load(VideoCropActivity.this, PhotoSlideSplashActivity.fullscreen_crop, ConsentSDK.getAdRequest(VideoCropActivity.this), new InterstitialAdLoadCallback() {
                                                        @Override
                                                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                                @Override
                                                                public void onAdDismissedFullScreenContent() {
                                                                    MyApplication.needToShow = false;
                                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                                    Intent i = new Intent(context, SavedVideosActivity.class);
                                                                    i.putExtra(Constant.getFragmentPosition, 16);
                                                                    startActivity(i);
                                                                    finish();
                                                                }

                                                                @Override
                                                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                                    MyApplication.needToShow = false;
                                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                                    Intent i = new Intent(context, SavedVideosActivity.class);
                                                                    i.putExtra(Constant.getFragmentPosition, 16);
                                                                    startActivity(i);
                                                                    finish();
                                                                }

                                                                @Override
                                                                public void onAdShowedFullScreenContent() {
                                                                }
                                                            });
                                                            // Set just before show, matching the flag being
                                                            // cleared in the dismiss and failure callbacks
                                                            // above.
                                                            MyApplication.needToShow = true;
                                                            interstitialAd.show(VideoCropActivity.this);
                                                            // Guarded so the dialog is only dismissed if it is
                                                            // still showing.
                                                            if (adProgress.isShowing()) {
                                                                adProgress.dismiss();
                                                            }
                                                        }

                                                        @Override
                                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                            // A failed load still navigates on, so the user is
                                                            // never left on this screen after a successful crop.
                                                            if (adProgress.isShowing()) {
                                                                adProgress.dismiss();
                                                            }
                                                            HelperResizer.loadInterstitial(getApplicationContext());
                                                            Intent i = new Intent(context, SavedVideosActivity.class);
                                                            i.putExtra(Constant.getFragmentPosition, 16);
                                                            startActivity(i);
                                                            finish();
                                                        }
                                                    });
                                                } else {
                                                    // With no ad to show, this branch only preloads one
                                                    // and navigates.
                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                    Intent i = new Intent(context, SavedVideosActivity.class);
                                                    i.putExtra(Constant.getFragmentPosition, 16);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            } catch (Exception e) {
                                                HelperResizer.loadInterstitial(getApplicationContext());
                                                Intent i = new Intent(context, SavedVideosActivity.class);
                                                i.putExtra(Constant.getFragmentPosition, 16);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    });
                                }
                            });

                } else if (returnCode == RETURN_CODE_CANCEL) {
                    // On cancel the possibly partial output file is deleted so no broken video
                    // stays at the output path.
                    Helper.deleteFolder(new File(outputPath));
                    loadingDialog.dismiss();
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                    // The error dialog is stored in Helper.wrongDialog, which onBackPressed checks
                    // and dismisses.
                    Helper.showWrongDialog(context, VideoCropActivity.this);
                } else {
                    // Any other nonzero return code is handled as a failure: the output is removed
                    // and the return code is logged.
                    Helper.deleteFolder(new File(outputPath));
                    loadingDialog.dismiss();
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    Helper.showWrongDialog(context, VideoCropActivity.this);
                }
            }
        });
    }

    /**
     * Called both by the back key and by the header back button and the crop error path. It does
     * not call super; every branch ends in finish, directly or from an ad callback.
     */
    @Override
    public void onBackPressed() {
        // An open error dialog is dismissed first; otherwise the selection in Constant is cleared.
        // Either way the code below still runs and leaves the screen.
        if (Helper.wrongDialog != null && Helper.wrongDialog.isShowing()) {
            Helper.wrongDialog.dismiss();
        } else {
            Constant.clearList();
        }

        try {
            // Same interstitial rules as after a successful crop: cached ad first, then an
            // on-demand load when ads_loading_flg_activity is "1", else finish at once.
            if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_crop.equalsIgnoreCase("11")) {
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
                        // Cleared once shown so the cached ad is used only once.
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(VideoCropActivity.this);
            } else if (!PhotoSlideSplashActivity.fullscreen_crop.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                // Non-cancelable so the back key cannot interrupt the ad load; dismissed when the
                // load succeeds or fails.
                ProgressDialog adProgress = new ProgressDialog(VideoCropActivity.this);
                adProgress.setCancelable(false);
                adProgress.setMessage("Please Wait...");
                adProgress.show();
                InterstitialAd.load(VideoCropActivity.this, PhotoSlideSplashActivity.fullscreen_crop, ConsentSDK.getAdRequest(VideoCropActivity.this), new InterstitialAdLoadCallback() {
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
                        // needToShow is raised only once an ad has actually loaded, and the
                        // dismiss or show-failure callback lowers it again.
                        MyApplication.needToShow = true;
                        interstitialAd.show(VideoCropActivity.this);
                        if (adProgress.isShowing()) {
                            adProgress.dismiss();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (adProgress.isShowing()) {
                            adProgress.dismiss();
                        }
                        HelperResizer.loadInterstitial(getApplicationContext());
                        // On load failure the activity still finishes after queuing a new preload.
                        finish();
                    }
                });
            } else {
                // Reached when the ad flags rule out an ad.
                HelperResizer.loadInterstitial(getApplicationContext());
                finish();
            }
        } catch (Exception e) {
            // Any exception, such as an unset fullscreen_crop string, still preloads and finishes
            // so back always leaves the screen.
            HelperResizer.loadInterstitial(getApplicationContext());
            finish();
        }
    }

    /**
     * The unit ID and ad size must both be set on the AdView before loadAd; the view is added to
     * the container first so it appears once loaded.
     */
    private void loadBanner() {

        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_crop);
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);

    }

    /**
     * Returns an anchored adaptive banner size whose width in dp matches the full screen width.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Dividing pixels by density converts to dp, and the int cast truncates; 1080 px at
        // density 2.75 is 392.7, giving 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
