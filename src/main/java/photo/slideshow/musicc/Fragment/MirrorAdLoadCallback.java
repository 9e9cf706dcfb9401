/*
 * Handles the outcome of an interstitial load requested for the mirror feature. A loaded ad is
 * given a MirrorLoadedAdCallback, MyApplication.needToShow is raised, the ad is shown on the
 * fragment's activity, and the progress dialog closes, with navigation left to that callback. A
 * failed load closes the dialog, queues a shared preload through HelperResizer, and opens
 * GalleryVideosActivity with doThis "vMirror" immediately.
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
 * On-demand load for the mirror feature while a progress dialog waits. It ends in the ad or the
 * picker.
 */
class MirrorAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * MirrorLoadedAdCallback receives this whole object rather than the fragment alone.
     */
    final VideoEditFragment fragment;
    /**
     * Supplied by the caller; closed here only while it is still showing.
     */
    final ProgressDialog progressDialog;

    MirrorAdLoadCallback(VideoEditFragment videoEditFragment, ProgressDialog progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Must precede show() for navigation to follow the ad.
        interstitialAd.setFullScreenContentCallback(new MirrorLoadedAdCallback(this));
        // Marks the ad as showing until the full-screen callback resets it.
        MyApplication.needToShow = true;
        interstitialAd.show(this.fragment.getActivity());
        // Guarded so an already closed dialog is not dismissed again.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * The dialog is closed first so it is gone before the picker starts.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Load failure still navigates, and a background reload is queued.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), GalleryVideosActivity.class);
        intent.putExtra("doThis", "vMirror");
        this.fragment.startActivity(intent);
    }
}
