/*
 * Takes the result of an interstitial load started for the video joiner while a progress dialog is
 * shown. A loaded ad gets an anonymous full-screen callback, MyApplication.needToShow is raised,
 * the ad is shown on the fragment's activity, and the dialog is closed; navigation then waits for
 * that callback. A failed load closes the dialog, queues a preload of the shared HelperResizer
 * interstitial, and opens VideoJoinerActivity directly.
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

import photo.slideshow.musicc.Activity.editorsActivity.VideoJoinerActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Loads an interstitial and, whether it shows, fails to show or fails to load, always ends by
 * opening VideoJoinerActivity with doThis "vJoin", so the user reaches the joiner either way.
 */
class JoinAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * The anonymous callback reaches this as JoinAdLoadCallback.this.fragment, so the fragment
     * must still be attached when the ad closes or fails.
     */
    final VideoEditFragment  fragment;
    /**
     * The caller creates this dialog; both outcomes close it only if it is still showing.
     */
    final ProgressDialog  progressDialog;

    JoinAdLoadCallback(VideoEditFragment  videoEditFragment, ProgressDialog  progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // The callback must be set before show() so that dismissal or a show failure is caught.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Cleared on both exit paths so the flag is true only while an ad is on screen.
                MyApplication.needToShow = false;
                // Starts loading the next interstitial before leaving, for later screens.
                HelperResizer.loadInterstitial(JoinAdLoadCallback.this.fragment.getActivity().getApplicationContext());
                JoinAdLoadCallback.this.fragment.startActivity(new Intent(JoinAdLoadCallback.this.fragment.getContext(), VideoJoinerActivity.class).putExtra("doThis", "vJoin"));
            }

            // Left empty because this ad was never stored in HelperResizer.interstitialAd, so
            // there is no shared reference to drop.
            public void onAdShowedFullScreenContent() {
            }

            // Matches the show-failure branch step for step: flag, then reload, then navigation.
            public void onAdDismissedFullScreenContent() {
                MyApplication.needToShow = false;
                HelperResizer.loadInterstitial(JoinAdLoadCallback.this.fragment.getActivity().getApplicationContext());
                JoinAdLoadCallback.this.fragment.startActivity(new Intent(JoinAdLoadCallback.this.fragment.getContext(), VideoJoinerActivity.class).putExtra("doThis", "vJoin"));
            }
        });
        // Set before show() so it already holds once the ad takes the screen.
        MyApplication.needToShow = true;
        interstitialAd.show(this.fragment.getActivity());
        // The dialog is closed after show() is called, not before.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * A load failure still opens the joiner, so no ad never blocks the feature.
     */
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Closed before navigating so the dialog does not stay over the joiner.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Since no ad loaded, a new shared load is queued for the next tap.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), VideoJoinerActivity.class).putExtra("doThis", "vJoin"));
    }
}
