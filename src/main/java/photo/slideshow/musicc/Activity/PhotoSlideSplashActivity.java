/*
 * Runs the launch screen: it animates a progress bar, loads a large set of ad unit ids and flags
 * into public static fields, and then opens StartPage after showing an ad. The values are first
 * read from the "bdcPref" preferences. When a network is up, they are refreshed from a remote
 * '#'-separated "key$value" text file and written back to those preferences. Control then flows
 * through next() (an optional consent dialog), then goToMain(), which picks either an app-open ad
 * polled by createTimer or a splash interstitial, and ends in navigateToStart(). The ids must be
 * loaded before next() runs, because the consent setup reads pubid and the interstitial reads
 * fullscreen_splash.
 */
package photo.slideshow.musicc.Activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;

/**
 * Launch activity that holds the shared ad configuration in static fields, so any other screen can
 * read it by class name once this activity has run.
 */
public class PhotoSlideSplashActivity extends AppCompatActivity {
    /**
     * Main-thread handler created in onCreate that reposts the progress-bar step every 30 ms.
     */
    private Handler handler;
    Context cn=this;
    /**
     * Used only as a visual progress indicator, moving from 0 to 100 in steps of 1; it does not
     * reflect how far the loading has actually got.
     */
    SeekBar seekBar;

    /**
     * Opened on the "bdcPref" file in getOnlineIds; this file keeps the last known ids between
     * launches.
     */
    SharedPreferences sharedPreferences ;
    /**
     * Editor for "bdcPref", created in getOnlineIds and used from the OkHttp callback thread to
     * write back the merged values.
     */
    SharedPreferences.Editor myEdit;

    /**
     * The literals here apply only until getOnlineIds replaces each field with its stored value or
     * "11". On a first launch with no network, isShowInterestialSplash therefore becomes "11",
     * which is not "0", so goToMain takes the interstitial path with fullscreen_splash equal to
     * "11".
     */
    public static String isShowInterestialSplash = "0", ads_loading_flg_activity = "0", ads_loading_flg = "1",fullscreen_saveVideo="11",fullscreen_vidoTrimmer="11",
            fullscreen_replaceAudio="11",fullscreen_videoPreview="11",fullscreen_watermark="11",fullscreen_vidoList="11",
            fullscreen_videoJoin="11",fullscreen_musicSelect="11",fullscreen_preload = "11",nativeid_selectColleg = "11",nativeid_setting = "11",fullscreen_blckWhite = "11",
            nativeid_start = "11",fullscreen_converter = "11",fullscreen_mirror = "11",fullscreen_gifPreview = "11",fullscreen_albumList = "11",
            fullscreen_start = "11",fullscreen_txtSticker = "11",fullscreen_presetCrop = "11",fullscreen_seletList = "11",fullscreen_crop = "11",
            banner_imgSelect="11",banner_presetCrop="11",banner_albumlist="11",fullscreen_rotate = "11",fullscreen_splash = "11",fullscreen_videoCollage = "11",
            banner_stickerlist="11",banner_creation="11",banner_musicselect="11",banner_videoview="11",banner_main = "11",fullscreen_slideShow = "11",fullscreen_imgSelect = "11",
            banner_Displyalbum="11",banner_selectionList="11",banner_galleryVideo = "11",banner_videList = "11",fullscreen_videoEdit = "11",
            banner_videoPreview = "11",banner_replaceAudi = "11",banner_musicList = "11",banner_rotate = "11",fullscreen_albumLst = "11",
            banner_saveVideo = "11",banner_gifPreview = "11",banner_crop = "11",banner_mirror = "11",fullscreen_videoList = "11",fullscreen_galleryVideo = "11",
            fullscreen_exit = "11",pubid = "11",fullscreen_videoMaker="11",appopen = "11";

    /**
     * Rebuilt on every call to next(), so it always carries the pubid loaded by that point.
     */
    private ConsentSDK consentSDK;
    /**
     * Seconds left on the app-open countdown; updated on each tick and reset to 0 in goToMain and
     * onFinish.
     */
    private long secondsRemaining;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the splash layout is drawn without the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.photo_slide_splash);

        // Created on the main thread inside onCreate, so the posted Runnable runs on the UI thread
        // and can touch seekBar.
        handler = new Handler();
        seekBar=findViewById(R.id.seek);

        // Set size of image
        SlideUtil.setsize(this,findViewById(R.id.setlogo),816, true);

        // Starting at 0 with one step per 30 ms, the bar reaches 100 after about 100 × 30 = 3000
        // ms; navigation does not wait for it.
        seekBar.setProgress(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Reads the current value back from the bar rather than keeping its own counter.
                int progress = seekBar.getProgress();
                // Rescheduling stops at 100, so the loop ends by itself; if the activity has
                // already finished, the remaining posts still run until the bar is full.
                if (progress < 100) {
                    seekBar.setProgress(progress + 1);
                    handler.postDelayed(this, 30);
                }
            }
        }, 30);

        // Starts the load; every path through getOnlineIds ends in next(), which leads on to
        // navigation.
        getOnlineIds();
    }

    /**
     * Final step of every path through the splash: it preloads an interstitial for later screens,
     * opens StartPage and calls finish() so Back does not return to the splash.
     */
    private void navigateToStart() {
        // Load an ad.
        HelperResizer.loadInterstitial(getApplicationContext());
        // Explicit intent to StartPage in the same package.
        Intent i = new Intent(PhotoSlideSplashActivity.this, StartPage.class);
        startActivity(i);
        // Removes the splash from the back stack once StartPage is started.
        finish();
    }

    /**
     * Loads stored ids first, so that offline, failed or partial fetches still leave the fields
     * with the last saved values. It then merges in any remote values, saves the result and calls
     * next() exactly once per path.
     */
    private void getOnlineIds() {

        // Private preferences file shared with later launches; values written after a fetch are
        // read back here next time.
        sharedPreferences=getSharedPreferences("bdcPref", MODE_PRIVATE);
        myEdit=sharedPreferences.edit();

        // Every stored field falls back to "11" when its key has never been saved.
        ads_loading_flg = sharedPreferences.getString("ads_loading_flg", "11");
        ads_loading_flg_activity = sharedPreferences.getString("ads_loading_flg_activity", "11");

        isShowInterestialSplash = sharedPreferences.getString("isShowInterestialSplash", "11");

        banner_imgSelect = sharedPreferences.getString("banner_imgSelect", "11");
        banner_presetCrop = sharedPreferences.getString("banner_presetCrop", "11");
        banner_albumlist = sharedPreferences.getString("banner_albumlist", "11");
        banner_stickerlist = sharedPreferences.getString("banner_stickerlist", "11");
        banner_creation = sharedPreferences.getString("banner_creation", "11");
        banner_musicselect = sharedPreferences.getString("banner_musicselect", "11");
        banner_videoview = sharedPreferences.getString("banner_videoview", "11");
        banner_Displyalbum = sharedPreferences.getString("banner_Displyalbum", "11");
        banner_selectionList = sharedPreferences.getString("banner_selectionList", "11");
        banner_main = sharedPreferences.getString("banner_main", "11");
        banner_galleryVideo = sharedPreferences.getString("banner_galleryVideo", "11");
        banner_videList = sharedPreferences.getString("banner_videList", "11");
        banner_videoPreview = sharedPreferences.getString("banner_videoPreview", "11");
        banner_replaceAudi = sharedPreferences.getString("banner_replaceAudi", "11");
        banner_musicList = sharedPreferences.getString("banner_musicList", "11");
        banner_rotate = sharedPreferences.getString("banner_rotate", "11");
        banner_saveVideo = sharedPreferences.getString("banner_saveVideo", "11");
        banner_gifPreview = sharedPreferences.getString("banner_gifPreview", "11");
        banner_crop = sharedPreferences.getString("banner_crop", "11");
        banner_mirror = sharedPreferences.getString("banner_mirror", "11");

        fullscreen_preload = sharedPreferences.getString("fullscreen_preload", "11");
        fullscreen_exit = sharedPreferences.getString("fullscreen_exit", "11");
        fullscreen_galleryVideo = sharedPreferences.getString("fullscreen_galleryVideo", "11");
        fullscreen_start = sharedPreferences.getString("fullscreen_start", "11");
        fullscreen_presetCrop = sharedPreferences.getString("fullscreen_presetCrop", "11");
        fullscreen_txtSticker = sharedPreferences.getString("fullscreen_txtSticker", "11");
        fullscreen_albumList = sharedPreferences.getString("fullscreen_albumList", "11");
        fullscreen_seletList = sharedPreferences.getString("fullscreen_seletList", "11");
        fullscreen_musicSelect = sharedPreferences.getString("fullscreen_musicSelect", "11");
        fullscreen_videoJoin = sharedPreferences.getString("fullscreen_videoJoin", "11");
        fullscreen_vidoList = sharedPreferences.getString("fullscreen_vidoList", "11");
        fullscreen_watermark = sharedPreferences.getString("fullscreen_watermark", "11");
        fullscreen_videoPreview = sharedPreferences.getString("fullscreen_videoPreview", "11");
        fullscreen_replaceAudio = sharedPreferences.getString("fullscreen_replaceAudio", "11");
        fullscreen_vidoTrimmer = sharedPreferences.getString("fullscreen_vidoTrimmer", "11");
        fullscreen_converter = sharedPreferences.getString("fullscreen_converter", "11");
        fullscreen_mirror = sharedPreferences.getString("fullscreen_mirror", "11");
        fullscreen_gifPreview = sharedPreferences.getString("fullscreen_gifPreview", "11");
        fullscreen_videoCollage = sharedPreferences.getString("fullscreen_videoCollage", "11");
        fullscreen_rotate = sharedPreferences.getString("fullscreen_rotate", "11");
        fullscreen_blckWhite = sharedPreferences.getString("fullscreen_blckWhite", "11");
        fullscreen_crop = sharedPreferences.getString("fullscreen_crop", "11");
        fullscreen_splash = sharedPreferences.getString("fullscreen_splash", "11");
        fullscreen_imgSelect = sharedPreferences.getString("fullscreen_imgSelect", "11");
        fullscreen_slideShow = sharedPreferences.getString("fullscreen_slideShow", "11");
        fullscreen_albumLst = sharedPreferences.getString("fullscreen_albumLst", "11");
        fullscreen_videoMaker = sharedPreferences.getString("fullscreen_videoMaker", "11");
        fullscreen_videoEdit = sharedPreferences.getString("fullscreen_videoEdit", "11");
        fullscreen_saveVideo = sharedPreferences.getString("fullscreen_saveVideo", "11");
        fullscreen_videoList = sharedPreferences.getString("fullscreen_videoList", "11");

        nativeid_start = sharedPreferences.getString("nativeid_start", "11");
        nativeid_setting = sharedPreferences.getString("nativeid_setting", "11");
        nativeid_selectColleg = sharedPreferences.getString("nativeid_selectColleg", "11");

        appopen = sharedPreferences.getString("appopen", "11");
        pubid = sharedPreferences.getString("pubid", "11");

        // Offline launches skip the fetch entirely and go straight to next() using only stored
        // values.
        if (isNetworkAvailable()) {
            try {
                // A new client is created for this single request.
                OkHttpClient client = new OkHttpClient();
                // The file name is the app's package name followed by "V18.txt", so each package
                // reads its own config file.
                String url = "https://config-host.example/"+getPackageName() + "V18.txt";

                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // enqueue runs the request off the main thread, and its callbacks arrive on an
                // OkHttp worker thread. This is why every call to next() below is wrapped in
                // runOnUiThread, since next() shows dialogs and loads ads.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Hops back to the UI thread before continuing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx status is treated like a failure, so stored values are kept
                        // and nothing is written.
                        if (!response.isSuccessful()) {
                            // Continue with the stored ids instead of staying on the splash screen
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    next();
                                }
                            });
                            // Returns so that the parsing and saving below are skipped for an
                            // error response.
                            return;
                        }

                        // Prints every response header to standard output, one "name: value" line
                        // each.
                        Headers responseHeaders = response.headers();
                        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                        }

                        // Reads the whole body as one string. Entries are separated by '#' and
                        // each has the form key$value, with spaces trimmed from both parts.
                        String result = response.body().string().trim();
                        // For example, "pubid$abc # banner_main$xyz" splits into "pubid$abc " and
                        // " banner_main$xyz"; trimming then gives key "pubid" with value "abc",
                        // and key "banner_main" with value "xyz".
                        String[] s = result.trim().split("#");

                        // Each entry has the form key$value
                        for (int i = 0; i < s.length; i++) {

                            // Skips pieces with no '$', such as an empty trailing piece. Because
                            // String.split drops trailing empty strings, "pubid$" also gives one
                            // element and is skipped, so the stored pubid stays unchanged.
                            if (s[i].split("\\$").length < 2) continue;
                            // Keys are matched case-sensitively after trimming, and unknown keys
                            // match no case and are ignored. If a key appears twice, the later
                            // entry wins. For "a$b$c", only the text between the first and second
                            // '$' ("b") is used as the value.
                            switch (s[i].split("\\$")[0].trim()) {
                                // Every case below follows the same pattern: the value after the
                                // first '$', trimmed, replaces the static field of the same name.
                                case "ads_loading_flg":
                                    ads_loading_flg = s[i].split("\\$")[1].trim();
                                    break;

                                case "ads_loading_flg_activity":
                                    ads_loading_flg_activity = s[i].split("\\$")[1].trim();
                                    break;

                                case "isShowInterestialSplash":
                                    isShowInterestialSplash = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_imgSelect":
                                    banner_imgSelect = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_presetCrop":
                                    banner_presetCrop = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_albumlist":
                                    banner_albumlist = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_stickerlist":
                                    banner_stickerlist = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_creation":
                                    banner_creation = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_musicselect":
                                    banner_musicselect = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_videoview":
                                    banner_videoview = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_Displyalbum":
                                    banner_Displyalbum = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_selectionList":
                                    banner_selectionList = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_main":
                                    banner_main = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_galleryVideo":
                                    banner_galleryVideo = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_videList":
                                    banner_videList = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_videoPreview":
                                    banner_videoPreview = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_replaceAudi":
                                    banner_replaceAudi = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_musicList":
                                    banner_musicList = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_rotate":
                                    banner_rotate = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_saveVideo":
                                    banner_saveVideo = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_gifPreview":
                                    banner_gifPreview = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_crop":
                                    banner_crop = s[i].split("\\$")[1].trim();
                                    break;

                                case "banner_mirror":
                                    banner_mirror = s[i].split("\\$")[1].trim();
                                    break;


                                // Full-screen unit ids; fullscreen_splash is the one
                                // loadInterstitial uses on this screen.
                                case "fullscreen_preload":
                                    fullscreen_preload = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_exit":
                                    fullscreen_exit = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_galleryVideo":
                                    fullscreen_galleryVideo = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_start":
                                    fullscreen_start = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_presetCrop":
                                    fullscreen_presetCrop = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_txtSticker":
                                    fullscreen_txtSticker = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_albumList":
                                    fullscreen_albumList = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_seletList":
                                    fullscreen_seletList = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_musicSelect":
                                    fullscreen_musicSelect = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_videoJoin":
                                    fullscreen_videoJoin = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_vidoList":
                                    fullscreen_vidoList = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_watermark":
                                    fullscreen_watermark = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_videoPreview":
                                    fullscreen_videoPreview = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_replaceAudio":
                                    fullscreen_replaceAudio = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_vidoTrimmer":
                                    fullscreen_vidoTrimmer = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_converter":
                                    fullscreen_converter = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_mirror":
                                    fullscreen_mirror = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_gifPreview":
                                    fullscreen_gifPreview = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_videoCollage":
                                    fullscreen_videoCollage = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_rotate":
                                    fullscreen_rotate = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_blckWhite":
                                    fullscreen_blckWhite = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_crop":
                                    fullscreen_crop = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_splash":
                                    fullscreen_splash = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_imgSelect":
                                    fullscreen_imgSelect = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_slideShow":
                                    fullscreen_slideShow = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_albumLst":
                                    fullscreen_albumLst = s[i].split("\\$")[1].trim();
                                    break;


                                case "fullscreen_videoMaker":
                                    fullscreen_videoMaker = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_videoEdit":
                                    fullscreen_videoEdit = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_saveVideo":
                                    fullscreen_saveVideo = s[i].split("\\$")[1].trim();
                                    break;

                                case "fullscreen_videoList":
                                    fullscreen_videoList = s[i].split("\\$")[1].trim();
                                    break;

                                // Native ad ids, stored and saved like the others.
                                case "nativeid_start":
                                    nativeid_start = s[i].split("\\$")[1].trim();
                                    break;

                                case "nativeid_setting":
                                    nativeid_setting = s[i].split("\\$")[1].trim();
                                    break;

                                case "nativeid_selectColleg":
                                    nativeid_selectColleg = s[i].split("\\$")[1].trim();
                                    break;

                                case "appopen":
                                    appopen = s[i].split("\\$")[1].trim();
                                    break;

                                // pubid is passed to the consent builder in initConsentSDK, so it
                                // must be set before next() runs.
                                case "pubid":
                                    pubid = s[i].split("\\$")[1].trim();
                                    break;
                            }
                        }

                        // Saves every field, including ones the response did not mention, so the
                        // file always holds the full merged set for the next launch.
                        myEdit.putString("ads_loading_flg",ads_loading_flg);
                        myEdit.putString("ads_loading_flg_activity",ads_loading_flg_activity);

                        myEdit.putString("isShowInterestialSplash",isShowInterestialSplash);

                        myEdit.putString("banner_imgSelect",banner_imgSelect);
                        myEdit.putString("banner_presetCrop",banner_presetCrop);
                        myEdit.putString("banner_albumlist",banner_albumlist);
                        myEdit.putString("banner_stickerlist",banner_stickerlist);
                        myEdit.putString("banner_creation",banner_creation);
                        myEdit.putString("banner_musicselect",banner_musicselect);
                        myEdit.putString("banner_videoview",banner_videoview);
                        myEdit.putString("banner_Displyalbum",banner_Displyalbum);
                        myEdit.putString("banner_selectionList",banner_selectionList);
                        myEdit.putString("banner_main",banner_main);
                        myEdit.putString("banner_galleryVideo",banner_galleryVideo);
                        myEdit.putString("banner_videList",banner_videList);
                        myEdit.putString("banner_videoPreview",banner_videoPreview);
                        myEdit.putString("banner_replaceAudi",banner_replaceAudi);
                        myEdit.putString("banner_musicList",banner_musicList);
                        myEdit.putString("banner_rotate",banner_rotate);
                        myEdit.putString("banner_saveVideo",banner_saveVideo);
                        myEdit.putString("banner_gifPreview",banner_gifPreview);
                        myEdit.putString("banner_crop",banner_crop);
                        myEdit.putString("banner_mirror",banner_mirror);

                        myEdit.putString("fullscreen_preload",fullscreen_preload);
                        myEdit.putString("fullscreen_exit",fullscreen_exit);
                        myEdit.putString("fullscreen_galleryVideo",fullscreen_galleryVideo);
                        myEdit.putString("fullscreen_start",fullscreen_start);
                        myEdit.putString("fullscreen_presetCrop",fullscreen_presetCrop);
                        myEdit.putString("fullscreen_txtSticker",fullscreen_txtSticker);
                        myEdit.putString("fullscreen_albumList",fullscreen_albumList);
                        myEdit.putString("fullscreen_seletList",fullscreen_seletList);
                        myEdit.putString("fullscreen_musicSelect",fullscreen_musicSelect);
                        myEdit.putString("fullscreen_videoJoin",fullscreen_videoJoin);
                        myEdit.putString("fullscreen_vidoList",fullscreen_vidoList);
                        myEdit.putString("fullscreen_watermark",fullscreen_watermark);
                        myEdit.putString("fullscreen_videoPreview",fullscreen_videoPreview);
                        myEdit.putString("fullscreen_replaceAudio",fullscreen_replaceAudio);
                        myEdit.putString("fullscreen_vidoTrimmer",fullscreen_vidoTrimmer);
                        myEdit.putString("fullscreen_converter",fullscreen_converter);
                        myEdit.putString("fullscreen_mirror",fullscreen_mirror);
                        myEdit.putString("fullscreen_gifPreview",fullscreen_gifPreview);
                        myEdit.putString("fullscreen_videoCollage",fullscreen_videoCollage);
                        myEdit.putString("fullscreen_rotate",fullscreen_rotate);
                        myEdit.putString("fullscreen_blckWhite",fullscreen_blckWhite);
                        myEdit.putString("fullscreen_crop",fullscreen_crop);
                        myEdit.putString("fullscreen_splash",fullscreen_splash);
                        myEdit.putString("fullscreen_imgSelect",fullscreen_imgSelect);
                        myEdit.putString("fullscreen_slideShow",fullscreen_slideShow);
                        myEdit.putString("fullscreen_albumLst",fullscreen_albumLst);
                        myEdit.putString("fullscreen_videoMaker",fullscreen_videoMaker);
                        myEdit.putString("fullscreen_videoEdit",fullscreen_videoEdit);
                        myEdit.putString("fullscreen_saveVideo",fullscreen_saveVideo);
                        myEdit.putString("fullscreen_videoList",fullscreen_videoList);

                        myEdit.putString("nativeid_start",nativeid_start);
                        myEdit.putString("nativeid_setting",nativeid_setting);
                        myEdit.putString("nativeid_selectColleg",nativeid_selectColleg);

                        myEdit.putString("appopen",appopen);
                        myEdit.putString("pubid",pubid);

                        // commit() writes synchronously; here it runs on the OkHttp worker thread,
                        // and it finishes before next() is posted to the UI thread.
                        myEdit.commit();

                        // Continues only after parsing and saving, so next() sees the refreshed
                        // values.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });
                    }
                });
            }
            catch (Exception e) {
                // Catches exceptions thrown while building or enqueuing the request, such as
                // Request.Builder rejecting a malformed URL. Errors inside the async callbacks are
                // not caught here.
                next();
            }
        } else {
            // No connection: it continues with stored values only.
            next();
        }
    }

    /**
     * Consent gate that must run on the UI thread after the ids are loaded. The dialog is shown
     * only when all three hold: consent has not been recorded, the network is up, and ConsentSDK
     * reports an EEA location. Otherwise it goes straight to goToMain.
     */
    void next() {
        // Builds the consent SDK with the current pubid before checking consent.
        initConsentSDK(getApplicationContext());
        if (!isConsentDone()
                && isNetworkAvailable()
                && ConsentSDK.isUserLocationWithinEea(getApplicationContext())
        ) {
            // The callback continues the flow, so navigation waits for the user's answer.
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean hasConsent) {
                    // Records the answer as done whether hasConsent is true or false, so the
                    // dialog is not asked again on later launches.
                    setPref();
                    // Closes the dialog held statically by ConsentSDK.Builder before moving on.
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }
    }

    /**
     * Picks the launch ad. Exactly "0" (case-insensitive) selects the app-open ad, which is polled
     * by a countdown. Any other value, including the default "11", selects the splash
     * interstitial.
     */
    public void goToMain(){
        if (isShowInterestialSplash.equalsIgnoreCase("0")) {

            // Reset before the countdown starts updating it again.
            secondsRemaining = 0;
            // Starts loading an app-open ad only when MyApplication's manager has none ready, so
            // an ad that is already loaded is reused.
            if (!((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
                ((MyApplication) getApplication()).appOpenAdManager.loadAd(PhotoSlideSplashActivity.this);
            }
            // The countdown runs for at most 300 s. The timer normally ends much earlier, when a
            // tick sees no network, a failed load or an available ad.
            int timerSeconds = 300;
            createTimer(timerSeconds);
        } else {
            // Any value other than "0" takes the interstitial path.
            loadInterstitial();
        }
    }

    /**
     * Loads an interstitial using fullscreen_splash as the ad unit id and the request built by
     * ConsentSDK. Every outcome (dismissed, failed to show, failed to load) ends in
     * navigateToStart().
     */
    private void loadInterstitial() {
        InterstitialAd.load(this, fullscreen_splash, ConsentSDK.getAdRequest(PhotoSlideSplashActivity.this), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                // The callback is attached before show() so that the dismissal and show-failure
                // events are caught.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clears the flag that was set just before show(), once the user closes
                        // the ad.
                        MyApplication.needToShow = false;
                        navigateToStart();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // If the ad cannot be shown, it still leaves the splash instead of
                        // waiting.
                        MyApplication.needToShow = false;
                        navigateToStart();
                    }

                    // Nothing happens while the ad is on screen; navigation waits for the
                    // dismissal.
                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
                // Set true just before the interstitial is displayed and reset to false by either
                // content callback.
                MyApplication.needToShow = true;
                //Show the ad
                interstitialAd.show(PhotoSlideSplashActivity.this);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // No ad could be loaded: it goes on to StartPage without one.
                navigateToStart();
            }
        });
    }

    /**
     * Returns true only when an active network exists and reports connected. A null active
     * network, meaning no connection, gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo!=null && networkInfo.isConnected();
    }

    /**
     * Builds the consent SDK against this activity with the privacy-policy string resource and the
     * pubid loaded by getOnlineIds. The context parameter is not read.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom log tag.
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url.
                .addPublisherId(pubid) // Add your admob publisher id.
                .build();
    }

    /**
     * Marks consent as handled in the separate "consentpreff" file; apply() saves in the
     * background.
     */
    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * Defaults to false, so a fresh install counts as not yet asked.
     */
    boolean isConsentDone() {
        SharedPreferences sp = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return sp.getBoolean("isDone", false);
    }

    /**
     * Polls once per second for the app-open ad outcome, for a total of seconds × 1000 ms. Each
     * branch that navigates also cancels the timer, so further ticks stop and navigation is not
     * repeated from this timer.
     */
    private void createTimer(long seconds) {
        final CountDownTimer countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Converts the time left to whole seconds, rounded up by adding 1. For
                        // example, 298,990 ms gives 298 + 1 = 299.
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);
                        // The secondsRemaining < seconds guard skips the first tick. That tick
                        // comes right after start with roughly 299,99x ms left, which gives 300
                        // and is not below 300, so the ad gets about a second before any check.
                        // From then on, losing the network ends the wait.
                        if (((secondsRemaining < seconds) && !isNetworkAvailable())) {
                            MyApplication.needToShow = false;
                            navigateToStart();
                            cancel();
                        } else if (((secondsRemaining < seconds) && (((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd()))) {
                            MyApplication.needToShow = false;
                            ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd = false;
                            navigateToStart();
                            cancel();
                        } else if ((secondsRemaining < seconds)
                                && (((MyApplication) getApplication()).appOpenAdManager.isAdAvailable())) {
                            Application application = getApplication();
                            // If the application object is not a MyApplication, the ad cannot be
                            // shown, so the app goes straight to StartPage.
                            if (!(application instanceof MyApplication)) {
                                MyApplication.needToShow = false;
                                navigateToStart();
                                cancel();
                            } else {
                                // Show the app open ad.
                                ((MyApplication) application)
                                        .showAdIfAvailable(
                                                PhotoSlideSplashActivity.this,
                                                new MyApplication.OnShowAdCompleteListener() {
                                                    @Override
                                                    public void onShowAdComplete() {
                                                        MyApplication.needToShow = false;
                                                        navigateToStart();
                                                    }
                                                });

                                // Stops the timer once showing has begun, so later ticks cannot
                                // show the ad again or navigate a second time.
                                cancel();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Marks the countdown as fully used up.
                        secondsRemaining = 0;

                        Application application = getApplication();
                        // Same fallback as in onTick for an application that is not a
                        // MyApplication.
                        if (!(application instanceof MyApplication)) {
                            MyApplication.needToShow = false;
                            navigateToStart();
                        } else {
                            ((MyApplication) application)
                                    .showAdIfAvailable(
                                            PhotoSlideSplashActivity.this,
                                            new MyApplication.OnShowAdCompleteListener() {
                                                @Override
                                                public void onShowAdComplete() {
                                                    MyApplication.needToShow = false;
                                                    navigateToStart();
                                                }
                                            });
                        }
                    }
                };
        // Starts the countdown; the first onTick follows almost at once.
        countDownTimer.start();
    }
}
