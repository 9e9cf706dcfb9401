/*
 * Home screen activity that sizes its buttons, clears shared selection state, and routes taps to
 * the image picker, album list, saved videos, video editor, settings and a small menu dialog. The
 * image, album and saved-video buttons first pass a storage permission check and record which
 * button was tapped in `i`, so onRequestPermissionsResult can resume that navigation once
 * permission is granted. Every ad-gated navigation picks one of three paths: show the shared
 * interstitial held in HelperResizer, load a fresh one behind a blocking progress dialog, or go
 * straight to the target. In each path the target screen starts once the ad is dismissed or fails,
 * or when no ad is used, and another interstitial load is requested. A native ad is loaded into a
 * frame that stays hidden until an ad arrives, and the static lists in Utils and the counters in
 * MyApplication are reset in both onCreate and onResume.
 */
package photo.slideshow.musicc.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photo.slideshow.musicc.Activity.editorsActivity.MainActivity_ev;
import photo.slideshow.musicc.Activity.editorsActivity.SavedVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.Activity.ImageSelect;
import photo.slideshow.musicc.SlideShowMaker.MyConstant;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.Utilitys.AssetsDataBaseHelper;
import photo.slideshow.musicc.Utilitys.MyUtils;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.utils.Utils;

public class StartPage extends AppCompatActivity {
    /**
     * Context used for every Intent and Dialog built here; it is the activity itself, so screens
     * started through it stack on this activity's task.
     */
    Context cn = this;
    ImageView btncration, btnslideshow, btnframe, btnmenu, btnsetting, btnvideoEditor, setlogo;
    /**
     * Storage permissions passed to MyUtils.checkPermission before any navigation that reads or
     * writes files under the app folder.
     */
    String[] permission = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Shared debounce timestamp for the slideshow, frame, creation, video editor and settings
     * buttons: a tap within 2000 ms of the last accepted tap on any of them is ignored. Example: a
     * tap at 10000 ms is accepted, one at 11500 ms is dropped (1500 < 2000), and one at 12100 ms
     * is accepted. The menu button neither checks nor updates it.
     */
    private long mLastClickTime = 0;
    /**
     * Which storage button was last tapped: 1 image select, 2 album, 3 saved creations.
     * onRequestPermissionsResult reads it; the starting value 0 falls through to image select
     * there.
     */
    private int i = 0;

    /**
     * Helper recreated on each resume only so its deleteAll can run; it is not used anywhere else
     * in this activity.
     */
    private AssetsDataBaseHelper db;

    /**
     * Native ad container found in initNativeAdvanceAds; populateNativeAdView reads its advertiser
     * view through this field.
     */
    public NativeAdView nativeAdView;
    private FrameLayout flNativeAds;
    /**
     * Held as a field because the loaded callback asks the same loader whether it is still
     * loading.
     */
    private AdLoader adLoader;
    private FrameLayout adContainerView;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView, so the layout is measured without a
        // status bar.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_page);

        // Screen dimensions are read before any Helper.setSize call; those calls pass sizes on the
        // 1080 by 1920 frame given to the root layout.
        Helper.getHeightAndWidth(this);

        Helper.setSize((ConstraintLayout) findViewById(R.id.main_actLayout), 1080, 1920, true);


        // The native ad frame starts hidden and only loadNativeAds shows it, once an ad is
        // delivered.
        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);

        // The native ad is requested only when nativeid_start is not "11" (case ignored);
        // otherwise the frame stays gone and ad views are never bound.
        if (!PhotoSlideSplashActivity.nativeid_start.equalsIgnoreCase("11")) {
            initNativeAdvanceAds();
        }

        // init must run before resize and click, because both dereference the button fields it
        // binds; the other order would throw NullPointerException on the first setSize or
        // setOnClickListener.
        init();
        resize();
        click();
        // Online frame state in Utils is cleared so that a later frame flow starts without a
        // previously chosen online frame path.
        Utils.isFromOnlineFrame = false;
        Utils.onlineFramePath = null;
        // The shared Typeface is loaded from assets once here and stored statically in Utils for
        // other screens.
        Utils.tf = Typeface.createFromAsset(getAssets(), "avenir.otf");
        // Real pixel size of the default display is copied into Utils.width and Utils.height for
        // use elsewhere.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Utils.width = metrics.widthPixels;
        Utils.height = metrics.heightPixels;
        // Makes sure the app folder on external storage exists before any feature writes into it.
        createimagesdir();

        // reset previously selected images
        if (Utils.imageUri.size() > 0)
            Utils.imageUri.clear();
        if (Utils.createImageList.size() > 0)
            Utils.createImageList.clear();
        if (Utils.cropSelection.size() > 0)
            Utils.cropSelection.clear();
        if (Utils.selectImageList.size() > 0)
            Utils.selectImageList.clear();
        // The MyApplication counters return to zero together with the cleared lists, so both sides
        // of the shared selection state start empty.
        MyApplication.setCounter(0);
        MyApplication.setCropIndex(0);
        MyApplication.setIndexId(0);
    }

    /**
     * Builds the folder path as the external storage root plus "/" plus the app_folder_name
     * string; the same path is rebuilt in removeMusicMedia. mkdirs runs only if the folder is
     * missing, and its boolean result is not checked.
     */
    public void createimagesdir() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/"
                + getResources().getString(R.string.app_folder_name);
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Attaches all home screen listeners; it relies on init having bound every button field first.
     */
    private void click() {
        btnslideshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: returns early when less than 2000 ms have passed since the last
                // accepted tap on a debounced button.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // `i` is set before the permission check so that, if the check fails,
                // onRequestPermissionsResult still knows to open image select.
                i = 1;
                // When the check fails nothing navigates here, and the screen opens only from
                // onRequestPermissionsResult.
                if (MyUtils.checkPermission(StartPage.this, permission)) {
                    navigateToImgselcet();
                }
            }
        });
        btnframe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                i = 2;
                // The .jpg and tempmusic files in the app folder and the temporary image-video
                // folder are removed before the permission check, so this cleanup happens even
                // when navigation waits on the permission result.
                removeMusicMedia();
                deleteTempFile();
                if (MyUtils.checkPermission(StartPage.this, permission)) {
                    navigateToAlbum();
                }
            }
        });
        // Same debounce and permission pattern as the slideshow button, recording 3 so a later
        // permission grant opens saved creations.
        btncration.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            i = 3;
            if (MyUtils.checkPermission(StartPage.this, permission)) {
                navigateToCreation();
            }
        });
        // The video editor button is debounced but has no permission check and does not set `i`,
        // so a permission result never reopens it.
        btnvideoEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                try {
                    // First branch: a preloaded interstitial exists and fullscreen_start is not
                    // "11", so the shared ad is shown. Second branch: no preloaded ad, but
                    // fullscreen_start is not "11" and ads_loading_flg equals "1", so an ad is
                    // loaded now. Otherwise the editor opens with no ad.
                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_start.equalsIgnoreCase("11")) {
                        // needToShow is true while the interstitial is on screen, and both the
                        // dismiss and failure callbacks set it back to false.
                        MyApplication.needToShow = true;
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                // A new interstitial load is requested before the next screen
                                // starts, so later taps can use the first branch again.
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent settingintent2 = new Intent(cn, MainActivity_ev.class);
                                startActivity(settingintent2);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent settingintent = new Intent(cn, MainActivity_ev.class);
                                startActivity(settingintent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // The shared reference is cleared as soon as the ad shows, so the
                                // same ad object is never shown twice; until the reload finishes,
                                // taps fall into the other two branches.
                                HelperResizer.interstitialAd = null;
                            }
                        });
                        // Navigation does not happen here; it happens only in the dismiss or
                        // failure callback above.
                        HelperResizer.interstitialAd.show(StartPage.this);
                    } else if (!PhotoSlideSplashActivity.fullscreen_start.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        // A non-cancelable dialog blocks the screen while the ad loads, which also
                        // stops repeat taps until load succeeds or fails.
                        ProgressDialog progressDialog = new ProgressDialog(StartPage.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();
                        // fullscreen_start is used as the ad unit id, and the request comes from
                        // ConsentSDK so it carries the user's consent choice.
                        InterstitialAd.load(StartPage.this, PhotoSlideSplashActivity.fullscreen_start, ConsentSDK.getAdRequest(StartPage.this),
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                MyApplication.needToShow = false;
                                                HelperResizer.loadInterstitial(getApplicationContext());
                                                Intent settingintent2 = new Intent(cn, MainActivity_ev.class);
                                                startActivity(settingintent2);
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                                MyApplication.needToShow = false;
                                                HelperResizer.loadInterstitial(getApplicationContext());
                                                Intent settingintent = new Intent(cn, MainActivity_ev.class);
                                                startActivity(settingintent);
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                            }
                                        });
                                        // needToShow is raised only after the callback is attached
                                        // and just before show, matching the shared-ad branch.
                                        MyApplication.needToShow = true;
                                        mInterstitialAd.show(StartPage.this);
                                        // The dialog is dismissed after show is called, so it
                                        // stays up until the ad takes over the screen.
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        // On load failure the dialog closes and the editor opens
                                        // anyway, so a failed ad never blocks navigation.
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        Intent settingintent = new Intent(cn, MainActivity_ev.class);
                                        startActivity(settingintent);
                                    }

                                });
                    } else {
                        // With no ad shown, a preload is still requested so a later tap can use
                        // the shared ad.
                        HelperResizer.loadInterstitial(getApplicationContext());
                        Intent settingintent = new Intent(cn, MainActivity_ev.class);
                        startActivity(settingintent);
                    }
                } catch (Exception ex) {
                    HelperResizer.loadInterstitial(getApplicationContext());
                    Intent settingintent = new Intent(cn, MainActivity_ev.class);
                    startActivity(settingintent);
                }
            }
        });
        // Settings uses the same debounce and three-way ad flow as the video editor, with
        // SettingsActivity as the target and no permission check.
        btnsetting.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            try {
                if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_start.equalsIgnoreCase("11")) {
                    MyApplication.needToShow = true;
                    HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            HelperResizer.loadInterstitial(getApplicationContext());
                            Intent settingintent2 = new Intent(cn, SettingsActivity.class);
                            startActivity(settingintent2);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            MyApplication.needToShow = false;
                            HelperResizer.loadInterstitial(getApplicationContext());
                            Intent settingintent = new Intent(cn, SettingsActivity.class);
                            startActivity(settingintent);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            HelperResizer.interstitialAd = null;
                        }
                    });
                    HelperResizer.interstitialAd.show(StartPage.this);
                } else if (!PhotoSlideSplashActivity.fullscreen_start.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                    ProgressDialog progressDialog = new ProgressDialog(StartPage.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.show();
                    InterstitialAd.load(StartPage.this, PhotoSlideSplashActivity.fullscreen_start, ConsentSDK.getAdRequest(StartPage.this),
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent settingintent = new Intent(cn, SettingsActivity.class);
                                            startActivity(settingintent);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent settingintent = new Intent(cn, SettingsActivity.class);
                                            startActivity(settingintent);
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }
                                    });
                                    MyApplication.needToShow = true;
                                    mInterstitialAd.show(StartPage.this);
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    Intent settingintent = new Intent(cn, SettingsActivity.class);
                                    startActivity(settingintent);
                                }

                            });
                } else {
                    HelperResizer.loadInterstitial(getApplicationContext());
                    Intent settingintent = new Intent(cn, SettingsActivity.class);
                    startActivity(settingintent);
                }
            } catch (Exception ex) {
                HelperResizer.loadInterstitial(getApplicationContext());
                Intent settingintent = new Intent(cn, SettingsActivity.class);
                startActivity(settingintent);
            }
        });
        // The menu button is not debounced, so quick repeat taps can stack several dialogs.
        btnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(cn);
                // The transparent window background lets only the dialog layout's own drawing
                // show; requestWindowFeature has to come before setContentView on a Dialog,
                // otherwise it throws.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_menu);
                LinearLayout laymain = (LinearLayout) dialog.findViewById(R.id.laymain);
                // Dialog content is sized on the same design grid: a 928 by 636 panel holding
                // three 498 by 116 buttons.
                SlideUtil.setsize(cn, laymain, 928, 636);
                ImageView btnshare = (ImageView) dialog.findViewById(R.id.btnshare);
                ImageView btnrate = (ImageView) dialog.findViewById(R.id.btnrate);
                ImageView btnpp = (ImageView) dialog.findViewById(R.id.btnpp);
                SlideUtil.setsize(cn, btnshare, 498, 116);
                SlideUtil.setsize(cn, btnrate, 498, 116);
                SlideUtil.setsize(cn, btnpp, 498, 116);
                btnshare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Share and rate are handed to MyUtils, and the dialog closes after the
                        // call returns.
                        MyUtils.share(cn);
                        dialog.dismiss();
                    }
                });
                btnrate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyUtils.rate(cn);
                        dialog.dismiss();
                    }
                });
                btnpp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the privacy screen starts, so it is gone when
                        // the user comes back.
                        dialog.dismiss();
                        // This local `i` shadows the field `i`; the permission-resume field is not
                        // changed by the menu.
                        Intent i = new Intent(getApplicationContext(), PrivacyPolicy.class);
                        startActivity(i);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Opens AlbumListActivity through the same three-way interstitial flow as the button handlers.
     * It is called from the frame button after its permission check and from
     * onRequestPermissionsResult when `i` is 2.
     */
    private void navigateToAlbum() {
        try {
            if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_start.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        // The reload is requested before starting the album screen, the same order
                        // used in every callback in this flow.
                        HelperResizer.loadInterstitial(getApplicationContext());
                        Intent settingintent2 = new Intent(cn, AlbumListActivity.class);
                        startActivity(settingintent2);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        Intent settingintent = new Intent(cn, AlbumListActivity.class);
                        startActivity(settingintent);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the shared ad here means a second navigation before the reload
                        // completes will load its own ad or skip ads.
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(StartPage.this);
            } else if (!PhotoSlideSplashActivity.fullscreen_start.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                // The blocking dialog closes only in onAdLoaded after show, or in
                // onAdFailedToLoad.
                ProgressDialog progressDialog = new ProgressDialog(StartPage.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                InterstitialAd.load(StartPage.this, PhotoSlideSplashActivity.fullscreen_start, ConsentSDK.getAdRequest(StartPage.this),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        Intent settingintent2 = new Intent(cn, AlbumListActivity.class);
                                        startActivity(settingintent2);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                        MyApplication.needToShow = false;
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        Intent settingintent = new Intent(cn, AlbumListActivity.class);
                                        startActivity(settingintent);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });
                                MyApplication.needToShow = true;
                                mInterstitialAd.show(StartPage.this);
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent settingintent = new Intent(cn, AlbumListActivity.class);
                                startActivity(settingintent);
                            }

                        });
            } else {
                // Direct path, used when fullscreen_start is "11" or when no preloaded ad exists
                // and ads_loading_flg is not "1".
                HelperResizer.loadInterstitial(getApplicationContext());
                Intent settingintent = new Intent(cn, AlbumListActivity.class);
                startActivity(settingintent);
            }
        } catch (Exception ex) {
            // If anything in the ad logic throws, the album screen still opens.
            HelperResizer.loadInterstitial(getApplicationContext());
            Intent settingintent = new Intent(cn, AlbumListActivity.class);
            startActivity(settingintent);
        }
    }

    /**
     * Opens ImageSelect through the three-way interstitial flow. Callers are the slideshow button
     * and onRequestPermissionsResult when `i` is neither 2 nor 3.
     */
    private void navigateToImgselcet() {
        try {
            if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_start.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        // ImageSelect starts only after the interstitial is dismissed, so the ad
                        // always comes before the picker.
                        startActivity(new Intent(cn, ImageSelect.class));
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(cn, ImageSelect.class));
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(StartPage.this);
            } else if (!PhotoSlideSplashActivity.fullscreen_start.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                ProgressDialog progressDialog = new ProgressDialog(StartPage.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                // A fresh interstitial is loaded only in this branch; the shared HelperResizer ad
                // is refilled by loadInterstitial instead.
                InterstitialAd.load(StartPage.this, PhotoSlideSplashActivity.fullscreen_start, ConsentSDK.getAdRequest(StartPage.this),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(cn, ImageSelect.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                        MyApplication.needToShow = false;
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(cn, ImageSelect.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });
                                MyApplication.needToShow = true;
                                mInterstitialAd.show(StartPage.this);
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                HelperResizer.loadInterstitial(getApplicationContext());
                                // A failed load still leads to image select after the progress
                                // dialog is closed.
                                startActivity(new Intent(cn, ImageSelect.class));
                            }

                        });
            } else {
                HelperResizer.loadInterstitial(getApplicationContext());
                startActivity(new Intent(cn, ImageSelect.class));
            }
        } catch (Exception ex) {
            // Exception fallback that keeps image selection reachable when the ad logic fails.
            HelperResizer.loadInterstitial(getApplicationContext());
            startActivity(new Intent(cn, ImageSelect.class));
        }
    }

    /**
     * Opens SavedVideosActivity through the same interstitial flow. It is reached from the
     * creation button and from onRequestPermissionsResult when `i` is 3.
     */
    private void navigateToCreation() {
        try {
            if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_start.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(cn, SavedVideosActivity.class));
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(cn, SavedVideosActivity.class));
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The shared ad reference is dropped once shown, for the same reason as in
                        // the other navigation methods.
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(StartPage.this);
            } else if (!PhotoSlideSplashActivity.fullscreen_start.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                ProgressDialog progressDialog = new ProgressDialog(StartPage.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                InterstitialAd.load(StartPage.this, PhotoSlideSplashActivity.fullscreen_start, ConsentSDK.getAdRequest(StartPage.this),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(cn, SavedVideosActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                        MyApplication.needToShow = false;
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(cn, SavedVideosActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });
                                // needToShow is raised just before show, and both completion
                                // callbacks above reset it.
                                MyApplication.needToShow = true;
                                mInterstitialAd.show(StartPage.this);
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                // A load failure sends the user to saved videos after the dialog
                                // closes.
                                HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(cn, SavedVideosActivity.class));
                            }

                        });
            } else {
                HelperResizer.loadInterstitial(getApplicationContext());
                startActivity(new Intent(cn, SavedVideosActivity.class));
            }
        } catch (Exception ex) {
            // Exception fallback so saved videos still open.
            HelperResizer.loadInterstitial(getApplicationContext());
            startActivity(new Intent(cn, SavedVideosActivity.class));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission state is re-read through MyUtils instead of using grantResults, and
        // requestCode is ignored, so any permission result can trigger navigation once all storage
        // permissions are held. Example: after tapping the frame button, `i` is 2 and the album
        // screen opens; with `i` still 0, image select opens.
        if (MyUtils.checkPermission(StartPage.this, permission)) {
            if (i == 3) {
                navigateToCreation();
            } else if (i == 2) {
                navigateToAlbum();
            } else {
                navigateToImgselcet();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A new helper is built on every resume and all its rows are cleared. An IOException
            // from building or clearing is only printed, and the rest of onResume still runs.
            db = new AssetsDataBaseHelper(getApplicationContext());
            db.deleteAll();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Shared selection lists and counters are reset on each resume as well, so coming back
        // from any flow leaves this screen with empty selection state.
        if (Utils.imageUri.size() > 0)
            Utils.imageUri.clear();
        if (Utils.createImageList.size() > 0)
            Utils.createImageList.clear();
        if (Utils.cropSelection.size() > 0)
            Utils.cropSelection.clear();
        if (Utils.selectImageList.size() > 0)
            Utils.selectImageList.clear();
        MyApplication.setCounter(0);
        MyApplication.setCropIndex(0);
        MyApplication.setIndexId(0);

        if (Utils.imageUri.size() > 0)
            Utils.imageUri.clear();
        if (Utils.createImageList.size() > 0)
            Utils.createImageList.clear();
        if (Utils.cropSelection.size() > 0)
            Utils.cropSelection.clear();
        if (Utils.selectImageList.size() > 0)
            Utils.selectImageList.clear();
    }

    /**
     * Makes two passes over the app folder: the first deletes names ending in ".jpg", the second
     * deletes names starting with "tempmusic". Only direct children are looked at, and delete
     * results are not checked. listFiles returns null when the path is not a readable directory,
     * and both passes guard against that.
     */
    void removeMusicMedia() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/"
                + getResources().getString(R.string.app_folder_name);
        File f = new File(path);
        if (f.exists()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith(".jpg")) {
                        file.delete();
                    }
                }
            }
        }

        File tmpMediaFiles = new File(path);
        if (tmpMediaFiles.exists()) {
            File files[] = tmpMediaFiles.listFiles();
            if (files != null) {
                for (int i = 0, length = files.length; i < length; i++) {
                    File file = files[i];
                    // The prefix match catches any "tempmusic" name whatever its extension.
                    if (file.getName().startsWith("tempmusic")) {
                        file.delete();
                    }
                }
            }
        }
    }
    /**
     * Empties the temporary image-video folder from MyConstant, one level deep, and then deletes
     * the folder itself; return values of delete are not checked.
     */
    private void deleteTempFile() {
        File directory = MyConstant.getInstance().getImageVideoTmpFolder(cn);
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null)
                for (File file : files)
                    file.delete();
            directory.delete();
        }
    }

    /**
     * Sizes every home control on the 1080 by 1920 design grid: two 474 by 356 tiles, two 980 by
     * 190 bars, two 106 by 84 icons, a 1080 by 600 logo and a 758 by 94 title.
     */
    private void resize() {
        Helper.setSize(btnslideshow, 474, 356, true);
        Helper.setSize(btnframe, 474, 356, true);
        Helper.setSize(btncration, 980, 190, true);
        Helper.setSize(btnvideoEditor, 980, 190, true);
        Helper.setSize(btnmenu, 106, 84, true);
        Helper.setSize(btnsetting, 106, 84, true);
        // setlogo is bound here rather than in init, so it has to be found before its setSize call
        // just below.
        setlogo = findViewById(R.id.setlogo);
        Helper.setSize(setlogo, 1080, 600, true);
        ImageView imageView = (ImageView) findViewById(R.id.settitle);
        Helper.setSize(imageView, 758, 94, true);
    }

    /**
     * Binds the six button fields that resize and click use; all of them come from the start_page
     * layout set in onCreate.
     */
    private void init() {
        btnslideshow = (ImageView) findViewById(R.id.btnslideshow);
        btnframe = (ImageView) findViewById(R.id.btnframe);
        btncration = (ImageView) findViewById(R.id.btnmycreation);
        btnvideoEditor = (ImageView) findViewById(R.id.btnvideoEditor);
        btnsetting = (ImageView) findViewById(R.id.btnsetting);
        btnmenu = (ImageView) findViewById(R.id.btnmenu);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish this activity; ExitPage opens on top of it
        // instead.
        startActivity(new Intent(cn, ExitPage.class));
    }

    private void initNativeAdvanceAds() {
        // The headline, body, call-to-action, icon, rating and advertiser views are registered
        // with the NativeAdView before loading, so the ads library knows which child views show
        // which ad asset.
        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        loadNativeAds();
    }

    private void loadNativeAds() {

        // Native video assets start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        // nativeid_start serves as the native ad unit id; the loader is kept in a field so the
        // loaded callback can query it.
        adLoader = new AdLoader.Builder(this, PhotoSlideSplashActivity.nativeid_start).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed native load is only logged; the frame stays gone, and no retry is made.
                Log.i("TAG", "onAdFailedToLoad: ");

            }
        }).withNativeAdOptions(adOptions).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The ad is shown only when the loader reports that no further load is in
                // progress; only then does the hidden frame become visible and get filled.
                if (!adLoader.isLoading()) {
                    flNativeAds.setVisibility(View.VISIBLE);
                    populateNativeAdView(nativeAd, nativeAdView);
                }
            }
        }).build();
        // The request comes from ConsentSDK, matching the interstitial requests.
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Copies the native ad's assets into the registered views and binds the ad last with
     * setNativeAd. Optional icon, rating and advertiser assets are hidden with INVISIBLE when
     * absent, which keeps their layout space.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        MediaContent mediaContent = nativeAd.getMediaContent();
        // The video lifecycle callback only calls super, so video end changes nothing on screen.
        mediaContent.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });
        // The advertiser view is hidden first, but the advertiser check below sets its final
        // visibility, either INVISIBLE or VISIBLE.
        nativeAdView.getAdvertiserView().setVisibility(View.GONE);
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // getStarRating returns a Double that may be null, so it is checked before floatValue is
        // called.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // setNativeAd is called after every asset view is filled, so the registered views already
        // show the ad's content when it is bound.
        adView.setNativeAd(nativeAd);
    }

}
