/*
 * Handles a mute-path interstitial requested behind a ProgressDialog. When the ad loads, an
 * anonymous FullScreenContentCallback is attached first. Then MyApplication.needToShow is raised,
 * the ad is shown over the fragment's activity, and the dialog is closed; the gallery opens later
 * from that anonymous callback. When the load fails, the dialog is closed, another interstitial is
 * requested, and the gallery opens at once. Every route ends in GalleryVideosActivity with
 * "doThis" set to "vMute" after a new load has started through HelperResizer.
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
 * Same flow as the other load callbacks, but every path opens GalleryVideosActivity with doThis
 * "vMute".
 */
class MuteAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Gives the activity for show(), the application context for the next load, and startActivity
     * for navigation. The anonymous callback reaches it through MuteAdLoadCallback.this.
     */
    final VideoEditFragment  fragment;
    /**
     * Dialog the caller put up before the load. Both outcomes here close it.
     */
    final ProgressDialog  progressDialog;

    MuteAdLoadCallback(VideoEditFragment  videoEditFragment, ProgressDialog  progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // Registered before show() so dismissal and show failure both lead on to the gallery.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Reset on each exit path; it is true only between show() and the ad closing.
                MyApplication.needToShow = false;
                // Queues the next interstitial load before navigating away.
                HelperResizer.loadInterstitial(MuteAdLoadCallback.this.fragment.getActivity().getApplicationContext());
                // putExtra returns the same Intent, so the chained call hands the Intent with the
                // "vMute" extra straight to startActivity.
                MuteAdLoadCallback.this.fragment.startActivity(new Intent(MuteAdLoadCallback.this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vMute"));
            }

            // Does not touch HelperResizer.interstitialAd, because this ad arrives as the
            // onAdLoaded parameter and is never assigned to that field.
            public void onAdShowedFullScreenContent() {
            }

            // Same steps as the failure branch above, so the user ends in the same place whether
            // or not the ad appeared.
            public void onAdDismissedFullScreenContent() {
                MyApplication.needToShow = false;
                HelperResizer.loadInterstitial(MuteAdLoadCallback.this.fragment.getActivity().getApplicationContext());
                MuteAdLoadCallback.this.fragment.startActivity(new Intent(MuteAdLoadCallback.this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vMute"));
            }
        });
        // Raised before show() so the flag holds for the whole time the ad is visible.
        MyApplication.needToShow = true;
        interstitialAd.show(this.fragment.getActivity());
        // The progress dialog closes only after show() has been called.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Without an ad the user still reaches the mute flow instead of being left waiting.
     */
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // The dialog is closed before navigating, so it does not stay over the gallery.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vMute"));
    }
}
