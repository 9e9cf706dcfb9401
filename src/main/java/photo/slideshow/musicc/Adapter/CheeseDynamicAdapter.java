/*
 * Backs a drag-and-drop grid of selected photos, where each row shows a thumbnail with edit and
 * delete buttons. getView reuses rows through a CheeseViewHolder stored in the view's tag and
 * rebinds it from the item's string form, which is treated as a file path. Edit opens
 * ImageEditorActivity for a result, sometimes after an interstitial ad. Delete removes the photo
 * from several shared lists in Utils, from the grid's items and from disk. One position indexes
 * Utils.createImageList, Utils.selectedImagesUri and the grid items, so these lists must line up.
 */
package photo.slideshow.musicc.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.escrow.editorpack.ImageEditorActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.object.SelectBucketImage;
import photo.slideshow.musicc.utils.Utils;

public class CheeseDynamicAdapter extends BaseDynamicGridAdapter {


    Context ctx;
    /**
     * Java runs this initializer after super(context, items, columnCount) returns and before ctx
     * is assigned, so it reads mContext rather than ctx.
     */
    int imgWidth = dp2px((int) mContext.getResources().getDimension(R.dimen.row_select_imgsize));
    /**
     * The scale type applied to each thumbnail on bind. setScaleType changes it only for rows
     * bound afterwards, not for rows already on screen.
     */
    ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;

    public CheeseDynamicAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        ctx = context;
    }

    public void setScaleType(ImageView.ScaleType type) {
        this.scaleType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new row is inflated only when there is no recycled view. Its holder goes into the tag
        // so later binds skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.row_lvselect_list, null);
            view.setTag(new CheeseViewHolder(view));
        }
        CheeseViewHolder holder = (CheeseViewHolder) view.getTag();
        // build runs on every bind, so the click listeners are replaced each time and always
        // capture the row's current position and path.
        holder.build(getItem(position).toString(), position);
        return view;
    }


    private class CheeseViewHolder {
        Button btnEdit, btnDelete;
        ImageView ivThumb;

        private CheeseViewHolder(View view) {
            ivThumb = view.findViewById(R.id.ivThumbImg);
            btnEdit = view.findViewById(R.id.btnEdit);
            btnDelete = view.findViewById(R.id.btnDelete);
        }

        void build(final String mUri, final int position) {
            Uri myUri = Uri.parse("file://" + mUri);
            ivThumb.setScaleType(scaleType);
            // Both Glide caches are skipped, so a photo rewritten at the same path by the editor
            // is decoded again instead of being served from cache.
            Glide.with(ctx).load(myUri.toString())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(ivThumb);
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // ignore repeated taps within two seconds
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                        return;
                    }
                    // The timestamp lives in the adapter, not the row, so the two-second window
                    // spans all edit buttons. If a tap is accepted at 10,000 ms, a tap at 11,500
                    // is ignored and one at 12,100 goes through.
                    mLastClickTime = SystemClock.elapsedRealtime();

                    String gallerypath = mUri;
                    int backcolor = MyApplication.getBackColor();
                    final Intent i = new Intent(mContext, ImageEditorActivity.class);
                    i.putExtra("urltype", "gallerypath");
                    Uri inputUri = Uri.parse("file://" + gallerypath);
                    // mpath and output carry the same path, so the editor is given one file as
                    // both source and destination.
                    i.putExtra("mpath", gallerypath + "");
                    i.putExtra("output", gallerypath + "");
                    i.putExtra("backcolor", backcolor);

                    // Every branch below, the catch included, ends by requesting a new
                    // interstitial and starting the editor with request code 99. The ad only
                    // decides whether that happens now or after the ad closes.
                    try {
                        // A preloaded ad held in HelperResizer is shown first, unless
                        // fullscreen_seletList equals "11" ignoring case. needToShow is true from
                        // just before the ad appears until it is dismissed or fails to show.
                        if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_seletList.equalsIgnoreCase("11")) {
                            MyApplication.needToShow = true;
                            HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(mContext.getApplicationContext());
                                    ((Activity) mContext).startActivityForResult(i, 99);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {

                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(mContext.getApplicationContext());
                                    ((Activity) mContext).startActivityForResult(i, 99);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // The static reference is cleared once the ad shows, so the
                                    // same ad object is not shown again; the dismiss handler then
                                    // loads a fresh one.
                                    HelperResizer.interstitialAd = null;
                                }
                            });
                            HelperResizer.interstitialAd.show((Activity) ctx);
                        } else if (!PhotoSlideSplashActivity.fullscreen_seletList.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                            // With no preloaded ad, and only when ads_loading_flg_activity is "1",
                            // an ad is loaded on the spot with fullscreen_seletList as its unit
                            // id. A non-cancelable progress dialog stays up until loading ends,
                            // whether it succeeds or fails.
                            final ProgressDialog pDialog = new ProgressDialog(ctx);
                            pDialog.setCancelable(false);
                            pDialog.setMessage("Please Wait...");
                            pDialog.show();


                            InterstitialAd.load(ctx, PhotoSlideSplashActivity.fullscreen_seletList, ConsentSDK.getAdRequest(ctx), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(ctx.getApplicationContext());
                                            ((Activity) mContext).startActivityForResult(i, 99);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(ctx.getApplicationContext());
                                            ((Activity) mContext).startActivityForResult(i, 99);
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    });
                                    MyApplication.needToShow = true;
                                    interstitialAd.show((Activity) ctx);
                                    if (pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    if (pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                    HelperResizer.loadInterstitial(ctx.getApplicationContext());
                                    ((Activity) mContext).startActivityForResult(i, 99);
                                }
                            });
                        } else {
                            // When neither condition holds, the editor opens at once after a new
                            // interstitial is requested.
                            HelperResizer.loadInterstitial(ctx.getApplicationContext());
                            ((Activity) mContext).startActivityForResult(i, 99);
                        }
                    } catch (Exception e) {
                        // Any exception thrown while setting up or showing the ad falls back to
                        // opening the editor directly.
                        HelperResizer.loadInterstitial(ctx.getApplicationContext());
                        ((Activity) mContext).startActivityForResult(i, 99);
                    }

                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                    alertDialog.setMessage("Delete this photo?");
                    alertDialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // indexI and indexJ locate the bucket, and the image inside it, in
                            // Utils.imageUri whose Uri matches the deleted photo.
                            int indexI = 0;
                            int indexJ = 0;
                            // The Uri is read before any list is changed, because the removals
                            // below shift every later entry down by one.
                            Uri uri = Uri.parse(Utils.selectedImagesUri.get(position));
                            String path = Utils.createImageList.get(position);
                            Utils.createImageList.remove(position);
                            deleteImage(path);
                            // The same position indexes Utils.createImageList, the grid items and
                            // Utils.selectedImagesUri, so deleting the third photo removes entry 2
                            // from each.
                            getItems().remove(position);
                            // find the bucket entry holding this image
                            for (int i = 0; i < Utils.imageUri.size(); i++) {
                                SelectBucketImage item = Utils.imageUri.get(i);
                                for (int j = 0; j < item.imgUri.size(); j++) {
                                    if (item.imgUri.get(j).imgUri.equals(uri)) {
                                        indexI = i;
                                        indexJ = j;
                                        break;
                                    }
                                }
                            }
                            SelectBucketImage item = Utils.imageUri.get(indexI);
                            // The matched image gets imgPos -1 and its bucket's count drops by
                            // one.
                            item.imgUri.get(indexJ).imgPos = -1;
                            item.count--;
                            // The selected file is deleted before its entry is removed, because
                            // both this line and the Uri lookup read selectedImagesUri at
                            // position.
                            File file = new File(Utils.selectedImagesUri.get(position));
                            file.delete();
                            Utils.selectedImagesUri.remove(position);
                            notifyDataSetChanged();
                            Toast.makeText(mContext, "Delete Successfully", Toast.LENGTH_SHORT).show();
                        }
                    });
                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }
            });


        }

    }

    private long mLastClickTime = 0;

    protected void deleteImage(String path) {
        // Deletes the file only if it exists and logs whether delete succeeded; a missing file is
        // skipped without error.
        File file = new File(path);
        if (file.exists()) {
            Log.e("AAA", "delete : " + file.delete());
        }
    }

    private int dp2px(int i) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the value is multiplied by display density.
        // For example, 50 on a density-2.0 screen gives 100, and the int cast truncates any
        // fraction.
        return (int) TypedValue.applyDimension(1, (float) i, mContext.getResources().getDisplayMetrics());
    }

    public String getRealPathFromURI(Uri contentUri) {
        // Asks the content resolver for the DATA column of contentUri and returns the first row's
        // value, or null when the query returns no rows.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }
}
