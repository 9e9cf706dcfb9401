/*
 * Handles the shared preloaded interstitial's events on the "vConverter" path. Showing the ad
 * empties the shared slot. Dismissal and failure to show both lower MyApplication.needToShow,
 * queue a new preload and open GalleryVideosActivity with doThis = "vConverter".
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Shared-interstitial callback for the "vConverter" path; closing the ad and failing to show it
 * both launch the gallery.
 */
class ConverterAdCallback extends FullScreenContentCallback {
    /**
     * The launching fragment, whose activity and context are read when each event arrives.
     */
    final VideoEditFragment fragment;

    ConverterAdCallback(VideoEditFragment videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Reset before navigating, so the ad is no longer treated as visible.
        MyApplication.needToShow = false;
        // Preload a replacement, since the used ad cannot be shown again.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        // The fragment must still be attached when the ad closes, because its context starts the
        // gallery.
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vConverter"));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError loadAdError) {
        MyApplication.needToShow = false;
        // Failure to show takes the same steps as dismissal, so the user is never left on this
        // screen.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vConverter"));
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Clear the shared single-use ad once shown so it is never shown twice.
        HelperResizer.interstitialAd = null;
    }
}
