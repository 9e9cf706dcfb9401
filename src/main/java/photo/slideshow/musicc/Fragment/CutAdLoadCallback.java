/*
 * Handles the outcome of an interstitial load requested on demand for the "vCut" path while a
 * progress dialog is up. A loaded ad gets a CutLoadedAdCallback, MyApplication.needToShow goes
 * true, and the ad is shown over the fragment's activity before the dialog closes; navigation then
 * waits for that callback. A failed load closes the dialog, requests a preload of the shared
 * HelperResizer interstitial, and opens GalleryVideosActivity with doThis "vCut" at once.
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
 * Loads an interstitial on demand for the "vCut" path; the progress dialog covers the wait, and
 * both outcomes end in the gallery.
 */
class CutAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * The caller creates and shows this dialog; both outcomes here close it only if it is still
     * showing.
     */
    final ProgressDialog progressDialog;
    /**
     * CutLoadedAdCallback reads this through this object as well.
     */
    final VideoEditFragment fragment;

    CutAdLoadCallback(VideoEditFragment videoEditFragment, ProgressDialog progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Attach the callback before show() so the close and fail events reach the navigation
        // code.
        interstitialAd.setFullScreenContentCallback(new CutLoadedAdCallback(this));
        // Set before show(); the attached callback resets it on close or failure.
        MyApplication.needToShow = true;
        interstitialAd.show(this.fragment.getActivity());
        // Guard the dismissal, since the dialog may already be closed.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Close the dialog so it does not remain over the gallery.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Retry the preload so a later tap has an ad ready.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vCut"));
    }
}
