/*
 * Runs on the UI thread after a media scan completes and picks one of three routes. A cached
 * HelperResizer.interstitialAd is shown with SavedVideosFullScreenCallback. With none cached and
 * ads_loading_flg_activity equal to "1", a modal dialog covers a fresh load handled by
 * InterstitialLoadListener. Otherwise the activity leaves at once. Every route, and any exception,
 * ends in the same exit: request another interstitial, open SavedVideosActivity with fragment
 * position 10, clear Constant's list and finish the collage activity.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import android.app.ProgressDialog;
import android.content.Intent;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.utils.Constant;

class ScanRunnable implements Runnable {
    final ScanCompletedListener listener;

    ScanRunnable(ScanCompletedListener scanCompletedListener) {
        super();
        this.listener = scanCompletedListener;
    }

    public void run() {
        try {
            // Both ad routes require fullscreen_videoCollage not to equal "11" ignoring case. For
            // example, a cached ad with the id "11" gives the direct exit, while no cached ad, an
            // id other than "11" and the flag "1" give the load route.
            if (HelperResizer.interstitialAd != null&& !PhotoSlideSplashActivity.fullscreen_videoCollage.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                HelperResizer.interstitialAd.setFullScreenContentCallback(new SavedVideosFullScreenCallback(this));
                HelperResizer.interstitialAd.show(this.listener.activity);
            } else if (!PhotoSlideSplashActivity.fullscreen_videoCollage.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                ProgressDialog progressDialog = new ProgressDialog(this.listener.activity);
                // The dialog cannot be cancelled, so it stays until InterstitialLoadListener
                // dismisses it on success or failure.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                InterstitialAd.load(this.listener.activity, PhotoSlideSplashActivity.fullscreen_videoCollage, ConsentSDK.getAdRequest(this.listener.activity), new InterstitialLoadListener(this, progressDialog));
            } else {
                HelperResizer.loadInterstitial(this.listener.activity.getApplicationContext());

                Intent savedVideos = new Intent(this.listener.activity.context, SavedVideosActivity.class);
                savedVideos.putExtra(Constant.getFragmentPosition, 10);
                this.listener.activity.startActivity(savedVideos);
                Constant.clearList();
                this.listener.activity.finish();
            }
        } catch (Exception e) {
            HelperResizer.loadInterstitial(this.listener.activity.getApplicationContext());
            Intent savedVideos = new Intent(this.listener.activity.context, SavedVideosActivity.class);
            savedVideos.putExtra(Constant.getFragmentPosition, 10);
            this.listener.activity.startActivity(savedVideos);
            Constant.clearList();
            this.listener.activity.finish();
        }
    }
}
