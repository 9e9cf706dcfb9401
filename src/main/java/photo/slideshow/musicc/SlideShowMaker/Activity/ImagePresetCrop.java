/*
 * Lets the user reorder the selected photos in a three-column drag-and-drop grid, pick an
 * aspect-ratio preset and a fit or crop scale, then renders every photo to a temp folder and opens
 * SlideShowMakerPage. onCreate copies SlideUtil.allselected into allimage, builds the views and
 * adapter, and starts a background copy of the bundled audio asset. The Next handler reads the
 * list back from the adapter into SlideUtil.allfinal, writes resized files on a worker thread and
 * records their paths in SlideUtil.allfinaledit, then returns to the UI thread to show or load an
 * interstitial before starting the next screen with the audio path and ratio. Back press runs the
 * same ad decision but only finishes. The scale mode lives in the shared SlideUtil.CURRENTSCALE,
 * and the output size lives in the static fields nh and nw.
 */
package photo.slideshow.musicc.SlideShowMaker.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.Adapter.Ad_PresetCrop;
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMyCommonItem;
import photo.slideshow.musicc.SlideShowMaker.MyConstant;
import photo.slideshow.musicc.SlideShowMaker.RVGridSpacing;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.Utilitys.MyUtils;

public class ImagePresetCrop extends AppCompatActivity {
    /**
     * The activity itself, used as the Context everywhere, including inside the worker threads and
     * the ad callbacks.
     */
    Context cn = this;
    /**
     * Static output size: both start at 1080, and nh is recomputed from the ratio on every Next.
     * Because the fields are static, a value from an earlier run stays in place whenever the ratio
     * fails to parse.
     */
    public static int nh = 1080, nw = 1080;
    /**
     * Created in manageRecyclerView and released in onDestroy; onPause also uses it to cancel an
     * unfinished drag.
     */
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    /**
     * The adapter the RecyclerView actually holds, which wraps ad_presetCrop so that drag and drop
     * can work; it is released in onDestroy.
     */
    private RecyclerView.Adapter mWrappedAdapter;
    ImageView btnoriginal, btnsquare, btnstory, btnyoutube, btnrect, btnscale;
    ImageView btnnext;
    /**
     * Progress overlay, shown while the worker thread writes images and hidden again in onResume.
     */
    LinearLayout layprohress;
    RecyclerView recyclerView;
    /**
     * Allocated in the constructor so it is non-null before onCreate, which clears it and refills
     * it from SlideUtil.allselected.
     */
    ArrayList<String> allimage;
    ImageView nodata;

    /**
     * Grid adapter over allimage. Next reads the final order from it with getList, and it is told
     * about the ratio with setration and about scale changes with updateScale.
     */
    Ad_PresetCrop ad_presetCrop;

    /**
     * Tag string of the last preset button pressed, "none" until one is pressed. Next replaces
     * "none" with "1:1" before the worker thread splits it on ':' into two numbers.
     */
    String ratio = "none";

    public ImagePresetCrop() {
        allimage = new ArrayList<>();
    }

    /**
     * Assigned on the background thread started in onCreate. Every reader checks for null, because
     * Next can run before that thread has assigned it.
     */
    private File audioFile;
    private FrameLayout adContainerView;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setContentView, so the layout is first drawn without
        // the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_preset_crop);

        nodata = findViewById(R.id.nodata);
        HelperResizer.setSize(nodata, 959, 888);
        adContainerView = findViewById(R.id.ad_view_container);
        // A banner is requested only when a connected network exists; even then its container
        // stays as the layout sets it unless manageRecyclerView finds more than five images.
        if (isNetworkAvailable())
            loadBanner();

        // File IO runs off the UI thread. When the audio file is missing, the bundled asset
        // audio/audio.mp3 is copied. An IOException is only logged, and audioFile still holds the
        // same path afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                audioFile = MyConstant.getInstance().getaudioFile(cn);
                if (!audioFile.exists()) {
                    try {
                        InputStream ins = getAssets().open("audio/audio.mp3");
                        Log.e("AAA", "Audio File Path : " + MyUtils.copyFileUsingStream(cn, ins));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("AAA", "Audio Copy Issue : " + e.getMessage());
                    }
                } else {
                    Log.e("AAA", "Already Audio File Path : " + audioFile.getAbsolutePath());
                }
            }
        }).start();
        // Each time this screen opens, the shared scale is reset to crop mode, whatever an earlier
        // screen left in it.
        SlideUtil.CURRENTSCALE = SlideUtil.SCALE_CROP;
        allimage.clear();
        // This must happen before init, because initadapter hands allimage to the adapter and
        // manageRecyclerView checks its size.
        allimage.addAll(SlideUtil.allselected);

        // init must run before click and resize, which use the views it finds. manageScale runs
        // last so the scale icon matches the crop mode set above.
        init();
        click();
        resize();
        SlideUtil.setback(cn);
        manageScale();
    }

    /**
     * The same width and height go to all six buttons, so the preset and scale buttons share one
     * size.
     */
    private void resize() {
        int w = 216;
        int h = 180;
        SlideUtil.setsize(cn, btnscale, w, h);
        SlideUtil.setsize(cn, btnoriginal, w, h);
        SlideUtil.setsize(cn, btnsquare, w, h);
        SlideUtil.setsize(cn, btnstory, w, h);
        SlideUtil.setsize(cn, btnrect, w, h);
        SlideUtil.setsize(cn, btnyoutube, w, h);
    }

    /**
     * The icon follows CURRENTSCALE: crop_button_22 while in original mode, original_button_22
     * otherwise. Every change of CURRENTSCALE in this class is followed by a call here.
     */
    private void manageScale() {
        if (SlideUtil.CURRENTSCALE == SlideUtil.SCALE_ORIGINAL) {
            btnscale.setImageResource(R.drawable.crop_button_22);
        } else {
            btnscale.setImageResource(R.drawable.original_button_22);
        }
    }

    /**
     * Starts at 0, and elapsedRealtime counts from boot, so the first tap always passes the 2000
     * ms check.
     */
    private long mLastClickTime = 0;

    private void click() {
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps less than 2000 ms apart are dropped. For example, a tap at 10,000 ms
                // followed by one at 11,500 ms gives a difference of 1,500, so the second tap is
                // ignored; a tap at 12,100 ms would be accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The order is taken from the adapter, which backs the drag-and-drop grid. An
                // empty list goes to the toast at the end, and no thread is started.
                SlideUtil.allfinal = ad_presetCrop.getList();
                if (SlideUtil.allfinal.size() > 0) {

                    // Original mode fits each image into nh wide by nw high; the other branch
                    // centre-crops to that size.
                    if (SlideUtil.CURRENTSCALE == SlideUtil.SCALE_ORIGINAL) {
                        // A ratio is still "none" if no preset button was pressed; it becomes
                        // "1:1", giving a 1080 by 1080 output.
                        if (ratio.equalsIgnoreCase("none")) {
                            ratio = "1:1";
                        }
                        // The overlay is shown before the thread starts, so it covers the grid
                        // while the images are being written.
                        layprohress.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The temp folder is deleted first so that files from an earlier
                                // run do not remain, and allfinaledit is cleared so it holds only
                                // this run's paths. Files are named by index i, so entry i of
                                // allfinaledit comes from entry i of allfinal.
                                final File file = MyConstant.getInstance().getImageTmpFolder(cn);
                                MyUtils.deleteFolder(file);
                                SlideUtil.allfinaledit.clear();

                                // Output height follows the chosen ratio; both sizes kept even
                                try {
                                    // For "16:9", 16 / 9 is about 1.778, and nh = (int) (1080 ×
                                    // 1.778) = 1920. For "9:16", 0.5625 gives 607.5, which
                                    // truncates to 607 and is then bumped to 608. A tag with no
                                    // ':' throws at array[1], and a non-number throws in
                                    // parseFloat; both are swallowed, and nh keeps its earlier
                                    // value.
                                    String[] array = ratio.split(":");
                                    float fl = Float.parseFloat(array[0]) / Float.parseFloat(array[1]);
                                    nh = (int) (nw * fl);
                                    // nw is changed only by these even checks. From its starting
                                    // 1080 it is already even, so the check leaves it at 1080.
                                    if (nw % 2 != 0) {
                                        nw++;
                                    }
                                    if (nh % 2 != 0) {
                                        nh++;
                                    }
                                } catch (Exception e) {
                                }


                                // Each photo is decoded at full size, turned upright from its EXIF
                                // data, sized with getBitmapResize and then getsameBitm, and saved
                                // under its index in the temp folder.
                                for (int i = 0; i < SlideUtil.allfinal.size(); i++) {

                                    String img = SlideUtil.allfinal.get(i);
                                    // decodeFile gives null for a file that cannot be decoded;
                                    // changeRotate then returns that null unchanged.
                                    Bitmap photoBitmap = BitmapFactory.decodeFile(img);

                                    // Rotation is applied before sizing, so the sizing calls see
                                    // the upright width and height.
                                    photoBitmap =changeRotate(img,photoBitmap);
                                    Bitmap bm = SlideUtil.getBitmapResize(photoBitmap, nh, nw);
                                    Bitmap bm2 = SlideUtil.getsameBitm(bm, nh, nw);
                                    String s = MyUtils.saveBitmappath(cn, bm2, file, "" + i);
                                    SlideUtil.allfinaledit.add(s);
                                }

                                // Dialogs, ads and starting an activity all have to run on the
                                // main thread, so the rest is posted back to it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Left with Back while the images were written: no next screen.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        try {
                                            // First case: a preloaded shared interstitial exists
                                            // and the unit id is not "11". It is shown, and both
                                            // its dismiss and its failure callbacks start the next
                                            // screen.
                                            if (photo.slideshow.musicc.HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_presetCrop.equalsIgnoreCase("11")) {
                                                // Set true while an interstitial is on screen; the
                                                // dismiss and failure callbacks set it back to
                                                // false.
                                                MyApplication.needToShow = true;
                                                photo.slideshow.musicc.HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        MyApplication.needToShow = false;
                                                        photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                        Intent intent = new Intent(cn, SlideShowMakerPage.class);
                                                        // The audio extra is the absolute path, or an empty
                                                        // string if the background thread has not yet
                                                        // assigned audioFile. The ratio extra is the
                                                        // resolved ratio, never "none" at this point.
                                                        intent.putExtra("audio", audioFile != null ? audioFile.getAbsolutePath() : "");
                                                        intent.putExtra("ratio", ratio);
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                        MyApplication.needToShow = false;
                                                        photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                        Intent intent = new Intent(cn, SlideShowMakerPage.class);
                                                        intent.putExtra("audio", audioFile != null ? audioFile.getAbsolutePath() : "");
                                                        intent.putExtra("ratio", ratio);
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                        // The shared reference is cleared once the ad is
                                                        // shown, so the same ad object cannot be shown
                                                        // again; loadInterstitial is called later, in the
                                                        // dismiss or failure callback.
                                                        photo.slideshow.musicc.HelperResizer.interstitialAd = null;
                                                    }
                                                });
                                                photo.slideshow.musicc.HelperResizer.interstitialAd.show(ImagePresetCrop.this);
                                            } else {
                                                // Second case: there is no usable preloaded ad. If
                                                // the unit id equals "11", or
                                                // ads_loading_flg_activity is not "1", the code goes
                                                // on without an ad; otherwise it loads one now.
                                                if (PhotoSlideSplashActivity.fullscreen_presetCrop.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                                                    photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(cn, SlideShowMakerPage.class);
                                                    intent.putExtra("audio", audioFile != null ? audioFile.getAbsolutePath() : "");
                                                    intent.putExtra("ratio", ratio);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    // The non-cancelable dialog blocks taps while the ad
                                                    // loads, and it is dismissed on either outcome of
                                                    // the load.
                                                    final ProgressDialog progressDialog = new ProgressDialog(ImagePresetCrop.this);
                                                    progressDialog.setCancelable(false);
                                                    progressDialog.setMessage("Please Wait...");
                                                    progressDialog.show();
                                                    // The unit id is fullscreen_presetCrop, and the
                                                    // request comes from ConsentSDK.getAdRequest.
                                                    InterstitialAd.load(ImagePresetCrop.this, PhotoSlideSplashActivity.fullscreen_presetCrop,
                                                            ConsentSDK.getAdRequest(ImagePresetCrop.this),
                                                            new InterstitialAdLoadCallback() {
                                                                @Override
                                                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                                        @Override
                                                                        public void onAdDismissedFullScreenContent() {
                                                                            MyApplication.needToShow = false;
                                                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                                            Intent intent = new Intent(cn, SlideShowMakerPage.class);
                                                                            intent.putExtra("audio", audioFile != null ? audioFile.getAbsolutePath() : "");
                                                                            intent.putExtra("ratio", ratio);
                                                                            startActivity(intent);
                                                                            finish();
                                                                        }

                                                                        @Override
                                                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                                            MyApplication.needToShow = false;
                                                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                                            Intent intent = new Intent(cn, SlideShowMakerPage.class);
                                                                            intent.putExtra("audio", audioFile != null ? audioFile.getAbsolutePath() : "");
                                                                            intent.putExtra("ratio", ratio);
                                                                            startActivity(intent);
                                                                            finish();
                                                                        }

                                                                        @Override
                                                                        public void onAdShowedFullScreenContent() {

                                                                        }
                                                                    });
                                                                    // This ad is local to the callback, so
                                                                    // onAdShowedFullScreenContent has no shared
                                                                    // reference to clear.
                                                                    MyApplication.needToShow = true;
                                                                    interstitialAd.show(ImagePresetCrop.this);
                                                                    // The dialog is dismissed after show is called.
                                                                    if (progressDialog.isShowing()) {
                                                                        progressDialog.dismiss();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                                    // When loading fails, the dialog is closed and the
                                                                    // next screen starts without an ad.
                                                                    if (progressDialog.isShowing()) {
                                                                        progressDialog.dismiss();
                                                                    }
                                                                    photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                                    Intent intent = new Intent(cn, SlideShowMakerPage.class);
                                                                    intent.putExtra("audio", audioFile != null ? audioFile.getAbsolutePath() : "");
                                                                    intent.putExtra("ratio", ratio);
                                                                    startActivity(intent);
                                                                    finish();
                                                                }
                                                            });
                                                }
                                            }

                                        } catch (Exception e) {
                                            // Any exception in the ad logic falls back to the
                                            // plain path: loadInterstitial is called, then the
                                            // next screen starts.
                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(cn, SlideShowMakerPage.class);
                                            intent.putExtra("audio", audioFile != null ? audioFile.getAbsolutePath() : "");
                                            intent.putExtra("ratio", ratio);
                                            startActivity(intent);
                                            finish();

                                        }
                                    }
                                });
                            }
                        }).start();
                    } else {
                        // Crop mode uses the same ratio default as original mode.
                        if (ratio.equalsIgnoreCase("none")) {
                            ratio = "1:1";
                        }
                        // This branch runs the same overlay, folder reset, ratio parsing and
                        // even-size rule as original mode; only the scaling call differs.
                        layprohress.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final File file = MyConstant.getInstance().getImageTmpFolder(cn);
                                MyUtils.deleteFolder(file);
                                SlideUtil.allfinaledit.clear();

                                // Output height follows the chosen ratio; both sizes kept even
                                try {
                                    // For "3:4", 0.75 gives nh = 810, which is already even. A
                                    // ratio that fails to parse leaves the static nh from the
                                    // previous run.
                                    String[] array = ratio.split(":");
                                    float fl = Float.parseFloat(array[0]) / Float.parseFloat(array[1]);
                                    nh = (int) (nw * fl);
                                    if (nw % 2 != 0) {
                                        nw++;
                                    }
                                    if (nh % 2 != 0) {
                                        nh++;
                                    }
                                } catch (Exception e) {
                                }


                                // The file i in the temp folder again matches entry i of allfinal,
                                // because allfinaledit is filled in the same order.
                                for (int i = 0; i < SlideUtil.allfinal.size(); i++) {

                                    String img = SlideUtil.allfinal.get(i);
                                    Bitmap photoBitmap = BitmapFactory.decodeFile(img);

                                    photoBitmap =changeRotate(img,photoBitmap);
                                    // Cropped to nh wide by nw high, the size original mode fits
                                    // into; with "16:9" that is 1920 by 1080.
                                    Bitmap bm = SlideUtil.scaleCenterCrop(photoBitmap, nw, nh);
                                    Bitmap bm2 = SlideUtil.getsameBitm(bm, nh, nw);
                                    String s = MyUtils.saveBitmappath(cn, bm2, file, "" + i);
                                    SlideUtil.allfinaledit.add(s);
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This is the same guard as in original mode: nothing
                                        // starts if the activity is already finishing, and the
                                        // files written stay in the temp folder.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        try {
                                            // This is the same three-way ad decision as in
                                            // original mode, and every path passes the same audio
                                            // and ratio extras.
                                            if (photo.slideshow.musicc.HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_presetCrop.equalsIgnoreCase("11")) {
                                                MyApplication.needToShow = true;
                                                photo.slideshow.musicc.HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        MyApplication.needToShow = false;
                                                        photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                        Intent intent = new Intent(cn, SlideShowMakerPage.class);
                                                        intent.putExtra("audio", audioFile != null ? audioFile.getAbsolutePath() : "");
                                                        intent.putExtra("ratio", ratio);
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                        MyApplication.needToShow = false;
                                                        photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                        Intent intent = new Intent(cn, SlideShowMakerPage.class);
                                                        intent.putExtra("audio", audioFile != null ? audioFile.getAbsolutePath() : "");
                                                        intent.putExtra("ratio", ratio);
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                        photo.slideshow.musicc.HelperResizer.interstitialAd = null;
                                                    }
                                                });
                                                photo.slideshow.musicc.HelperResizer.interstitialAd.show(ImagePresetCrop.this);
                                            } else {
                                                if (PhotoSlideSplashActivity.fullscreen_presetCrop.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                                                    photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(cn, SlideShowMakerPage.class);
                                                    intent.putExtra("audio", audioFile != null ? audioFile.getAbsolutePath() : "");
                                                    intent.putExtra("ratio", ratio);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    final ProgressDialog progressDialog = new ProgressDialog(ImagePresetCrop.this);
                                                    progressDialog.setCancelable(false);
                                                    progressDialog.setMessage("Please Wait...");
                                                    progressDialog.show();
                                                    InterstitialAd.load(ImagePresetCrop.this, PhotoSlideSplashActivity.fullscreen_presetCrop,
                                                            ConsentSDK.getAdRequest(ImagePresetCrop.this),
                                                            new InterstitialAdLoadCallback() {
                                                                @Override
                                                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                                        @Override
                                                                        public void onAdDismissedFullScreenContent() {
                                                                            MyApplication.needToShow = false;
                                                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                                            Intent intent = new Intent(cn, SlideShowMakerPage.class);
                                                                            intent.putExtra("audio", audioFile != null ? audioFile.getAbsolutePath() : "");
                                                                            intent.putExtra("ratio", ratio);
                                                                            startActivity(intent);
                                                                            finish();
                                                                        }

                                                                        @Override
                                                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                                            MyApplication.needToShow = false;
                                                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                                            Intent intent = new Intent(cn, SlideShowMakerPage.class);
                                                                            intent.putExtra("audio", audioFile != null ? audioFile.getAbsolutePath() : "");
                                                                            intent.putExtra("ratio", ratio);
                                                                            startActivity(intent);
                                                                            finish();
                                                                        }

                                                                        @Override
                                                                        public void onAdShowedFullScreenContent() {

                                                                        }
                                                                    });
                                                                    MyApplication.needToShow = true;
                                                                    interstitialAd.show(ImagePresetCrop.this);
                                                                    if (progressDialog.isShowing()) {
                                                                        progressDialog.dismiss();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                                    if (progressDialog.isShowing()) {
                                                                        progressDialog.dismiss();
                                                                    }
                                                                    photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                                    Intent intent = new Intent(cn, SlideShowMakerPage.class);
                                                                    intent.putExtra("audio", audioFile != null ? audioFile.getAbsolutePath() : "");
                                                                    intent.putExtra("ratio", ratio);
                                                                    startActivity(intent);
                                                                    finish();
                                                                }
                                                            });
                                                }
                                            }

                                        } catch (Exception e) {
                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(cn, SlideShowMakerPage.class);
                                            intent.putExtra("audio", audioFile != null ? audioFile.getAbsolutePath() : "");
                                            intent.putExtra("ratio", ratio);
                                            startActivity(intent);
                                            finish();

                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    // No image is left in the adapter's list, so only the toast is shown; the
                    // overlay stays hidden, and allfinaledit keeps its previous contents.
                    MyUtils.Toast(cn, "Please Select Images");
                }
            }
        });
        // With ratio "none", this button can only switch to original mode and never back to crop;
        // once a preset is chosen, it toggles between the two modes. Each change is followed by
        // manageScale for the icon and updateScale for the adapter.
        btnscale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ratio.equalsIgnoreCase("none")) {
                    if (SlideUtil.CURRENTSCALE != SlideUtil.SCALE_ORIGINAL) {
                        SlideUtil.CURRENTSCALE = SlideUtil.SCALE_ORIGINAL;
                        manageScale();
                        ad_presetCrop.updateScale();
                    }
                } else {
                    if (SlideUtil.CURRENTSCALE == SlideUtil.SCALE_ORIGINAL) {
                        SlideUtil.CURRENTSCALE = SlideUtil.SCALE_CROP;
                    } else {
                        SlideUtil.CURRENTSCALE = SlideUtil.SCALE_ORIGINAL;
                    }
                    manageScale();
                    ad_presetCrop.updateScale();
                }
            }
        });
        // Each preset button gets its own OnCropClick, which takes the ratio from the tag of the
        // view that was clicked.
        btnoriginal.setOnClickListener(new OnCropClick());
        btnsquare.setOnClickListener(new OnCropClick());
        btnrect.setOnClickListener(new OnCropClick());
        btnstory.setOnClickListener(new OnCropClick());
        btnyoutube.setOnClickListener(new OnCropClick());
    }

    /**
     * Reads the EXIF orientation from the file at pathname and rotates by 90, 180 or 270 degrees
     * for those three values. Any other value, including flipped or undefined ones, leaves an
     * identity matrix, so no rotation is applied. Any exception, such as unreadable EXIF data or a
     * null bitmap throwing at getWidth, returns the input bitmap unchanged.
     */
    private Bitmap changeRotate(String pathname, Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(pathname);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Log.d("EXIF", "Exif: " + rotation);

            Matrix matrix = new Matrix();

            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }

            // For 90 and 270 degrees, the width and height swap: a 4000 by 3000 bitmap comes back
            // as 3000 by 4000. The last argument turns on filtering while the bitmap is
            // transformed.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return bitmap;
        }

    }

    /**
     * Finds the buttons, the overlay and the grid, then builds the grid. manageRecyclerView also
     * uses nodata and adContainerView, which onCreate finds before calling this method.
     */
    private void init() {
        btnnext = (ImageView) findViewById(R.id.btnnext);
        btnoriginal = (ImageView) findViewById(R.id.btnoriginal);
        btnsquare = (ImageView) findViewById(R.id.btnsquare);
        btnrect = (ImageView) findViewById(R.id.btnrect);
        btnstory = (ImageView) findViewById(R.id.btnstory);
        btnyoutube = (ImageView) findViewById(R.id.btnyoutube);
        btnscale = (ImageView) findViewById(R.id.btnscale);
        layprohress = (LinearLayout) findViewById(R.id.layprogress);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        manageRecyclerView();
    }


    /**
     * Sets up drag and drop on the grid. The adapter has to exist before it is wrapped, and the
     * RecyclerView receives only the wrapped adapter.
     */
    void manageRecyclerView() {
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        // A drag starts only after a 750 ms long press, never from a plain move.
        mRecyclerViewDragDropManager.setLongPressTimeout(750);
        mRecyclerViewDragDropManager.setDragStartItemAnimationDuration(250);
        // While dragged, an item is drawn at 80% opacity, 1.3 times its size and rotated 15
        // degrees, after a 250 ms start animation.
        mRecyclerViewDragDropManager.setDraggingItemAlpha(0.8f);
        mRecyclerViewDragDropManager.setDraggingItemScale(1.3f);
        mRecyclerViewDragDropManager.setDraggingItemRotation(15.0f);
        initadapter();
        // The drag manager wraps ad_presetCrop, and the wrapped adapter is the one set on the
        // RecyclerView below.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(ad_presetCrop);


        final DraggableItemAnimator animator = new DraggableItemAnimator();

        GridLayoutManager layoutManager = new GridLayoutManager(cn, 3, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mWrappedAdapter);
        recyclerView.setItemAnimator(animator);

        int spanCount = 3; // 3 columns
        // Spacing is scaled from 20 px on a 1080 px wide screen: 1080 gives 20, and 720 gives 720
        // × 20 / 1080 = 13.33, which truncates to 13.
        int spacing = getResources().getDisplayMetrics().widthPixels * 20 / 1080;

        // Add spacing between grid items
        recyclerView.addItemDecoration(new RVGridSpacing(spanCount, spacing, true));

        // Attached after the layout manager, the adapter and the animator are set.
        mRecyclerViewDragDropManager.attachRecyclerView(recyclerView);

        // The empty-state image appears only when no images were selected.
        if (allimage.isEmpty()) {
            nodata.setVisibility(View.VISIBLE);
        }

        // The banner container is made visible only when there are more than five images; with
        // five or fewer it stays as the layout sets it, even if a banner loaded.
        if (allimage.size() > 5) {
            adContainerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the adapter over allimage, with both item callbacks left empty, so taps on items do
     * nothing here.
     */
    private void initadapter() {

        ad_presetCrop = new Ad_PresetCrop(cn, allimage, new OnMyCommonItem() {
            @Override
            public void OnMyClick1(int position, Object obj) {

            }

            @Override
            public void OnMyClick2(int position, Object obj) {
            }
        });
    }

    @Override
    protected void onPause() {
        // Cancels any drag still in progress when the screen loses focus, before the superclass
        // pauses.
        mRecyclerViewDragDropManager.cancelDrag();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Tears down in order: the drag manager is released, the RecyclerView drops its animator
        // and adapter, then the wrapped adapter chain is released. Each step checks for null, so
        // it is skipped if the object was never built.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }

        super.onDestroy();
    }

    /**
     * Shared click handler for the five preset buttons; each button has to carry a tag, because
     * its string becomes the ratio.
     */
    public class OnCropClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            String string = v.getTag().toString();
            ratio = string;
            // The adapter gets the same ratio string as this activity, so the grid and the Next
            // handler use one value.
            ad_presetCrop.setration(string);
            // Choosing "none" forces original mode, which fits with the scale button, since that
            // button cannot turn crop on while the ratio is "none".
            if (ratio.equalsIgnoreCase("none")) {
                SlideUtil.CURRENTSCALE = SlideUtil.SCALE_ORIGINAL;
                manageScale();
                ad_presetCrop.updateScale();
            }
            // All five buttons are reset to their normal image, then the clicked one, matched by
            // id, gets its pressed image, so exactly one preset button shows as pressed.
            btnoriginal.setImageResource(R.drawable.original_button_22);
            btnsquare.setImageResource(R.drawable.square_button_22);
            btnrect.setImageResource(R.drawable.rectangle_button_22);
            btnstory.setImageResource(R.drawable.story_button_22);
            btnyoutube.setImageResource(R.drawable.youtube_button_22);

            if (R.id.btnoriginal == v.getId()) {
                btnoriginal.setImageResource(R.drawable.original_press_button_22);
            } else if (R.id.btnsquare == v.getId()) {
                btnsquare.setImageResource(R.drawable.square_press_button_22);
            } else if (R.id.btnrect == v.getId()) {
                btnrect.setImageResource(R.drawable.rectangle_press_button_22);
            } else if (R.id.btnstory == v.getId()) {
                btnstory.setImageResource(R.drawable.story_press_button_22);
            } else if (R.id.btnyoutube == v.getId()) {
                btnyoutube.setImageResource(R.drawable.youtube_press_button_22);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The overlay is hidden every time the screen comes to the front, including the first
        // start.
        layprohress.setVisibility(View.GONE);
    }

    /**
     * Runs the same three-way ad decision as Next: show the preloaded ad, go on without one, or
     * load one behind a dialog. Every path ends in finish instead of opening the next screen.
     */
    @Override
    public void onBackPressed() {
        try {
            // The shared ad is used only if it exists and the unit id is not "11".
            if (photo.slideshow.musicc.HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_presetCrop.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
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

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The shared reference is cleared once the ad is shown, as in the Next
                        // handler.
                        photo.slideshow.musicc.HelperResizer.interstitialAd = null;
                    }
                });
                photo.slideshow.musicc.HelperResizer.interstitialAd.show(ImagePresetCrop.this);
            } else {
                // With no shared ad, the same checks on "11" and ads_loading_flg_activity decide
                // whether to finish at once or load an ad first.
                if (PhotoSlideSplashActivity.fullscreen_presetCrop.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                    photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                    finish();
                } else {
                    final ProgressDialog progressDialog = new ProgressDialog(ImagePresetCrop.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.show();
                    InterstitialAd.load(ImagePresetCrop.this, PhotoSlideSplashActivity.fullscreen_presetCrop,
                            ConsentSDK.getAdRequest(ImagePresetCrop.this),
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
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
                                    MyApplication.needToShow = true;
                                    // The dialog is closed after show is called; the screen
                                    // finishes from the dismiss or failure callback.
                                    interstitialAd.show(ImagePresetCrop.this);
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                    finish();
                                }
                            });
                }
            }
        } catch (Exception e) {
            // Any exception in the ad logic still ends in finish, after calling loadInterstitial.
            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
            finish();
        }
    }

    /**
     * Builds the adaptive banner with the unit id banner_presetCrop. The height of layADs is set
     * from the ad size, converted from dp to px, before the load, so the layout reserves the
     * space.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_presetCrop);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        findViewById(R.id.layADs).getLayoutParams().height = (int) photo.slideshow.musicc.HelperResizer.convertDpToPixel(adSize.getHeight(), this);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width to dp for the adaptive banner size. For example, 1080 px at
     * density 2.75 gives 392.7, which truncates to 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * True only when an active network exists and reports itself connected; onCreate uses it to
     * decide whether to request a banner.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Public and takes a View, the signature a layout onClick attribute needs; the body is empty.
     */
    public void onNothing(View view) {

    }

}
