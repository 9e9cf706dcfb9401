/*
 * Handles the result of an on-demand interstitial load for the speed action. A loaded ad gets a
 * SpeedLoadedAdCallback, which takes over navigation once the ad closes. Then needToShow is
 * raised, the ad is shown and the caller's dialog is closed. A failed load skips the ad, closes
 * the dialog, queues a preload and opens the picker with "vSpeed" directly.
 */
package photo.slideshow.musicc.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * On-demand interstitial load for the speed feature, with a progress dialog up until the load
 * resolves.
 */
class SpeedAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Used for the host activity, the preload context and the intent; SpeedLoadedAdCallback also
     * reads it through this field.
     */
    final VideoEditFragment fragment;
    /**
     * Shown by the caller while the load runs; only closed here.
     */
    final ProgressDialog progressDialog;

    SpeedAdLoadCallback(VideoEditFragment videoEditFragment, ProgressDialog progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Set before show() so dismiss and failure events are delivered here.
        interstitialAd.setFullScreenContentCallback(new SpeedLoadedAdCallback(this));
        // Stays true until the full-screen callback clears it.
        MyApplication.needToShow = true;
        // Nothing is opened here; the gallery is started later from SpeedLoadedAdCallback.
        interstitialAd.show(this.fragment.getActivity());
        // The dialog is closed only if still visible, which avoids a redundant dismiss.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * needToShow was never raised on this path, so it is left unchanged.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // The user still proceeds on failure, and a background load is started for next time.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), GalleryVideosActivity.class);
        intent.putExtra("doThis", "vSpeed");
        this.fragment.startActivity(intent);
    }
}
