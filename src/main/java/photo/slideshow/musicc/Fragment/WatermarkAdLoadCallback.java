/*
 * Handles the result of an on-demand interstitial load for the watermark action. A loaded ad is
 * given a WatermarkLoadedAdCallback, needToShow is raised, and the ad is shown over the fragment's
 * activity before the dialog is closed. Navigation then waits for that callback. A failed load
 * closes the dialog, queues a background preload and opens the gallery immediately.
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
 * Loads an interstitial on demand behind a progress dialog; success shows the ad and failure goes
 * straight to the gallery with "vWatermark".
 */
class WatermarkAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Passed on to WatermarkLoadedAdCallback through this field; its activity must be present when
     * either method runs.
     */
    final VideoEditFragment fragment;
    /**
     * Opened by the caller before the load; this class only closes it.
     */
    final ProgressDialog progressDialog;

    /**
     * Stores both references without side effects; nothing happens until the load reports back.
     */
    WatermarkAdLoadCallback(VideoEditFragment videoEditFragment, ProgressDialog progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Set the callback before show(), or the dismiss and fail events that drive navigation
        // would be missed.
        interstitialAd.setFullScreenContentCallback(new WatermarkLoadedAdCallback(this));
        // Mark the ad as showing before it appears; the attached callback clears the flag.
        MyApplication.needToShow = true;
        interstitialAd.show(this.fragment.getActivity());
        // The dialog may already be closed, so check before dismissing it.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Remove the dialog before leaving, so it does not linger.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Retry the preload so a ready ad exists next time.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        // Opens the gallery without an ad; needToShow was never raised on this path.
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vWatermark"));
    }
}
