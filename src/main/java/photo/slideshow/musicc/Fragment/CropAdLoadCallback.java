/*
 * Receives the result of an interstitial load started on demand for the "vCrop" path while a
 * progress dialog is shown. On success it attaches a CropLoadedAdCallback, raises
 * MyApplication.needToShow, shows the ad over the fragment's activity and then closes the dialog,
 * and the attached callback opens the gallery later. On failure it closes the dialog, asks
 * HelperResizer to preload the shared interstitial, and opens GalleryVideosActivity with doThis
 * "vCrop" directly.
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
 * On-demand load for the "vCrop" path; the progress dialog covers the wait, and both outcomes open
 * the gallery.
 */
class CropAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * The caller creates and shows this dialog; this class only closes it, on both outcomes.
     */
    final ProgressDialog progressDialog;
    /**
     * CropLoadedAdCallback also reads this through its loadCallback reference.
     */
    final VideoEditFragment fragment;

    CropAdLoadCallback(VideoEditFragment videoEditFragment, ProgressDialog progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Register the callback before show() so the dismiss and fail events that navigate are
        // received.
        interstitialAd.setFullScreenContentCallback(new CropLoadedAdCallback(this));
        // Raise the flag before the ad appears; the attached callback lowers it again.
        MyApplication.needToShow = true;
        interstitialAd.show(this.fragment.getActivity());
        // Guard the dismissal, since the dialog may already be closed.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Close the dialog before navigating, so it does not stay on top of the next screen.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Retry the preload so the next tap can use a ready ad.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vCrop"));
    }
}
