/*
 * Handles the interstitial that ScanRunnable requests on demand while its "Please Wait..." dialog
 * is showing. On success it shows the ad and hands navigation to LoadedFullScreenCallback. On
 * failure it skips the ad and takes the common exit: request another interstitial, open
 * SavedVideosActivity with fragment position 10, clear Constant's list, and finish the collage
 * screen.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.utils.Constant;

class InterstitialLoadListener extends InterstitialAdLoadCallback {
    final ScanRunnable runnable;
    final ProgressDialog progressDialog;

    InterstitialLoadListener(ScanRunnable scanRunnable, ProgressDialog dialog) {
        super();
        this.runnable = scanRunnable;
        this.progressDialog = dialog;
    }

    public void onAdLoaded(InterstitialAd interstitialAd) {
        // The callback is attached before show(), so closing the ad or failing to present it still
        // leads to SavedVideosActivity.
        interstitialAd.setFullScreenContentCallback(new LoadedFullScreenCallback(this));

        MyApplication.needToShow = true;
        interstitialAd.show(this.runnable.listener.activity);
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public void onAdFailedToLoad(LoadAdError adError) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        HelperResizer.loadInterstitial(this.runnable.listener.activity.getApplicationContext());
        Intent savedVideos = new Intent(this.runnable.listener.activity.context, SavedVideosActivity.class);
        savedVideos.putExtra(Constant.getFragmentPosition, 10);
        this.runnable.listener.activity.startActivity(savedVideos);
        Constant.clearList();
        // finish() comes after startActivity(), so the next screen is launched from an activity
        // that is still alive.
        this.runnable.listener.activity.finish();
    }
}
