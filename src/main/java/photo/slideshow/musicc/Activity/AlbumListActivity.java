/*
 * Shows the device's photo albums in a two-column grid, lets the user pick images across albums,
 * then turns the picks into downscaled JPEG files in a temporary folder before opening the
 * selection list. A background task reads albums from MediaStore into the data list and into the
 * shared Utils.imageUri groups, one group per bucket. A picked image is one whose imgPos is zero
 * or more. Pressing Next runs a chain of tasks: getSelection first, then prepareImageForSave and
 * SaveScaleBitmap alternating once per picked image, driven by the shared cnt and length fields.
 * An interstitial ad may be shown before moving to DisplayAlbumActivity or SelectionListActivity,
 * and navigation follows each ad outcome.
 */
package photo.slideshow.musicc.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.GridLayoutManager;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import photo.slideshow.musicc.Adapter.RecyclerGallaryAlbumAdapter;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.MyConstant;
import photo.slideshow.musicc.SlideShowMaker.RVGridSpacing;
import photo.slideshow.musicc.Utilitys.AssetsDataBaseHelper;
import photo.slideshow.musicc.Utilitys.MyUtils;
import photo.slideshow.musicc.object.AlbumImages;
import photo.slideshow.musicc.object.GallaryAlbum;
import photo.slideshow.musicc.object.ImageSelect;
import photo.slideshow.musicc.object.SelectBucketImage;
import photo.slideshow.musicc.utils.BitmapCompression;
import photo.slideshow.musicc.utils.Utils;

public class AlbumListActivity extends AppCompatActivity {
    /**
     * Static handles to the most recently created instance, set in onCreate. mContext is also the
     * context used for the grid, the adapter, path lookups and toasts.
     */
    public static Activity mContext;
    public static AlbumListActivity act;
    Context cn = this;
    Button btnBack, btnNext;
    ListView llAlbumlist;
    int screenwidth, screenheight;
    /**
     * Album covers, one GallaryAlbum per distinct bucket id, in the order the MediaStore query
     * returns them. This list becomes the adapter's data.
     */
    ArrayList<GallaryAlbum> data = null;
    /**
     * selection, lastBucketID and albumdata are scratch state for getMedia while it splits the
     * cursor rows into per-bucket groups.
     */
    SelectBucketImage selection = null;
    String lastBucketID = "";
    ArrayList<AlbumImages> albumdata = null;
    TextView tvTotal;
    RecyclerGallaryAlbumAdapter adapter;
    RecyclerView.LayoutManager gridmanager;
    RecyclerView recycView;
    /**
     * Time of the last accepted back-button tap, on the elapsedRealtime clock, used to ignore taps
     * within two seconds.
     */
    private long mLastClickTime = 0;
    /**
     * Guards the Next button so a second tap cannot start another selection run; it is cleared
     * after two seconds and in onResume.
     */
    boolean isClicked;
    /**
     * Shared progress dialog. getMediaAsync uses it while albums load; getSelection replaces it
     * with a horizontal bar that the save chain updates and dismisses.
     */
    ProgressDialog pd;
    /**
     * Number of selected images, set by getSelection and by onBackPressed. The save chain stops
     * after index length minus one.
     */
    int length;
    ImageView nodata;
    View.OnClickListener onclicknext = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The previous run's output lists are cleared first, because getSelection derives
            // imgCount from createImageList's size and prepareImageForSave appends to
            // selectedImagesUri.
            if (!isClicked) {
                if (Utils.createImageList != null && Utils.createImageList.size() > 0)
                    Utils.createImageList.clear();
                if (Utils.selectedImagesUri != null && Utils.selectedImagesUri.size() > 0)
                    Utils.selectedImagesUri.clear();
                new getSelection().execute();
                isClicked = true;
            }
            // The flag is released two seconds after every tap, whether or not the run it started
            // has finished.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClicked = false;
                }
            }, 2000);
        }
    };
    View.OnClickListener onclickback = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps less than 2000 ms after the previous accepted one are dropped; for example, a
            // tap at 5000 ms followed by one at 6500 ms ignores the second.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            onBackPressed();
        }
    };
    /**
     * Created in getSelection.onPreExecute; SaveScaleBitmap records each written file through it,
     * inside a try whose exceptions are caught.
     */
    AssetsDataBaseHelper db = null;
    /**
     * Index into Utils.selectImageList of the image being decoded and saved. prepareImageForSave
     * and SaveScaleBitmap share it, and it is reset to zero at the start and end of a run.
     */
    int cnt = 0;
    private FrameLayout adContainerView;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.album_list);
        // The static handles are set before findById runs, because findById builds the grid layout
        // manager and the album task with mContext.
        act = this;
        mContext = this;

        adContainerView = findViewById(R.id.ad_view_container);
        loadBanner();

        nodata = findViewById(R.id.nodata);
        photo.slideshow.musicc.HelperResizer.setSize(nodata, 959, 888);

        // Deletes files left in the temporary slide folder, which saveImage later refills with
        // newly numbered JPEGs.
        MyUtils.deleteFolder(MyConstant.getInstance().getImageVideoTmpFolder(cn));
        TextView tvheader = findViewById(R.id.tvHeader);
        tvheader.setTypeface(Utils.tf);

        // data must exist before getMediaAsync starts, because getMedia appends to it on the
        // background thread.
        data = new ArrayList<GallaryAlbum>();
        findById();
    }

    private void findById() {
        recycView = findViewById(R.id.recycler_view);
        gridmanager = new GridLayoutManager(mContext, 2);

        int width = getResources().getDisplayMetrics().widthPixels;
        // Spacing scales with screen width against a 1080-pixel reference. A 1080 px screen gives
        // 40; a 720 px screen gives 28800 / 1080 = 26 after integer division.
        int left = width * 40 / 1080;
        recycView.addItemDecoration(new RVGridSpacing(2, left, true));
        recycView.setLayoutManager(gridmanager);

        // Reset before any album is opened; onActivityResult later recomputes it from the
        // per-bucket counts.
        Utils.totalCountSelection = 0;

        new getMediaAsync().execute();
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(onclicknext);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(onclickback);
        tvTotal = findViewById(R.id.tvTotal);
        tvTotal.setText("(" + Utils.totalCountSelection + ")");
    }

    /**
     * Runs on getMediaAsync's background thread and produces two results. data gets one cover
     * entry per new bucket id: the first row seen for that bucket, which under the name-ascending,
     * id-descending order is its highest id. Utils.imageUri gets one SelectBucketImage per bucket
     * listing its images, each with imgPos -1 (unselected).
     */
    private void getMedia() {
        GallaryAlbum addat;
        ArrayList<String> allBuckets = new ArrayList<String>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Photo Bucket ID
        String photoBucketId = MediaStore.Images.Media.BUCKET_ID;
        String photoBucketDisplayName = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;

        // Photo URI
        String photoUri = MediaStore.Images.Media.DATA;

        String photoId = MediaStore.Images.Media._ID;

        // Order by
        String orderBy = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC,"
                + MediaStore.Images.Media._ID + " DESC";

        String[] projection = {photoId, photoUri, photoBucketId, photoBucketDisplayName};

        // Skip the app's own output folder
        String selectionClause = MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                + " != ?";
        // The bound argument is the app's own folder name, so images the app wrote there are not
        // listed. Under SQL rules, rows whose bucket name is NULL also fail the != test and are
        // left out.
        String[] selectionArgs = {getResources().getString(R.string.app_folder_name)};

        Cursor cursor = getContentResolver().query(uri, projection, selectionClause, selectionArgs, orderBy);
        if (cursor.moveToFirst()) {
            int photoDisplayNameColumn = cursor.getColumnIndex(photoBucketDisplayName);
            int photoBucket = cursor.getColumnIndex(photoBucketId);
            // Despite its name, this holds the _ID column index; the image URI is rebuilt from
            // that id below.
            int photoUriColumn = cursor.getColumnIndex(photoId);
            // Seeds the grouping with the first row's bucket, so the first bucket never triggers a
            // flush of an empty group.
            lastBucketID = cursor.getString(photoBucket);
            selection = new SelectBucketImage();
            albumdata = new ArrayList<>();
            selection.bucketid = lastBucketID;
            do {
                addat = new GallaryAlbum();

                addat.bucketName = cursor.getString(photoDisplayNameColumn);
                addat.bucketId = cursor.getString(photoBucket);
                int imgid = cursor.getInt(photoUriColumn);
                // A content URI made of EXTERNAL_CONTENT_URI plus the numeric id. The same URI
                // goes into the cover and into the per-image entry.
                Uri imgPath = Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer
                                .toString(imgid));

                if (!allBuckets.contains(addat.bucketId)) {
                    allBuckets.add(addat.bucketId);
                    addat.imgUri = imgPath;
                    addat.imgId = imgid;
                    data.add(addat);

                    // At the first row of each new bucket, the finished group for lastBucketID is
                    // copied into Utils.imageUri and a fresh list is started. This grouping relies
                    // on one bucket's rows arriving together in the cursor.
                    if (!lastBucketID.equals(addat.bucketId)) {
                        selection.bucketid = lastBucketID;
                        selection.imgUri = new ArrayList<>();
                        selection.imgUri.addAll(albumdata);
                        Utils.imageUri.add(selection);
                        lastBucketID = addat.bucketId;
                        selection = new SelectBucketImage();
                        albumdata = new ArrayList<>();
                    }
                }

                // Added after any flush, so the row lands in its own bucket's new list.
                AlbumImages ai = new AlbumImages();
                ai.imgUri = imgPath;
                ai.imgId = imgid;
                ai.imgPos = -1;
                albumdata.add(ai);
            } while (cursor.moveToNext());
            // The last bucket has no following row to trigger a flush, so it is added here. Trace
            // for rows A9, A5, B7: A9 seeds A, giving list [9]; A5 gives [9, 5]; B7 is new, so A
            // is flushed with [9, 5] and the list becomes [7]; here B is flushed with [7].
            selection.bucketid = lastBucketID;
            selection.imgUri = new ArrayList<>();
            selection.imgUri.addAll(albumdata);
            Utils.imageUri.add(selection);
        }

    }


    /**
     * Opens DisplayAlbumActivity for the given bucket id with request code 0, possibly after an
     * interstitial. The first route shows the ad preloaded in HelperResizer. Otherwise, if
     * ads_loading_flg is "1", an ad is loaded now behind a non-cancelable dialog. Otherwise the
     * album opens at once. When fullscreen_albumLst equals "11" (ignoring case), no ad is shown.
     * Each ad outcome and each fallback starts the activity and asks HelperResizer to preload the
     * next ad.
     */
    public void functionToRun(final int buckid){
        try {
            if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_albumLst.equalsIgnoreCase("11")) {
                // needToShow is true while an interstitial is on screen and is set back to false
                // when the ad closes or fails to show.
                MyApplication.needToShow = true;
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        Intent intent = new Intent(AlbumListActivity.this, DisplayAlbumActivity.class);
                        intent.putExtra("bucketid", buckid);
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        Intent intent = new Intent(AlbumListActivity.this, DisplayAlbumActivity.class);
                        intent.putExtra("bucketid", buckid);
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the static reference once the ad is shown stops the same ad
                        // object from being shown again; a new one is requested when it closes.
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(AlbumListActivity.this);
            } else if (!PhotoSlideSplashActivity.fullscreen_albumLst.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                final ProgressDialog progressDialog = new ProgressDialog(AlbumListActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();

                // fullscreen_albumLst is used here as the ad unit id, as well as the on/off switch
                // checked above.
                InterstitialAd.load(AlbumListActivity.this, PhotoSlideSplashActivity.fullscreen_albumLst, ConsentSDK.getAdRequest(AlbumListActivity.this), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(AlbumListActivity.this, DisplayAlbumActivity.class);
                                intent.putExtra("bucketid", buckid);
                                startActivityForResult(intent, 0);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(AlbumListActivity.this, DisplayAlbumActivity.class);
                                intent.putExtra("bucketid", buckid);
                                startActivityForResult(intent, 0);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
                        MyApplication.needToShow = true;
                        interstitialAd.show(AlbumListActivity.this);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        HelperResizer.loadInterstitial(getApplicationContext());
                        Intent intent = new Intent(AlbumListActivity.this, DisplayAlbumActivity.class);
                        intent.putExtra("bucketid", buckid);
                        startActivityForResult(intent, 0);
                    }
                });
            } else {
                HelperResizer.loadInterstitial(getApplicationContext());
                Intent intent = new Intent(AlbumListActivity.this, DisplayAlbumActivity.class);
                intent.putExtra("bucketid", buckid);
                startActivityForResult(intent, 0);
            }
        }catch (Exception e){
            // Any exception in the ad logic falls back to direct navigation, so the album still
            // opens.
            HelperResizer.loadInterstitial(getApplicationContext());
            Intent intent = new Intent(AlbumListActivity.this, DisplayAlbumActivity.class);
            intent.putExtra("bucketid", buckid);
            startActivityForResult(intent, 0);
        }

    }

    /**
     * Request code 0 comes back from DisplayAlbumActivity. The total is rebuilt from scratch by
     * summing each bucket's count (counts 3, 0 and 2 give "(5)"), and the grid is redrawn. Code
     * 69, the SelectionListActivity request, only redraws. Nothing happens before the adapter
     * exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (adapter != null && requestCode == 0) {
            int llength = Utils.imageUri.size();
            Utils.totalCountSelection = 0;
            if (llength > 0) {
                for (int i = 0; i < llength; i++) {
                    if (!(Utils.imageUri.get(i).count == 0)) {
                        Utils.totalCountSelection = Utils.totalCountSelection + Utils.imageUri.get(i).count;
                    }
                }
            }
            tvTotal.setText("(" + Utils.totalCountSelection + ")");
            adapter.notifyDataSetChanged();
        } else if (adapter != null && requestCode == 69) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row.
     * loadInBackground runs the query directly on the calling thread, which here is the main
     * thread via prepareImageForSave.onPreExecute.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(mContext, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Writes the shared Utils.bitmap as a quality-70 JPEG named from imgCount, zero-padded to five
     * digits (imgCount 3 gives slide_00003.jpg), then advances imgCount so the next call gets the
     * next name. The folder is created if missing. A write failure is only logged, and the path is
     * still returned.
     */
    private String saveImage() {
        File createDir = MyConstant.getInstance().getImageVideoTmpFolder(cn);
        if (!createDir.exists()) {
            createDir.mkdirs();
        }
        File config = new File(createDir, "slide_" + String.format(Locale.US,
                "%05d", Utils.imgCount) + ".jpg");
        Utils.imgCount++;
        try {
            FileOutputStream out = new FileOutputStream(config);
            Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config.getAbsolutePath();
    }

    /**
     * Gathers every image with an imgPos of zero or more into Utils.selectImageList, giving each a
     * fresh index id from MyApplication. It then removes duplicates from that list and from
     * selectedImagesUri. A non-empty selection asks for confirmation before leaving; otherwise the
     * screen closes at once.
     */
    @Override
    public void onBackPressed() {
        MyUtils.isFromScreen = 0;
        int len = Utils.imageUri.size();
        for (int i = 0; i < len; i++) {
            int llength = Utils.imageUri.get(i).imgUri.size();
            for (int j = 0; j < llength; j++) {
                int imgpos = Utils.imageUri.get(i).imgUri.get(j).imgPos;
                if (imgpos >= 0) {
                    ImageSelect im = new ImageSelect();
                    im.indexId = MyApplication.getIndexId();
                    MyApplication.setIndexId(im.indexId + 1);
                    im.imgId = Utils.imageUri.get(i).imgUri.get(j).imgId;
                    im.imgUri = Utils.imageUri.get(i).imgUri.get(j).imgUri.toString();
                    im.cropIndex = -1;
                    im.imgPos = imgpos;
                    Utils.selectImageList.add(im);
                }
            }
        }

        // Deduplication goes through a HashSet, so it depends on how ImageSelect defines equality,
        // and the original list order is not kept.
        Set<ImageSelect> uniqueList = new HashSet<>();
        uniqueList.addAll(Utils.selectImageList);
        Utils.selectImageList.clear();
        Utils.selectImageList.addAll(uniqueList);

        Set<String> uniqueListString = new HashSet<>();
        uniqueListString.addAll(Utils.selectedImagesUri);
        Utils.selectedImagesUri.clear();
        Utils.selectedImagesUri.addAll(uniqueListString);
        // length counts the list after deduplication.
        length = Utils.selectImageList.size();
        if (length > 0) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert!!!");
            builder.setMessage("you are going to remove selection. Are you sure you want to back from gallery?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Yes closes the screen without clearing the gathered list.
                    AlbumListActivity.this.finish();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // No clears the list just gathered, so pressing back again rebuilds it instead
                    // of adding a second copy.
                    Utils.selectImageList.clear();
                }
            });
            AlertDialog alertdialog = builder.create();
            alertdialog.show();
        } else {
            AlbumListActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables Next on return to this screen, without waiting for the two-second timer.
        isClicked = false;
    }

    /**
     * Second half of the per-image step. It writes the decoded bitmap to disk, then either
     * schedules the next image or, after the last one, cleans up and moves to
     * SelectionListActivity.
     */
    class SaveScaleBitmap extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // onclicknext empties the list before the run, and each image adds one entry, so
                // index cnt is the path just added.
                Utils.createImageList.add(saveImage());
                db.addImageDetail(Utils.createImageList.get(cnt));
                return true;
            } catch (Exception e) {

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Progress is reported before moving on. With length 4, the bar shows 0 after image 0,
            // 25 after image 1 and 50 after image 2; image 3 takes the else branch.
            if (cnt < length - 1) {
                int progress = (100 * cnt) / length;
                pd.setProgress(progress);
                cnt++;
                // Each new task starts only after the previous one has finished, so images are
                // handled strictly one at a time and never overlap on Utils.bitmap.
                new prepareImageForSave().execute();
            } else {
                // End of the run: cnt goes back to zero for a later run.
                cnt = 0;
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (Utils.bitmap != null)
                    Utils.bitmap.recycle();

                // The selection is cleared only here, after every file has been written.
                if (Utils.selectImageList.size() > 0)
                    Utils.selectImageList.clear();


                try {
                    // Same three ad routes as functionToRun, but the target is
                    // SelectionListActivity with request code 69, and this screen finishes after
                    // starting it.
                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_albumLst.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(AlbumListActivity.this, SelectionListActivity.class);
                                startActivityForResult(intent, 69);
                                AlbumListActivity.this.finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(AlbumListActivity.this, SelectionListActivity.class);
                                startActivityForResult(intent, 69);
                                AlbumListActivity.this.finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                HelperResizer.interstitialAd = null;
                            }
                        });
                        HelperResizer.interstitialAd.show(AlbumListActivity.this);
                    } else if (!PhotoSlideSplashActivity.fullscreen_albumLst.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        final ProgressDialog progressDialog = new ProgressDialog(AlbumListActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();

                        InterstitialAd.load(AlbumListActivity.this, PhotoSlideSplashActivity.fullscreen_albumLst, ConsentSDK.getAdRequest(AlbumListActivity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        Intent intent = new Intent(AlbumListActivity.this, SelectionListActivity.class);
                                        startActivityForResult(intent, 69);
                                        AlbumListActivity.this.finish();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        MyApplication.needToShow = false;
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        Intent intent = new Intent(AlbumListActivity.this, SelectionListActivity.class);
                                        startActivityForResult(intent, 69);
                                        AlbumListActivity.this.finish();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }
                                });
                                MyApplication.needToShow = true;
                                interstitialAd.show(AlbumListActivity.this);
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(AlbumListActivity.this, SelectionListActivity.class);
                                startActivityForResult(intent, 69);
                                AlbumListActivity.this.finish();
                            }
                        });
                    } else {
                        HelperResizer.loadInterstitial(getApplicationContext());
                        Intent intent = new Intent(AlbumListActivity.this, SelectionListActivity.class);
                        startActivityForResult(intent, 69);
                        AlbumListActivity.this.finish();
                    }
                }catch (Exception e){
                    HelperResizer.loadInterstitial(getApplicationContext());
                    Intent intent = new Intent(AlbumListActivity.this, SelectionListActivity.class);
                    startActivityForResult(intent, 69);
                    AlbumListActivity.this.finish();
                }
            }
        }
    }

    /**
     * First task of a Next run. It collects the picked images and, if there are any, reads the
     * screen size and starts the per-image chain at index zero.
     */
    private class getSelection extends AsyncTask<Void, Void, Boolean> {
        /**
         * Bucket count, taken on the main thread before the background pass.
         */
        int llength;

        @Override
        protected void onPreExecute() {
            try {
                // A failure here is only logged, and db keeps its previous value.
                db = new AssetsDataBaseHelper(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            pd = new ProgressDialog(AlbumListActivity.this);
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.show();
            llength = Utils.imageUri.size();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Same collection loop as onBackPressed: each image with an imgPos of zero or more
            // becomes an ImageSelect with a new sequential index id and a cropIndex of -1.
            for (int i = 0; i < llength; i++) {
                int lllength = Utils.imageUri.get(i).imgUri.size();
                for (int j = 0; j < lllength; j++) {
                    int imgpos = Utils.imageUri.get(i).imgUri.get(j).imgPos;
                    if (imgpos >= 0) {
                        ImageSelect im = new ImageSelect();
                        im.indexId = MyApplication.getIndexId();
                        MyApplication.setIndexId(im.indexId + 1);
                        im.imgId = Utils.imageUri.get(i).imgUri.get(j).imgId;
                        im.imgUri = Utils.imageUri.get(i).imgUri.get(j).imgUri.toString();
                        im.cropIndex = -1;
                        im.imgPos = imgpos;
                        Utils.selectImageList.add(im);
                    }
                }
            }

            length = Utils.selectImageList.size();
            if (length > 0)
                return true;
            else
                return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // File numbering continues after any existing entries. After onclicknext's clear
                // this is 1, so the first file is slide_00001.jpg.
                Utils.imgCount = Utils.createImageList.size() + 1;
                if (Utils.imgCount == 0)
                    Utils.imgCount = 1;
                cnt = 0;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // screenwidth later sets both the decode bound and the side of the square target
                // in prepareImageForSave.
                screenwidth = displaymetrics.widthPixels;
                screenheight = displaymetrics.heightPixels;
                new prepareImageForSave().execute();
            } else {
                if (pd != null && pd != null)
                    pd.dismiss();
                // With nothing selected, the dialog closes and no chain starts.
                Toast.makeText(mContext, "Select At Least One Image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * First half of the per-image step for index cnt. It resolves the file path on the main
     * thread, decodes a downsampled bitmap into the shared Utils.bitmap in the background, and
     * works out a size that fits a square. Success hands over to SaveScaleBitmap; failure ends the
     * whole run and closes the screen.
     */
    class prepareImageForSave extends AsyncTask<Boolean, Void, Boolean> {
        String path;
        String mLastPath = "";
        boolean isDuplicate;
        int newwidth, newheight, x, y;

        @Override
        protected void onPreExecute() {
            // Runs in onPreExecute, so the path lookup happens on the main thread. The URI is
            // recorded in selectedImagesUri unless this step is marked duplicate.
            path = getRealPathFromURI(Uri.parse(Utils.selectImageList.get(cnt).imgUri));
            if (!mLastPath.equals(path)) {
                Utils.selectedImagesUri.add(Utils.selectImageList.get(cnt).imgUri);
                isDuplicate = false;
            } else {
                isDuplicate = true;
            }
            mLastPath = path;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            if (isDuplicate) {
                return false;
            }
            File file = new File(path);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions. calculateInSampleSize uses them, with
                // screenwidth for both bounds, to choose the downsampling factor for the real
                // decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(new FileInputStream(file), null, options);
                // Calculate inSampleSize
                options.inSampleSize = BitmapCompression.calculateInSampleSize(options, screenwidth, screenwidth);
                options.inJustDecodeBounds = false;

                // The previous image's bitmap is released before the next one is decoded, keeping
                // only one decoded image in the shared field.
                if (Utils.bitmap != null) {
                    Utils.bitmap.recycle();
                    Utils.bitmap = null;
                }
                Utils.bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
                BitmapCompression.adjustImageOrientationUri(mContext, Uri.parse(Utils.selectImageList.get(cnt).imgUri));
                // One retry if the first decode returned nothing; a second null fails the run.
                if (Utils.bitmap == null)
                    Utils.bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
                if (Utils.bitmap == null)
                    return false;
            } catch (Exception e) {
                return false;
            }

            int width = Utils.bitmap.getWidth();
            int hight = Utils.bitmap.getHeight();

            // Odd sizes are trimmed by one pixel so both dimensions are even; for example, 1001
            // becomes 1000.
            if (width % 2 == 1)
                width -= 1;
            if (hight % 2 == 1)
                hight -= 1;

            // The longer side is fitted to screenwidth and the other side is centred in a
            // screenwidth square. A 4000 by 3000 image on a 1080-wide screen gives 1080 by 810
            // with y = (1080 - 810) / 2 = 135. A 3000 by 4000 image gives 810 by 1080 with x =
            // 135. Square images take the else branch.
            if (width > hight) {
                newwidth = screenwidth;
                newheight = hight * screenwidth / width;
                x = 0;
                y = (screenwidth - newheight) / 2;
            } else {
                newheight = screenwidth;
                newwidth = width * screenwidth / hight;
                y = 0;
                x = (screenwidth - newwidth) / 2;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                new SaveScaleBitmap().execute();
            } else {
                // On failure the dialog closes, a toast is shown and the screen finishes, leaving
                // the remaining images unprocessed.
                if (pd != null && pd != null)
                    pd.dismiss();
                Toast.makeText(mContext, "Error in Creating Image ", Toast.LENGTH_SHORT).show();
                AlbumListActivity.this.finish();
            }
        }
    }

    /**
     * Loads albums behind a spinner. The adapter is built only after getMedia has filled data and
     * Utils.imageUri.
     */
    class getMediaAsync extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(AlbumListActivity.this);
            pd.setMessage("Loading album...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            getMedia();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            adapter = new RecyclerGallaryAlbumAdapter(mContext, data, cn);
            recycView.setAdapter(adapter);
            // The banner container is made visible only when more than five albums are listed.
            if(data.size()>5) {
                adContainerView.setVisibility(View.VISIBLE);
            }
            pd.dismiss();
        }
    }

/**
 * Creates an adaptive anchored banner for the album-list unit id, attaches it to the container and
 * requests an ad with the consent-aware request. Whether the container is made visible is decided
 * later in getMediaAsync.
 */
private void loadBanner(){
        adView=new AdView(AlbumListActivity.this);
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_albumlist);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(ConsentSDK.getAdRequest(AlbumListActivity.this));
}
    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392.7, which is truncated to 392.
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
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                AlbumListActivity.this, adWidth);
    }
}
