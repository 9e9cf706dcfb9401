/*
 * Runs when the on-demand interstitial load for the collage path finishes while a progress dialog
 * is up. On success it attaches an inline full-screen callback, raises MyApplication.needToShow,
 * shows the ad and closes the dialog. On failure it closes the dialog, starts a shared preload and
 * opens the picker at once. The inline callback mirrors CollageAdCallback, except that it clears
 * no shared slot, since this ad never occupied HelperResizer.interstitialAd.
 */
package photo.slideshow.musicc.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import photo.slideshow.musicc.Activity.editorsActivity.SelectCollageActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Load-then-show path for the collage picker; every outcome opens SelectCollageActivity with no
 * extras.
 */
class CollageAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Reached from the inline callback through CollageAdLoadCallback.this.
     */
    final VideoEditFragment  fragment;
    /**
     * Closed in both outcomes, and only if it is still showing.
     */
    final ProgressDialog  progressDialog;

    CollageAdLoadCallback(VideoEditFragment  videoEditFragment, ProgressDialog  progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // Registered before show() so both dismissal and show failure still open the collage
        // picker.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Reset on each exit path; true only while the ad is displayed.
                MyApplication.needToShow = false;
                // Queues the next interstitial before leaving.
                HelperResizer.loadInterstitial(CollageAdLoadCallback.this.fragment.getActivity().getApplicationContext());
                CollageAdLoadCallback.this.fragment.startActivity(new Intent(CollageAdLoadCallback.this.fragment.getContext(), SelectCollageActivity.class));
            }

            // Nothing to clear, because this ad was never held in HelperResizer.interstitialAd.
            public void onAdShowedFullScreenContent() {
            }

            public void onAdDismissedFullScreenContent() {
                // The same three steps as the failure path, in the same order.
                MyApplication.needToShow = false;
                HelperResizer.loadInterstitial(CollageAdLoadCallback.this.fragment.getActivity().getApplicationContext());
                CollageAdLoadCallback.this.fragment.startActivity(new Intent(CollageAdLoadCallback.this.fragment.getContext(), SelectCollageActivity.class));
            }
        });
        // Raised before show() so it holds while the ad is visible.
        MyApplication.needToShow = true;
        // The ad is shown over the fragment's activity, so the fragment must be attached when the
        // load completes.
        interstitialAd.show(this.fragment.getActivity());
        // The dialog is dismissed only after show() is called.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * With no ad loaded the user still reaches the collage picker.
     */
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Closed first so it does not stay over the collage picker.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), SelectCollageActivity.class));
    }
}
