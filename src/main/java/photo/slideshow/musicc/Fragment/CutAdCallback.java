/*
 * Listens to the shared interstitial from HelperResizer.interstitialAd when it is shown before the
 * "vCut" gallery flow. The shared field is emptied once the ad is on screen. When the ad closes or
 * fails to show, MyApplication.needToShow is lowered, HelperResizer.loadInterstitial starts
 * refilling the field, and GalleryVideosActivity opens with doThis "vCut".
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Full-screen callback for the shared interstitial; dismissal and show failure both continue to
 * the gallery with "vCut", so the ad never blocks the feature.
 */
class CutAdCallback extends FullScreenContentCallback {
    /**
     * Supplies the activity for the reload's application context, plus the context and the
     * startActivity call for navigation. It must therefore still be attached when an event fires.
     */
    final VideoEditFragment fragment;

    CutAdCallback(VideoEditFragment videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Reset before leaving, so later checks of the flag do not treat the ad as still showing.
        MyApplication.needToShow = false;
        // Start the next preload, because the shared slot is emptied once this ad has shown.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vCut"));
    }

    /**
     * Follows the dismissal path step for step, so a failed show still ends in the gallery.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError loadAdError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vCut"));
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // An interstitial shows once only, so clear the shared field to keep it from being shown
        // again.
        HelperResizer.interstitialAd = null;
    }
}
