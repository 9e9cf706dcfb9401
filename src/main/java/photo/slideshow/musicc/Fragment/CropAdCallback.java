/*
 * Reacts to the full-screen events of the interstitial kept in HelperResizer.interstitialAd when
 * it is shown for the "vCrop" path. Showing the ad empties that shared field. Each exit then
 * lowers MyApplication.needToShow, starts a fresh preload through HelperResizer.loadInterstitial,
 * and opens GalleryVideosActivity with doThis "vCrop". Because the field is nulled at show time,
 * the preload started on exit is what refills it for the next tap.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Shared-interstitial callback for the "vCrop" path; closing the ad and failing to show it lead to
 * the same gallery launch.
 */
class CropAdCallback extends FullScreenContentCallback {
    final VideoEditFragment fragment;

    CropAdCallback(VideoEditFragment videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Reset the flag before navigating, so the ad is no longer treated as visible.
        MyApplication.needToShow = false;
        // Preload a replacement, since the ad that was just used cannot be shown again.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vCrop"));
    }

    /**
     * Repeats the dismissal steps in the same order, so the gallery opens whether or not the ad
     * appeared.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError loadAdError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vCrop"));
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Clear the shared slot once shown, because an interstitial is single-use.
        HelperResizer.interstitialAd = null;
    }
}
