/*
 * Runs when the on-demand interstitial load for the "vBW" path finishes while the fragment shows a
 * progress dialog. On success it attaches BlackWhiteLoadedAdCallback, raises
 * MyApplication.needToShow, shows the ad and closes the dialog. On failure it closes the dialog,
 * starts a new shared preload and opens the gallery directly.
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
 * Handles an on-demand interstitial load while a progress dialog is showing; both outcomes end in
 * the gallery with "vBW".
 */
class BlackWhiteAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Also read by BlackWhiteLoadedAdCallback, through this object, to reach the fragment.
     */
    final VideoEditFragment fragment;
    /**
     * The dialog the fragment opened for the wait; both outcomes close it.
     */
    final ProgressDialog progressDialog;

    BlackWhiteAdLoadCallback(VideoEditFragment videoEditFragment, ProgressDialog progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Attach the callback before show(), otherwise the dismiss and fail events that navigate
        // would be lost.
        interstitialAd.setFullScreenContentCallback(new BlackWhiteLoadedAdCallback(this));
        // Set before show() so the flag is already true while the ad is visible; the attached
        // callback resets it.
        MyApplication.needToShow = true;
        // show() is given the fragment's activity, so the fragment must still be attached when the
        // load finishes.
        interstitialAd.show(this.fragment.getActivity());
        // The dialog can already be gone, so check first to avoid dismissing it twice.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // On load failure, close the dialog first so it is not left over the next screen.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Try to preload again so a later tap still has an ad available.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        // The user continues with the same extra as on the ad path.
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vBW"));
    }
}
