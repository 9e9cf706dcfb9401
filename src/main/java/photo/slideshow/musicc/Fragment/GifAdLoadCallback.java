/*
 * Handles the result of an interstitial load started for the GIF flow while a progress dialog
 * waits. On success it attaches an anonymous full-screen callback, sets MyApplication.needToShow,
 * shows the ad over the fragment's activity and closes the dialog. That callback later lowers the
 * flag, starts a shared preload through HelperResizer, and opens the gallery. On failure the
 * dialog is closed and the same preload and navigation happen at once.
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

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Load-then-show path for the GIF flow; every outcome opens GalleryVideosActivity with doThis
 * "vGif".
 */
class GifAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * The anonymous callback reads this through GifAdLoadCallback.this, so that callback keeps
     * this object and its fragment reachable until the ad finishes.
     */
    final VideoEditFragment  fragment;
    /**
     * Owned by the caller; closed here on both outcomes, only if it is still showing.
     */
    final ProgressDialog  progressDialog;

    GifAdLoadCallback(VideoEditFragment  videoEditFragment, ProgressDialog  progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // Set before show() so that closing or failing to show the ad still leads to the gallery.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Cleared on both exit paths; true only while the ad is up.
                MyApplication.needToShow = false;
                // Starts loading the next interstitial before navigating.
                HelperResizer.loadInterstitial(GifAdLoadCallback.this.fragment.getActivity().getApplicationContext());
                GifAdLoadCallback.this.fragment.startActivity(new Intent(GifAdLoadCallback.this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vGif"));
            }

            // Nothing to clear here, because this ad came straight from onAdLoaded and was never
            // stored in HelperResizer.interstitialAd.
            public void onAdShowedFullScreenContent() {
            }

            // Same three steps as the show-failure branch, in the same order.
            public void onAdDismissedFullScreenContent() {
                MyApplication.needToShow = false;
                HelperResizer.loadInterstitial(GifAdLoadCallback.this.fragment.getActivity().getApplicationContext());
                GifAdLoadCallback.this.fragment.startActivity(new Intent(GifAdLoadCallback.this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vGif"));
            }
        });
        // Raised before show() so it covers the ad's whole time on screen.
        MyApplication.needToShow = true;
        interstitialAd.show(this.fragment.getActivity());
        // The dialog stays up until show() has been called.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * A load failure goes straight to the GIF flow so the feature stays reachable.
     */
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Queued before navigating so a ready ad may exist by the next tap.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vGif"));
    }
}
