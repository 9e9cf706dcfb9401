/*
 * Lists the device's audio files on a background thread, shows them in a vertical RecyclerView
 * through RecyclerMusicAdapter, and places an adaptive banner ad in a container. onCreate loads
 * the banner, sets up the list, and starts the worker thread. The worker fills allmusic, then
 * posts back to the UI thread to attach the adapter and to reveal the empty-state image or the
 * banner container. Going back interrupts that worker. Then, depending on static flags in
 * PhotoSlideSplashActivity, it shows a cached or freshly loaded interstitial before finishing, or
 * finishes at once.
 */
package photo.slideshow.musicc.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

import java.util.ArrayList;

import photo.slideshow.musicc.Adapter.RecyclerMusicAdapter;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.object.MusicModel;

public class MusicSelectPage extends AppCompatActivity {

    Context cn = this;
    /**
     * The worker that runs getMusic; onBackPressed interrupts it, and getMusic checks its
     * interrupted flag once per row.
     */
    Thread thread;
    AdView adView;
    ImageView nodata;
    LinearLayout layprogress;
    RecyclerMusicAdapter recyclerMusicAdapter;
    RecyclerView recyclerView;

    private FrameLayout adContainerView;
    /**
     * The worker replaces this list whole rather than filling it in place; the UI thread reads it
     * only in the runnable the worker posts afterwards.
     */
    private ArrayList<MusicModel> allmusic = new ArrayList<>();
    /**
     * Set from the intent extra, defaulting to true when the extra is absent, and handed unchanged
     * to the adapter.
     */
    Boolean isvideomaker = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.music_select_page);

        adContainerView = findViewById(R.id.ad_view_container);
        loadBanner();

        nodata = (ImageView) findViewById(R.id.nodata);
        photo.slideshow.musicc.HelperResizer.setSize(nodata, 959, 888);

        // Must run before the worker starts, because the posted runnable uses recyclerView and
        // layprogress.
        init();

        // Read before the thread starts, so the adapter built later on the UI thread sees the
        // intent's value.
        isvideomaker = getIntent().getBooleanExtra("isvideomaker", true);

        ImageView ivBack = findViewById(R.id.btnback);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Stays visible until the posted runnable hides it, after the query has returned.
        layprogress.setVisibility(View.VISIBLE);
        thread = new Thread(new Runnable() {
            public void run() {
                // The query runs off the main thread; the result is only touched by the runnable
                // posted just after.
                MusicSelectPage.this.allmusic = getMusic();
                runOnUiThread(new Runnable() {
                    public void run() {
                        layprogress.setVisibility(View.GONE);
                        recyclerMusicAdapter = new RecyclerMusicAdapter(cn, allmusic, isvideomaker);
                        recyclerView.setAdapter(recyclerMusicAdapter);
                        // An empty result shows the nodata image; nothing here hides it again.
                        if (allmusic.isEmpty()) {
                            nodata.setVisibility(View.VISIBLE);
                        }
                        // The banner container is revealed only for more than five tracks, e.g.
                        // six tracks show it and five leave it as the layout set it.
                        if (allmusic.size() > 5) {
                            adContainerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        thread.start();

    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // false means items are not laid out in reverse.
        recyclerView.setLayoutManager(new LinearLayoutManager(cn, LinearLayoutManager.VERTICAL, false));
        layprogress = (LinearLayout) findViewById(R.id.layprogress);
        // Hidden here, then made visible by onCreate just before the worker starts.
        layprogress.setVisibility(View.GONE);
    }

    /**
     * Queries external audio for display name and file path, with no selection or sort order, so
     * rows come in the provider's default order. Rows whose name suffix passes the extension test
     * become MusicModel(name, path). If the worker thread is interrupted, it stops early and
     * returns what it has collected.
     */
    private ArrayList<MusicModel> getMusic() {
        String[] projection;
        ArrayList<MusicModel> arrayList = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        projection = new String[]{"_display_name", "_data"};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                if (thread.isInterrupted()) break;
                String string = cursor.getString(0);
                if (string != null) {
                    String fileExt = getFileExt(string);
                    // A suffix passes if it contains "mp3" or the letter a, e.g. "m4a", "aac" and
                    // "wav" pass while "ogg" and "mid" do not.
                    if ((fileExt != null && fileExt.contains("mp3")) || fileExt.contains("a")) {
                        arrayList.add(new MusicModel(string, cursor.getString(1)));
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Returns the text after the last dot for names longer than three characters, e.g. "song.mp3"
     * gives "mp3". With no dot, lastIndexOf is -1, so the whole name comes back, e.g. "track"
     * stays "track". Shorter names, and any exception, return the input unchanged.
     */
    public static String getFileExt(String str) {
        try {
            if (str.length() > 3) {
                return str.substring(str.lastIndexOf(".") + 1, str.length());
            }
            return str;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Does nothing, so a view that names it as its click handler takes the click with no effect.
     */
    public void onNothing(View view) {

    }

    @Override
    public void onBackPressed() {
        // Stops getMusic's loop at its next row check before the screen is left.
        if (thread != null) {
            thread.interrupt();
        }
        try {
            // First path: an interstitial is already cached in HelperResizer and the music-select
            // ad id is not "11", compared ignoring case.
            if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_musicSelect.equalsIgnoreCase("11")) {
                // Set before showing, and cleared again when the ad is dismissed or fails to show.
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
                        // Clears the shared cached ad once it is on screen so it is not shown
                        // twice; a new one is requested on dismissal.
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(this);
            } else if (!PhotoSlideSplashActivity.fullscreen_musicSelect.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                ProgressDialog progressDialogLoad = new ProgressDialog(this);
                progressDialogLoad.setCancelable(false);
                progressDialogLoad.setMessage("Please Wait...");
                progressDialogLoad.show();
                InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_musicSelect, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (progressDialogLoad.isShowing()) {
                            progressDialogLoad.dismiss();
                        }
                        HelperResizer.loadInterstitial(getApplicationContext());
                        // Finishes even when loading fails, so going back always leaves the
                        // screen.
                        finish();
                    }

                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                finish();
                            }

                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                finish();
                            }

                            public void onAdShowedFullScreenContent() {
                            }
                        });
                        MyApplication.needToShow = true;
                        interstitialAd.show(MusicSelectPage.this);
                        // Dismissed only after show has been called, so the dialog covers the gap
                        // until the ad appears.
                        if (progressDialogLoad.isShowing()) {
                            progressDialogLoad.dismiss();
                        }
                    }
                });
            } else {
                // Third path: no ad is shown, but one is still requested for later before
                // finishing.
                HelperResizer.loadInterstitial(getApplicationContext());
                finish();
            }
        } catch (Exception e) {
            HelperResizer.loadInterstitial(getApplicationContext());
            finish();
        }
    }


    /**
     * Builds the banner in code and adds it to the container, setting the adaptive size before
     * loadAd, as AdView requires.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_musicselect);
        adContainerView.addView(adView);
        AdSize adaptiveSize = getAdSize();
        adView.setAdSize(adaptiveSize);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the pixel width to dp, e.g. 1080 px at density 2.75 gives 392 after truncation.
        int adWidth = (int) (widthPixels / density);

        // The SDK picks an anchored adaptive banner height for that dp width in the current
        // orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
