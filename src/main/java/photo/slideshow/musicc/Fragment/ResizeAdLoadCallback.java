/*
 * Handles a resize-path interstitial requested behind a ProgressDialog. On load, an anonymous
 * FullScreenContentCallback is attached before anything else. Then MyApplication.needToShow is
 * raised, the ad is shown over the fragment's activity, and the dialog is closed; navigation waits
 * for that anonymous callback. On load failure, the dialog is closed, another interstitial is
 * requested, and the gallery opens straight away. Every route ends in GalleryVideosActivity with
 * "doThis" set to "vResize", after a new HelperResizer load has started.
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
 * Load-then-show path for resize; every outcome opens GalleryVideosActivity with doThis "vResize".
 */
class ResizeAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Gives the activity for show(), the application context for the next load, and startActivity
     * for navigation. The anonymous callback reads it through ResizeAdLoadCallback.this.
     */
    final VideoEditFragment  fragment;
    /**
     * Dialog the caller put up before the request. Both outcomes close it behind an isShowing
     * check.
     */
    final ProgressDialog  progressDialog;

    ResizeAdLoadCallback(VideoEditFragment  videoEditFragment, ProgressDialog  progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    /**
     * Runs when the request succeeds. The ad is a parameter here and is never stored in
     * HelperResizer.interstitialAd.
     */
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // Set before show() so dismissal and show failure both continue to the gallery.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Cleared on both exit paths; true only while the ad is on screen.
                MyApplication.needToShow = false;
                // Starts loading the next interstitial before navigating.
                HelperResizer.loadInterstitial(ResizeAdLoadCallback.this.fragment.getActivity().getApplicationContext());
                // putExtra returns the same Intent, so the chained expression passes the Intent
                // carrying "vResize" directly to startActivity.
                ResizeAdLoadCallback.this.fragment.startActivity(new Intent(ResizeAdLoadCallback.this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vResize"));
            }

            // Empty because this ad was never assigned to HelperResizer.interstitialAd, so there
            // is no shared reference to drop.
            public void onAdShowedFullScreenContent() {
            }

            // Same steps as the failure branch, so the user reaches the gallery whether or not the
            // ad displayed.
            public void onAdDismissedFullScreenContent() {
                MyApplication.needToShow = false;
                HelperResizer.loadInterstitial(ResizeAdLoadCallback.this.fragment.getActivity().getApplicationContext());
                ResizeAdLoadCallback.this.fragment.startActivity(new Intent(ResizeAdLoadCallback.this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vResize"));
            }
        });
        // Raised before show() so it spans the ad's whole display.
        MyApplication.needToShow = true;
        // show() requires an Activity, so the fragment's activity is passed rather than its
        // context.
        interstitialAd.show(this.fragment.getActivity());
        // The progress dialog closes only after show() has been called.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * A load failure still opens the resize flow rather than stalling the user.
     */
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // The dialog is closed before navigating so it is not left over the gallery.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Requests a new interstitial even after this failure, so a later action may find one
        // loaded.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vResize"));
    }
}
