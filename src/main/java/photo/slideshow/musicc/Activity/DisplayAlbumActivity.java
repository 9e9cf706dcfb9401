/*
 * Shows the photos of one album bucket in a four-column grid so the user can pick images, and
 * writes the picked count back to the shared Utils.imageUri data on exit. Both the back and next
 * buttons, and the system back key, lead through onBackPressed. That method counts the picked
 * images, shows or loads an interstitial ad depending on values read from
 * PhotoSlideSplashActivity, and finishes the activity on every outcome. Two chained AsyncTasks,
 * prepareImageForSave and SaveScaleBitmap, use the shared fields cnt, length and pd to process
 * Utils.selectImageList one image at a time. Each image is fitted into a square canvas, saved as a
 * JPEG in a temporary folder, and its path is recorded.
 */
package photo.slideshow.musicc.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import photo.slideshow.musicc.Adapter.RecyclerAlbumGridAdapter;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.MyConstant;
import photo.slideshow.musicc.SlideShowMaker.RVGridSpacing;
import photo.slideshow.musicc.Utilitys.AssetsDataBaseHelper;
import photo.slideshow.musicc.object.AlbumImages;
import photo.slideshow.musicc.utils.BitmapCompression;
import photo.slideshow.musicc.utils.PreferenceManager;
import photo.slideshow.musicc.utils.Utils;

public class DisplayAlbumActivity extends AppCompatActivity {
    RecyclerView recycView;
    RecyclerAlbumGridAdapter adapter;
    RecyclerView.LayoutManager gridmanager;
    ArrayList<AlbumImages> data = new ArrayList<AlbumImages>();
    Button btnNext, btnBack;
    ImageView nodata;
    Context mContext;
    /**
     * bucketPos indexes Utils.imageUri and is set from the "bucketid" extra; count is the bucket's
     * stored pick count, handed to the grid adapter.
     */
    int bucketPos = 0, count = 0;
    int screenwidth, screenheight;
    /**
     * One timestamp is shared by both buttons, so a tap on either blocks the other for the same 2
     * seconds.
     */
    private long mLastClickTime = 0;
    TextView tvTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.display_album);
        nodata = (ImageView) findViewById(R.id.nodata);
        HelperResizer.setSize(nodata, 959, 888);

        mContext = DisplayAlbumActivity.this;

        TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvHeader.setTypeface(Utils.tf);

        recycView = (RecyclerView) findViewById(R.id.recycler_view);
        gridmanager = new GridLayoutManager(mContext, 4);
        // Grid spacing scales with screen width from a 1080-pixel design: 21 px on a 1080 px
        // screen, and 21 * 720 / 1080 = 14 px on a 720 px screen.
        int spacingInPixels = (21 * getResources().getDisplayMetrics().widthPixels) / 1080;
        recycView.addItemDecoration(new RVGridSpacing(4, spacingInPixels, true));
        recycView.setLayoutManager(gridmanager);
        // When the extra is missing, the activity falls back to bucket 0.
        bucketPos = getIntent().getIntExtra("bucketid", 0);
        findByID();
    }

    private void findByID() {
        // The stored pick count is read before the adapter is built, so the grid opens with the
        // earlier selection count.
        count = Utils.imageUri.get(bucketPos).count;
        adapter = new RecyclerAlbumGridAdapter(mContext, bucketPos, count);
        recycView.setAdapter(adapter);
        if (Utils.imageUri.isEmpty()) {
            nodata.setVisibility(View.VISIBLE);
        }

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(onclickback);

        btnNext = (Button) findViewById(R.id.btnAlbumNext);
        btnNext.setOnClickListener(onclicknext);

        tvTotal = (TextView) findViewById(R.id.tvTotal);
    }

    View.OnClickListener onclickback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap within 2000 ms of the previous accepted tap is ignored, which keeps a double
            // tap from starting the exit and ad flow twice.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            onBackPressed();
        }
    };

    View.OnClickListener onclicknext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Next ends the screen the same way back does, so the pick count is saved by
            // onBackPressed either way.
            onBackPressed();
        }
    };

    /**
     * Shows the running total in brackets, for example "(5)".
     */
    public void setTotalText(int total) {
        tvTotal.setText("(" + total + ")");
    }

    /**
     * Reads the MediaStore DATA column of the first row for the given content URI.
     * CursorLoader.loadInBackground runs the query on the calling thread and returns the cursor
     * directly.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(mContext, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    ProgressDialog pd;
    /**
     * cnt is the index of the image now being processed in Utils.selectImageList, and length is
     * the number of images in the batch. Both tasks read these fields, and pd, which shows
     * progress.
     */
    int cnt = 0, length;

    /**
     * Builds a screenwidth-by-screenwidth canvas filled black when the stored back colour is
     * black, and white for any other value. The shared Utils.bitmap is drawn at (startX, startY),
     * so the margins around a fitted image keep that fill colour.
     */
    private Bitmap createScaledImage(final int startX, final int startY) {
        Paint paint = new Paint();
        if (PreferenceManager.getBackColor() == Color.BLACK) {
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(Color.WHITE);
        }
        Bitmap back = Bitmap.createBitmap(screenwidth, screenwidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(back);
        canvas.drawRect(0, 0, screenwidth, screenwidth, paint);
        canvas.drawBitmap(Utils.bitmap, startX, startY, null);
        return back;
    }

    /**
     * Writes Utils.bitmap as a JPEG at quality 70 into the temporary image folder, creating the
     * folder if needed. The name uses a five-digit, zero-padded counter, so imgCount 7 gives
     * slide_00007.jpg, and names sort in creation order. The counter advances before the write, so
     * a failed write still uses up that number, and the path is returned either way.
     */
    private String saveImage() {
        File baseFolder = MyConstant.getInstance().getImageVideoTmpFolder(this);
        if (!baseFolder.exists())
            baseFolder.mkdirs();
        File file = new File(baseFolder, "slide_" + String.format(Locale.US, "%05d", Utils.imgCount) + ".jpg");
        Utils.imgCount++;
        try {
            FileOutputStream out = new FileOutputStream(file);
            Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    AssetsDataBaseHelper db = null;

    @Override
    protected void onResume() {
        super.onResume();

        // The lookup only checks that bucketPos still indexes the shared list. If that list was
        // emptied, for example after the process was recreated, the get throws and the screen
        // closes instead of working on missing data.
        try {
            String bucketID = Utils.imageUri.get(bucketPos).bucketid;
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only images with imgPos >= 0 count as picked; the bucket's count is rebuilt from scratch
        // each time rather than adjusted.
        int size = Utils.imageUri.get(bucketPos).imgUri.size(), count = 0;
        for (int i = 0; i < size; i++) {
            if (Utils.imageUri.get(bucketPos).imgUri.get(i).imgPos >= 0) {
                count++;
            }
        }
        Utils.imageUri.get(bucketPos).count = count;
        try {
            // Three paths: a cached interstitial is shown when the splash's album-list ad ID is
            // not "11". Otherwise, if that ID is not "11" and the loading flag is "1", a new ad is
            // loaded behind a progress dialog. Otherwise the cache is refilled and the screen
            // closes. Each path ends in finish(), either right away or from an ad callback.
            if (photo.slideshow.musicc.HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_albumList.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                photo.slideshow.musicc.HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.needToShow = false;
                        photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Once shown, the cached ad is cleared so it cannot be shown a second
                        // time; a new one is requested when this ad is dismissed.
                        photo.slideshow.musicc.HelperResizer.interstitialAd = null;
                    }
                });
                photo.slideshow.musicc.HelperResizer.interstitialAd.show(DisplayAlbumActivity.this);
            } else if (!PhotoSlideSplashActivity.fullscreen_albumList.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                final ProgressDialog progressDialog = new ProgressDialog(DisplayAlbumActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                // The ad is loaded with the ID held in fullscreen_albumList and a consent-aware
                // request from ConsentSDK; the dialog is not cancelable, so the user waits until
                // the load succeeds or fails.
                InterstitialAd.load(DisplayAlbumActivity.this, PhotoSlideSplashActivity.fullscreen_albumList, ConsentSDK.getAdRequest(DisplayAlbumActivity.this), new InterstitialAdLoadCallback() {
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
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
                        // needToShow is set just before show() and reset to false by both ad-end
                        // callbacks.
                        MyApplication.needToShow = true;
                        interstitialAd.show(DisplayAlbumActivity.this);
                        // The dialog is dismissed only after show() has been called, so the screen
                        // stays covered until the ad takes over.
                        if (progressDialog.isShowing()) {

                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (progressDialog.isShowing()) {

                            progressDialog.dismiss();
                        }
                        // A failed load still refills the shared cache and closes the screen, so
                        // back never leaves the user stuck here.
                        photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }
                });
            } else {
                photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
                finish();
            }
        } catch (Exception e) {
            // Any exception in the ad flow, for example from a null ad ID string, still refills
            // the cache and closes the screen.
            photo.slideshow.musicc.HelperResizer.loadInterstitial(getApplicationContext());
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Loads Utils.selectImageList[cnt] from its file path and fits it into a screenwidth square,
     * leaving the result in the shared Utils.bitmap. When it succeeds, it starts SaveScaleBitmap.
     */
    class prepareImageForSave extends AsyncTask<Void, Void, Boolean> {

        int newwidth, newheight;
        int x, y;
        String path;

        @Override
        protected void onPreExecute() {
            // The file path is resolved on the UI thread before the background work starts, using
            // the current cnt.
            path = getRealPathFromURI(Uri.parse(Utils.selectImageList.get(cnt).imgUri));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File file = new File(path);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image dimensions, so calculateInSampleSize can
                // pick a downsampling factor for the screen size before the full decode allocates
                // memory.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(new FileInputStream(file), null, options);

                options.inSampleSize = BitmapCompression.calculateInSampleSize(options, screenwidth, screenheight);
                options.inJustDecodeBounds = false;
                // The previous shared bitmap is recycled before the new decode, so only one
                // full-size image is held at a time.
                if (Utils.bitmap != null) {
                    Utils.bitmap.recycle();
                    Utils.bitmap = null;
                }
                Utils.bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
                BitmapCompression.adjustImageOrientationUri(mContext, Uri.parse(Utils.selectImageList.get(cnt).imgUri));
                // If the first decode returns null, the decode is tried once more with the same
                // options.
                if (Utils.bitmap == null) {
                    Utils.bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
                }
            } catch (Exception e) {
                return false;
            }
            int width = Utils.bitmap.getWidth();
            int height = Utils.bitmap.getHeight();

            // The longer side is scaled to screenwidth and the image is centred on the other axis.
            // With screenwidth 1080, a 4000x3000 image becomes 1080x810 at y = (1080 - 810) / 2 =
            // 135. A 3000x4000 image becomes 810x1080 at x = 135. A square image takes the else
            // branch.
            if (width > height) {
                newwidth = screenwidth;
                newheight = (height * screenwidth) / width;
                x = 0;
                y = (screenwidth - newheight) / 2;
            } else {
                newheight = screenwidth;
                newwidth = (width * screenwidth) / height;
                y = 0;
                x = (screenwidth - newwidth) / 2;
            }

            if (Utils.bitmap != null) {
                Utils.bitmap = Bitmap.createScaledBitmap(Utils.bitmap, newwidth, newheight, false);
                // The scaled bitmap is then drawn onto the square background, so each saved slide
                // has the same size.
                Utils.bitmap = createScaledImage(x, y);
                return true;
            } else
                return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                new SaveScaleBitmap().execute();
            } else {
                if (pd != null && pd != null) {
                    pd.dismiss();
                }
                Toast.makeText(DisplayAlbumActivity.this, "Error in Creating Image ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves the prepared bitmap, appends its path to Utils.createImageList and records the path
     * through db at index cnt. On completion it either starts the next image or ends the batch.
     */
    class SaveScaleBitmap extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Utils.createImageList.add(saveImage());
                db.addImageDetail(Utils.createImageList.get(cnt));
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Progress is reported before cnt advances, so it shows the share already finished.
            // For example, with length 4 and cnt 1 it shows 25; the dialog is dismissed at the
            // last image without reaching 100.
            if (cnt < length - 1) {
                int prog = (cnt * 100) / length;
                pd.setProgress(prog);
                cnt++;
                new prepareImageForSave().execute();
            } else {
                // At the end of a batch, cnt is reset for the next run, the shared bitmap is
                // recycled and the selection list is cleared.
                cnt = 0;
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (Utils.bitmap != null) {
                    Utils.bitmap.recycle();
                }
                if (Utils.selectImageList.size() > 0) {
                    Utils.selectImageList.clear();
                }
            }
        }
    }

}
