/*
 * Full-screen callback used with the shared preloaded interstitial before the watermark action.
 * Showing the ad clears HelperResizer.interstitialAd. Closing it or failing to show it resets
 * MyApplication.needToShow, starts a new preload and opens the gallery with "vWatermark".
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Shared-interstitial callback for the "vWatermark" path; dismissal and show failure both continue
 * to the gallery.
 */
class WatermarkAdCallback extends FullScreenContentCallback {
    /**
     * Gives the activity for the preload's application context and the context for the intent; it
     * must be attached when a callback arrives.
     */
    final VideoEditFragment fragment;

    WatermarkAdCallback(VideoEditFragment videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Reset before leaving, so the ad is no longer treated as showing.
        MyApplication.needToShow = false;
        // Queue the next preload, because the shown ad cannot be used again.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vWatermark"));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError loadAdError) {
        // Same order as dismissal: the flag is reset, a preload is queued and the gallery is
        // opened, so a failed show still reaches the next step.
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vWatermark"));
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Drop the single-use ad from the shared slot so it is not shown a second time.
        HelperResizer.interstitialAd = null;
    }
}
