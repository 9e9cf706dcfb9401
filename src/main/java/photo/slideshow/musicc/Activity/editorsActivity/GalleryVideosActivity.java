/*
 * Lists the device's videos grouped by their parent folder and opens one folder's video list when
 * it is tapped, with banner and interstitial ads around those steps. onCreate binds a RecyclerView
 * adapter and then starts LoadVideoFolderAndVideos. That method queries MediaStore on an io thread
 * and hands each VideoItem back on the main thread, where onNext stores it in the static
 * FolderListContent and ImageListContent holders, files it under a FolderItem and notifies the
 * adapter. onBackPressed and onVideoFolderClick use the same ad gating, which is driven by static
 * flags on PhotoSlideSplashActivity and HelperResizer. The first ends by finishing the activity
 * and the second by starting VideoListActivity. loadBanner sizes an adaptive banner to the screen
 * width through getAdSize.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.Adapter.VideoFolderAdapter;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.FolderItem;
import photo.slideshow.musicc.classes.FolderListContent;
import photo.slideshow.musicc.classes.ImageListContent;
import photo.slideshow.musicc.classes.VideoItem;
import photo.slideshow.musicc.utils.Constant;
import photo.slideshow.musicc.utils.StringUtils;

/**
 * Gets folder taps from VideoFolderAdapter through OnVideoFolderClick, which is why onCreate
 * passes this activity to the adapter as its listener.
 */
public class GalleryVideosActivity extends AppCompatActivity implements VideoFolderAdapter.OnVideoFolderClick {

    String TAG = "GalleryVideoActivity";
    /**
     * Assigned on the io thread each time LoadVideoFolderAndVideos runs, just before the query
     * uses it.
     */
    private ContentResolver contentResolver;
    RecyclerView folderRecyclerView;
    VideoFolderAdapter videoFolderAdapter;
    ImageView nodata;
    TextView actName;
    ArrayList<String> directories = new ArrayList<>();
    ImageView btnnext, galVid_Header_back;
    Context context;
    private FrameLayout adContainerView;
    AdView adView;

    /**
     * Holds the most recently created instance; onCreate assigns it every time the activity is
     * created.
     */
    public static GalleryVideosActivity galleryVideosActivity_instanse;
    /**
     * Uptime in milliseconds of the last accepted folder tap, read by the 2000 ms guard in
     * onVideoFolderClick. It starts at 0, so the first tap passes whenever elapsedRealtime is
     * already at least 2000.
     */
    private long mLastClickTime = 0;

    /**
     * Columns requested from MediaStore. The loop looks up each column by name with
     * getColumnIndex, so the order of this array does not matter.
     */
    private final String[] projections = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media._ID
    };

    /**
     * Builds the screen, starts the banner load, binds the folder list and starts the asynchronous
     * video scan, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        setContentView(R.layout.activity_gallery_video);
        context = this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        galleryVideosActivity_instanse = this;
        nodata = findViewById(R.id.nodata);
        HelperResizer.setSize(nodata, 948, 907);

        adContainerView = findViewById(R.id.ad_view_container);

        // adContainerView must be found first, because loadBanner adds its AdView into that
        // container.
        loadBanner();

        actName = findViewById(R.id.settitle);
        actName.setText("Album");

        galVid_Header_back = (ImageView) findViewById(R.id.btnback);
        galVid_Header_back.setOnClickListener(v -> onBackPressed());

        btnnext = (ImageView) findViewById(R.id.btnnext);
        // The next button is hidden, so the user leaves this screen only through a folder tap or
        // back.
        btnnext.setVisibility(View.GONE);

        // Both static holders are reset before the adapter is bound and before the scan adds to
        // them again through onNext.
        FolderListContent.clear();
        ImageListContent.clear();
        folderRecyclerView = (RecyclerView) findViewById(R.id.folder_recyclerView);
        // The adapter gets the shared folder and video collections and this activity as the click
        // listener. onNext later adds to these same holders and notifies the adapter by position.
        videoFolderAdapter = new VideoFolderAdapter(context, FolderListContent.FOLDERS_Video, ImageListContent.VIDEOS, this);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        folderRecyclerView.setAdapter(videoFolderAdapter);

        // Returns at once. The query runs on an io thread and its results reach the main thread
        // only after onCreate has returned.
        LoadVideoFolderAndVideos();

        // Emissions come through the main-thread scheduler, so no onNext can run before onCreate
        // returns. This check and the next one therefore see the lists before this scan has added
        // anything. The first onNext hides the no-data image again.
        if (FolderListContent.FOLDERS_Video.isEmpty()) {
            nodata.setVisibility(View.VISIBLE);
        }

        // The banner container is shown only when more than five folders exist at this point; six
        // folders show it, and five leave its visibility unchanged.
        if (FolderListContent.FOLDERS_Video.size() > 5) {
            adContainerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads every video row from MediaStore into a list on an io thread, then replays the items
     * one by one on the main thread. Errors are only logged and onComplete does nothing, so a scan
     * that is empty or fails leaves the screen as onCreate set it up.
     */
    public void LoadVideoFolderAndVideos() {
        Log.d(TAG, "Load Folder And Videos...");
        // The single empty-string emission only triggers flatMap; the lambda ignores the value and
        // does the real work.
        Observable.just("")
                .flatMap((Function<String, Observable<VideoItem>>) s -> {
                    List<VideoItem> videoItems = new ArrayList<>();
                    final Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    contentResolver = getContentResolver();

                    // Sorting by DATE_ADDED descending means the first video seen for a folder is
                    // its newest one. That video's path becomes the folder's third constructor
                    // argument in onNext, and folders are added in order of their newest video.
                    final Cursor cursor = contentResolver.query(uri, projections, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
                    // A null cursor gives an empty list. fromIterable then completes without
                    // calling onNext, and the no-data image stays visible.
                    if (cursor == null) {
                        Log.d(TAG, "call: Empty videos");
                    } else if (cursor.moveToFirst()) {
                        // Column indexes are resolved once before the loop instead of for every
                        // row.
                        final int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                        final int nameIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                        final int dateIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                        final int sizeIndex = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                        final int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                        final int resolutionIndex = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
                        final int mimeIndex = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
                        do {
                            String data = cursor.getString(dataIndex);
                            String name = cursor.getString(nameIndex);
                            // Size and duration are read as strings and DATE_ADDED as a long,
                            // matching the parameter types of the VideoItem constructor used
                            // below.
                            String size = cursor.getString(sizeIndex);
                            String duration = cursor.getString(durationIndex);
                            String resolution = cursor.getString(resolutionIndex);
                            String mimetype = cursor.getString(mimeIndex);
                            long date = cursor.getLong(dateIndex);
                            // The arguments go in the order name, data, duration, size, date,
                            // resolution, mime type, which is not the projection order.
                            VideoItem videoItem = new VideoItem(name, data, duration, size, date, resolution, mimetype);
                            videoItems.add(videoItem);

                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                    // Items are emitted only after the whole cursor has been read. The shared lists
                    // that the adapter reads are changed only in onNext, on the main thread.
                    return Observable.fromIterable(videoItems);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Runs on the main thread once for each video, in DATE_ADDED descending order.
                    @Override
                    public void onNext(VideoItem videoItem) {
                        // Every video also goes into the flat ImageListContent store, in addition
                        // to being filed under its folder below.
                        ImageListContent.addVideoItem(videoItem);

                        // Group each video under its parent folder
                        String fileRoot = new File(videoItem.path).getParentFile().getAbsolutePath();
                        // All videos in the same directory resolve to one FolderItem, so only the
                        // first of them creates it.
                        FolderItem folderItem = FolderListContent.getItem_Video(fileRoot);
                        if (folderItem == null) {
                            // The display name is the directory's last path segment, for example
                            // Camera for the path above.
                            folderItem = new FolderItem(StringUtils.getLastPathSegment(fileRoot), fileRoot, videoItem.path);
                            FolderListContent.addItemVideo(folderItem);
                        }
                        // The video is added whether the folder is new or already existed, so each
                        // folder collects all of its videos.
                        folderItem.addVideoItem(videoItem);
                        // Hidden on every item, since any delivered item means the list is no
                        // longer empty.
                        nodata.setVisibility(View.GONE);
                        // Signals position size minus one, for example position 3 when four
                        // folders exist, whichever folder took this video.
                        folderRecyclerView.getAdapter().notifyItemChanged(FolderListContent.FOLDERS_Video.size() - 1);
                    }

                    // A failure in the query lambda arrives here before any item, because items
                    // are emitted only after the cursor has been read, so the screen stays in its
                    // empty state.
                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + Log.getStackTraceString(e));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Resets flags through Constant.setAllFalse, then decides whether an interstitial plays before
     * the activity finishes. The test on isShowInterestialSplash decides which value of
     * HelperResizer.showAd allows ads: true when that string equals "0", false otherwise. Each
     * path where ads are allowed requests a new shared interstitial before finishing, and the
     * paths where ads are disallowed finish directly.
     */
    @Override
    public void onBackPressed() {
        // Runs before any ad decision, so the flags are reset even when finishing has to wait for
        // an ad.
        Constant.setAllFalse();
        if (PhotoSlideSplashActivity.isShowInterestialSplash.equalsIgnoreCase("0")) {

            if (photo.slideshow.musicc.HelperResizer.showAd) {
                try {
                    // A cached HelperResizer interstitial is used when one exists and the
                    // gallery-video unit string is not "11". finish then waits for the ad's
                    // callbacks instead of running here.
                    if (photo.slideshow.musicc.HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_galleryVideo.equalsIgnoreCase("11")) {

                        // Set before show; both the dismiss callback and the show-failure callback
                        // set it back to false.
                        MyApplication.needToShow = true;
                        photo.slideshow.musicc.HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                MyApplication.needToShow = false;

                                // Requests the next shared interstitial, then finishes now that
                                // the ad has closed.
                                photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                MyApplication.needToShow = false;

                                // A failed show still ends the screen, the same way as a
                                // dismissal.
                                photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                photo.slideshow.musicc.HelperResizer.interstitialAd = null;
                            }
                        });
                        // show returns at once; finishing happens later in the callbacks set
                        // above.
                        photo.slideshow.musicc.HelperResizer.interstitialAd.show(this);
                    } else {
                        // With no cached ad, a fresh one is loaded on the spot only when
                        // ads_loading_flg_activity equals "1" and the unit string is not "11".
                        // Otherwise the screen requests a shared ad and finishes without showing
                        // one.
                        if (!PhotoSlideSplashActivity.fullscreen_galleryVideo.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {

                            // A non-cancelable dialog covers the wait, and both load outcomes
                            // dismiss it.
                            final ProgressDialog progressDialog1 = new ProgressDialog(this);
                            progressDialog1.setCancelable(false);
                            progressDialog1.setMessage("Please Wait..."); // Setting Message
                            progressDialog1.show(); // Display Progress Dialog

                            // The gallery-video unit string is passed as the ad unit id, with the
                            // request built by ConsentSDK.
                            InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_galleryVideo,
                                    ConsentSDK.getAdRequest(this),
                                    new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(InterstitialAd interstitialAd) {
                                            // Callbacks are set before show, so both dismissal and
                                            // show failure finish the activity. This locally
                                            // loaded ad is not stored in HelperResizer.
                                            interstitialAd.setFullScreenContentCallback(
                                                    new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            // Called when fullscreen content is dismissed.
                                                            MyApplication.needToShow = false;

                                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            // Called when fullscreen content failed to show.
                                                            MyApplication.needToShow = false;

                                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                            // Called when fullscreen content is shown.
                                                        }
                                                    });
                                            // needToShow is set just before show, as in the
                                            // cached-ad path.
                                            MyApplication.needToShow = true;

                                            interstitialAd.show(GalleryVideosActivity.this);

                                            // The dialog is closed after show has been called, and
                                            // only if it is still showing.
                                            if (progressDialog1.isShowing()) {
                                                progressDialog1.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                                            // A load failure still lets the user leave: the dialog
                                            // closes, a shared ad is requested and the activity
                                            // finishes. needToShow is not touched, because this
                                            // path sets it only after a successful load.
                                            if (progressDialog1.isShowing()) {
                                                progressDialog1.dismiss();
                                            }

                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                            finish();
                                        }
                                    });

                        } else {
                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                            finish();
                        }
                    }
                } catch (Exception e) {
                    // An exception anywhere in the ad branch still ends with a reload request and
                    // finish, so back always leaves the screen.
                    photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                    finish();
                }
            } else {
                // Ads are disallowed for this showAd value, so the activity finishes without
                // requesting an ad.
                finish();
            }
        } else {
            // The same flow as the branch above with the showAd test inverted; here ads play only
            // while showAd is false.
            if (!photo.slideshow.musicc.HelperResizer.showAd) {
                try {
                    // The cached ad is preferred under the same unit-string condition as in the
                    // first branch.
                    if (photo.slideshow.musicc.HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_galleryVideo.equalsIgnoreCase("11")) {

                        MyApplication.needToShow = true;
                        photo.slideshow.musicc.HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                MyApplication.needToShow = false;

                                photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                MyApplication.needToShow = false;

                                photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                finish();
                            }

                            // The shown ad is cleared from HelperResizer here as well, so it
                            // cannot be shown a second time.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                photo.slideshow.musicc.HelperResizer.interstitialAd = null;
                            }
                        });
                        photo.slideshow.musicc.HelperResizer.interstitialAd.show(this);
                    } else {
                        // No cached ad: the activity loads one now only under the flag and
                        // unit-string conditions, otherwise it just requests a shared ad and
                        // finishes.
                        if (!PhotoSlideSplashActivity.fullscreen_galleryVideo.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {

                            final ProgressDialog progressDialog1 = new ProgressDialog(this);
                            progressDialog1.setCancelable(false);
                            progressDialog1.setMessage("Please Wait..."); // Setting Message
                            progressDialog1.show(); // Display Progress Dialog

                            InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_galleryVideo,
                                    ConsentSDK.getAdRequest(this),
                                    new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(InterstitialAd interstitialAd) {
                                            interstitialAd.setFullScreenContentCallback(
                                                    new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            // Called when fullscreen content is dismissed.
                                                            MyApplication.needToShow = false;

                                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            // Called when fullscreen content failed to show.
                                                            MyApplication.needToShow = false;

                                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                            // Called when fullscreen content is shown.
                                                        }
                                                    });
                                            MyApplication.needToShow = true;

                                            interstitialAd.show(GalleryVideosActivity.this);

                                            if (progressDialog1.isShowing()) {
                                                progressDialog1.dismiss();
                                            }
                                        }

                                        // Load failure: the dialog is closed, a shared ad is
                                        // requested and the activity finishes.
                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                                            if (progressDialog1.isShowing()) {
                                                progressDialog1.dismiss();
                                            }

                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                            finish();
                                        }
                                    });

                        } else {
                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                            finish();
                        }
                    }
                } catch (Exception e) {
                    // Any exception still ends in a reload request and finish.
                    photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                    finish();
                }
            } else {
                // Ads are disallowed under this branch's rule, so the activity finishes at once.
                finish();
            }
        }
    }

    /**
     * Opens VideoListActivity for the tapped folder. It goes through the same ad gating as
     * onBackPressed but ends with startActivity instead of finish, so this activity stays
     * underneath.
     */
    @Override
    public void onVideoFolderClick(FolderItem folderItem) {

        // Taps under 2000 ms apart are dropped. For example, with the last accepted tap at 10000,
        // a tap at 11500 gives 1500, so it is ignored, and a tap at 12100 gives 2100, so it
        // passes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        // Updated only for accepted taps, so ignored taps do not extend the window.
        mLastClickTime = SystemClock.elapsedRealtime();
        Intent yourIntent = new Intent(context, VideoListActivity.class);
        final Bundle bundle = new Bundle();
        // The FolderItem travels as a Serializable extra under Constant.VIDEO_FOLDER.
        bundle.putSerializable(Constant.VIDEO_FOLDER, folderItem);
        yourIntent.putExtras(bundle);
        // isFromReplaceAudio is passed on from this activity's own intent and defaults to false
        // when absent.
        yourIntent.putExtra(Constant.isFromReplaceAudio, getIntent().getBooleanExtra(Constant.isFromReplaceAudio, false));

        // The same showAd rule as in onBackPressed decides whether an ad may come before
        // navigation.
        if (PhotoSlideSplashActivity.isShowInterestialSplash.equalsIgnoreCase("0")) {

            if (photo.slideshow.musicc.HelperResizer.showAd) {
                try {
                    // A cached shared interstitial is shown first when present, and navigation
                    // waits for its callbacks.
                    if (photo.slideshow.musicc.HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_galleryVideo.equalsIgnoreCase("11")) {

                        MyApplication.needToShow = true;
                        photo.slideshow.musicc.HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                MyApplication.needToShow = false;

                                photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                // The folder opens only after the ad is dismissed.
                                startActivity(yourIntent);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                MyApplication.needToShow = false;

                                photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                // A failed show still opens the folder.
                                startActivity(yourIntent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                photo.slideshow.musicc.HelperResizer.interstitialAd = null;
                            }
                        });
                        // Starting VideoListActivity is left to the callbacks set above.
                        photo.slideshow.musicc.HelperResizer.interstitialAd.show(this);
                    } else {
                        // No cached ad: the activity loads one now only under the flag and
                        // unit-string conditions, otherwise it opens the folder straight away
                        // after requesting a shared ad.
                        if (!PhotoSlideSplashActivity.fullscreen_galleryVideo.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {

                            // Non-cancelable wait dialog; both load outcomes close it.
                            final ProgressDialog progressDialog1 = new ProgressDialog(this);
                            progressDialog1.setCancelable(false);
                            progressDialog1.setMessage("Please Wait..."); // Setting Message
                            progressDialog1.show(); // Display Progress Dialog

                            InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_galleryVideo,
                                    ConsentSDK.getAdRequest(this),
                                    new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(InterstitialAd interstitialAd) {
                                            // Callbacks are set before show, so both dismissal and
                                            // show failure start VideoListActivity.
                                            interstitialAd.setFullScreenContentCallback(
                                                    new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            // Called when fullscreen content is dismissed.
                                                            MyApplication.needToShow = false;

                                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                            startActivity(yourIntent);
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            // Called when fullscreen content failed to show.
                                                            MyApplication.needToShow = false;

                                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                            startActivity(yourIntent);
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                            // Called when fullscreen content is shown.
                                                        }
                                                    });
                                            MyApplication.needToShow = true;

                                            interstitialAd.show(GalleryVideosActivity.this);

                                            if (progressDialog1.isShowing()) {
                                                progressDialog1.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                                            // A load failure still opens the folder after closing
                                            // the dialog.
                                            if (progressDialog1.isShowing()) {
                                                progressDialog1.dismiss();
                                            }

                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(yourIntent);
                                        }
                                    });

                        } else {
                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(yourIntent);
                        }
                    }
                } catch (Exception e) {
                    // An exception in the ad code still leads to the folder opening.
                    photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                    startActivity(yourIntent);
                }
            } else {
                // Ads are disallowed for this showAd value, so the folder opens at once.
                startActivity(yourIntent);
            }

        } else {
            // Inverted showAd rule, as in the second half of onBackPressed; ads play only while
            // showAd is false.
            if (!photo.slideshow.musicc.HelperResizer.showAd) {
                try {
                    // The cached ad is preferred here too, with navigation done in its callbacks.
                    if (photo.slideshow.musicc.HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_galleryVideo.equalsIgnoreCase("11")) {

                        MyApplication.needToShow = true;
                        photo.slideshow.musicc.HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                MyApplication.needToShow = false;

                                photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(yourIntent);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                MyApplication.needToShow = false;

                                photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(yourIntent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                photo.slideshow.musicc.HelperResizer.interstitialAd = null;
                            }
                        });
                        photo.slideshow.musicc.HelperResizer.interstitialAd.show(this);
                    } else {
                        // No cached ad: the activity loads one under the same conditions,
                        // otherwise it requests a shared ad and opens the folder.
                        if (!PhotoSlideSplashActivity.fullscreen_galleryVideo.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {

                            final ProgressDialog progressDialog1 = new ProgressDialog(this);
                            progressDialog1.setCancelable(false);
                            progressDialog1.setMessage("Please Wait..."); // Setting Message
                            progressDialog1.show(); // Display Progress Dialog

                            InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_galleryVideo,
                                    ConsentSDK.getAdRequest(this),
                                    new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(InterstitialAd interstitialAd) {
                                            interstitialAd.setFullScreenContentCallback(
                                                    new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            // Called when fullscreen content is dismissed.
                                                            MyApplication.needToShow = false;

                                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                            startActivity(yourIntent);
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            // Called when fullscreen content failed to show.
                                                            MyApplication.needToShow = false;

                                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                                            startActivity(yourIntent);
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                            // Called when fullscreen content is shown.
                                                        }
                                                    });
                                            MyApplication.needToShow = true;

                                            interstitialAd.show(GalleryVideosActivity.this);

                                            if (progressDialog1.isShowing()) {
                                                progressDialog1.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                                            // Load failure: the dialog closes and the folder opens
                                            // without an ad.
                                            if (progressDialog1.isShowing()) {
                                                progressDialog1.dismiss();
                                            }

                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(yourIntent);
                                        }
                                    });

                        } else {
                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(yourIntent);
                        }
                    }
                } catch (Exception e) {
                    // Any exception still ends with the folder opening.
                    photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                    startActivity(yourIntent);
                }
            } else {
                // Ads are disallowed, so the folder opens directly.
                startActivity(yourIntent);
            }
        }
    }

    /**
     * Creates the banner AdView in code, places it in adContainerView and starts loading. The unit
     * id comes from PhotoSlideSplashActivity.banner_galleryVideo and the request comes from
     * ConsentSDK.
     */
    private void loadBanner() {

        adView = new AdView(this);
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_galleryVideo);
        adContainerView.addView(adView);

        // Both the size and the unit id are set before loadAd, which needs them.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp and asks for an anchored adaptive banner of that
     * width in the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // For example, 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392
        // dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
