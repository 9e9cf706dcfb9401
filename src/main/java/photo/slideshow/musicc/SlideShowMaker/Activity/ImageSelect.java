/*
 * Lets the user pick images for a slideshow from three lists: a column of image folders built from
 * the MediaStore image collection, a three-column grid of the tapped folder's images, and a
 * horizontal strip of the picked paths. Both MediaStore scans run on plain background threads and
 * post each folder or image found to the UI thread with runOnUiThread, so the adapters are only
 * changed on the main thread. The picked paths live in the static SlideUtil.allselected list,
 * which onCreate empties first. The grid and strip callbacks both edit that list and then refresh
 * each other's adapter. When at least one image is picked, the save button leads to
 * ImagePresetCrop, either directly or after an interstitial ad is dismissed or fails, and then
 * finishes this screen.
 */
package photo.slideshow.musicc.SlideShowMaker.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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

import java.io.File;
import java.util.ArrayList;

import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.Adapter.Ad_Folder;
import photo.slideshow.musicc.SlideShowMaker.Adapter.Ad_Images;
import photo.slideshow.musicc.SlideShowMaker.Adapter.Ad_Selected;
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMyCommonItem;
import photo.slideshow.musicc.SlideShowMaker.Model.BucketMod;
import photo.slideshow.musicc.SlideShowMaker.RVGridSpacing;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.Utilitys.MyUtils;

public class ImageSelect extends AppCompatActivity {
    /**
     * Activity context handed to the adapters, the MediaStore queries run on the worker threads,
     * and the Intents that open ImagePresetCrop.
     */
    Context cn = this;
    LinearLayout layfolder, layimage;
    RecyclerView rvFolder, rvImages, rvSelected;
    ImageView btnsave, nodata;
    Ad_Folder ad_folder;
    Ad_Images ad_images;
    Ad_Selected ad_selected;

    private FrameLayout adContainerView;
    AdView adView;
    /**
     * SystemClock.elapsedRealtime() of the last save tap that was accepted, used for the
     * two-second guard in click().
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_select);
        // allselected is static and outlives this activity, so it is emptied here so that picks
        // from an earlier visit are not carried in.
        SlideUtil.allselected.clear();
        // setback sizes the back and next buttons and routes back taps to onBackPressed below,
        // which resets MyUtils.isFromScreen.
        SlideUtil.setback(cn);

        nodata = (ImageView) findViewById(R.id.nodata);
        HelperResizer.setSize(nodata, 959, 888);

        ImageView check;
        check = (ImageView) findViewById(R.id.btnnext);
        // The next button is sized by setback but hidden here; btnsave is the button that moves on
        // from this screen.
        check.setVisibility(View.INVISIBLE);

        // The banner is requested only when an active, connected network is found at start.
        if (isNetworkAvailable()) {
            adContainerView = findViewById(R.id.ad_view_container);
            loadBanner();
        }

        // init looks up the views that resize, click and the adapter setup below use, so it has to
        // run first.
        init();
        resize();
        click();

        // A folder tap reloads the grid with that bucket's images. With more than five folders
        // listed, the tap also makes the banner container visible.
        ad_folder = new Ad_Folder(cn, new OnMyCommonItem() {
            @Override
            public void OnMyClick1(int pos, Object id) {
                BucketMod bb = (BucketMod) id;
                loadImages(bb.getId());
                // the banner container only exists when the network was available
                if (ad_folder.getItemCount() > 5 && adContainerView != null) {
                    adContainerView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void OnMyClick2(int pos, Object id) {

            }
        });
        // Shows the empty-state image when the folder list is empty, and it is tested twice in
        // a row. The list was just cleared, so the image shows until the scan adds a folder.
        if (Ad_Folder.allfolder.isEmpty()) {
            nodata.setVisibility(View.VISIBLE);
        }
        rvFolder.setAdapter(ad_folder);

        if (Ad_Folder.allfolder.isEmpty()) {
            nodata.setVisibility(View.VISIBLE);
        }

        // Both adapters exist before any tap can arrive, because the grid callback refreshes the
        // strip adapter and the strip callback refreshes the grid adapter.
        setimageAdapter();

        setselectedAdapter();
        ad_folder.clear();

        // The folder scan runs off the main thread. getFileBuckets posts each folder back itself,
        // and it also loads the first row's bucket into the grid.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                getFileBuckets(cn);
            }
        });
        t.start();
    }

    /**
     * The save handler needs at least one picked path. It then tries an interstitial, preloaded or
     * loaded on demand, and each outcome ends by requesting the next interstitial, opening
     * ImagePresetCrop and finishing.
     */
    private void click() {
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tap guard. For example, if the last accepted tap was at 10000 ms and the next
                // comes at 11500 ms, 1500 < 2000 and the tap is ignored without updating the
                // stored time.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // With an empty selection the handler only shows a toast and stays on this screen.
                if (SlideUtil.allselected.size() > 0) {
                    try {
                        // The preloaded ad held in HelperResizer is used unless
                        // fullscreen_imgSelect equals "11" ignoring case; with that value both ad
                        // branches are skipped.
                        if (photo.slideshow.musicc.HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_imgSelect.equalsIgnoreCase("11")) {

                            // needToShow stays true from just before the ad is shown until the
                            // failure or dismiss callback sets it back to false.
                            MyApplication.needToShow = true;
                            photo.slideshow.musicc.HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    MyApplication.needToShow = false;
                                    photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(cn, ImagePresetCrop.class));
                                    finish();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    MyApplication.needToShow = false;
                                    photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(cn, ImagePresetCrop.class));
                                    finish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // The shared reference is cleared once the ad is on screen, so
                                    // the same ad object is not shown a second time; the dismiss
                                    // callback then loads a new one.
                                    photo.slideshow.musicc.HelperResizer.interstitialAd = null;
                                }
                            });
                            photo.slideshow.musicc.HelperResizer.interstitialAd.show(ImageSelect.this);
                        } else if (!PhotoSlideSplashActivity.fullscreen_imgSelect.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                            final ProgressDialog progress = new ProgressDialog(ImageSelect.this);
                            // The dialog cannot be cancelled, so it stays up until the load
                            // callback closes it.
                            progress.setCancelable(false);
                            progress.setMessage("Please Wait...");
                            progress.show();

                            InterstitialAd.load(ImageSelect.this, PhotoSlideSplashActivity.fullscreen_imgSelect, ConsentSDK.getAdRequest(ImageSelect.this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            MyApplication.needToShow = false;
                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(cn, ImagePresetCrop.class));
                                            finish();
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(cn, ImagePresetCrop.class));
                                            finish();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    });
                                    MyApplication.needToShow = true;
                                    mInterstitialAd.show(ImageSelect.this);

                                    // The dialog is closed only after show is called, so it covers
                                    // the wait until the ad appears.
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(cn, ImagePresetCrop.class));
                                    finish();
                                }
                            });
                        } else {
                            // Without an ad, one is still requested for later use, and the screen
                            // moves on at once.
                            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(cn, ImagePresetCrop.class));
                            finish();
                        }

                    } catch (Exception ex) {
                        // Any exception in the ad code falls back to the same no-ad path, so the
                        // user still reaches ImagePresetCrop.
                        photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(cn, ImagePresetCrop.class));
                        finish();
                    }
                } else {
                    MyUtils.Toast(cn, "Please Select Image");
                }
            }
        });
    }

    /**
     * The strip shows the picked paths; tapping one removes it from the selection.
     */
    private void setselectedAdapter() {
        ad_selected = new Ad_Selected(cn, SlideUtil.allselected, new OnMyCommonItem() {
            @Override
            public void OnMyClick1(int pos, Object id) {
                // pos is used directly as an index into allselected, so it has to be the tapped
                // item's position in that list.
                SlideUtil.allselected.remove(pos);
                ad_selected.notifyDataSetChanged();

                // The grid refreshes its selection marks so the removed path no longer shows as
                // picked there.
                ad_images.refreshSelected();

            }

            @Override
            public void OnMyClick2(int pos, Object id) {

            }
        });

        rvSelected.setAdapter(ad_selected);
    }

    /**
     * A grid tap toggles the tapped path in allselected, then updates that grid cell and the
     * strip.
     */
    private void setimageAdapter() {
        ad_images = new Ad_Images(cn, new OnMyCommonItem() {
            @Override
            public void OnMyClick1(int pos, Object id) {
                String path = (String) id;
                // New picks go to index 0. For example, with [a, b], tapping c gives [c, a, b],
                // and tapping a then gives [c, b].
                int spos = SlideUtil.allselected.indexOf(path);
                if (spos >= 0) {
                    SlideUtil.allselected.remove(spos);
                } else {
                    SlideUtil.allselected.add(0, path);
                }

                ad_images.refreshSelected(pos);
                ad_selected.notifyDataSetChanged();
            }

            @Override
            public void OnMyClick2(int pos, Object id) {

            }
        });

        rvImages.setAdapter(ad_images);
    }

    /**
     * Swaps in a new image adapter for the tapped bucket id and fills it from a background query.
     */
    private void loadImages(String id) {
        if (ad_images != null)
            ad_images.clear();
        setimageAdapter();

        setimageAdapter();
        // This background query can overlap one from an earlier folder tap; rows from the earlier
        // query are dropped once its image adapter has been replaced.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                getFilesByBucket(cn, id);
            }
        });
        t.start();
    }

    /**
     * Widths are in units of a 1080-pixel-wide design. On a 720-pixel-wide screen, 310 gives 206
     * px for the folder column, 770 gives 513 px for the grid, and btnsave becomes a 73 px square
     * from 110.
     */
    private void resize() {
        SlideUtil.setsizewidth(cn, layfolder, 310);
        SlideUtil.setsizewidth(cn, layimage, 770);

        SlideUtil.setsize(cn, btnsave, 110, true);
    }

    private void init() {
        layfolder = (LinearLayout) findViewById(R.id.layfolder);
        layimage = (LinearLayout) findViewById(R.id.layimage);
        rvFolder = (RecyclerView) findViewById(R.id.rvFolder);
        rvImages = (RecyclerView) findViewById(R.id.rvImage);
        rvSelected = (RecyclerView) findViewById(R.id.rvSelected);
        btnsave = (ImageView) findViewById(R.id.btnsave);

        LinearLayout lysele = (LinearLayout) findViewById(R.id.layselected);
        // The strip's height is 160 units of a 1920-pixel-tall design, scaled to the real screen
        // height.
        SlideUtil.setsizeheight(cn, lysele, 160);

        rvFolder.setLayoutManager(new LinearLayoutManager(cn, LinearLayoutManager.VERTICAL, false));

        // reverseLayout is true, so the strip lays its items out starting from the far end.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(cn, LinearLayoutManager.HORIZONTAL, true);
        rvSelected.setLayoutManager(horizontalLayoutManager);

        // Grid spacing is 12 units of a 1080-pixel width, so 12 px on a 1080-pixel-wide screen and
        // 8 px on a 720-pixel-wide one.
        int spacing = (getResources().getDisplayMetrics().widthPixels * 12) / 1080;
        rvImages.addItemDecoration(new RVGridSpacing(3, spacing, false));
        rvImages.setLayoutManager(new GridLayoutManager(cn, 3));

    }

    /**
     * Walks every row of the image collection, one row per image. It keeps the first existing file
     * seen for each bucket id as that folder's path. It counts each new bucket with a separate
     * query and adds buckets with a nonzero count. The ids list holds one entry per bucket, and
     * contains() scans it for each row.
     */
    public ArrayList<BucketMod> getFileBuckets(Context mContext) {
        ArrayList<BucketMod> listuser = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,};
        Cursor cursor =
                mContext.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            // The first row's bucket is loaded into the grid before its file is checked, so the
            // grid shows that bucket when the screen opens.
            Boolean isFirst = true;
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));

                if (isFirst) {
                    isFirst = false;
                    getFilesByBucket(cn, id);
                }

                // Rows whose file is gone are skipped, so a folder appears only once a row with an
                // existing file is reached.
                if (new File(path).exists()) {
                    if (!ids.contains(id)) {
                        // The count comes from getBuckertSize, which counts all rows for the
                        // bucket id without checking that their files exist.
                        final int size = getBuckertSize(mContext, id);
                        if (size != 0) {
                            final BucketMod bucketModel = new BucketMod(id, title, path, size);
                            listuser.add(bucketModel);
                            ids.add(id);
                            // The model is added on the UI thread, and the empty-state image is
                            // hidden as soon as one folder is added.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ad_folder.addModel(bucketModel);
                                    nodata.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            }
            cursor.close();
        }
        return listuser;
    }

    /**
     * Returns the file paths of one bucket, newest first. The path argument is matched against
     * BUCKET_ID. Missing files and repeated paths are skipped, and each kept path is posted to the
     * grid adapter as it is found.
     */
    public ArrayList<String> getFilesByBucket(Context mContext, String path) {
        // This is the adapter in place when the query starts; each posted row checks that it is
        // still the current one before adding.
        final Ad_Images target = ad_images;

        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA};
        ArrayList<String> ids = new ArrayList<>();
        // The bucket id is bound through the "?" placeholder and selection arguments, not spliced
        // into the SQL text.
        String selection = MediaStore.Images.Media.BUCKET_ID + " =?";
        String selectionMatch[] = new String[]{
                path
        };
        // DATE_ADDED DESC puts the most recently added images first in the grid.
        String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cursor = mContext.getContentResolver().query(collection, projection, selection, selectionMatch, orderBy);

        if (cursor != null) {

            while (cursor.moveToNext()) {
                String imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                if (new File(imagePath).exists()) {
                    // contains() scans the list each time, so a path listed twice is added to the
                    // grid only once.
                    if (!ids.contains(imagePath)) {
                        ids.add(imagePath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (target == ad_images) {
                                    ad_images.addImage(imagePath);
                                }
                            }
                        });
                    }
                }
            }
            cursor.close();
        }
        return ids;
    }

    /**
     * Returns how many rows the image collection has for one bucket id, or 0 when the query
     * returns no cursor. The sort order has no effect on the count.
     */
    public int getBuckertSize(Context mContext, String id) {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA};
        ArrayList<String> ids = new ArrayList<>();
        String selection = MediaStore.Images.Media.BUCKET_ID + " =?";
        String selectionMatch[] = new String[]{
                id
        };
        String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cursor = mContext.getContentResolver().query(collection, projection, selection, selectionMatch, orderBy);

        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        // isFromScreen is reset to 0 before the normal back handling closes this screen.
        MyUtils.isFromScreen = 0;
        super.onBackPressed();
    }

    /**
     * Builds an anchored adaptive banner as wide as the screen. Its unit id comes from
     * PhotoSlideSplashActivity, and the layADs layout height is set to the banner height converted
     * from dp to pixels by HelperResizer.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_imgSelect);
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        View layADs = findViewById(R.id.layADs);
        ViewGroup.LayoutParams params = layADs.getLayoutParams();
        params.height = (int) photo.slideshow.musicc.HelperResizer.convertDpToPixel(adSize.getHeight(), this);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner API takes its width in dp. For example, 1080 px at density 2.625
        // gives 411 dp after truncation.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * True only when there is an active network and it reports itself connected; with no active
     * network it returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
